/*
 * Finds the three comment TextViews once per item view, so CommentAdapter can set their text on
 * each bind without searching the view tree again.
 */
package com.melvalia.viral.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class CommentViewHolder extends RecyclerView.ViewHolder {
    TextView authorView;
    TextView contentView;
    TextView timeView;

    public CommentViewHolder(View itemView) {
        super(itemView);
        authorView = (TextView) itemView.findViewById(R.id.detail_comment_author);
        contentView = (TextView) itemView.findViewById(R.id.detail_comment_content);
        timeView = (TextView) itemView.findViewById(R.id.detail_comment_time);
    }
}
