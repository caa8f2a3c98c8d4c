/*
 * Shows one paged video feed, or the favorites when the param is "fav", in a RecyclerView backed
 * by RecipeAdapter. loadData starts again at page 0, and scrolling to the last row asks for the
 * next page, sending the last received orderTime as maxId. Both paths go through fetchData, whose
 * callbacks switch to the UI thread, drop answers for a page that is no longer current and clear
 * the loading flag. A successful first page is cached in Prefs and read back when a later
 * first-page request fails. Loading starts either at view creation or when the fragment becomes
 * visible, whichever finds the other already done.
 */
package com.melvalia.viral.video;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeFragment extends BaseFragment {

    /**
     * Either "fav" or a query string parsed into request parameters, and also the base of the
     * cache key; kept across recreation through the saved state.
     */
    private String param;
    private boolean userVisible = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True while a request is outstanding; the scroll trigger waits on it, but a forced loadData
     * ignores it.
     */
    private boolean loading = false;
    private Handler handler = new Handler();
    /**
     * Index of the page last requested; fetchData compares it with the page it asked for, to spot
     * stale answers.
     */
    private int page = 0;
    private RecipeAdapter adapter;
    /**
     * orderTime of the last video in the most recent page, used as the cursor for the next page.
     */
    private String maxId = "";

    private ImageView loadingView;
    private TextView errorView;

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recipe, container, false);

        // Restores the param saved in onSaveInstanceState; a blank saved value keeps whatever
        // setParam gave.
        if (savedInstanceState != null) {
            String str = savedInstanceState.getString("param");
            if (StringUtils.isNotBlank(str)) {
                this.param = str;
            }
        }

        this.page = 0;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // The swipe spinner is stopped at once because the forced reload shows the full-screen
        // loading view instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadData(true);
            }
        });


        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingView = (ImageView) rootView.findViewById(R.id.loading);
        errorView = (TextView) rootView.findViewById(R.id.load_data_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        adapter = new RecipeAdapter(this, getActivity());
        // This linear manager replaces the staggered one set above, and it is the one the scroll
        // listener queries.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when scrolling stops with the adapter's last row visible at index 3 or
                // more. Example: 12 items make 13 rows, so a last visible index of 12 asks for
                // page 1; with 8 items, index 7 does the same, as there is no footer then.
                if (lastItem > 2 && newState == RecyclerView.SCROLL_STATE_IDLE && lastItem + 1 == adapter.getItemCount()) {
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else if (!loading) {
                        loading = true;
                        page++;
                        fetchData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        Logger.logInfo(getClass(), "onCreateView isVisibleToUser:" + userVisible);
        // Loads here only if the visible hint arrived before the view existed; otherwise
        // setUserVisibleHint starts the load.
        if (userVisible) {
            loadData(false);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("param", this.param);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        Logger.logInfo(getClass(), "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);

        // Loads on becoming visible only once the view is built and nothing is shown yet, so
        // returning to a filled list does not reload it.
        if (isVisibleToUser && this.adapter != null) {
            List<Video> videos = adapter.getItems();
            if (videos.isEmpty()) {
                loadData(false);
            }
        }
    }

    /**
     * Always restarts from page 0. force lets a pull-to-refresh or a tap on the error text start a
     * load even while another request is outstanding.
     */
    public void loadData(boolean force) {
        Logger.logInfo(getClass(), "will loading data " + force);
        if (this.adapter != null) {
            if (force || !loading) {
                loading = true;
                showLoading(true);
                if (refreshLayout != null && loadingView != null) {
                    refreshLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
                page = 0;
                fetchData();
            }
        }
    }

    private void fetchData() {
        final boolean isFav = "fav".equals(RecipeFragment.this.param);
        // Captured so the callbacks can tell whether page has changed since this request was sent.
        final int requestPage = page;

        ResultCallback<List<Video>> callback = new ResultCallback<List<Video>>() {
            @Override
            public void onSuccess(final List<Video> videos) {
                SystemServices.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer for a page left by a forced reload meanwhile is dropped.
                        if (requestPage != page) {
                            return;
                        }
                        showLoading(false);
                        loading = false;
                        // A null list only clears the loading state and leaves the screen as it
                        // was.
                        if (videos != null) {
                            // An empty first page shows the empty message, which also clears the
                            // list; an empty later page goes to appendItems, which marks the end
                            // of the feed.
                            if (videos.isEmpty() && page == 0) {
                                showError(isFav ? R.string.global_fav_empty : R.string.global_data_empty);
                            } else {
                                if (page == 0) {
                                    adapter.setItems(videos);
                                    // Only the first page is cached, as JSON under "fav_list" or
                                    // the param followed by "list"; a failed first-page request
                                    // reads it back.
                                    Prefs.put((isFav ? "fav_" : param) + "list", ReflectUtils.toJsonArray(videos));
                                } else {
                                    adapter.appendItems(videos);
                                }
                                if (videos.size() > 0) {
                                    // Taken from the raw answer, so it still advances when the
                                    // adapter drops invalid items.
                                    maxId = videos.get(videos.size() - 1).orderTime;
                                }
                                adapter.notifyDataSetChanged();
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
                        if (requestPage != page) {
                            return;
                        }
                        // Zero means no error to show. Failures on later pages leave the list as
                        // it is and show no message; the page is asked for again on the next scroll.
                        int errorStrRes = 0;
                        if (page > 0) {
                            page--;
                        } else {
                            // Falls back to the cached first page. Each stored object is copied
                            // into a new Video, and an entry that fails is logged and skipped; an
                            // unreadable array skips the cache altogether.
                            String prefKey = (isFav ? "fav_" : param) + "list";
                            String videosStr = Prefs.get(prefKey, "");
                            boolean isValid = false;
                            if (StringUtils.isNotBlank(videosStr)) {
                                try {
                                    Logger.logInfo(RecipeFragment.class, "load from local prefs");
                                    List<Video> videos = new ArrayList<Video>();
                                    JSONArray data = new JSONArray(videosStr);
                                    for (int i = 0; i < data.length(); i++) {
                                        try {
                                            JSONObject obj = data.optJSONObject(i);
                                            if (obj != null) {
                                                Video video = new Video();
                                                ReflectUtils.copyInto(video, ReflectUtils.toMap(obj));
                                                videos.add(video);
                                            }
                                        } catch (Exception e) {
                                            Logger.logError(e);
                                        }
                                    }
                                    adapter.setItems(videos);
                                    adapter.notifyDataSetChanged();
                                    // Counts the parsed entries, not the ones setItems keeps.
                                    isValid = !videos.isEmpty();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!isValid) {
                                errorStrRes = isFav ? R.string.global_fav_empty : R.string.global_data_empty;
                            }
                        }

                        showLoading(false);
                        loading = false;
                        if (errorStrRes != 0) {
                            showError(errorStrRes);
                        }
                    }
                });
            }
        };

        if (isFav) {
            // Favorites are paged by page number only, while the feed also sends maxId after the
            // first page.
            Video.loadFavorites(page, callback);
        } else {
            Map<String, Object> params = ApiClient.parseQuery(param);
            params.put("page", page);
            if (page > 0) {
                params.put("maxId", maxId);
            }
            Video.loadVideos(callback, params);
        }
    }

    /**
     * Switches between the list and the spinner and hides the error text each time; the loading
     * view's background must be an AnimationDrawable.
     */
    private void showLoading(boolean show) {
        if (refreshLayout != null && loadingView != null) {
            refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            errorView.setVisibility(View.GONE);
            if (show) {
                ((AnimationDrawable) loadingView.getBackground()).start();
            }
        }
    }

    /**
     * Empties the adapter so the message shows in place of any list; showLoading hides the message
     * again on the next request.
     */
    private void showError(int strRes) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(App.getInstance().getResources().getString(strRes));
        adapter.setItems(new ArrayList<Video>());
        adapter.notifyDataSetChanged();
    }
}
