/*
 * Shows a two-column grid of photos fetched page by page from PanoramaApi.getPicList, filtered by
 * one of four tabs and a keyword. Tab handlers, keyword search, pull-to-refresh and load-more set
 * the shared state tabType, pageOffset, isRefresh and showRefreshing before calling
 * requestDiscoveries. onSuccess and onError read that state to decide whether to replace or append
 * and which indicator to finish. The nearby tab instead starts an AMap location fix, and its
 * listener sends the request with a "lng=…&lat=…" keyword; tapping a cell opens
 * DiscoveryDetailActivity.
 */
package com.zalremex.fangche.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.DiscoveryDetailActivity;
import com.zalremex.fangche.bean.Photo;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.CoordTransform;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableGridView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryFragment extends CallbackFragment {
    /**
     * Selected tab: 0 for tv_tab_new, 1 for tv_tab_hot, 2 for tv_tab_recom, 3 for tv_tab_nearby; 3
     * also makes refresh and load-more send the location string.
     */
    private int tabType = 0;
    /**
     * Offset of the next page: reset to 0 for a new tab, search or pull-to-refresh, and advanced
     * by the item count of each non-empty response.
     */
    private int pageOffset = 0;
    /**
     * True when the pending request replaces the list (tab, search, pull-to-refresh); false for
     * load-more, which appends.
     */
    private boolean isRefresh = false;
    /**
     * Lets onSuccess and onError finish the pull-to-refresh header; the tab handlers and
     * pull-to-refresh set it, searchByKeyword does not.
     */
    private boolean showRefreshing = false;

    private List<Photo> discoveries = new ArrayList<>();
    private DiscoveryGridAdapter adapter;

    @Bind(R.id.tv_tab_new)
    TextView tv_tab_new;
    @Bind(R.id.tv_tab_hot)
    TextView tv_tab_hot;
    @Bind(R.id.tv_tab_recom)
    TextView tv_tab_recom;
    @Bind(R.id.tv_tab_nearby)
    TextView tv_tab_nearby;
    @Bind(R.id.et_search_keyword)
    EditText et_search_keyword;
    @Bind(R.id.refresh_view)PullToRefreshLayout refresh_view;
    @Bind(R.id.gridView_disco)PullableGridView gridView;
    @Bind(R.id.tv_no_cm_live)
    TextView tv_no_cm_live;

    DiscoveryContainer parentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initData() {
        super.initData();
        initAdapter();
        initLocation();
        // The adapter must exist before any response arrives, and initLocation runs before any tab
        // so the nearby tab has a client to start.
        onTabNewSelected();
    }

    private AMapLocationClient locationClient = null;//定位发起端
    private AMapLocationClientOption locationOption = null;//定位参数
    private double[] lngLat = new double[2];
    /**
     * Keyword for refresh and load-more on the nearby tab; a location fix sets it to the lng/lat
     * string, while the other tab handlers overwrite it with the search text.
     */
    String location;
    //定位结果回调
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {//定位成功的话再作后续处理
                // Example: if the transform returns {116.3, 39.9}, the keyword becomes
                // "lng=116.3&lat=39.9", requested with the current tabType and pageOffset and a
                // page size of 8; the qualified field name is needed because the parameter shadows
                // it.
                lngLat = CoordTransform.transformCoordinate(
                        location.getLongitude(), location.getLatitude());
                DiscoveryFragment.this.location = "lng="
                        .concat(String.valueOf(lngLat[0])
                                .concat("&lat=")
                                .concat(String.valueOf(lngLat[1])));
                requestDiscoveries(tabType, DiscoveryFragment.this.location, pageOffset, 8);
            } else {//定位错误
                // A null result or any error code shows a short toast and sends no request, so the
                // list keeps its previous contents.
                Toast.makeText(getContext(), "无法获取当前位置", Toast.LENGTH_SHORT).show();
            }
        }
    };


    private void requestDiscoveries(int tabType, String keyword, int pageOffset, int pageSize) {
        // 1000 is the request tag handed back to onSuccess, which here does not check it; this
        // fragment receives both success and error callbacks.
        PanoramaApi.getInstance().getPicList(tabType, keyword, pageOffset, pageSize, 1000, this);
    }

    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            locationClient.setLocationListener(locationListener);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call: each tap on the nearby tab asks for a fresh fix, and
            // a successful fix leads to one request.
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
        }
    }

    /**
     * 按关键字搜索
     */
    private void searchByKeyword() {
        // A new search starts again from the first page and replaces the list.
        pageOffset = 0;
        isRefresh = true;
        String keyword = et_search_keyword.getText().toString().trim();
        // Uses the current tab with the trimmed text even on the nearby tab, where the text
        // replaces the location string for this request only.
        requestDiscoveries(tabType, keyword, pageOffset, 8);
    }

    public static DiscoveryFragment newInstance(DiscoveryContainer parent) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setContainer(parent);
        return fragment;
    }

    /**
     * 设置Adapter
     */
    protected void initAdapter() {
        // The adapter receives the discoveries list that onSuccess clears and appends to before
        // calling notifyDataSetChanged.
        adapter = new DiscoveryGridAdapter<Photo>(getContext(), discoveries, R.layout.item_recycler_disco);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), DiscoveryDetailActivity.class);
                // The Photo is passed to DiscoveryDetailActivity under the "data" extra.
                intent.putExtra("data", discoveries.get(position));
                startActivity(intent);
            }
        });
    }


    class DiscoveryGridAdapter<T> extends CommonAdapter {

        public DiscoveryGridAdapter(Context context, Collection<T> beans, int layoutId) {
            super(context, beans, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            Photo bean = (Photo) item;
            ImageView iv_disco_img = (ImageView) holder.getView(R.id.iv_disco_img);
            // Glide loads the URL as a bitmap tied to this fragment, showing pictures_no while
            // loading and ic_img_not_found on failure, center-cropped into the cell.
            Glide.with(DiscoveryFragment.this)
                    .load(bean.getUrl())
                    .asBitmap()
                    .placeholder(R.mipmap.pictures_no)
                    .error(R.drawable.ic_img_not_found)
                    .centerCrop().into(iv_disco_img);

            // String.valueOf turns each count into text; TextView.setText given a bare int would
            // look it up as a string resource id instead.
            TextView tv_disco_read_times = (TextView) holder.getView(R.id.tv_disco_read_times);
            tv_disco_read_times.setText(String.valueOf(bean.getReadCount()));

            TextView tv_disco_comment = (TextView) holder.getView(R.id.tv_disco_comment);
            tv_disco_comment.setText(String.valueOf(bean.getCommentCount()));

            TextView tv_disco_fav = (TextView) holder.getView(R.id.tv_disco_fav);
            tv_disco_fav.setText(String.valueOf(bean.getLikeCount()));
        }
    }

    public void setContainer(DiscoveryContainer container) {
        parentContainer = container;
    }

    @Override
    public void onSuccess(ApiResponse response, int requestTag) {
        super.onSuccess(response, requestTag);
        if (response.isSuccess()) {
            JSONArray jsonArray = response.getArray();
            // A non-empty page hides the placeholder, replaces or appends according to isRefresh,
            // and finishes the matching indicator with code 0.
            if (jsonArray.length() > 0) {
                gridView.setVisibility(View.VISIBLE);
                tv_no_cm_live.setVisibility(View.GONE);
                if(discoveries==null) discoveries = new ArrayList<>();
                if (isRefresh) {
                    discoveries.clear();
                    if(showRefreshing) refresh_view.refreshFinish(0);
                } else {
                    refresh_view.loadMoreFinish(0);
                }
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json = jsonArray.optJSONObject(i);
                    // Each array element becomes a Photo keyed by its pic_id string and filled by
                    // parseJson.
                    Photo photo = new Photo(json.optString("pic_id"));
                    photo.parseJson(json);
                    discoveries.add(photo);
                }
                // Example: a first page of 8 items moves pageOffset from 0 to 8, so the next
                // load-more asks for offset 8; a following page of 3 makes it 11.
                pageOffset += jsonArray.length();
                adapter.notifyDataSetChanged();
            } else {
                // An empty page finishes with code 5; on a refresh the old items stay, and the
                // placeholder replaces the grid only when the list is already empty.
                if (isRefresh) {
                    if(showRefreshing) refresh_view.refreshFinish(5);
                    if (discoveries == null || discoveries.size() == 0) {
                        tv_no_cm_live.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    refresh_view.loadMoreFinish(5);
                }
            }
        } else {
            // A response that is not successful finishes with code 1, with the same placeholder
            // rule as an empty page.
            if (isRefresh) {
                if(showRefreshing) refresh_view.refreshFinish(1);
                if (discoveries == null || discoveries.size() == 0) {
                    tv_no_cm_live.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            } else {
                refresh_view.loadMoreFinish(1);
            }
        }
    }

    @Override
    public void onError(Throwable error, boolean isOnCallback, int requestCode) {
        super.onError(error, isOnCallback, requestCode);
        // The pull header is finished only for a refresh with showRefreshing set; every other
        // case, including a refresh without it, finishes the load-more footer.
        if(isRefresh && showRefreshing){
            refresh_view.refreshFinish(1);
        }else{
            refresh_view.loadMoreFinish(1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        gridView.setNumColumns(2);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh restarts from offset 0 and replaces the list, sending the
                // location string on the nearby tab and the trimmed search text otherwise.
                pageOffset = 0;
                isRefresh = true;
                showRefreshing = true;
                String keyword = tabType == 3 ? location : et_search_keyword.getText().toString().trim();
                requestDiscoveries(tabType, keyword, pageOffset, 8);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more keeps pageOffset, so it continues after the items already received.
                isRefresh = false;
                String keyword = tabType == 3 ? location : et_search_keyword.getText().toString().trim();
                requestDiscoveries(tabType, keyword, pageOffset, 8);
            }
        });
        refresh_view.refreshFinish(3);
        refresh_view.loadMoreFinish(3);
        et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean action = false;
                // Only the keyboard's search action triggers a search and is reported as handled;
                // other actions return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchByKeyword();
                    action = true;
                }
                return action;
            }
        });

        // The grid stays hidden behind the placeholder until onSuccess receives a non-empty page.
        gridView.setVisibility(View.GONE);
        tv_no_cm_live.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_tab_new)
    public void onTabNewSelected() {
        // Each tab handler resets paging to a fresh refresh, greys all four labels with
        // color_969fa9, then selects its own label with color_6b6b6b.
        tabType = 0;
        pageOffset = 0;
        isRefresh = true;
        showRefreshing = true;
        tv_tab_new.setSelected(false);
        tv_tab_new.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_hot.setSelected(false);
        tv_tab_hot.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_recom.setSelected(false);
        tv_tab_recom.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_nearby.setSelected(false);
        tv_tab_nearby.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_new.setSelected(true);
        tv_tab_new.setTextColor(getContext().getResources().getColor(R.color.color_6b6b6b));

        // The trimmed search text is stored in location and sent as the keyword, so a
        // pull-to-refresh on the nearby tab before a fix arrives would send this text.
        location = et_search_keyword.getText().toString().trim();
        requestDiscoveries(tabType, location, pageOffset, 8);
    }

    @OnClick(R.id.tv_tab_hot)
    public void onTabHotSelected() {
        tabType = 1;
        pageOffset = 0;
        isRefresh = true;
        showRefreshing = true;

        tv_tab_new.setSelected(false);
        tv_tab_new.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_hot.setSelected(false);
        tv_tab_hot.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_recom.setSelected(false);
        tv_tab_recom.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_nearby.setSelected(false);
        tv_tab_nearby.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_hot.setSelected(true);
        tv_tab_hot.setTextColor(getContext().getResources().getColor(R.color.color_6b6b6b));

        location = et_search_keyword.getText().toString().trim();
        requestDiscoveries(tabType, location, pageOffset, 8);
    }

    @OnClick(R.id.tv_tab_recom)
    public void onTabRecomSelected() {
        tabType = 2;
        pageOffset = 0;
        isRefresh = true;
        showRefreshing = true;

        tv_tab_new.setSelected(false);
        tv_tab_new.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_hot.setSelected(false);
        tv_tab_hot.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_recom.setSelected(false);
        tv_tab_recom.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_nearby.setSelected(false);
        tv_tab_nearby.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_recom.setSelected(true);
        tv_tab_recom.setTextColor(getContext().getResources().getColor(R.color.color_6b6b6b));

        location = et_search_keyword.getText().toString().trim();
        requestDiscoveries(tabType, location, pageOffset, 8);
    }

    @OnClick(R.id.tv_tab_nearby)
    public void onTabNearbySelected() {
        tabType = 3;
        pageOffset = 0;
        isRefresh = true;
        showRefreshing = true;

        tv_tab_new.setSelected(false);
        tv_tab_new.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_hot.setSelected(false);
        tv_tab_hot.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_recom.setSelected(false);
        tv_tab_recom.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_nearby.setSelected(false);
        tv_tab_nearby.setTextColor(getContext().getResources().getColor(R.color.color_969fa9));

        tv_tab_nearby.setSelected(true);
        tv_tab_nearby.setTextColor(getContext().getResources().getColor(R.color.color_6b6b6b));

        // Unlike the other tabs, no request is sent here; the list loads when locationListener
        // receives the fix, using the pageOffset of 0 set above.
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is released with the fragment; it is null if initLocation never ran.
        if (locationClient != null) locationClient.onDestroy();
    }
}
