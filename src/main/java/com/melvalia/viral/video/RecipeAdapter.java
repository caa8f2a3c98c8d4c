/*
 * Binds a list of Video items to a RecyclerView as three row kinds: playable video rows, ad rows
 * filled by AdLoader, and one footer row that appears only when more than ten items are held.
 * RecipeFragment fills the list through setItems and appendItems and then notifies the adapter
 * itself. Each bound row stores its adapter position as its view tag. The click handlers and vote
 * read that tag back to find the Video, so a tap acts on the item the row currently shows.
 * Whole-row taps go to onClick, while the dig, undig and share buttons go to the listener created
 * for each video row.
 */
package com.melvalia.viral.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalia.viral.video.ui.detail.DetailActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Holds only items that passed the null and isValid filter; getItems hands out this same list,
     * not a copy.
     */
    private List<Video> items = new ArrayList<Video>();
    /**
     * Set when an append adds no valid item, which hides the footer so no loading row shows once
     * the feed has run out; setItems clears it.
     */
    private boolean endReached = false;
    private RecipeFragment fragment;
    /**
     * Must be an Activity, because onClick casts it to start the detail screen.
     */
    private Context context;


    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    final int ITEM_TYPE_IMAGE = 0;
    final int ITEM_TYPE_FOOT = 1;
    final int ITEM_TYPE_AD = 2;

    RecipeAdapter(RecipeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_IMAGE:
                // Video row: the anonymous listener handles the action buttons wired up in
                // VideoViewHolder, and each branch finds its item through the position stored in
                // blockView's tag at bind time.
                final View blockView = LayoutInflater.from(context).inflate(R.layout.block_recipe, parent, false);
                viewHolder = new VideoViewHolder(blockView, new View.OnClickListener() {
                    @Override
                    public void onClick(final View actionView) {
                        switch (actionView.getId()) {
                            case R.id.item_dig_ll:
                                RecipeAdapter.this.vote(blockView, actionView, "dig");
                                break;
                            case R.id.item_undig_ll:
                                RecipeAdapter.this.vote(blockView, actionView, "undig");
                                break;
                            case R.id.item_share_ll:
                                // The tag is the position stored in onBindViewHolder; the bounds
                                // check guards against a list replaced since that bind.
                                int pos = (int) blockView.getTag();
                                if (pos >= 0 && pos < RecipeAdapter.this.items.size()) {
                                    final Video video = RecipeAdapter.this.items.get(pos);
                                    if (video != null && RecipeAdapter.this.context != null) {
                                        Analytics.logEvent("click", "item", "list_share");
                                        // The share text is the resource prefix followed by the
                                        // configured share URL and the video id. The share action
                                        // is reported with empty callbacks, so its result changes
                                        // nothing on screen.
                                        final String shareText = App.getInstance().getResources().getString(R.string.share_text)
                                                + AppConfig.getInstance().shareUrl + video.videoId;
                                        MarketUtils.shareText(context, shareText);

                                        video.sendAction("share", true, new ResultCallback<List<Video>>() {
                                            @Override
                                            public void onSuccess(List<Video> videos) {

                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    }
                                }
                                break;
                        }
                    }
                });
                // A tap on the row body, outside the action buttons, goes to this adapter's
                // onClick.
                blockView.setOnClickListener(this);
                break;
            case ITEM_TYPE_FOOT:
                view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
                viewHolder = new FootViewHolder(view);
                break;
            // Ad rows use the same onClick, which only reacts when bind has put a position in the
            // tag.
            case ITEM_TYPE_AD:
                view = LayoutInflater.from(context).inflate(R.layout.block_ad, parent, false);
                viewHolder = new PlaceholderViewHolder(view);
                view.setOnClickListener(this);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Null for the footer position, which lies one past the end of the list.
        final Video video = items.size() > position ? items.get(position) : null;
        switch (type) {
            case ITEM_TYPE_AD:
                if (video != null) {
                    PlaceholderViewHolder viewHolder = (PlaceholderViewHolder) holder;
                    final ViewGroup adContainer = (ViewGroup) holder.itemView;
                    // Only an ad row with an action link opens it on a tap.
                    adContainer.setTag(StringUtils.isNotBlank(video.action) ? position : null);
                    // The ad request carries the item's layout, placement and action, and asks for
                    // full width.
                    ParamMap adParams = new ParamMap("type", video.layout);
                    adParams = adParams.with("pl", video.placement).with("action", video.action).with("ad_width", ViewGroup.LayoutParams.MATCH_PARENT);
                    AdLoader.loadAd("list", adParams, new AdListener() {
                        @Override
                        public void onNativeAdReady(ViewGroup adView) {
                            // An ad that arrives after the holder was bound to another row is dropped.
                            if (adView != null && holder.getLayoutPosition() == position) {
                                // Clear any earlier ad from the reused container, then detach the
                                // new view from its old parent, since Android refuses to add a
                                // view that already has one.
                                if (adContainer.getChildCount() > 0) {
                                    adContainer.removeAllViews();
                                }
                                if (adView.getParent() != null) {
                                    ViewGroup vp = (ViewGroup) adView.getParent();
                                    vp.removeView(adView);
                                }
                                adContainer.addView(adView);
                                // Ad rows get the standard top margin only once an ad is actually
                                // shown.
                                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adContainer.getLayoutParams();
                                layoutParams.setMargins(0, adContainer.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_margin_top), 0, 0);
                                adContainer.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
                break;
            case ITEM_TYPE_IMAGE:
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                if (video != null) {
                    // Read back by onClick, vote and the share handler to find this item.
                    holder.itemView.setTag(position);
                    if (video.images != null && !video.images.isEmpty()) {
                        ImageLoader.with(this.context).load(video.images.get(0)).into(viewHolder.videoPlayer.thumbImageView);
                    }
                    // The title is rendered through Html.fromHtml, so markup in it is shown
                    // formatted; the first video URL is assigned after setUp.
                    viewHolder.videoPlayer.setUp("", JCVideoPlayer.SCREEN_LAYOUT_LIST, Html.fromHtml(ReflectUtils.stringOrEmpty(video.title)));
                    if (video.videos != null && !video.videos.isEmpty()) {
                        viewHolder.videoPlayer.videoUrl = video.videos.get(0);
                    }
                    viewHolder.videoPlayer.sourceType = video.videoType;
                    viewHolder.videoPlayer.fallbackUrls = video.rules;
                    viewHolder.shareCount.setText("" + video.shareCount);
                    viewHolder.digCount.setText("" + video.digCount);
                    viewHolder.undigCount.setText("" + video.undigCount);
                    viewHolder.commentCount.setText("" + video.commentCount);

                    // Colour and tag must agree: vote reads the Boolean tag as the current
                    // selection and flips it after a successful request.
                    highlightText(video.digged, viewHolder.digLayout);
                    viewHolder.digLayout.setTag(video.digged);
                    highlightText(video.undigged, viewHolder.undigLayout);
                    viewHolder.undigLayout.setTag(video.undigged);
                }
                break;
            case ITEM_TYPE_FOOT:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer stays visible as a loading row until an append returns nothing.
                footViewHolder.itemView.setVisibility(endReached ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Gives the footer type only to the last row when the list holds more than ten items; any
     * position past the list also falls back to footer. Example: 12 items give 13 rows, so
     * position 12 is the footer, while 8 items give 8 rows and no footer.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = ITEM_TYPE_FOOT;
        if (!(getItemCount() > 10 && position + 1 == getItemCount()) && position < items.size()) {
            Video item = items.get(position);
            itemViewType = item != null && item.isAd() ? ITEM_TYPE_AD : ITEM_TYPE_IMAGE;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the footer beyond ten items: 10 items give 10 rows, but 11 give
        // 12.
        return items.size() <= 10 ? items.size() : items.size() + 1;
    }

    /**
     * Rows without a position tag, such as ad rows with no action, do nothing. An item with an
     * action link opens that link. Any other item is put in App.selectedItem, and then
     * DetailActivity starts with request code 1000.
     */
    @Override
    public void onClick(View v) {
        Object tagObj = v.getTag();
        if (tagObj != null) {
            int pos = (int) tagObj;
            if (pos >= 0 && pos < items.size()) {
                Video item = items.get(pos);
                if (item != null) {
                    if (StringUtils.isNotBlank(item.action)) {
                        MarketUtils.openUrl(context, item.action);
                    } else {
                        App.getInstance().selectedItem = item;
                        Intent intent = new Intent();
                        intent.setClass(context.getApplicationContext(), DetailActivity.class);
                        Activity controller = (Activity) context;
                        controller.startActivityForResult(intent, 1000);
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with a fresh one holding the valid, non-null videos and clears endReached;
     * the caller must notify the adapter.
     */
    public void setItems(List<Video> videos) {
        items = new ArrayList<Video>();
        for (Video item : videos) {
            if (item != null && item.isValid()) {
                items.add(item);
            }
        }
        endReached = false;
    }

    /**
     * Adds the valid videos to the end. A batch that adds nothing, whether empty or all invalid,
     * marks the end of the feed; for example, 5 videos that all fail isValid leave endReached
     * true. Does not notify the adapter.
     */
    public void appendItems(List<Video> videos) {
        if (items == null) {
            items = new ArrayList<Video>();
        }
        int addCount = 0;
        for (Video item : videos) {
            if (item != null && item.isValid()) {
                items.add(item);
                addCount++;
            }
        }
        if (addCount == 0) {
            endReached = true;
        }
    }

    public List<Video> getItems() {
        return items;
    }

    /**
     * Recolours only the direct TextView children of the group; a view that is not a group is left
     * as it is.
     */
    private void highlightText(boolean highlight, View viewGroup) {
        if (viewGroup instanceof ViewGroup) {
            final ViewGroup contentViews = (ViewGroup) viewGroup;
            for (int j = 0; j < contentViews.getChildCount(); j++) {
                View contentView = contentViews.getChildAt(j);
                if (contentView instanceof TextView) {
                    ((TextView) contentView).setTextColor(ContextCompat.getColor(contentViews.getContext(), highlight ? R.color.word_highlight : R.color.word_light));
                }
            }
        }
    }

    /**
     * Optimistic toggle: the button is recoloured and disabled at once, the request is sent, and
     * the model count changes only on success. Example: an unselected dig with digCount 7 turns
     * highlighted; on success digCount becomes 8 and the tag true, while on failure the colour
     * reverts and the count stays 7.
     */
    private void vote(final View blockView, final View actionView, final String action) {
        Analytics.logEvent("click", "item", "list_" + action);

        // A missing tag counts as not selected.
        final boolean wasSelected = actionView.getTag() != null && (boolean) actionView.getTag();
        final int pos = (int) blockView.getTag();
        if (pos >= 0 && pos < RecipeAdapter.this.items.size()) {
            final Video video = RecipeAdapter.this.items.get(pos);
            if (video != null) {
                // Stays disabled until the callback returns, so repeated taps cannot send
                // overlapping requests.
                actionView.setClickable(false);
                highlightText(!wasSelected, actionView);

                video.sendAction(action, wasSelected, new ResultCallback<List<Video>>() {
                    @Override
                    public void onSuccess(List<Video> videos) {
                        SystemServices.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                actionView.setClickable(true);
                                // A row bound to another item meanwhile keeps its own tag and count.
                                boolean shown = Integer.valueOf(pos).equals(blockView.getTag());
                                if (shown) {
                                    actionView.setTag(!wasSelected);
                                }
                                // The Video model is updated even when its row now shows another
                                // item, so the next bind of this item shows the new state.
                                if( "dig".equals(action)) {
                                    video.digged = !wasSelected;
                                    video.digCount += wasSelected ? -1 : 1;
                                    if (shown) {
                                        ((TextView) actionView.findViewById(R.id.item_dig_count)).setText("" + video.digCount);
                                    }
                                } else if("undig".equals(action)) {
                                    video.undigged = !wasSelected;
                                    video.undigCount += wasSelected ? -1 : 1;
                                    if (shown) {
                                        ((TextView) actionView.findViewById(R.id.item_undig_count)).setText("" + video.undigCount);
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        // Re-enabled in every case; the colour is restored only if the row still
                        // shows this item.
                        SystemServices.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Integer.valueOf(pos).equals(blockView.getTag())) {
                                    highlightText(wasSelected, actionView);
                                }
                                actionView.setClickable(true);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Holder for the loading footer; it needs no fields because bind only toggles its visibility.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
