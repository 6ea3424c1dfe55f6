/*
 * Shows a paged list of articles with pull-to-refresh and load-more, and opens a tapped article in
 * a web view screen. Each list request asks for 4 articles starting at pageOffset, under request
 * code 1000. onSuccess either replaces the list (refresh) or appends to it (load more), advances
 * pageOffset by the number received and tells refresh_view how the pull ended. The flags isRefresh
 * and refreshing, set by the refresh listener, decide which finish call is made, and onError and
 * onBadReply end a pull as failed.
 */
package com.zalremex.fangche.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Article;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableListView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListArticleActivity extends BaseHttpActivity {
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;

    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;

    @Bind(R.id.pull_lv_article)
    PullableListView pull_lv_article;

    @Bind(R.id.tv_no_cm_live)
    TextView tv_no_cm_live;

    /**
     * Filled by onSuccess and read by position in the item click listener; the same instance is
     * handed to the adapter in setupList.
     */
    ArrayList<Article> articles;
    private ArticleAdapter adapter;
    /**
     * Count of articles received since the last refresh, used as the next request's offset; e.g. a
     * refresh returning 4 sets it to 4, and a load-more returning 3 makes the next load start at
     * 7.
     */
    private int pageOffset = 0;
    /**
     * True for the first load and for pull-down refreshes, false for load-more; onSuccess clears
     * the list only when it is true.
     */
    private boolean isRefresh = true;
    /**
     * Set only by a user pull, so a successful first load, which also has isRefresh true, makes no
     * refreshFinish call.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_article;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_aritcle_list);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts at offset 0 and marks the coming page as a replacement for
                // the list.
                pageOffset = 0;
                isRefresh = true;
                refreshing = true;
                requestArticles(pageOffset, 4);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps pageOffset, so it continues after the articles already shown.
                isRefresh = false;
                refreshing = true;
                requestArticles(pageOffset, 4);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // setupList must run before the first request, because onSuccess uses adapter and
        // articles.
        setupList();

        requestArticles(pageOffset, 4);
    }

    @OnClick(R.id.iv_btn_left)
    public void onBackClick() {
        finish();
    }

    private void requestArticles(int offset, int count) {
        // 1000 is the request code that onSuccess, onError and onBadReply match.
        PanoramaApi.getInstance().getArticleList(offset, count, 1000, this);
    }

    private void setupList() {
        articles = new ArrayList<>();
        adapter = new ArticleAdapter(getApplicationContext(), articles, R.layout.item_list_article);
        pull_lv_article.setAdapter(adapter);
        pull_lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The query "user_id=...&article_id=..." is appended straight onto the stored
                // article base URL, with no separator added in between.
                String uri = prefs.getString(getString(R.string.pref_article_url));
                String userId = prefs.getString(getString(R.string.prefs_user_uuid));
                String articleUrl;
                Article article = articles.get(position);
                String articleId = article.getId();
                // Sent for every tap with request code 3000, which no handler here matches, before
                // the page opens.
                PanoramaApi.getInstance().setLiveLike(articleId,3,3000,ListArticleActivity.this);
                // Type 1 articles always open the built URL; other types open their own url when
                // it is set and fall back to the built URL otherwise.
                if (article.getType() == 1){
                    articleUrl = uri.concat("user_id=").concat(userId).concat("&")
                            .concat("article_id=").concat(article.getId());
                    Intent intent = new Intent(getApplicationContext(), PullableWebViewActivity.class);
                    intent.putExtra("url", articleUrl);
                    startActivity(intent);
                }else {
                    if (!TextUtils.isEmpty(article.getUrl())) {
                        Intent intent = new Intent(getApplicationContext(), PullableWebViewActivity.class);
                        intent.putExtra("url", article.getUrl());
                        startActivity(intent);
                    }else {
                        articleUrl = uri.concat("user_id=").concat(userId).concat("&")
                                .concat("article_id=").concat(article.getId());
                        Intent intent = new Intent(getApplicationContext(), PullableWebViewActivity.class);
                        intent.putExtra("url", articleUrl);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * convert fills one row's image, title, read count and post time from an Article.
     */
    class ArticleAdapter<T> extends CommonAdapter {
        public ArticleAdapter(Context context, Collection<T> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            Article article = (Article) item;
            ImageView img = (ImageView)helper.getView(R.id.iv_article_img);

            String imageUrl = article.getImage();
            // some image paths come with a leading "null/" prefix
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("null/")){
                imageUrl = imageUrl.substring("null/".length());
            }

            // Glide caches both the source and the transformed image on disk, shows the
            // placeholder while loading and the error drawable if the load fails.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(getApplicationContext()).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .placeholder(R.mipmap.pictures_no)
                        .error(R.drawable.ic_img_not_found)
                        .centerCrop()
                        .into(img);
            }
            ((TextView) helper.getView(R.id.tv_article_title)).setText(article.getDescription());
            ((TextView) helper.getView(R.id.tv_article_read_times)).setText(getString(R.string.tv_article_read_times, article.getReadCount()));
            ((TextView) helper.getView(R.id.tv_post_time)).setText(TimeUtil.formatDateTime(article.getTime(), "/", ":", false, false));
        }
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        // The base class handles every reply before the list logic below runs.
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            case 1000:
                if (response.isSuccess()) {
                    JSONArray array = response.getArray();
                    // A non-empty page shows the list and hides the empty text before merging.
                    if (array.length() > 0) {
                        pull_lv_article.setVisibility(View.VISIBLE);
                        tv_no_cm_live.setVisibility(View.GONE);
                        if (articles == null) {
                            articles = new ArrayList<>();
                        }
                        // A refresh drops the old articles before adding the page, while load-more
                        // appends; the finish codes passed are 0 after a page arrives, 5 for an
                        // empty page and 1 on failure.
                        if (isRefresh) {
                            articles.clear();
                            if (refreshing) refresh_view.refreshFinish(0);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            String description = object.optString("article_desc");
                            // Each entry is built from its "article_desc" text and then passed
                            // whole to parseJson.
                            Article article = new Article(description);
                            article.parseJson(object);
                            articles.add(article);
                        }
                        // Advances by the count received, not the 4 requested, so a short page
                        // still leaves the offset at the true total.
                        pageOffset += array.length();
                        adapter.notifyDataSetChanged();
                    } else {
                        // On an empty refresh the list is not cleared, so the empty text appears
                        // only when no articles are held.
                        if (isRefresh) {
                            if (refreshing) refresh_view.refreshFinish(5);
                            if (articles == null || articles.size() == 0) {
                                tv_no_cm_live.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refresh_view.loadMoreFinish(5);
                        }
                    }
                } else {
                    // A failure reply ends whichever pull is running with code 1.
                    if (isRefresh) {
                        refresh_view.refreshFinish(1);
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * A request that cannot reach the server, or whose reply is empty or unreadable, ends the
     * running pull as failed, as a failure reply does.
     */
    @Override
    public void onError(Throwable e, boolean isOnCallback, int requestCode) {
        super.onError(e, isOnCallback, requestCode);
        // Only failures of the article list request end a pull; other request codes, such as the
        // 3000 sent on a tap, are left to the base class.
        if (requestCode == 1000) {
            if (isRefresh) {
                refresh_view.refreshFinish(1);
            } else {
                refresh_view.loadMoreFinish(1);
            }
        }
    }

    @Override
    public void onBadReply(int result, int requestCode) {
        // The base class runs first; a bad reply to the list request then ends the running pull
        // with code 1, as onError does.
        super.onBadReply(result, requestCode);
        if (requestCode == 1000) {
            if (isRefresh) {
                refresh_view.refreshFinish(1);
            } else {
                refresh_view.loadMoreFinish(1);
            }
        }
    }
}
