/*
 * Shows the home screen: a self-advancing banner pager with a dot indicator, four entry tiles and
 * an article list, all filled from a single index-page request. initView builds the empty banner
 * adapter and wires up the pager, the indicator and pull-to-refresh. initData then calls
 * requestHomeData, which sends request 2000 and restarts the five-second banner timer. A
 * successful reply is parsed into a HomeBean and bound to the banners, entries and articles, and
 * the article URL prefix is saved to preferences for later article clicks. Entry taps reach the
 * host activity through OnEntryClickListener when the activity implements it.
 */
package com.zalremex.fangche.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.ListArticleActivity;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.activity.WebViewActivity;
import com.zalremex.fangche.bean.Ad;
import com.zalremex.fangche.bean.Article;
import com.zalremex.fangche.bean.ColumnBean;
import com.zalremex.fangche.bean.HomeBean;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.DensityUtils;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.fangche.view.CircleViewPagerIndicator;
import com.zalremex.fangche.view.ListView4ScrollView;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableScrollView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeFragment extends CallbackFragment {
    @Bind(R.id.ll_container_home)
    LinearLayout ll_container_home;
    @Bind(R.id.vp_manager_viewPager)
    ViewPager viewPager;
    @Bind(R.id.circle_vp_indicator)
    CircleViewPagerIndicator viewPagerIndicator;
    @Bind(R.id.tv_label_title)
    TextView tv_label_title;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @Bind(R.id.sv_container)
    PullableScrollView sv_container;

    @Bind(R.id.rl_container_life_style)
    RelativeLayout rl_container_life_style;
    @Bind(R.id.iv_life_style)
    ImageView iv_life_style;
    @Bind(R.id.tv_life_style)
    TextView tv_life_style;

    @Bind(R.id.rl_container_rv_hotel)
    RelativeLayout rl_container_rv_hotel;
    @Bind(R.id.iv_rv_hotel)
    ImageView iv_rv_hotel;
    @Bind(R.id.tv_rv_hotel)
    TextView tv_rv_hotel;


    @Bind(R.id.rl_container_nearby_inst)
    RelativeLayout rl_container_nearby_inst;
    @Bind(R.id.iv_nearby_inst)
    ImageView iv_nearby_inst;
    @Bind(R.id.tv_nearby_inst)
    TextView tv_nearby_inst;

    @Bind(R.id.rl_container_show_now)
    RelativeLayout rl_container_show_now;
    @Bind(R.id.iv_show_now)
    ImageView iv_show_now;
    @Bind(R.id.tv_show_now)
    TextView tv_show_now;

    @Bind(R.id.lv_article_list)
    ListView4ScrollView lv_article_list;

    /**
     * Stays null until initView runs, which is why the auto-scroll runnable checks it before use.
     */
    private BannerPagerAdapter bannerAdapter;
    private ArticleAdapter articleAdapter;


    // 当前指示条的index
    public int currentBannerIndex = 0;
    /**
     * Runs autoScrollRunnable. Its callbacks are removed in requestHomeData before reposting and
     * again in onDestroyView.
     */
    private Handler handler = new Handler();
    ArrayList<Object> items;
    // 广告图片
    private ArrayList<View> bannerViews;

    /**
     * The order is banners, then entries, then articles. Each step calls size() on its list from
     * HomeBean directly, so all three lists must be non-null.
     */
    private void bindHomeData(HomeBean homeBean) {
        bindBanners(homeBean.getAdverts());
        bindEntries(homeBean.getLinks());
        bindArticles(homeBean.getArticles());
    }

    /**
     * Advances the banner one page every 5000 ms and wraps around. With 3 banners, index 2 becomes
     * (2 + 1) % 3 = 0. It reposts itself unconditionally, so the chain runs until removeCallbacks
     * is called; with no banners it keeps ticking without moving the pager. currentBannerIndex
     * changes only here, so after a manual swipe the next tick moves on from the last automatic
     * position.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter != null && bannerAdapter.getCount() > 0) {
                currentBannerIndex = (currentBannerIndex + 1) % bannerAdapter.getCount();
                viewPager.setCurrentItem(currentBannerIndex);
            }
            handler.postDelayed(autoScrollRunnable, 5000);
        }
    };

    /**
     * 绑定顶部滚动图片
     *
     * @param ads 顶部滚动图片集合
     */
    private void bindBanners(List<Ad> ads) {
        // Banners are built once per view. initView creates an empty list, the first successful
        // response fills it, and later refreshes return here without changing the pager.
        if (bannerViews.size() > 0)
            return;
        bannerViews.clear();
        // Each ad becomes a centre-cropped ImageView loaded from getLink(). Tapping it opens
        // WebViewActivity with the ad's getUrl() as the url extra.
        for (int i = 0; i < ads.size(); i++) {
            final Ad ad = ads.get(i);
            ImageView im = new ImageView(getActivity());
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(ads.get(i).getLink()).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.ic_img_not_found).
                    centerCrop().into(im);
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webIntent = new Intent(getContext(), WebViewActivity.class);
                    webIntent.putExtra("url", ad.getUrl());
                    startActivity(webIntent);
                }
            });
            bannerViews.add(im);
        }
        // getCount reads bannerViews.size(), and ViewPager requires this call whenever that count
        // changes.
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the prefix under pref_article_url only when it is non-empty, so a reply without one
     * keeps the prefix from an earlier reply. Article clicks in ArticleAdapter read it back.
     */
    private void bindArticleUrl(HomeBean homeBean) {
        String articleUrl = homeBean.getArticleUrl();
        if (!TextUtils.isEmpty(articleUrl))
            appHelper.putString(getString(R.string.pref_article_url), articleUrl);
    }

    /**
     * 绑定入口
     */
    private void bindEntries(List<ColumnBean> columnBeans) {
        // Positions 0 to 3 map onto the four fixed tiles. Items past index 3 are ignored, and a
        // shorter list leaves the remaining tiles as laid out. Each tile gets the column image,
        // with its own fallback drawable on error, and the column text. Tiles 0, 2 and 3 only
        // report their index to the host listener, while tile 1 opens a web page itself.
        for (int i = 0; i < columnBeans.size(); i++) {
            final ColumnBean column = columnBeans.get(i);
            if (i == 0) {
                iv_life_style.setScaleType(ImageView.ScaleType.CENTER_CROP);

                Glide.with(this).load(column.getColumnImg()).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.img_life_style).
                        centerCrop().into(iv_life_style);
                tv_life_style.setText(columnBeans.get(i).getColumnText());
                rl_container_life_style.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onEntryClick(0);
                    }
                });
            }

            if (i == 1) {
                iv_rv_hotel.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(columnBeans.get(i).getColumnImg()).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.img_rv_hotel).
                        centerCrop().into(iv_rv_hotel);
                tv_rv_hotel.setText(columnBeans.get(i).getColumnText());
                rl_container_rv_hotel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The URL is built by plain concatenation. A column URL P becomes P +
                        // "uuid=<uuid>&secret=<secret>", taken from the stored user preferences,
                        // so P must already end with its own '?' or '&'.
                        String webUrl = column.getColumnUrl();
                        String user_id = appHelper.getString(getString(R.string.prefs_user_uuid));
                        String user_secret = appHelper.getString(getString(R.string.prefs_user_secret));
                        webUrl = webUrl.concat("uuid").concat("=").concat(user_id).concat("&").concat("secret").concat("=").concat(user_secret);

                        Intent webIntent = new Intent(getContext(), WebViewActivity.class);
                        webIntent.putExtra("url", webUrl);
                        startActivity(webIntent);
                    }
                });
            }
            if (i == 2) {
                iv_nearby_inst.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(columnBeans.get(i).getColumnImg()).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.img_nearby_inst).
                        centerCrop().into(iv_nearby_inst);
                tv_nearby_inst.setText(columnBeans.get(i).getColumnText());
                rl_container_nearby_inst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onEntryClick(2);
                    }
                });
            }

            if (i == 3) {
                iv_show_now.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(columnBeans.get(i).getColumnImg()).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.img_show_now).
                        centerCrop().into(iv_show_now);
                tv_show_now.setText(columnBeans.get(i).getColumnText());
                rl_container_show_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onEntryClick(3);
                    }
                });
            }
        }
    }

    /**
     * Copies the list and creates a new adapter on every successful load, replacing the previous
     * adapter instead of updating it.
     */
    private void bindArticles(List<Article> articleBeans) {
        ArrayList<Article> articleList = new ArrayList<Article>();
        articleList.addAll(articleBeans);
        articleAdapter = new ArticleAdapter(getActivity(), articleList, R.layout.item_home_article, lv_article_list);
        lv_article_list.setAdapter(articleAdapter);
        // One second later the outer scroll view is moved back to the top, so the page opens at
        // the banner after the list has been filled.
        sv_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_container.scrollTo(0,0);
            }
        },1000);
    }


    @Override
    protected void initData() {
        super.initData();
        requestHomeData();
    }

    /**
     * Also called on pull-to-refresh. Request id 2000 is how onSuccess and onError recognise this
     * reply. Restarting the timer gives each refresh a full 5000 ms before the next automatic page
     * change.
     */
    public void requestHomeData() {
        PanoramaApi.getInstance().getIndexPage(2000, this);
        // 保证自动轮播只有一个在运行
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    public interface OnEntryClickListener {
        void onEntryClick(int index);
    }

    OnEntryClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements OnEntryClickListener receives entry taps. Otherwise
        // listener stays null, and tiles 0, 2 and 3 do nothing when tapped.
        if (activity instanceof OnEntryClickListener) {
            listener = (OnEntryClickListener) activity;
        }
    }

    @Override
    public void onSuccess(ApiResponse response, int requestId) {
        super.onSuccess(response, requestId);
        // Only id 2000 is handled here, so the article call sent with id 3000 gets only the
        // superclass handling. A successful response closes the refresh header with 0 before
        // binding; an unsuccessful one closes it with 1.
        switch (requestId) {
            case 2000:
                if (response.isSuccess()) {
                    refresh_view.refreshFinish(0);
                    HomeBean homeBean = new HomeBean();
                    homeBean.loadJson(response.getJson());
                    bindHomeData(homeBean);
                    bindArticleUrl(homeBean);
                } else {
                    refresh_view.refreshFinish(1);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestId) {
        super.onError(ex, isOnCallback, requestId);
        // A network error ends the refresh with the same code as an unsuccessful response.
        if (requestId == 2000) {
            refresh_view.refreshFinish(1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The banner list and adapter are recreated for every new view, which resets the
        // build-once guard in bindBanners.
        items = new ArrayList<Object>();
        bannerViews = new ArrayList<>();
        bannerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(bannerAdapter);
        // The indicator's offset is given in pixels, converted from 120 dp.
        viewPagerIndicator.setDy(DensityUtils.dip2px(getActivity(), 120.0F));
        viewPagerIndicator.setViewPager(viewPager);
        // The indicator is redrawn from pager callbacks. onPageScrolled passes the page and the
        // fractional offset while scrolling, and onPageSelected sets the page only when the scroll
        // state is idle, since during a scroll onPageScrolled already tracks the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerIndicator.setScrollState(state);
                viewPagerIndicator.invalidate();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewPagerIndicator.setCurrentPage(position);
                viewPagerIndicator.setPageOffset(positionOffset);
                viewPagerIndicator.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                if (viewPagerIndicator.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
                    viewPagerIndicator.setCurrentPage(position);
                    viewPagerIndicator.invalidate();
                }
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestHomeData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more has no data source on this screen, so the footer is finished straight
                // away.
                refresh_view.loadMoreFinish(5);
            }
        });
        //设置默认聚焦
        tv_label_title.setFocusable(true);
        tv_label_title.setFocusableInTouchMode(true);
        tv_label_title.requestFocus();
    }

    /**
     * Reached through the binder's debounced click listener on rl_more_article, and opens the full
     * article list.
     */
    @OnClick({R.id.rl_more_article})
    public void loadMoreArticle() {
        Intent listArticle = new Intent(getContext(), ListArticleActivity.class);
        startActivity(listArticle);
    }


    /**
     * 刷新焦点
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_label_title.setFocusable(true);
        tv_label_title.setFocusableInTouchMode(true);
        tv_label_title.requestFocus();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData posts the banner scrolling again with a new view.
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Pages are the prebuilt ImageViews in bannerViews. instantiateItem adds the view at a
     * position and returns that same view as the page key, which is why isViewFromObject compares
     * by identity and destroyItem removes the view by position.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A null entry would give a null page key, but bindBanners only ever adds non-null
            // views.
            if (bannerViews.get(position) != null) {
                container.addView(bannerViews.get(position));
                view = bannerViews.get(position);
            }
            return view;
        }

        // 移除该位置的广告图片
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerViews.get(position));
        }

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    //首页文章适配器
    class ArticleAdapter<T> extends CommonAdapter {
        /**
         * Kept so that notifyDataSetChanged can ask the list to lay itself out again.
         */
        private ListView listView;

        public ArticleAdapter(Context context, Collection<T> mDatas, int layoutId, ListView listView) {
            super(context, mDatas, layoutId);
            this.listView = listView;
        }

        @Override
        public void convert(ViewHolder holder, final Object t, int position) {
            // Fills one row from an Article: the description as the title, the time as formatted
            // by TimeUtil.formatRelativeTime, the read and like counts, and a centre-cropped
            // image.
            final Article articleBean = (Article) t;
            ((TextView) holder.getView(R.id.tv_home_article_title)).setText(articleBean.getDescription());
            ((TextView) holder.getView(R.id.tv_home_article_update_time)).setText(TimeUtil.formatRelativeTime(articleBean.getTime(), "/", ":", false, false));
            ((TextView) holder.getView(R.id.tv_home_article_read_times)).setText(String.valueOf(articleBean.getReadCount()));
            ((TextView) holder.getView(R.id.tv_home_article_fav)).setText(String.valueOf(articleBean.getLikeCount()));
            ImageView iv = (ImageView) holder.getView(R.id.iv_home_article_img);

            String articleImageUrl = articleBean.getImage();

            // 去掉图片地址开头多余的 "null/"
            if (!TextUtils.isEmpty(articleImageUrl) && articleImageUrl.startsWith("null/")) {
                // 5 is the length of "null/", so "null/pic.jpg" becomes "pic.jpg".
                articleImageUrl = articleImageUrl.substring(5);
            }
            Glide.with(HomeFragment.this).load(articleImageUrl).asBitmap().placeholder(R.mipmap.pictures_no).error(R.drawable.ic_img_not_found).
                    centerCrop().into(iv);

            // Every tap first sends setLiveLike for the article with request id 3000, and then
            // opens PullableWebViewActivity.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String articleID = articleBean.getId();
                    PanoramaApi.getInstance().setLiveLike(articleID, 3, 3000, HomeFragment.this);
                    String url = appHelper.getString(HomeFragment.this.getString(R.string.pref_article_url));
                    String userId = appHelper.getString(HomeFragment.this.getString(R.string.prefs_user_uuid));

                    // Type 1 articles, and other types with an empty getUrl(), use the stored
                    // prefix P as P + "user_id=<uuid>&article_id=<id>". Other types that have a
                    // URL open that URL directly.
                    if (articleBean.getType() == 1) {
                        String webUrl = url.concat("user_id").concat("=").concat(userId).concat("&").concat("article_id").concat("=").concat(articleBean.getId());
                        Intent intentArticle = new Intent(HomeFragment.this.getActivity(), PullableWebViewActivity.class);
                        intentArticle.putExtra("url", webUrl);
                        HomeFragment.this.getActivity().startActivity(intentArticle);
                    } else {
                        if (!TextUtils.isEmpty(articleBean.getUrl())) {
                            Intent intentArticle = new Intent(HomeFragment.this.getActivity(), PullableWebViewActivity.class);
                            intentArticle.putExtra("url", articleBean.getUrl());
                            HomeFragment.this.startActivity(intentArticle);
                        } else {
                            String webUrl = url.concat("user_id").concat("=").concat(userId).concat("&").concat("article_id").concat("=").concat(articleBean.getId());
                            Intent intentArticle = new Intent(HomeFragment.this.getActivity(), PullableWebViewActivity.class);
                            intentArticle.putExtra("url", webUrl);
                            HomeFragment.this.startActivity(intentArticle);
                        }
                    }

                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            // After the normal refresh, the ListView is asked to measure itself again, and a
            // second later the outer scroll view returns to the top, just as after bindArticles.
            super.notifyDataSetChanged();
            listView.requestLayout();
            sv_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_container.scrollTo(0,0);
                }
            },1000);
        }
    }
}
