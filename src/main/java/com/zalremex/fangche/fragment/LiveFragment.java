/*
 * Shows a two-column grid of live streams merged from two list requests, and opens the player for
 * playable items. Every load (search, pull-to-refresh, load more) sends both requests at once,
 * tagged with request codes 1000 and 2000. onSuccess and onError append each result to liveBeans
 * in arrival order and record a status per source (0 pending, 1 loaded, 2 failed). Whichever
 * response arrives second closes the refresh indicator, based on both statuses. Per-source offsets
 * advance by the items received so load more continues each list, and isFirstPage decides whether
 * the first response replaces the list or extends it.
 */
package com.zalremex.fangche.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.LiveBean;
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.Logger;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableGridView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;
import com.jalnolia.player.CmLiveActivity;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播列表页
 */

public class LiveFragment extends CallbackFragment {

    @Bind(R.id.ll_container_search)
    LinearLayout ll_container_search;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.iv_search)
    ImageView iv_search;
    //下拉刷新View
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    //直播列表
    @Bind(R.id.gridView_live)
    PullableGridView gridView;
    @Bind(R.id.tv_no_cm_live)
    TextView tv_no_cm_live;
    /**
     * Built once in initData over liveBeans, the same list the responses clear and append to
     * before calling notifyDataSetChanged.
     */
    LiveAdapter adapter;
    //--可分页相关--
    private int listPage = 0;
    private int unusedCount = 0;
    private int unusedTotal = 0;
    private boolean unusedFlag = true;
    //是否加载的是第一页数据
    private boolean isFirstPage = true;
    //--可分页相关--
    //封面图地址
    private String coverUrl;
    //----列表合并相关----
    //接口1000的偏移量
    private int firstOffset = 0;
    //1000返回数据状态 0:初始状态 1:加载成功 2:加载失败
    private int firstStatus = 0;
    //2000返回数据状态 0:初始状态 1:加载成功 2:加载失败
    private int secondStatus = 0;
    //接口2000的偏移量
    private int secondOffset = 0;
    //列表实际的数据源
    private ArrayList<LiveBean> liveBeans = new ArrayList<>();
    //--接口1000与接口2000返回的对象
    private ArrayList<LiveBean> firstBeans = new ArrayList<>();
    /**
     * firstBeans and secondBeans hold only the current round's items from each source. They are
     * emptied before every load, and their sizes tell each response whether the other source added
     * anything, which decides both clearing liveBeans and the finish code.
     */
    private ArrayList<LiveBean> secondBeans = new ArrayList<>();
    //---列表合并相关---

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    /**
     * Restores the list that onSaveInstanceState stored under the same "data" key, so a recreated
     * fragment can show earlier results before any request returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            liveBeans = savedInstanceState.getParcelableArrayList("data");
        }
    }

    @Override
    protected void initData() {
        // The adapter is given liveBeans itself rather than a separate list.
        adapter = new LiveAdapter<>(getActivity(), liveBeans, R.layout.list_item_live);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes liveBeans directly, which matches because the grid shows
                // that list in order.
                LiveBean liveBean = liveBeans.get(position);
                // Only items whose hasPlayer is 1 open the player; any other value just shows a
                // toast.
                if (liveBean.getHasPlayer() == 1) {
                    Bundle bundle = new Bundle();
                    //封装数据
                    LiveBean2 live = new LiveBean2(String.valueOf(liveBean.getId()));
                    live.setLiveUrl(liveBean.getLiveUrl());
                    bundle.putSerializable("data", live);
                    //封装数据
                    bundle.putString("userId", appHelper.getString(getString(R.string.prefs_user_uid), "-1"));
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CmLiveActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.no_access_play_live, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 拉取页面中所有的数据
     */
    public void loadAllLists() {
        // The two requests go out without waiting for each other, so their responses may arrive in
        // either order; the status fields let whichever comes last close the indicator.
        requestFirstPage();//异步获取直播列表
        requestSecondPage();//异步获取直播列表
    }

    /**
     * 拉取接口一的直播数据
     */
    private void requestFirstPage() {
        String userId = appHelper.getString(getString(R.string.prefs_user_uid));
        // With no stored user id the request is not sent, and the pending refresh or load more is
        // ended at once with code 1; requestSecondPage makes the same check.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getActivity(), R.string.get_live_list_uid_empty_wrong, Toast.LENGTH_SHORT).show();
            if (isFirstPage) {
                refresh_view.refreshFinish(1);
            } else {
                refresh_view.loadMoreFinish(1);
            }
            return;
        }
        //请求局域网直播列表
        requestLiveList(userId, et_search.getText().toString().trim(), firstOffset, 4, 0);
    }

    /**
     * 拉取接口二的直播数据
     */
    private void requestSecondPage() {
        String userId = appHelper.getString(getString(R.string.prefs_user_uid));
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(getActivity(), R.string.get_live_list_uid_empty_wrong, Toast.LENGTH_SHORT).show();
            if (isFirstPage) {
                refresh_view.refreshFinish(1);
            } else {
                refresh_view.loadMoreFinish(1);
            }
            return;
        }
        //请求外网直播列表
        requestLiveList(userId, et_search.getText().toString().trim(), secondOffset, 4, 1);
    }

    /**
     * Starts a fresh first-page load: both offsets go back to 0, both statuses to pending, and the
     * per-round lists are emptied. liveBeans itself is not cleared here. A successful response
     * clears it later, so old items stay visible until new data comes. Pull-to-refresh and the
     * keyboard search action also call this.
     */
    @OnClick(R.id.iv_search)
    public void onSearchClick() {
        firstOffset = 0;
        secondOffset = 0;
        isFirstPage = true;
        firstStatus = 0;
        secondStatus = 0;
        firstBeans.clear();
        secondBeans.clear();
        loadAllLists();
    }

    /**
     * Fills one cell per LiveBean; the type parameter only shapes the constructor's collection
     * argument.
     */
    class LiveAdapter<T> extends CommonAdapter {

        public LiveAdapter(Context context, Collection<T> collections, int layoutId) {
            super(context, collections, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object object, int position) {
            LiveBean liveBean = (LiveBean) object;
            TextView tv_live_vip = (TextView) holder.getView(R.id.item_tv_live_vip);
            ImageView iv_live_wan = (ImageView) holder.getView(R.id.item_iv_live_wan);
            TextView tv_live_title = (TextView) holder.getView(R.id.item_tv_live_title);
            TextView tv_live_address = (TextView) holder.getView(R.id.item_tv_live_address);
            ImageView iv_item_live_pic = (ImageView) holder.getView(R.id.item_iv_live_pic);
            //vip标签的显示与隐藏
            if (liveBean.getLiveType() == 1) {
                tv_live_vip.setVisibility(View.VISIBLE);
            } else {
                tv_live_vip.setVisibility(View.GONE);
            }
            //显示与隐藏外网标签
            if (liveBean.getSendType() == 0) {
                iv_live_wan.setVisibility(View.GONE);
            } else {
                iv_live_wan.setVisibility(View.VISIBLE);
            }
            tv_live_title.setText(liveBean.getName());
            //封面图
            if (!TextUtils.isEmpty(coverUrl)) {
                Glide
                        .with(LiveFragment.this)
                        .load(coverUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .placeholder(R.mipmap.img_progress_green_bg)
                        .centerCrop()
                        .into(iv_item_live_pic);
            }
            tv_live_address.setText(liveBean.getLiveUrl());//设备地址
        }
    }

    @Override
    protected void initView() {
        // The grid is laid out in two columns.
        gridView.setNumColumns(2);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down is handled exactly like a new search.
                onSearchClick();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load more keeps both offsets so each source continues where it stopped, but it
                // resets the statuses and per-round lists. With isFirstPage false, responses
                // append to liveBeans instead of clearing it.
                isFirstPage = false;
                firstStatus = 0;
                secondStatus = 0;
                firstBeans.clear();
                secondBeans.clear();
                loadAllLists();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a load; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchClick();
                    return true;
                }
                return false;
            }
        });
        // When data was restored from saved state, the grid is shown at once instead of the
        // empty-list text. Otherwise the layout's initial visibility stays.
        if (liveBeans != null && liveBeans.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            tv_no_cm_live.setVisibility(View.GONE);
        }
    }

    /**
     * 保存直播列表数据
     *
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the merged list so onCreate can restore it after recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("data", liveBeans);
    }

    /**
     * 请求直播列表
     *
     * @param userId
     * @param keyword
     * @param offset
     * @param count
     * @param type   0:局域网直播 其他:外网直播
     */
    private void requestLiveList(String userId, String keyword, int offset, int count, int type) {
        // Type 0 is tagged with request code 1000 and any other type with 2000. Both go through
        // getLanLiveList with the type passed on, and only the code tells onSuccess and onError
        // which source answered.
        if (type == 0) {
            PanoramaApi.getInstance().getLanLiveList(userId, keyword, offset, count, type, 1000, this);
        } else {
            PanoramaApi.getInstance().getLanLiveList(userId, keyword, offset, count, type, 2000, this);
        }
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Every response overwrites coverUrl, whichever source it came from and even when it
        // failed, so all cells show the extra from the last response to return.
        coverUrl = response.getExtra();
        // Handles the type-0 list; the 2000 block below mirrors it with the two sources' fields
        // swapped.
        if (requestCode == 1000) {
            if (response.isSuccess()) {
                JSONArray jsonArray = response.getArray();
                if (jsonArray.length() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    tv_no_cm_live.setVisibility(View.GONE);
                    // On a first page, liveBeans is cleared only if the other source has not added
                    // items this round. Example: 1000 returns three items first, so secondBeans is
                    // empty and the old list is cleared, leaving 3. Then 2000 returns two items;
                    // firstBeans holds 3, so nothing is cleared and the list grows to 5.
                    if (isFirstPage && secondBeans.size() == 0) {
                        liveBeans.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // Items without equip_ID get id 0.
                        long equipID = jsonObject.optLong("equip_ID", 0L);
                        LiveBean liveBean = new LiveBean(equipID);
                        liveBean.parseJson(jsonObject);
                        firstBeans.add(liveBean);
                        liveBeans.add(liveBean);
                    }
                    adapter.notifyDataSetChanged();
                    // The indicator is closed only if the other source has already answered
                    // (status 1 or 2). If that source is still pending, its own response closes
                    // the indicator later.
                    if (secondStatus > 0) {
                        if (isFirstPage) {
                            refresh_view.refreshFinish(0);
                        } else {//加载更多
                            refresh_view.loadMoreFinish(0);
                        }
                    }
                    //接口的偏移量改变
                    firstOffset += jsonArray.length();
                    // firstOffset has just advanced by the item count, e.g. from 0 to 4 after four
                    // items, so the next load more asks from offset 4.
                    firstStatus = 1;
                } else {//没有更多数据
                    // An empty result still clears a first page when the other source added
                    // nothing, so a search with no matches removes the old entries. The offset is
                    // left unchanged.
                    if (isFirstPage && secondBeans.size() == 0) {
                        liveBeans.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if (secondStatus > 0) {
                        if (isFirstPage) {
                            refresh_view.refreshFinish(0);
                        } else {//加载更多
                            // On load more, code 5 is used when neither source added items this
                            // round; otherwise the code is 0.
                            if (secondBeans.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        }
                        // The empty-list text replaces the grid only once both sources have
                        // answered and the merged list is empty.
                        if (liveBeans.size() == 0) {
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    }
                    firstStatus = 1;
                }
            } else {
                // A failed response leaves liveBeans untouched. If the other source already
                // loaded, the finish code depends on whether it added items (5 for none, 0
                // otherwise), and a first page with no items shows the empty text. If the other
                // source also failed, code 1 is used. If it is still pending, its response will
                // close the indicator.
                if (secondStatus > 0) {
                    if (isFirstPage) {
                        if (secondStatus == 1) {//第二条接口加载成功
                            if (secondBeans.size() == 0) {
                                refresh_view.refreshFinish(5);
                            } else {
                                refresh_view.refreshFinish(0);
                            }
                            if (liveBeans.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                tv_no_cm_live.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refresh_view.refreshFinish(1);
                        }
                    } else {
                        if (secondStatus == 1) {//第二条接口加载成功
                            if (secondBeans.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        } else {
                            refresh_view.loadMoreFinish(1);
                        }
                    }
                }
                // Status 2 makes a later failing response from the other source finish with code
                // 1.
                firstStatus = 2;
            }
        }
        // Handles the type-1 list like the 1000 block, with firstBeans, firstStatus and
        // secondOffset in the opposite roles.
        if (requestCode == 2000) {
            if (response.isSuccess()) {
                JSONArray jsonArray = response.getArray();
                if (jsonArray.length() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    tv_no_cm_live.setVisibility(View.GONE);
                    // Same clearing rule as for 1000: a first page is cleared only if the 1000
                    // response has not added items this round.
                    if (isFirstPage && firstBeans.size() == 0) {
                        liveBeans.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        long equipID = jsonObject.optLong("equip_ID", 0L);
                        LiveBean liveBean = new LiveBean(equipID);
                        liveBean.parseJson(jsonObject);
                        secondBeans.add(liveBean);
                        liveBeans.add(liveBean);
                    }
                    adapter.notifyDataSetChanged();
                    // Closes the indicator only if the 1000 response has already come back.
                    if (firstStatus > 0) {
                        if (isFirstPage) {
                            refresh_view.refreshFinish(0);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    }
                    //接口的偏移量改变
                    secondOffset += jsonArray.length();
                    // secondOffset has just advanced by the item count, so load more continues
                    // this list after the items already shown.
                    secondStatus = 1;
                } else {
                    if (isFirstPage && firstBeans.size() == 0) {
                        liveBeans.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if (firstStatus > 0) {
                        if (isFirstPage) {
                            refresh_view.refreshFinish(0);
                        } else {
                            // On load more, code 5 means neither source added items this round.
                            if (firstBeans.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        }
                        if (liveBeans.size() == 0) {
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    }
                    secondStatus = 1;
                }
            } else {
                // Same finishing rules as a failed 1000 response, with the two sources swapped.
                if (firstStatus > 0) {
                    if (isFirstPage) {
                        if (firstStatus == 1) {//第一条接口加载成功
                            if (firstBeans.size() == 0) {
                                refresh_view.refreshFinish(5);
                            } else {
                                refresh_view.refreshFinish(0);
                            }
                            if (liveBeans.size() == 0) {
                                gridView.setVisibility(View.GONE);
                                tv_no_cm_live.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refresh_view.refreshFinish(1);
                        }
                    } else {
                        if (firstStatus == 1) {//第一条接口加载成功
                            if (firstBeans.size() == 0) {
                                refresh_view.loadMoreFinish(5);
                            } else {
                                refresh_view.loadMoreFinish(0);
                            }
                        } else {
                            refresh_view.loadMoreFinish(1);
                        }
                    }
                }
                secondStatus = 2;
            }
        }
    }

    @Override
    public void onError(Throwable error, boolean isOnCallback, int requestCode) {
        // A transport failure is treated like an unsuccessful response: it is logged, the same
        // finish rules apply, the source is marked failed, and liveBeans is left as it was.
        super.onError(error, isOnCallback, requestCode);
        if (requestCode == 1000) {
            Logger.log("LiveFragment", getString(R.string.debug_e_lan_net_disconnected));
            // Example: if both requests fail on a refresh, the first failure sees the other source
            // pending and only records status 2. The second failure then sees status 2 and
            // finishes the refresh with code 1.
            if (secondStatus > 0) {
                if (isFirstPage) {
                    if (secondStatus == 1) {//第二条接口加载成功
                        if (secondBeans.size() == 0) {
                            refresh_view.refreshFinish(5);
                        } else {
                            refresh_view.refreshFinish(0);
                        }
                        if (liveBeans.size() == 0) {
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    } else {
                        refresh_view.refreshFinish(1);
                    }
                } else {
                    if (secondStatus == 1) {//第二条接口加载成功
                        if (secondBeans.size() == 0) {
                            refresh_view.loadMoreFinish(5);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
            }
            firstStatus = 2;
        }
        if (requestCode == 2000) {
            Logger.log("LiveFragment", getString(R.string.debug_e_wan_net_disconnected));
            // Mirrors the 1000 case, checking firstStatus and firstBeans instead.
            if (firstStatus > 0) {
                if (isFirstPage) {
                    if (firstStatus == 1) {//第一条接口加载成功
                        if (firstBeans.size() == 0) {
                            refresh_view.refreshFinish(5);
                        } else {
                            refresh_view.refreshFinish(0);
                        }
                        if (liveBeans.size() == 0) {
                            gridView.setVisibility(View.GONE);
                            tv_no_cm_live.setVisibility(View.VISIBLE);
                        }
                    } else {
                        refresh_view.refreshFinish(1);
                    }
                } else {
                    if (firstStatus == 1) {//第一条接口加载成功
                        if (firstBeans.size() == 0) {
                            refresh_view.loadMoreFinish(5);
                        } else {
                            refresh_view.loadMoreFinish(0);
                        }
                    } else {
                        refresh_view.loadMoreFinish(1);
                    }
                }
            }
            secondStatus = 2;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("LiveFragment", "LiveFragment onDestroy");
    }
}
