/*
 * Binds the views of a DetailActivity to its fields and attaches click listeners that call its
 * handler methods, finding each id in the given source through ButterKnife's Finder. Every lookup
 * uses findRequiredView, so inject only works once the activity's layout holds all these ids;
 * ButterKnife reports a missing view with the quoted description. The dig and undig handlers are
 * each wired to two views, a count text and a button. reset clears the field references that
 * inject filled.
 */
package com.melvalia.viral.video.ui.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvalia.viral.video.R;
import com.melvalia.viral.video.widget.VideoPlayer;

public class DetailActivity$$ViewInjector
{

    /**
     * Runs the lookups in a fixed order, storing views in the target's package-visible fields and
     * capturing the final target in each anonymous listener. A failed required lookup stops the
     * method partway, so fields and listeners after that view are left unset.
     */
    public static void inject(ButterKnife.Finder finder, final DetailActivity target, Object source)
    {
        target.mTitleTextView = (TextView)finder.findRequiredView(source, R.id.detail_title_bar_name, "field 'mTitleTextView'");
        target.mVideoPlayer = (VideoPlayer)finder.findRequiredView(source, R.id.video_player, "field 'mVideoPlayer'");
        target.mViewCount = (TextView)finder.findRequiredView(source, R.id.detail_view_count, "field 'mViewCount'");
        // This one lookup serves both a field and a listener, so the description names both for
        // the error message.
        View view = finder.findRequiredView(source, R.id.detail_dig_count, "field 'mDigCount' and method 'digClick'");
        target.mDigCount = (TextView)view;
        // The count text forwards clicks to digClick, the same handler the dig button uses further
        // down.
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.digClick();
            }

        });
        // Same pattern as the dig count: one view becomes mUndigCount and also calls undigClick.
        view = finder.findRequiredView(source, R.id.detail_undig_count, "field 'mUndigCount' and method 'undigClick'");
        target.mUndigCount = (TextView)view;
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.undigClick();
            }

        });
        target.mBackButton = (ViewGroup)finder.findRequiredView(source, R.id.detail_title_bar_back, "field 'mBackButton'");
        target.mLoading = (ImageView)finder.findRequiredView(source, R.id.detail_loading, "field 'mLoading'");
        target.mDetailLayout = (ViewGroup)finder.findRequiredView(source, R.id.detail_layout, "field 'mDetailLayout'");
        target.mScrollView = (ScrollView)finder.findRequiredView(source, R.id.detail_scrollview, "field 'mScrollView'");
        target.mInfoTitle = (TextView)finder.findRequiredView(source, R.id.detail_info_title_tv, "field 'mInfoTitle'");
        target.mInfoContent = (TextView)finder.findRequiredView(source, R.id.detail_info_content_tv, "field 'mInfoContent'");
        target.mInfoSource = (TextView)finder.findRequiredView(source, R.id.detail_info_source_tv, "field 'mInfoSource'");
        target.mCommentLayout = (RecyclerView)finder.findRequiredView(source, R.id.detail_comments_ll, "field 'mCommentLayout'");
        target.mCommentBlockTitleLayout = (ViewGroup)finder.findRequiredView(source, R.id.detail_comments_title_ll, "field 'mCommentBlockTitleLayout'");
        target.mCommentViewActionLayout = (ViewGroup)finder.findRequiredView(source, R.id.detail_comment_view_ll, "field 'mCommentViewActionLayout'");
        target.mCommentWrite = (TextView)finder.findRequiredView(source, R.id.detail_comment_write_tv, "field 'mCommentWrite'");
        target.mToolbarCommentCount = (TextView)finder.findRequiredView(source, R.id.detail_toolbar_tv_comment, "field 'mToolbarCommentCount'");
        target.mAddCommentLayout = (ViewGroup)finder.findRequiredView(source, R.id.detail_add_comment_layout, "field 'mAddCommentLayout'");
        target.mAddCommentName = (EditText)finder.findRequiredView(source, R.id.detail_add_comment_nickname, "field 'mAddCommentName'");
        target.mAddCommentContent = (EditText)finder.findRequiredView(source, R.id.detail_add_comment_content, "field 'mAddCommentContent'");
        target.mAddCommentSubmit = (TextView)finder.findRequiredView(source, R.id.detail_add_comment_submit, "field 'mAddCommentSubmit'");
        target.mAddCommentCancel = (TextView)finder.findRequiredView(source, R.id.detail_add_comment_cancel, "field 'mAddCommentCancel'");
        target.mAdLayout = (ViewGroup)finder.findRequiredView(source, R.id.detail_ad_ll, "field 'mAdLayout'");
        // The favorite view gets no field, only a listener, and the clicked view is passed on so
        // the handler can read its tag.
        finder.findRequiredView(source, R.id.detail_toolbar_fav, "method 'onDetailCommentBarFavClick'").setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.onDetailCommentBarFavClick(view);
            }

        });
        // The share views are found only to attach listeners; their handlers take no view.
        finder.findRequiredView(source, R.id.detail_toolbar_share, "method 'onDetailCommentBarShareClick'").setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.onDetailCommentBarShareClick();
            }

        });
        finder.findRequiredView(source, R.id.detail_toolbar_fb, "method 'onDetailCommentBarShareFBClick'").setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.onDetailCommentBarShareFBClick();
            }

        });
        // Second route to digClick, from the button rather than the count text.
        finder.findRequiredView(source, R.id.detail_dig_btn, "method 'digClick'").setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.digClick();
            }

        });
        finder.findRequiredView(source, R.id.detail_undig_btn, "method 'undigClick'").setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                target.undigClick();
            }

        });
    }

    /**
     * Nulls the 23 fields that inject assigned. Listeners attached in inject stay on their views,
     * and views that were never stored in fields are not touched.
     */
    public static void reset(DetailActivity detailactivity)
    {
        detailactivity.mTitleTextView = null;
        detailactivity.mVideoPlayer = null;
        detailactivity.mViewCount = null;
        detailactivity.mDigCount = null;
        detailactivity.mUndigCount = null;
        detailactivity.mBackButton = null;
        detailactivity.mLoading = null;
        detailactivity.mDetailLayout = null;
        detailactivity.mScrollView = null;
        detailactivity.mInfoTitle = null;
        detailactivity.mInfoContent = null;
        detailactivity.mInfoSource = null;
        detailactivity.mCommentLayout = null;
        detailactivity.mCommentBlockTitleLayout = null;
        detailactivity.mCommentViewActionLayout = null;
        detailactivity.mCommentWrite = null;
        detailactivity.mToolbarCommentCount = null;
        detailactivity.mAddCommentLayout = null;
        detailactivity.mAddCommentName = null;
        detailactivity.mAddCommentContent = null;
        detailactivity.mAddCommentSubmit = null;
        detailactivity.mAddCommentCancel = null;
        detailactivity.mAdLayout = null;
    }
}
