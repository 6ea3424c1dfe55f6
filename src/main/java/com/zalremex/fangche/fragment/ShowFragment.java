/*
 * Shows a two-column grid of live streams for one of four tabs and a search keyword, loading each
 * page as two parallel requests whose replies are merged into one list. Tab clicks, the search key
 * and pull-down reset the offsets and states, then send requests 1000 and 2000 for 4 items each;
 * pull-up loads the next page from the saved offsets. onSuccess and onError share the same state
 * fields: each half records its result, and whichever reply comes back second ends the pull and
 * decides whether the empty view shows. The nearby tab first asks for one location fix and then
 * sends only request 2000 from the location callback, so the second-half handlers also end the
 * pull when selectedTab is 3.
 */
package com.zalremex.fangche.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableGridView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;
import com.jalnolia.player.CmLiveActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests pass this fragment as their callback, so replies arrive in the onSuccess and onError
 * overrides below, told apart only by request code.
 */
public class ShowFragment extends CallbackFragment {

    private static final String TAG = ShowFragment.class.getSimpleName();

    /**
     * These views are package-private because ShowFragment$$ViewBinder, in the same package,
     * assigns them in bind and sets them to null in unbind.
     */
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
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @Bind(R.id.gridView_disco)
    PullableGridView gridView;
    @Bind(R.id.tv_no_cm_live)
    TextView tv_no_cm_live;

    ShowContainer container;
    private LiveAdapter adapter;
    /**
     * 类型，0-最新，1-最热，2-推荐，3-附近
     */
    private int selectedTab = 0;
    /**
     * Start of the next page for the request sent with code 1000. Each non-empty reply adds its
     * array length, so after two replies of 4 items the next loadMore asks from offset 8. Only tab
     * changes and resetAndLoad put it back to 0.
     */
    private int firstOffset = 0;
    /**
     * The handler for code 2000 reads this with > 0 to tell whether the other half is back, so
     * only the later of the two replies ends the pull.
     */
    private int firstState = 0; //0为初始状态，1为成功返回，2为失败
    private int secondState = 0;    //0为初始状态，1为成功返回，2为失败
    /**
     * Works like firstOffset but for code 2000. The nearby tab also pages with it, because its
     * single request uses that code.
     */
    private int secondOffset = 0;
    /**
     * It also decides whether a reply may clear items, which load-more replies never do.
     */
    private boolean refreshing = false; //是否是刷新，false为加载更多
    private boolean pendingReset = false;   //是否需要重置状态，在切换tab和刷新时置为true

    /**
     * Rows shown by the grid. setupGrid hands this list to the adapter and item clicks read it by
     * grid position, so the code changes it in place and calls notifyDataSetChanged after each
     * merge.
     */
    private List<LiveBean2> items = new ArrayList<LiveBean2>();
    /**
     * Holds the new entries each half added since the last reset or loadMore; rows already in
     * items are not recorded. Their sizes decide whether a reply may clear items on refresh and
     * whether a finish uses code 5 or 0.
     */
    private List<LiveBean2> firstBatch = new ArrayList<LiveBean2>(), secondBatch = new ArrayList<LiveBean2>();
    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明mLocationOption对象
    AMapLocationClientOption locationOption = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    public void setContainer(ShowContainer container) {
        this.container = container;
    }

    public static ShowFragment newInstance(ShowContainer container) {
        ShowFragment fragment = new ShowFragment();
        fragment.setContainer(container);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter must exist before the first load, since every reply calls
        // adapter.notifyDataSetChanged. The location client must exist before a nearby tab or
        // reset asks for a fix. onTabNewSelected then starts the first two requests.
        setupGrid();
        initLocation();
        onTabNewSelected();     //默认最新
    }

    protected void setupGrid() {
        // Each cell uses item_recycler_live and is filled by LiveAdapter.convert.
        adapter = new LiveAdapter<LiveBean2>(getContext(), items, R.layout.item_recycler_live);
        gridView.setAdapter(adapter);
        //点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes items directly, and the stream's live id is sent to
                // setLiveLike with 2 before the player opens.
                String liveId = items.get(position).getLiveId();
                // Request code 3000 matches neither branch of onSuccess or onError, so its reply
                // is not acted on here.
                PanoramaApi.getInstance().setLiveLike(liveId, 2, 3000, ShowFragment.this);
                // CmLiveActivity gets the whole LiveBean2 under "data" and, under "userId", the
                // stored user id read from appHelper with the key from R.string.prefs_user_uid.
                Intent intent = new Intent(getContext(), CmLiveActivity.class);
                intent.putExtra("data", items.get(position));
                intent.putExtra("userId", appHelper.getString(getString(R.string.prefs_user_uid)));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        et_search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action reloads, starting from offset 0 with the trimmed text.
                // Returning false leaves the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetAndLoad();
                    hideKeyboard();
                }
                return false;
            }
        });
        gridView.setNumColumns(2);
        // Pull-down reloads from the start; pull-up fetches the next page from the saved offsets.
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                resetAndLoad();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMore();
            }
        });
        // refreshFinish and loadMoreFinish are each called once with 3 here, before any request
        // has been sent.
        refresh_view.refreshFinish(3);
        refresh_view.loadMoreFinish(3);
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getContext());
        // High accuracy, no address and a single fix: each startLocation call yields one fix
        // rather than repeated updates, and the listener turns that fix into the nearby request.
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(false);
        //设置是否单次定位
        locationOption.setOnceLocation(true);
        //设置client的定位option
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 设置开始状态，并发起两个请求
     */
    private void resetAndLoad() {
        // Starting again from offset 0 with both states pending means the first reply to come back
        // may clear items, and the later one ends the refresh.
        firstOffset = 0;
        secondOffset = 0;
        firstState = secondState = 0;
        refreshing = true;
        pendingReset = true;

        firstBatch.clear();
        secondBatch.clear();
        items.clear();

        String keyword = et_search_keyword.getText().toString().trim();
        // Tabs 0 to 2 send both halves at once for 4 items each. The nearby tab (3) must first get
        // a location, and the listener then sends only request 2000.
        if (selectedTab != 3) { //非附近
            // Both halves use the same tab and keyword. Codes 1000 and 2000 tell the replies apart
            // in onSuccess and onError.
            loadList(selectedTab, keyword, firstOffset, 4, 0, 1000);
            loadList(selectedTab, keyword, secondOffset, 4, 1, 2000);
        } else {    //附近
            if (null != locationClient) locationClient.startLocation();
        }
    }

    /**
     * Unlike resetAndLoad, items and the offsets are kept, so replies add the next page to the
     * shown list. Keys already shown are moved to the end instead of being duplicated. With
     * refreshing false, completion goes to loadMoreFinish.
     */
    private void loadMore() {
        // States go back to pending so the finish call again waits for both halves. Offsets are
        // kept, and the batches are emptied so their sizes count only this page.
        firstState = secondState = 0;
        refreshing = false;

        firstBatch.clear();
        secondBatch.clear();

        String keyword = et_search_keyword.getText().toString().trim();
        if (selectedTab != 3) { //非附近
            loadList(selectedTab, keyword, firstOffset, 4, 0, 1000);
            loadList(selectedTab, keyword, secondOffset, 4, 1, 2000);
        } else {
            if (null != locationClient) locationClient.startLocation();
        }
    }

    /**
     * Callers pass num 0 with code 1000 and num 1 with code 2000; the code is what routes the
     * reply to the matching branch of onSuccess or onError.
     */
    private void loadList(int type, String keyword, int offset, int count, int num, int requestCode) {
        PanoramaApi.getInstance().getLiveList(type, keyword, offset, count, num, requestCode, this);
    }

    /**
     * Used only by the location listener, which passes the fix as strings, secondOffset and code
     * 2000.
     */
    private void loadNearby(int type, String keyword, String latitude, String longitude, int offset, int count, int num, int requestCode) {
        PanoramaApi.getInstance().getLiveListByLocation(type, keyword, latitude, longitude, offset, count, num, requestCode, this);
    }

    @OnClick(R.id.tv_tab_new)
    public void onTabNewSelected() {
        selectedTab = 0;
        firstOffset = 0;
        secondOffset = 0;
        firstState = 0;
        secondState = 0;
        refreshing = true;
        pendingReset = true;

        // All four tabs are first deselected and set to color_969fa9, then the chosen one is
        // selected and set to color_6b6b6b, so exactly one tab is highlighted. The other three
        // handlers repeat this pattern.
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
        firstBatch.clear();
        secondBatch.clear();
        items.clear();


        String keyword = et_search_keyword.getText().toString().trim();
        loadList(selectedTab, keyword, firstOffset, 4, 0, 1000);
        loadList(selectedTab, keyword, secondOffset, 4, 1, 2000);
    }

    @OnClick(R.id.tv_tab_hot)
    public void onTabHotSelected() {
        selectedTab = 1;
        firstOffset = 0;
        secondOffset = 0;
        firstState = 0;
        secondState = 0;
        refreshing = true;
        pendingReset = true;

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
        firstBatch.clear();
        secondBatch.clear();
        items.clear();

        String keyword = et_search_keyword.getText().toString().trim();
        loadList(selectedTab, keyword, firstOffset, 4, 0, 1000);
        loadList(selectedTab, keyword, secondOffset, 4, 1, 2000);
    }

    @OnClick(R.id.tv_tab_recom)
    public void onTabRecomSelected() {
        selectedTab = 2;
        firstOffset = 0;
        secondOffset = 0;
        firstState = 0;
        secondState = 0;
        refreshing = true;
        pendingReset = true;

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
        firstBatch.clear();
        secondBatch.clear();
        items.clear();

        String keyword = et_search_keyword.getText().toString().trim();
        loadList(selectedTab, keyword, firstOffset, 4, 0, 1000);
        loadList(selectedTab, keyword, secondOffset, 4, 1, 2000);
    }

    @OnClick(R.id.tv_tab_nearby)
    public void onTabNearbySelected() {
        selectedTab = 3;
        firstOffset = 0;
        secondOffset = 0;
        firstState = 0;
        secondState = 0;
        refreshing = true;
        pendingReset = true;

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
        firstBatch.clear();
        secondBatch.clear();
        items.clear();

        // initLocation must have run before this, because locationClient is used here without a
        // check. The requests are sent later, from the location listener.
        locationClient.startLocation();
    }

    /**
     * Items match by getVideoCode, not by id or reference. getVideoCode must be non-null for every item in the
     * list.
     */
    private boolean containsItem(LiveBean2 item, List<LiveBean2> list) {
        // Linear scan, so merging a reply of m items into n shown items costs up to m·n
        // comparisons, plus another scan in indexOfItem for each match.
        for (LiveBean2 liveBean : list) {
            if (liveBean.getVideoCode().equals(item.getVideoCode())) {
                return true;
            }
        }
        return false;
    }

    private int indexOfItem(LiveBean2 item, List<LiveBean2> list) {
        // Returns -1 when nothing matches. The merge loops call it only right after containsItem
        // found a match in the same list, so they always get a valid index.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getVideoCode().equals(item.getVideoCode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 请求返回时
     */
    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        /**
         * 第一个请求返回
         */
        if (requestCode == 1000) {
            // Trace for a refresh where request 2000 comes back first with 4 new items:
            // secondState becomes 1 and no finish happens yet. When this reply then brings 4 more,
            // it appends them, sees secondState > 0, calls refreshFinish(0) and sets firstOffset
            // to 4.
            if (response.isSuccess()) {
                JSONArray array = response.getArray();
                if (null != array && array.length() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    tv_no_cm_live.setVisibility(View.GONE);
                    // On refresh, the first half to bring data clears items, but not if the other
                    // half has already added its batch, so the later reply never wipes the earlier
                    // one.
                    if (refreshing && secondBatch.size() == 0) {
                        items.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        String liveFlowId = json.optString("id");
                        LiveBean2 liveBean2 = new LiveBean2(liveFlowId);
                        liveBean2.loadJson(json);
                        // A video code that is already shown keeps its existing entry, takes the
                        // new live URL and moves to the end. It is not counted in firstBatch.
                        if (containsItem(liveBean2, items)) {
                            int index = indexOfItem(liveBean2, items);
                            LiveBean2 existing = items.get(index);
                            existing.setLiveUrl(liveBean2.getLiveUrl());
                            items.remove(index);
                            items.add(existing);
                        } else {
                            firstBatch.add(liveBean2);
                            items.add(liveBean2);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (secondState > 0) {  //第二请求已返回
                        if (refreshing) {
                            refresh_view.refreshFinish(0);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    }
                    // The offset grows by the whole reply, duplicates included, since those were
                    // still rows the server returned at this offset.
                    firstOffset += array.length();
                    firstState = 1;
                } else {    //第一次请求成功返回JSONArray为null或数据长度为0
                    // An empty first half can still clear items on refresh when the second half
                    // has added nothing.
                    if (refreshing && secondBatch.size() == 0) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if (secondState > 0) {  //第二请求已返回
                        if (refreshing) {
                            refresh_view.refreshFinish(0);
                        } else {
                            // During load more, code 5 is used only when neither half added a new
                            // row on this page; otherwise the code is 0.
                            if (secondBatch.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        }
                        // The empty view replaces the grid only once both halves are back and
                        // items holds nothing.
                        if (items.size() == 0) {    //无数据
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    }
                    firstState = 1;
                }
            } else {    //数据获取失败
                // A failed first half has nothing to merge. If the second half is already back,
                // the finish code follows its result: 5 or 0 from its batch size when it
                // succeeded, 1 when it also failed. Otherwise the second reply ends the pull.
                if (secondState > 0) {  //第二次请求已返回
                    if (refreshing) {
                        if (secondState == 1) {
                            if (secondBatch.size() == 0) {
                                refresh_view.refreshFinish(5);
                            } else {
                                refresh_view.refreshFinish(0);
                            }
                            if (items.size() == 0) {    //无数据
                                gridView.setVisibility(View.GONE);
                                tv_no_cm_live.setVisibility(View.VISIBLE);
                            }
                        } else {    //第二次请求失败
                            refresh_view.refreshFinish(1);
                        }
                    } else {
                        if (secondState == 1) {
                            if (secondBatch.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        } else {
                            refresh_view.loadMoreFinish(1);
                        }
                    }
                }
                firstState = 2; //失败
            }
        }

        /**
         * 第二个请求返回
         */
        if (requestCode == 2000) {
            if (response.isSuccess()) {
                JSONArray array = response.getArray();
                if (null != array && array.length() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    tv_no_cm_live.setVisibility(View.GONE);
                    // Same clearing rule as for the first half, checked against firstBatch
                    // instead.
                    if (refreshing && firstBatch.size() == 0) {
                        items.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        String liveFlowId = json.optString("id");
                        LiveBean2 liveBean2 = new LiveBean2(liveFlowId);
                        liveBean2.loadJson(json);
                        if (containsItem(liveBean2, items)) {
                            int index = indexOfItem(liveBean2, items);
                            // Unlike the first half, a duplicate here replaces the shown entry
                            // with the new bean but carries over the old live URL. It still moves
                            // to the end and is not counted in secondBatch.
                            liveBean2.setLiveUrl(items.get(index).getLiveUrl());
                            items.remove(index);
                            items.add(liveBean2);
                        } else {
                            secondBatch.add(liveBean2);
                            items.add(liveBean2);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The nearby tab sends no request 1000, so firstState stays 0 there; the
                    // selectedTab == 3 check lets this single reply end the pull.
                    if (firstState > 0 || selectedTab == 3) {   //第一次请求已返回或附近
                        if (refreshing) {
                            refresh_view.refreshFinish(0);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    }
                    secondOffset += array.length();
                    secondState = 1;
                } else {    //第二次请求成功返回JSONArray为null或数据长度为0
                    // On a nearby refresh, an empty reply always clears items, since there is no
                    // other half to keep.
                    if (refreshing && (firstBatch.size() == 0 || selectedTab == 3)) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if (firstState > 0 || selectedTab == 3) {   //第一次请求已返回或附近
                        if (refreshing) {
                            refresh_view.refreshFinish(0);
                        } else {
                            // Code 5 is used only outside the nearby tab, when the first half also
                            // added nothing. A nearby load more with no rows ends with 0.
                            if (firstBatch.size() == 0 && selectedTab != 3) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        }
                        if (items.size() == 0) {    //无数据
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    }
                    secondState = 1;
                }
            } else {    //数据获取失败
                if (firstState > 0 || selectedTab == 3) {   //第一次请求已返回或附近
                    if (refreshing) {
                        // When the first half succeeded and the tab is not nearby, the code is 5
                        // or 0 from firstBatch and the empty view may show. A failed first half,
                        // or any nearby failure, ends with 1.
                        if (firstState == 1 && selectedTab != 3) {      //第一次请求成功且不是附近
                            if (firstBatch.size() == 0) {
                                refresh_view.refreshFinish(5);
                            } else {
                                refresh_view.refreshFinish(0);
                            }
                            if (items.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                tv_no_cm_live.setVisibility(View.VISIBLE);
                            }
                        } else {    //第一次请求失败或附近
                            refresh_view.refreshFinish(1);
                        }
                    } else {
                        if (firstState == 1 && selectedTab != 3) {
                            if (firstBatch.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        } else {
                            refresh_view.loadMoreFinish(1);
                        }
                    }
                }
                secondState = 2; //失败
            }
        }
    }

    /**
     * 请求失败返回
     */
    @Override
    public void onError(Throwable e, boolean isOnCallback, int requestCode) {
        // Request-level errors arrive here instead of onSuccess. The branches repeat the failure
        // handling of onSuccess for the same codes, so both must be kept in step. isOnCallback is
        // passed only to the superclass.
        super.onError(e, isOnCallback, requestCode);
        if (requestCode == 1000) {
            if (secondState > 0) {  //第二次请求已返回
                if (refreshing) {
                    if (secondState == 1) {
                        if (secondBatch.size() == 0) {
                            refresh_view.refreshFinish(5);
                        } else {
                            refresh_view.refreshFinish(0);
                        }
                        if (items.size() == 0) {    //无数据
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    } else {    //第二次请求失败
                        refresh_view.refreshFinish(1);
                    }
                } else {
                    if (secondState == 1) {
                        if (secondBatch.size() == 0) {
                            refresh_view.loadMoreFinish(5);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
            }
            firstState = 2; //失败
        }
        if (requestCode == 2000) {
            // Same nearby rule as in onSuccess: with no request 1000 sent, this error ends the
            // pull on its own.
            if (firstState > 0 || selectedTab == 3) {   //第一次请求已返回或附近
                if (refreshing) {
                    if (firstState == 1 && selectedTab != 3) {      //第一次请求成功且不是附近
                        if (firstBatch.size() == 0) {
                            refresh_view.refreshFinish(5);
                        } else {
                            refresh_view.refreshFinish(0);
                        }
                        if (items.size() == 0) {
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    } else {    //第一次请求失败或附近
                        refresh_view.refreshFinish(1);
                    }
                } else {
                    if (firstState == 1 && selectedTab != 3) {
                        if (firstBatch.size() == 0) {
                            refresh_view.loadMoreFinish(5);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
            }
            secondState = 2; //失败
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initLocation makes a new client with each view.
        locationClient.onDestroy();
    }

    private void hideKeyboard() {
        // When no view in the activity has focus, nothing happens and the keyboard stays as it is.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * convert casts each element to LiveBean2, so every element of the collection handed to this
     * adapter must be one.
     */
    class LiveAdapter<T> extends CommonAdapter {

        public LiveAdapter(Context context, Collection<T> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Object item, int position) {
            LiveBean2 liveBean = (LiveBean2) item;
            ImageView iv_live_img = (ImageView) helper.getView(R.id.iv_live_img);
            // Glide is bound to this fragment, shows pictures_no while loading and
            // ic_img_not_found on failure, and center-crops the bitmap into the view.
            Glide.with(ShowFragment.this)
                    .load(liveBean.getPicUrl())
                    .asBitmap()
                    .placeholder(R.mipmap.pictures_no)
                    .error(R.drawable.ic_img_not_found)
                    .centerCrop()
                    .into(iv_live_img);
            TextView tv_live_create_time = (TextView) helper.getView(R.id.tv_live_create_time);
            // The creation time is formatted by TimeUtil.formatTime with "/" and ":" as
            // separators.
            tv_live_create_time.setText(TimeUtil.formatTime(liveBean.getCreateTime(), "/", ":"));
            TextView tv_live_name = (TextView) helper.getView(R.id.tv_live_name);
            tv_live_name.setText(liveBean.getName());
            TextView tv_live_online = (TextView) helper.getView(R.id.tv_live_online);
            // The viewer count and the theme are inserted into the format strings tv_live_online
            // and tv_live_theme.
            tv_live_online.setText(getString(R.string.tv_live_online, liveBean.getVideoRead()));
            TextView tv_live_theme = (TextView) helper.getView(R.id.tv_live_theme);
            tv_live_theme.setText(getString(R.string.tv_live_theme, liveBean.getTheme()));
        }
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The listener is set by a field initializer, so it exists before initLocation
            // registers it. A null result is ignored and ends no pull.
            if (aMapLocation != null) {
                // LOCATION_SUCCESS means a valid fix. Any other code shows a toast, sends no request
                // and ends the pull that asked for the fix.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    double longitude = aMapLocation.getLongitude(); //获取经度
                    double latitude = aMapLocation.getLatitude();   //获取纬度
                    String keyword = et_search_keyword.getText().toString().trim();
                    // The nearby request reuses code 2000 and num 1 and pages with secondOffset,
                    // so its reply runs the second-half branches.
                    loadNearby(selectedTab, keyword, String.valueOf(latitude), String.valueOf(longitude), secondOffset, 4, 1, 2000);
                } else {
                    //定位失败
                    Toast.makeText(getContext(), "无法获取当前位置", Toast.LENGTH_SHORT).show();
                    // A failed fix ends whichever pull is active with code 1 and leaves items
                    // unchanged here.
                    if (refreshing) {
                        refresh_view.refreshFinish(1);
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
            }
        }
    };
}
