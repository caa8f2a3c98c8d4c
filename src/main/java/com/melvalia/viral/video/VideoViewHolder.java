/*
 * Looks up the player, the share, dig, undig and comment groups and their count labels for one
 * video row, so the adapter can bind them without searching again. The dig and undig groups start
 * out tagged false, which vote reads as not selected. Share, dig and undig clicks go to the given
 * listener, and the comment group gets no listener here.
 */
package com.melvalia.viral.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalia.viral.video.widget.VideoPlayer;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public VideoPlayer videoPlayer;
    public ViewGroup shareLayout;
    public ViewGroup digLayout;
    public ViewGroup undigLayout;
    public ViewGroup commentLayout;

    public TextView shareCount;
    public TextView digCount;
    public TextView undigCount;
    public TextView commentCount;

    public VideoViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        videoPlayer = (VideoPlayer) itemView.findViewById(R.id.item_video_player);
        shareLayout = (ViewGroup) itemView.findViewById(R.id.item_share_ll);
        shareCount = (TextView) itemView.findViewById(R.id.item_share_count);
        digLayout = (ViewGroup) itemView.findViewById(R.id.item_dig_ll);
        // A Boolean tag from the start means vote never meets a missing selection state.
        digLayout.setTag(false);
        digCount = (TextView) itemView.findViewById(R.id.item_dig_count);
        undigLayout = (ViewGroup) itemView.findViewById(R.id.item_undig_ll);
        undigLayout.setTag(false);
        undigCount = (TextView) itemView.findViewById(R.id.item_undig_count);
        commentLayout = (ViewGroup) itemView.findViewById(R.id.item_comment_ll);
        commentCount = (TextView) itemView.findViewById(R.id.item_comment_count);

        shareLayout.setOnClickListener(listener);
        digLayout.setOnClickListener(listener);
        undigLayout.setOnClickListener(listener);
    }
}
