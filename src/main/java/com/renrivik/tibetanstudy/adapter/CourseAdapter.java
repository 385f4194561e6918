/*
 * Shows Course records as cards from item_course and opens CourseActivity for the tapped course.
 * MyViewHolder caches the cover, title, subtitle and two footer views once per inflated row.
 * convert then fills them from the item, wraps the length and learner count in fixed captions, and
 * attaches a click listener that carries the course id.
 */
package com.renrivik.tibetanstudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.activity.CourseActivity;
import com.renrivik.tibetanstudy.model.Course;

public class CourseAdapter extends BaseQuickAdapter<Course, CourseAdapter.MyViewHolder> {

    Context context;

    public CourseAdapter(Context context) {
        super(R.layout.item_course, null);
        this.context = context;
    }

    @Override
    protected MyViewHolder createBaseViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    protected void convert(MyViewHolder viewHolder, Course item) {
        Picasso.with(context).load(item.getCourseCover()).into(viewHolder.imgCover);
        viewHolder.textTitle.setText(item.getCourseTitle());
        viewHolder.textSubtitle.setText(item.getCourseInfo());
        // Each count is wrapped in fixed text: a course length of 12 shows as 共12节, and a count of
        // 30 on the right shows as 30人在学习.
        viewHolder.textBottomLeft.setText("共"+item.getCourseLength()+"节");
        viewHolder.textBottomRight.setText(item.getCourseCnt()+"人在学习");

        // The listener is set on every bind, so a recycled row's listener always captures the item
        // now shown rather than the one bound before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CourseActivity.class);
                // The id travels under the key course_id, so whatever reads it must use the same
                // key.
                intent.putExtra("course_id", item.getCourseId());
                // No new-task flag is added, so the context given to the constructor needs to be
                // an Activity.
                context.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends BaseViewHolder {

        ImageView imgCover;
        TextView textTitle;
        TextView textSubtitle;
        TextView textBottomLeft;
        TextView textBottomRight;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgCover = itemView.findViewById(R.id.imgCover);
            textTitle = itemView.findViewById(R.id.textTitle);
            textSubtitle = itemView.findViewById(R.id.textSubtitle);
            textBottomLeft = itemView.findViewById(R.id.textBottomLeft);
            textBottomRight = itemView.findViewById(R.id.textBottomRight);
        }
    }
}
