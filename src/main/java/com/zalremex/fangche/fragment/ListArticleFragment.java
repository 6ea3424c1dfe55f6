/*
 * Shows a paged list of articles with pull-to-refresh and load-more, and opens a tapped article in
 * a web view. initData builds the list and adapter, then requests the first page of 4 from offset
 * 0 under request id 1000. The refresh listener set in initView requests later pages. Before each
 * request it sets isRefresh and isPullRefreshing, which tell onSuccess and onError whether to
 * replace or append and which gesture to finish. onSuccess turns the JSON array into Article
 * objects, moves itemOffset forward by the number received and notifies ArticleAdapter, which
 * fills each row.
 */
package com.zalremex.fangche.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.bean.Article;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableListView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * to list articles fragment.
 *
 */
public class ListArticleFragment extends CallbackFragment {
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
     * List backing the adapter; onSuccess changes it in place and then calls notifyDataSetChanged,
     * so the adapter sees the new items.
     */
    ArrayList<Article> articles;
    private ArticleAdapter adapter;
    /**
     * Count of articles loaded so far, used as the start of the next page; after two full pages of
     * 4 it is 8, so load-more asks from 8.
     */
    private int itemOffset = 0;

    /**
     * True makes the next successful reply replace the list, false makes it append; it starts true
     * so the first load from initData goes through the replace path.
     */
    private boolean isRefresh = true;
    /**
     * Starts false, so the first load, which no gesture started, calls no refreshFinish in
     * onSuccess.
     */
    private boolean isPullRefreshing = false;

    /**
     * Must run before any reply arrives, because onSuccess calls adapter.notifyDataSetChanged
     * without a null check.
     */
    private void setupListView(){
        articles = new ArrayList<Article>();
        adapter = new ArticleAdapter(getActivity(),articles,R.layout.item_list_article);
        pull_lv_article.setAdapter(adapter);
        pull_lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read on every tap, though only the branch without an article URL
                // uses them.
                String main_url = appHelper.getString(getString(R.string.pref_article_url));//get article base url from preferences.
                String user_uuid = appHelper.getString(getString(R.string.prefs_user_uuid));//get user uuid.

                Article article = articles.get(position);

                // Sends the tapped article's id to setLiveLike with 3 and request id 3000, with
                // this fragment as callback; onSuccess and onError act only on id 1000, so this
                // reply is passed only to the super calls.
                PanoramaApi.getInstance().setLiveLike(article.getId(),3,3000,ListArticleFragment.this);

                // A non-empty article URL is opened directly; otherwise a URL is built from the
                // stored base.
                if (!TextUtils.isEmpty(article.getUrl())){
                    //jump to pullable web view.
                    Intent intent = new Intent(getActivity(), PullableWebViewActivity.class);
                    intent.putExtra("url", article.getUrl());
                    getActivity().startActivity(intent);
                }else {
                    //append user and article ids to the base url
                    String url = main_url.concat("user_id=").concat(user_uuid).concat("&")
                            .concat("article_id=").concat(article.getId());

                    //jump to pullable web view.
                    Intent intent = new Intent(getActivity(), PullableWebViewActivity.class);
                    intent.putExtra("url", url);
                    getActivity().startActivity(intent);
                }
            }
        });

    }
    /**
     * Every page request uses id 1000, which is how onSuccess and onError tell its replies apart.
     */
    private void loadArticles(int pageStart,int pageSize){
        PanoramaApi.getInstance().getArticleList(pageStart,pageSize,1000,ListArticleFragment.this);
    }

    @Override
    protected void initData() {
        super.initData();

        setupListView();
        // itemOffset is still 0 here, so this asks for items 0 to 3.
        loadArticles(itemOffset, 4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_article;
    }

    @Override
    public void onSuccess(ApiResponse response, int id) {
        super.onSuccess(response, id);
        if (id == 1000){
            if (response.isSuccess()){
                JSONArray array = response.getArray();
                // A non-empty page shows the list and hides the empty-state text before the items
                // are added.
                if (array.length() > 0) {
                    pull_lv_article.setVisibility(View.VISIBLE);
                    tv_no_cm_live.setVisibility(View.GONE);

                    if (null == articles){
                        articles = new ArrayList<Article>();
                    }
                    // On replace the old items are cleared, and the refresh gesture is finished
                    // with 0 only if a pull started it; on append the load-more gesture is
                    // finished with 0.
                    if (isRefresh) {
                        articles.clear();
                        if (isPullRefreshing) {
                            refresh_view.refreshFinish(0);
                        }
                    }else{
                        refresh_view.loadMoreFinish(0);
                    }

                    for(int i = 0;i < array.length();i++){
                        JSONObject json = array.optJSONObject(i);
                        String description = json.optString("article_desc");
                        // The description is passed to the constructor, and parseJson then reads
                        // the other fields from the same object.
                        Article article = new Article(description);
                        article.parseJson(json);
                        articles.add(article);
                    }
                    // Example: 3 items arriving while the offset is 4 move it to 7, where the next
                    // load-more starts.
                    itemOffset = itemOffset + array.length();
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty reply finishes the gesture with 5 instead of 0 and leaves the list
                    // as it was; on the refresh path the empty-state text appears only when no
                    // article is held at all.
                    if (isRefresh) {
                        if (isPullRefreshing)
                            refresh_view.refreshFinish(5);
                        if (null == articles || articles.size() == 0){
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    }else{
                        refresh_view.loadMoreFinish(5);
                    }
                }
            }else{
                // A reply that is not a success finishes the active gesture with 1 and leaves the
                // list and offset unchanged.
                if (isRefresh){
                    refresh_view.refreshFinish(1);
                }else{
                    refresh_view.loadMoreFinish(1);
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int id) {
        super.onError(ex, isOnCallback, id);
        // A network error ends the gesture that started the article request, as a failed reply does.
        if (id == 1000) {
            // Picks the gesture by isRefresh alone, so a failed first load from initData also
            // calls refreshFinish(1).
            if (isRefresh) {
                refresh_view.refreshFinish(1);
            } else {
                refresh_view.loadMoreFinish(1);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_aritcle_list);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Offset 0 and isRefresh make the reply clear the list and start again from the
                // first page.
                itemOffset = 0;
                isRefresh = true;
                isPullRefreshing = true;
                loadArticles(itemOffset, 4);
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // itemOffset is kept, so the request continues after the items already shown.
                isRefresh = false;
                isPullRefreshing = true;
                loadArticles(itemOffset, 4);
            }
        });
    }

    /**
     * Adapts the article list to item_list_article rows; convert casts each item to Article.
     */
    class ArticleAdapter<T> extends CommonAdapter{
        public ArticleAdapter(Context context,Collection<T> collection,int layoutId){
            super(context,collection,layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            Article article = (Article) item;
            ImageView iv_article_img = (ImageView) holder.getView(R.id.iv_article_img);
            // An empty image URL starts no Glide load.
            if (!TextUtils.isEmpty(article.getImage())){
                Glide.with(ListArticleFragment.this)
                        .load(article.getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .placeholder(R.mipmap.pictures_no)
                        .error(R.drawable.ic_img_not_found)
                        .centerCrop()
                        .into(iv_article_img);
            }

            TextView tv_article_title = (TextView)holder.getView(R.id.tv_article_title);
            tv_article_title.setText(article.getDescription());

            TextView tv_article_read_times = (TextView)holder.getView(R.id.tv_article_read_times);
            // The read count is formatted into the tv_article_read_times string resource.
            tv_article_read_times.setText(ListArticleFragment.this.getString(R.string.tv_article_read_times,
                    article.getReadCount()));

            TextView tv_post_time = (TextView)holder.getView(R.id.tv_post_time);
            // The post time is formatted by TimeUtil, with "/" and ":" passed as separators.
            tv_post_time.setText(TimeUtil.formatDateTime(article.getTime(),"/",":",false,false));
        }
    }
}
