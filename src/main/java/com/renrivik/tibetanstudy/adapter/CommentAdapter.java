/*
 * Binds Comment records to rows inflated from item_comment for a RecyclerView through
 * BaseQuickAdapter. The library wraps each new row in MyViewHolder, which looks up the four child
 * views once, then calls convert on every bind to fill in the avatar, name, time and content from
 * the item. No click handling is attached, so the rows are display-only.
 */
package com.renrivik.tibetanstudy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.model.Comment;
import com.renrivik.tibetanstudy.util.UserUtil;

public class CommentAdapter extends BaseQuickAdapter<Comment, CommentAdapter.MyViewHolder> {

    Context context;

    /**
     * Passes no initial data list; the context is kept so Picasso can load avatars.
     */
    public CommentAdapter(Context context) {
        super(R.layout.item_comment, null);
        this.context = context;
    }

    @Override
    protected MyViewHolder createBaseViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    protected void convert(MyViewHolder viewHolder, Comment item) {
        Picasso.with(context).load(item.getCommentUserAvatar()).into(viewHolder.imgAvatar);
        viewHolder.txtName.setText(item.getCommentUserName());
        viewHolder.txtTime.setText(item.getCommentTime());
        // Content goes through UserUtil's decodeBase64 before display, while name and time are
        // shown as given.
        viewHolder.txtContent.setText(UserUtil.getInstance().decodeBase64(item.getCommentContent()));
    }

    class MyViewHolder extends BaseViewHolder {

        RoundedImageView imgAvatar;
        TextView txtName;
        TextView txtTime;
        TextView txtContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtContent = itemView.findViewById(R.id.txtContent);
        }
    }
}
