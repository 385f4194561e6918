/*
 * Lists a course's lessons as title rows with a type icon from item_course_detail, and opens
 * LessonDetailActivity with the lesson id on tap. MyViewHolder finds the title and icon views once
 * per row. convert sets the title, replaces the click listener with one bound to the current item,
 * and picks the icon from the lesson type.
 */
package com.renrivik.tibetanstudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.activity.LessonDetailActivity;
import com.renrivik.tibetanstudy.model.Lesson;

public class CourseDetailAdapter extends BaseQuickAdapter<Lesson, CourseDetailAdapter.MyViewHolder> {

    Context context;

    public CourseDetailAdapter(Context context) {
        super(R.layout.item_course_detail, null);
        this.context = context;
    }

    @Override
    protected MyViewHolder createBaseViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    protected void convert(MyViewHolder viewHolder, Lesson item) {
        viewHolder.textTitle.setText(item.getLessonTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LessonDetailActivity.class);
                // Only the id is handed over, under the key lesson_id, which the receiving side
                // must read with the same key.
                intent.putExtra("lesson_id", item.getLessonId());
                context.startActivity(intent);
            }
        });

        // The type must be non-null and is compared case-sensitively. Only "video" and "audio" get
        // their own icons; any other value, including "Video", falls to icon_other. Every branch
        // sets an image, so a recycled row never keeps a stale icon.
        if (item.getLessonType().equals("video")){
            viewHolder.imgIcon.setImageResource(R.drawable.icon_video);
        }else if (item.getLessonType().equals("audio")){
            viewHolder.imgIcon.setImageResource(R.drawable.icon_audio);
        }else{
            viewHolder.imgIcon.setImageResource(R.drawable.icon_other);
        }
    }

    class MyViewHolder extends BaseViewHolder {

        TextView textTitle;
        ImageView imgIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            imgIcon = itemView.findViewById(R.id.imgIcon);
        }
    }
}
