/*
 * Shows Lesson records as cards using the same item_course layout as the course list, with a play
 * badge for video lessons. MyViewHolder caches six views per row. convert loads the cover, sets
 * the title, clears the subtitle, labels the type and shows the popularity count. It then attaches
 * a click listener that opens LessonDetailActivity with the lesson id.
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
import com.renrivik.tibetanstudy.activity.LessonDetailActivity;
import com.renrivik.tibetanstudy.model.Lesson;

public class LessonListAdapter extends BaseQuickAdapter<Lesson, LessonListAdapter.MyViewHolder> {

    Context context;

    public LessonListAdapter(Context context) {
        // Inflates the course card layout; the holder additionally looks up imgPlay in it.
        super(R.layout.item_course, null);
        this.context = context;
    }

    @Override
    protected MyViewHolder createBaseViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    protected void convert(MyViewHolder viewHolder, Lesson item) {
        Picasso.with(context).load(item.getLessonCover()).into(viewHolder.imgCover);
        viewHolder.textTitle.setText(item.getLessonTitle());
        // Lessons have no subtitle here, so setting an empty string clears any text left over from
        // a recycled row.
        viewHolder.textSubtitle.setText("");

        // Each branch sets both the label and the badge, so a row reused from a video lesson loses
        // its badge. INVISIBLE keeps the badge's space, so cards look the same size either way.
        // The type must be non-null and is matched case-sensitively.
        if (item.getLessonType().equals("video")){
            viewHolder.textBottomLeft.setText("视频");
            viewHolder.imgPlay.setVisibility(View.VISIBLE);
        }else if (item.getLessonType().equals("audio")){
            viewHolder.textBottomLeft.setText("音频");
            viewHolder.imgPlay.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.textBottomLeft.setText("其他");
            viewHolder.imgPlay.setVisibility(View.INVISIBLE);
        }

        // The count follows a fixed prefix, so a count of 57 shows as 热度：57.
        viewHolder.textBottomRight.setText("热度："+item.getLessonCnt());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LessonDetailActivity.class);
                intent.putExtra("lesson_id", item.getLessonId());
                context.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends BaseViewHolder {

        ImageView imgCover;
        ImageView imgPlay;
        TextView textTitle;
        TextView textSubtitle;
        TextView textBottomLeft;
        TextView textBottomRight;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            imgPlay = itemView.findViewById(R.id.imgPlay);
            textTitle = itemView.findViewById(R.id.textTitle);
            textSubtitle = itemView.findViewById(R.id.textSubtitle);
            textBottomLeft = itemView.findViewById(R.id.textBottomLeft);
            textBottomRight = itemView.findViewById(R.id.textBottomRight);
        }
    }
}
