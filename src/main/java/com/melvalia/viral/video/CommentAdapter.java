/*
 * Shows comment entries, each a Map with "author", "content" and "time", as rows of a RecyclerView
 * built from one comment item layout.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Map> comments;

    public CommentAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.block_detail_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        Map comment = comments.get(position);
        // A null entry binds nothing to the holder.
        if (comment != null) {
            viewHolder.authorView.setText((String) comment.get("author"));
            viewHolder.contentView.setText((String) comment.get("content"));
            // The "time" value must be a Long for this cast; a number of another boxed type throws
            // ClassCastException.
            viewHolder.timeView.setText(DateFormatter.formatDateTime(context, (Long) comment.get("time")));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setComments(List<Map> comments) {
        // Null becomes an empty list; the adapter is not notified here, so shown rows change only
        // after a separate notify call.
        this.comments = comments == null ? new ArrayList<Map>() : comments;
    }

    public List<Map> getComments() {
        // Returns the live list, so changes to it alter what the adapter counts and binds.
        return comments;
    }
}
