/*
 * Shows the news list page by page. When the screen transition completes and the network is up,
 * the paging state is reset and page 1 is requested with GetMessageListTask. Each result is
 * appended to allNewsList and the whole list is bound again through a new ListNewsAdapter. The
 * first result after a reset also attaches a scroll listener that requests the next page as the
 * user nears the bottom, blocking scrolling and touches until that page's result releases them.
 * onPause detaches the adapter and the scroll view.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenneno.fragment.OnMainFragment;
import com.fenneno.model.News;
import com.fenneno.task.ApiTask;
import com.fenneno.task.GetMessageListTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.ListNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class OsiraseListFragment extends OnMainFragment {

    private List<News> newsList;
    private SharedPreferences mPreferences;
    private Activity mActivity;
    private NestedScrollView mNestedScrollView;
    private String mMemberNo;
    private RecyclerView mListView;
    private List<News> allNewsList;
    /**
     * Largest scroll offset seen so far; the scroll listener ignores any position above it, so
     * scrolling back up never triggers a load.
     */
    private int maxScrollY;
    private int page;
    /**
     * Keeps a second page from being requested while one is in flight; set before each request and
     * cleared when its result is handled.
     */
    private boolean isLoading;
    private LinearLayout nonNews;
    private int displayHeight;
    /**
     * Set by the first result this fragment receives and not cleared here, so only an empty first
     * load shows the no-news panel; later empty pages leave the list as it is.
     */
    private boolean firstFlag;
    private boolean isSetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news_list, container,
                false);

        mPreferences = getSharedPreferences(mActivity);

        nonNews = (LinearLayout) rootView.findViewById(R.id.non_news);
        mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.news_nested_scroll);
        mListView = (RecyclerView) rootView.findViewById(R.id.NewslistView);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
        displayHeight = metrics.heightPixels;

        return rootView;

    }

    @Override
    public void onFragmentTranstionComplete() {

        if (!isNetworkConnected()) {
            // ネットワークに接続していないなら、処理を中断します。
            return;
        }

        // Every completed transition starts over from page 1 with an empty accumulated list, and
        // the scroll listener is attached again on the first result.
        isSetListener = false;
        maxScrollY = 0;
        allNewsList = new ArrayList<>();
        isLoading = true;
        page = 1;
        LoadListNews();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mListView != null) {
            mListView.setAdapter(null);
        }

        if (mNestedScrollView != null) {
            // A no-op listener replaces the paging one, so scroll events after pausing cannot
            // start another load.
            mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
            // A page still loading no longer lifts the input block below, so it is lifted here.
            mNestedScrollView.setNestedScrollingEnabled(true);
            mNestedScrollView.setOnTouchListener(null);
            // Once this is null, later results skip the listener setup and the unblocking, both of
            // which check it for null.
            mNestedScrollView = null;
        }

    }

    protected void LoadListNews() {
        new GetMessageListTask(getBaseActivity(), page).startTask();
    }

    @Override
    public void onApiResult(ApiTask task) {

        super.onApiResult(task);

        if (task instanceof GetMessageListTask) {
            GetMessageListTask t = (GetMessageListTask) task;

            newsList = t.getNewsList();

            if (newsList == null || (newsList.isEmpty() && !firstFlag)) {
                //該当データなし
                nonNews.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (!newsList.isEmpty()) {
                // A reload that finds news shows the list again after an empty first load.
                nonNews.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            if (newsList != null) {
                allNewsList.addAll(newsList);
            }
            // A new adapter over the whole accumulated list is bound for every page, so the list
            // is rebuilt rather than extended.
            ListNewsAdapter adapter = new ListNewsAdapter(allNewsList, this);
            mListView.setAdapter(adapter);

            firstFlag = true;
            isLoading = false;

            if(!isSetListener) {
                isSetListener = true;
                if (mNestedScrollView != null) {
                    mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if (scrollY < maxScrollY) {
                                return; //下スクロールする時以外処理しない
                            }
                            maxScrollY = scrollY;

                            // Example: with the list 3000 px tall, a 1920 px screen and scrollY
                            // 1200, diff is 1800, below 1920, so page 2 is requested; at scrollY
                            // 1000, diff is 2000 and nothing happens.
                            int h = mListView.getHeight(); //RecyclerViewの全体高さ
                            int diff = h - scrollY; //スクロールした位置から全体高さまでの距離

                            if (!isLoading && diff < displayHeight) { //スクロール位置から全体高さまでの距離が画面の高さ未満なら処理開始
                                page++; //ページをインクリメント
                                isLoading = true; // ロード中
                                mNestedScrollView.setNestedScrollingEnabled(false);
                                // Returning true consumes every touch, which, with nested
                                // scrolling off, freezes the view until the result handler below
                                // removes this listener.
                                mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return true;
                                    }
                                });
                                LoadListNews();
                            }
                        }
                    });
                }
            }

            // Runs for every result, lifting the block that was set when this page's request
            // began.
            if (mNestedScrollView != null) {
                mNestedScrollView.setNestedScrollingEnabled(true);
                mNestedScrollView.setOnTouchListener(null);
            }

            dismissProgressDialog();
        }
    }

}
