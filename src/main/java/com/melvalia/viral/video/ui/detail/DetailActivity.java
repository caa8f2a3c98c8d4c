/*
 * Shows one video's detail screen: the player, view and vote counts, description, source link, a
 * comment list, a comment form and an ad slot. onCreate either fetches the video by an id taken
 * from a VIEW intent's data string, showing a loading animation meanwhile, or uses the Video held
 * in App.getInstance().selectedItem; in both cases showDetail fills the views and starts loading
 * comments. Votes go through toggleVote, which keeps each button's current state as a Boolean tag
 * on the view and recolors it before the server answers. Network callbacks hand their UI work to
 * SystemServices.runOnUiThread, and the time spent on screen is logged once as a "stay2" event.
 */
package com.melvalia.viral.video.ui.detail;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.melvalia.viral.video.App;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.LoadTask;
import com.melvalia.viral.video.BaseActivity;
import com.melvalia.viral.video.ImageLoader;
import com.melvalia.viral.video.AdListener;
import com.melvalia.viral.video.AdLoader;
import com.melvalia.viral.video.Analytics;
import com.melvalia.viral.video.MarketUtils;
import com.melvalia.viral.video.ParamMap;
import com.melvalia.viral.video.ReflectUtils;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.StringUtils;
import com.melvalia.viral.video.ToastUtils;
import com.melvalia.viral.video.SystemServices;
import com.melvalia.viral.video.AppConfig;
import com.melvalia.viral.video.ResultCallback;
import com.melvalia.viral.video.ActivityCounts;
import com.melvalia.viral.video.CommentAdapter;
import com.melvalia.viral.video.Video;
import com.melvalia.viral.video.ui.home.MainActivity;
import com.melvalia.viral.video.widget.VideoPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.detail_title_bar_name)
	TextView mTitleTextView;
	@InjectView(R.id.video_player)
	VideoPlayer mVideoPlayer;
	@InjectView(R.id.detail_view_count)
	TextView mViewCount;
	@InjectView(R.id.detail_dig_count)
	TextView mDigCount;
	@InjectView(R.id.detail_undig_count)
	TextView mUndigCount;
	@InjectView(R.id.detail_title_bar_back)
	ViewGroup mBackButton;
	@InjectView(R.id.detail_loading)
	ImageView mLoading;

	@InjectView(R.id.detail_layout)
	ViewGroup mDetailLayout;
	@InjectView(R.id.detail_scrollview)
	ScrollView mScrollView;

	@InjectView(R.id.detail_info_title_tv)
	TextView mInfoTitle;
	@InjectView(R.id.detail_info_content_tv)
	TextView mInfoContent;
	@InjectView(R.id.detail_info_source_tv)
	TextView mInfoSource;

	@InjectView(R.id.detail_comments_ll)
	RecyclerView mCommentLayout;
	@InjectView(R.id.detail_comments_title_ll)
	ViewGroup mCommentBlockTitleLayout;


	@InjectView(R.id.detail_comment_view_ll)
	ViewGroup mCommentViewActionLayout;
	@InjectView(R.id.detail_comment_write_tv)
	TextView mCommentWrite;
	@InjectView(R.id.detail_toolbar_tv_comment)
	TextView mToolbarCommentCount;
	
	@InjectView(R.id.detail_add_comment_layout)
	ViewGroup mAddCommentLayout;
	@InjectView(R.id.detail_add_comment_nickname)
	EditText mAddCommentName;
	@InjectView(R.id.detail_add_comment_content)
	EditText mAddCommentContent;
	@InjectView(R.id.detail_add_comment_submit)
	TextView mAddCommentSubmit;
	@InjectView(R.id.detail_add_comment_cancel)
	TextView mAddCommentCancel;
	
	@InjectView(R.id.detail_ad_ll)
	ViewGroup mAdLayout;

	/**
	 * Set only in showDetail; it stays null until a video is shown, which is why the share, vote
	 * and comment paths check it.
	 */
	private Video videoDetail;
	private CommentAdapter commentAdapter;

	private LoadTask loadTask;

	/**
	 * Set in onCreate and subtracted from the current time to get the seconds reported in the
	 * "stay2" event.
	 */
	long startTime = 0L;
	/**
	 * Set by exitDetail after it logs "stay2", so onDestroy does not log the same stay a second
	 * time.
	 */
	private boolean stayLogged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_detail);
		startTime = System.currentTimeMillis();
		// Must run before any field is read, since every view field below is filled by this call.
		ButterKnife.inject(this);
		final Intent intent = getIntent();
		// Opened from a link: the video is fetched by id instead of using the in-memory selection.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
			String data = intent.getDataString();
			mDetailLayout.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			((AnimationDrawable) mLoading.getBackground()).start();
			// The id is the text after the last "/" with ".html" removed, for example
			// ".../watch/123.html" gives "123".
			String videoId = StringUtils.substringAfterLast(data, "/").replace(".html", "");
			// The callbacks may arrive off the UI thread, so success posts showDetail and both
			// error paths go through showErrorAndExit, which posts itself.
			Video.fetch(Video.class, videoId, new ResultCallback<Video>() {
				@Override
				public void onSuccess(final Video video) {
					if (video != null) {
						SystemServices.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDetail(video);
							}
						});
					} else {
						// A null result counts as no data: a toast is shown and the activity
						// finishes.
						showErrorAndExit(R.string.global_no_data);
					}
				}

				@Override
				public void onFailure() {
					showErrorAndExit(R.string.global_server_fail);
				}
			});
			// Returns so the selectedItem branch below is skipped for link launches.
			return;
		}
		// If nothing is selected or it is not a Video, showDetail is never called and none of the
		// listeners it sets get attached.
		Object object = App.getInstance().selectedItem;
		if (object != null && object instanceof Video) {
			showDetail((Video) object);
		}
	}

	/**
	 * Hides the loading image, shows the given string resource as a toast and finishes, all posted
	 * to the UI thread.
	 */
	private void showErrorAndExit(final int res) {
		SystemServices.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoading.setVisibility(View.GONE);
				ToastUtils.showToast(DetailActivity.this, res);
				finish();
			}
		});
	}

	/**
	 * Reveals the layout and hides the loading image even for a null video; the click listeners,
	 * ad request and analytics run in either case.
	 */
	public void showDetail(final Video video) {
		mDetailLayout.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		if (video != null) {
			videoDetail = video;
			mTitleTextView.setText(videoDetail.title);
			if (videoDetail.images != null && !videoDetail.images.isEmpty()) {
				// Only the first image is used, as the player's thumbnail.
				ImageLoader.with(this).load(videoDetail.images.get(0)).into(mVideoPlayer.thumbImageView);
			}
			mVideoPlayer.backButton.setVisibility(View.GONE);
			mVideoPlayer.tinyBackImageView.setVisibility(View.INVISIBLE);
			// Set up with an empty URL; the playable URL is then written straight into videoUrl
			// from the first entry of videos, if any.
			mVideoPlayer.setUp("", JCVideoPlayer.SCREEN_LAYOUT_NORMAL, Html.fromHtml(ReflectUtils.stringOrEmpty(videoDetail.title)));
			if (videoDetail.videos != null && !videoDetail.videos.isEmpty()) {
				mVideoPlayer.videoUrl = videoDetail.videos.get(0);
			}
			mVideoPlayer.sourceType = videoDetail.videoType;
			// The video's rules list is handed to the player as its fallback URLs.
			mVideoPlayer.fallbackUrls = videoDetail.rules;
			mViewCount.setText(videoDetail.viewCount + " views");
			mDigCount.setText(videoDetail.digCount + "");
			mUndigCount.setText(videoDetail.undigCount + "");
			mToolbarCommentCount.setText(videoDetail.commentCount + "");
			mInfoTitle.setText(Html.fromHtml(ReflectUtils.stringOrEmpty(video.title)));
			// The description and source rows are only filled and made visible when their text is
			// not blank; LinkMovementMethod makes links inside them clickable.
			if (StringUtils.isNotBlank(videoDetail.description)) {
				mInfoContent.setText(Html.fromHtml(video.description));
				mInfoContent.setVisibility(View.VISIBLE);
				mInfoContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
			if (StringUtils.isNotBlank(videoDetail.source)) {
				// Builds an italic "Source:" line whose link points at sourceUrl and shows source
				// as its text.
				mInfoSource.setText(Html.fromHtml(String.format("<em>Source: <a href=\"%s\">%s</a></em>", videoDetail.sourceUrl, videoDetail.source)));
				mInfoSource.setVisibility(View.VISIBLE);
				mInfoSource.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// These three buttons have no fields, so they are looked up here.
			View digView = findViewById(R.id.detail_dig_btn);
			View undigView = findViewById(R.id.detail_undig_btn);
			View favView = findViewById(R.id.detail_toolbar_fav);
			// The tags hold the current vote and favorite state that toggleVote reads back; the
			// count views are only colored, not tagged.
			digView.setTag(videoDetail.digged);
			undigView.setTag(videoDetail.undigged);
			favView.setTag(videoDetail.favorited);
			setWordColor(videoDetail.digged, digView);
			setWordColor(videoDetail.digged, mDigCount);
			setWordColor(videoDetail.undigged, undigView);
			setWordColor(videoDetail.undigged, mUndigCount);
			setWordColor(videoDetail.favorited, favView);
			// Called inside the null check because comment loading needs videoDetail.
			setupComments();
		}
		// These five views are dispatched through this class's onClick by view id.
		mBackButton.setOnClickListener(DetailActivity.this);
		mCommentViewActionLayout.setOnClickListener(DetailActivity.this);
		mCommentWrite.setOnClickListener(DetailActivity.this);
		mAddCommentSubmit.setOnClickListener(DetailActivity.this);
		mAddCommentCancel.setOnClickListener(DetailActivity.this);
		AdLoader.loadAd("detail", new AdListener() {
			@Override
			public void onNativeAdReady(ViewGroup adView) {
				if (adView != null) {
					// Clears any earlier ad first, and detaches the new one from its old parent,
					// since Android does not let a view be added while it still has a parent.
					if (mAdLayout.getChildCount() > 0) {
						mAdLayout.removeAllViews();
					}
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					mAdLayout.addView(adView);
					// The cast requires mAdLayout to sit in a LinearLayout. A margin dimension of
					// 16px, for example, gives a 16px top margin and 8px of padding above and
					// below.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAdLayout.getLayoutParams();
					int margin = mAdLayout.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_margin_top);
					layoutParams.setMargins(0, margin, 0, 0);
					mAdLayout.setPadding(0, margin / 2, 0, margin / 2);
					mAdLayout.setLayoutParams(layoutParams);
				}
			}
		});
		Analytics.logEvent("open", "page", "detail");
		AppConfig.refresh();
	}

	@Override
	public void onClick(View view) {
		// Analytics label for the click; an empty label means no event is logged.
		String action = "";
		switch (view.getId()) {
			case R.id.detail_title_bar_back:
				action = "detail_back";
				exitDetail();
				break;
			case R.id.detail_comment_view_ll:
				action = "detail_jump_comment";
				// Posted so the scroll runs after the current layout pass, ending with the comment
				// block's title at the top.
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, mCommentBlockTitleLayout.getTop());
					}
				});
				break;
			// Opens the comment form; a saved name is filled in and focus goes to the content box,
			// otherwise focus goes to the name box.
			case R.id.detail_comment_write_tv:
				mAddCommentLayout.setVisibility(View.VISIBLE);
				String userName = Prefs.get("userName", "");
				if (StringUtils.isNotBlank(userName)) {
					mAddCommentName.setText(userName);
					mAddCommentContent.requestFocus();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mAddCommentContent, 0);
				} else {
					mAddCommentName.requestFocus();
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mAddCommentName, 0);
				}
				action = "detail_begin_comment";
				break;
			case R.id.detail_add_comment_cancel:
				action = "detail_close_comment_dialog";
				hideCommentInput();
				break;
			// Checks the name before the content, and each failed check logs its own action label
			// instead of the submit label.
			case R.id.detail_add_comment_submit:
				action = "detail_submit_comment";
				final String authorName = mAddCommentName.getText().toString();
				if (StringUtils.isBlank(authorName)) {
					action = "detail_submit_comment_no_name";
					ToastUtils.showToast(DetailActivity.this, R.string.detail_need_username, Toast.LENGTH_LONG);
					mAddCommentName.requestFocus();
				} else {
					final String comment = mAddCommentContent.getText().toString();
					if (StringUtils.isBlank(comment)) {
						action = "detail_submit_comment_no_content";
						ToastUtils.showToast(DetailActivity.this, R.string.detail_need_content, Toast.LENGTH_LONG);
						mAddCommentContent.requestFocus();
					} else if (videoDetail != null) {
						// The name is saved before the request, so it is kept even if posting
						// fails.
						Prefs.put("userName", authorName);
						videoDetail.postComment(authorName, comment, new ResultCallback<List<Video>>() {
							@Override
							public void onSuccess(List<Video> videos) {
								SystemServices.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAddCommentContent.setText("");
										hideCommentInput();
										ToastUtils.showToast(DetailActivity.this, R.string.detail_comment_success, Toast.LENGTH_LONG);
										// Appends the new comment locally, as a map with author,
										// content and the time in milliseconds, instead of
										// reloading the list.
										commentAdapter.getComments().add(new ParamMap("author", authorName).with("content", comment).with("time", System.currentTimeMillis()));
										commentAdapter.notifyDataSetChanged();
										// Scrolls back to the comment block's title 500 ms after
										// the list is updated.
										mScrollView.postDelayed(new Runnable() {
											@Override
											public void run() {
												mScrollView.smoothScrollTo(0, mCommentBlockTitleLayout.getTop());
											}
										}, 500);
									}
								});
							}

							@Override
							public void onFailure() {
								ToastUtils.showToastOnUiThread(DetailActivity.this, getString(R.string.global_server_fail), Toast.LENGTH_LONG);
							}
						});
					}
				}
				// Written on every submit click, including ones that failed validation.
				Prefs.put("has_write_comment", 1);
				break;
		}
		if (StringUtils.isNotBlank(action)) {
			Analytics.logEvent("click", "item", action);
		}
	}

	@OnClick(R.id.detail_toolbar_fav)
	public void onDetailCommentBarFavClick(View view) {
		// The favorite has no count view, so only its tag and color change.
		toggleVote((TextView) view, null, "fav");
	}

	@OnClick(R.id.detail_toolbar_share)
	public void onDetailCommentBarShareClick() {
		Analytics.logEvent("click", "item", "detail_comment_share");
		// With no video shown there is nothing to share.
		if (videoDetail == null) {
			return;
		}
		// The shared text is the share_text string followed by the configured shareUrl and the
		// video id.
		MarketUtils.shareText(this, getResources().getString(R.string.share_text) + AppConfig.getInstance().shareUrl + videoDetail.videoId);
		reportShare();
	}

	@OnClick(R.id.detail_toolbar_fb)
	public void onDetailCommentBarShareFBClick() {
		Analytics.logEvent("click", "item", "detail_comment_share_via_facebook");
		if (videoDetail == null) {
			return;
		}
		MarketUtils.shareToFacebook(this, getResources().getString(R.string.share_text) + AppConfig.getInstance().shareUrl + videoDetail.videoId);
		reportShare();
	}

	@OnClick({R.id.detail_dig_count, R.id.detail_dig_btn})
	public void digClick() {
		// The dig button and the dig count both lead here, and the count is updated along with the
		// button.
		toggleVote((TextView) findViewById(R.id.detail_dig_btn), mDigCount, "dig");
	}

	@OnClick({R.id.detail_undig_count, R.id.detail_undig_btn})
	public void undigClick() {
		toggleVote((TextView) findViewById(R.id.detail_undig_btn), mUndigCount, "undig");
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment form and only leaves the screen when no form is shown.
		if (mAddCommentLayout.isShown()) {
			hideCommentInput();
		} else {
			exitDetail();
		}
	}

	private void exitDetail() {
		Analytics.logEvent("click", "item", "detail_key_back");
		// Nothing else happens when the player handles the back press itself.
		if (!JCVideoPlayer.backPress()) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			if (videoDetail != null && videoDetail.videoId != null) {
				// Whole seconds on screen, by integer division: 95400 ms gives "95".
				Analytics.logEvent("stay2", "detail", "" + (System.currentTimeMillis() - startTime) / 1000);
				stayLogged = true;
			}
			// MainActivity is started before finishing when this is the one live activity.
			if (ActivityCounts.createdCount < 2) {
				SystemServices.startActivity(this, MainActivity.class);
			}
			// Finishes this activity by the usual back behavior after the checks above.
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback whenever the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JCVideoPlayer.releaseAllVideos();
		// "stay2" is sent here unless exitDetail sent it already.
		if (!stayLogged && videoDetail != null && videoDetail.videoId != null) {
			Analytics.logEvent("stay2", "detail", "" + (System.currentTimeMillis() - startTime) / 1000);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	private void hideCommentInput() {
		// Hides the form and closes the keyboard for both of its fields, since either may hold
		// focus.
		mAddCommentLayout.setVisibility(View.GONE);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAddCommentName.getWindowToken(), 0);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAddCommentContent.getWindowToken(), 0);
	}

	/**
	 * Builds an empty adapter first and fills it when the comments arrive; on failure the list
	 * stays empty.
	 */
	private void setupComments() {
		mCommentLayout.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		mCommentLayout.setItemAnimator(new DefaultItemAnimator());
		// Nested scrolling is off so the list moves with the outer ScrollView instead of scrolling
		// on its own.
		mCommentLayout.setNestedScrollingEnabled(false);
		commentAdapter = new CommentAdapter(this);
		mCommentLayout.setAdapter(commentAdapter);
		if (videoDetail != null) {
			videoDetail.loadComments(new ResultCallback<List<HashMap>>() {
				@Override
				public void onSuccess(final List<HashMap> comments) {
					SystemServices.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Copies the results into an ArrayList of Map, the type setComments
							// takes.
							ArrayList<java.util.Map> lists = new ArrayList<java.util.Map>(comments);
							commentAdapter.setComments(lists);
							commentAdapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onFailure() {
				}
			});
		}
	}
	
	/**
	 * Ignores a null or non-TextView target, which covers the null count view passed for the
	 * favorite.
	 */
	private void setWordColor(boolean activated, View target) {
		if (target != null && target instanceof TextView) {
			((TextView) target).setTextColor(ContextCompat.getColor(this, activated ? R.color.word_highlight : R.color.word_light));
		}
	}
	
	private void reportShare() {
		// Reports the share as the "share" action with true and ignores the result; callers check
		// videoDetail first.
		videoDetail.sendAction("share", true, new ResultCallback<List<Video>>() {
			@Override
			public void onSuccess(List<Video> videos) {
			
			}
			
			@Override
			public void onFailure() {
			
			}
		});
	}
	
	/**
	 * Sends the state before the click, recolors at once and, on success, flips the tag and
	 * adjusts the count. Example: dig with tag false and digCount 10 sends ("dig", false), and on
	 * success the tag becomes true and the count shows 11; a second click sends ("dig", true) and
	 * shows 10.
	 */
	private void toggleVote(final TextView view, final TextView countView, final String action) {
		Analytics.logEvent("click", "item", "detail_" + action);
		// A view with no tag counts as inactive.
		final boolean active = view.getTag() != null && (Boolean) view.getTag();
		if (videoDetail != null) {
			// highlight the new state right away; reverted if the request fails
			view.setClickable(false);
			if (countView != null) {
				countView.setClickable(false);
			}
			setWordColor(!active, view);
			setWordColor(!active, countView);
			videoDetail.sendAction(action, active, new ResultCallback<List<Video>>() {
				@Override
				public void onSuccess(List<Video> videos) {
					SystemServices.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setClickable(true);
							if (countView != null) {
								countView.setClickable(true);
							}
							view.setTag(!active);
							if ("dig".equals(action)) {
								videoDetail.digCount += active ? -1 : 1;
								if (countView != null) {
									countView.setText(videoDetail.digCount+"");
								}
							} else if ("undig".equals(action)) {
								videoDetail.undigCount += active ? -1 : 1;
								if (countView != null) {
									countView.setText(videoDetail.undigCount+"");
								}
							}
						}
					});
				}

				@Override
				public void onFailure() {
					SystemServices.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure only the colors are restored; the tag and counts were
							// never changed.
							setWordColor(active, view);
							setWordColor(active, countView);
							view.setClickable(true);
							if (countView != null) {
								countView.setClickable(true);
							}
						}
					});
				}
			});
		}
	}
}
