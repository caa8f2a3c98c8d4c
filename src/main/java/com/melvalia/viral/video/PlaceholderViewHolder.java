package com.melvalia.viral.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder that binds no data to its item view.
 */
public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Whatever the inflated layout shows stays as it is on every bind.
     */
    public PlaceholderViewHolder(final View itemView) {
        super(itemView);
    }
}
