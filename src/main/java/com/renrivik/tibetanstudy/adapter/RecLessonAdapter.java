/*
 * Shows Lesson records as small cover-and-title tiles from item_reclesson, and opens
 * LessonDetailActivity with the lesson id when a tile is tapped. MyViewHolder finds the two views
 * once per inflated row. convert loads the cover through Picasso, sets the title and replaces the
 * click listener on every bind.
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

public class RecLessonAdapter extends BaseQuickAdapter<Lesson, RecLessonAdapter.MyViewHolder> {

    Context context;

    public RecLessonAdapter(Context context) {
        super(R.layout.item_reclesson, null);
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
        // A new listener on each bind keeps the tapped id tied to the lesson now shown in a
        // recycled tile.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LessonDetailActivity.class);
                intent.putExtra("lesson_id", item.getLessonId());
                // No new-task flag is added, so starting the screen needs the constructor's
                // context to be an Activity.
                context.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends BaseViewHolder {

        ImageView imgCover;
        TextView textTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.imgCover);
            textTitle = itemView.findViewById(R.id.textTitle);
        }
    }

}
