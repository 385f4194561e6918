/*
 * Binds Post records to item_post rows that show the author, time, comment count, decoded content,
 * a pinned marker and up to three image thumbnails. Tapping a row opens PostDetailActivity with
 * the post id. MyViewHolder caches ten views once per inflated row, and convert sets each visible
 * part on every bind so recycled rows show current data. Image URLs arrive as one pipe-separated
 * string, which convert splits and loads into the three cover slots in order.
 */
package com.renrivik.tibetanstudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.renrivik.tibetanstudy.R;
import com.renrivik.tibetanstudy.activity.PostDetailActivity;
import com.renrivik.tibetanstudy.model.Post;
import com.renrivik.tibetanstudy.util.UserUtil;

public class PostAdapter extends BaseQuickAdapter<Post, PostAdapter.MyViewHolder> {

    Context context;

    public PostAdapter(Context context) {
        super(R.layout.item_post, null);
        this.context = context;
    }

    @Override
    protected MyViewHolder createBaseViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    protected void convert(MyViewHolder viewHolder, final Post item) {
        // Uses the final item, so a tap opens the post currently bound to this row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PostDetailActivity.class);
                intent.putExtra("post_id", item.getPostId());
                context.startActivity(intent);
            }
        });

        Picasso.with(context).load(item.getPostUserAvatar()).into(viewHolder.imgAvatar);
        viewHolder.txtName.setText(item.getPostUserName());
        viewHolder.txtTime.setText("发表于 " + item.getPostTime());
        // Five comments show as 评论(5).
        viewHolder.txtComment.setText("评论("+ item.getPostCommentCnt() + ")");
        // Post content is decoded with UserUtil's decodeBase64 before display.
        viewHolder.txtContent.setText(UserUtil.getInstance().decodeBase64(item.getPostContent()));

        // Only the exact string "1" shows the pinned marker; any other value hides it. getPostTop
        // must not return null, since equals is called on it.
        if (item.getPostTop().equals("1")){
            viewHolder.imgTop.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgTop.setVisibility(View.INVISIBLE);
        }

        // Both null and empty mean no images, so the whole cover strip is removed from the layout.
        if (item.getPostImages() == null || item.getPostImages().equals("")){
            viewHolder.llCovers.setVisibility(View.GONE);
        }else {
            // The pattern "[|]" is a regex class that matches a literal pipe, since a bare | would
            // mean alternation. For "a.jpg|b.jpg" this gives two entries. For "|" alone, split
            // drops the trailing empty strings and returns an empty array, which the next check
            // handles.
            String[] imgs = item.getPostImages().split("[|]");
            if (imgs.length == 0){
                viewHolder.llCovers.setVisibility(View.GONE);
            }else{
                viewHolder.llCovers.setVisibility(View.VISIBLE);
                // These checks run in sequence, and each later one overrides the visibilities set
                // before it. One image shows only slot 1, two images show slots 1 and 2, and three
                // or more show all three. Entries past the third are ignored.
                if (imgs.length > 0){
                    viewHolder.imgCover1.setVisibility(View.VISIBLE);
                    viewHolder.imgCover2.setVisibility(View.INVISIBLE);
                    viewHolder.imgCover3.setVisibility(View.INVISIBLE);
                    Picasso.with(context).load(imgs[0]).into(viewHolder.imgCover1);
                }
                if (imgs.length > 1){
                    viewHolder.imgCover1.setVisibility(View.VISIBLE);
                    viewHolder.imgCover2.setVisibility(View.VISIBLE);
                    viewHolder.imgCover3.setVisibility(View.INVISIBLE);
                    Picasso.with(context).load(imgs[1]).into(viewHolder.imgCover2);
                }
                if (imgs.length > 2){
                    viewHolder.imgCover1.setVisibility(View.VISIBLE);
                    viewHolder.imgCover2.setVisibility(View.VISIBLE);
                    viewHolder.imgCover3.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgs[2]).into(viewHolder.imgCover3);
                }
            }
        }
    }

    class MyViewHolder extends BaseViewHolder {

        RoundedImageView imgAvatar;
        TextView txtName;
        TextView txtComment;
        TextView txtTime;
        TextView txtContent;

        LinearLayout llCovers;
        ImageView imgCover1;
        ImageView imgCover2;
        ImageView imgCover3;
        ImageView imgTop;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            txtName = itemView.findViewById(R.id.txtName);
            txtComment = itemView.findViewById(R.id.txtComment);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtContent = itemView.findViewById(R.id.txtContent);
            llCovers = itemView.findViewById(R.id.llCovers);
            imgCover1 = itemView.findViewById(R.id.imgCover1);
            imgCover2 = itemView.findViewById(R.id.imgCover2);
            imgCover3 = itemView.findViewById(R.id.imgCover3);
            imgTop = itemView.findViewById(R.id.imgTop);
        }
    }

}
