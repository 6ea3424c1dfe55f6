/*
 * Shows a paged list of photo footprints for either the signed-in user (type 1) or another user
 * (type 2), with a name and avatar header and, for type 2, a follow toggle. initData reads the
 * intent, fills the header, attaches the adapter and sends the first page request. Each server
 * call passes this activity as the callback along with a request code, and onSuccess routes
 * replies by that code: 100 for list pages, 200 for follow state, 300 for unfollow and 400 for
 * follow. Refresh, load-more and the empty-text tap all go through requestFootprints, which
 * records loadMode so parseFootprints knows whether to replace or append.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Photo;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.LogUtil;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFootprintActivity extends BaseHttpActivity implements PullToRefreshLayout.OnRefreshListener {
    @Bind(R.id.foot_list)
    ListView mLv;
    @Bind(R.id.iv_btn_left)
    ImageView mIvBack;
    @Bind(R.id.tv_top_title_center)
    TextView mTvTitle;
    @Bind(R.id.foot_no)
    TextView mTvNo;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout mRefreshView;
    @Bind(R.id.rl_attention)
    RelativeLayout mRlAttention;
    @Bind(R.id.iv_user_photo)
    ImageView mIvUserPhoto;
    @Bind(R.id.btn_attention)
    Button mBtnAttention;
    @Bind(R.id.tv_user_name)
    TextView mTvUserName;

    private FootprintAdapter footprintAdapter;

    /**
     * Read from the "type" extra in initData. It is also sent with every list request and decides
     * whether the follow button shows.
     */
    private int type = 1;//1:我自己的，2:关注的用户
    /**
     * Starts true, so until the code-200 reply arrives a tap on the follow button sends an
     * unfollow request (code 300).
     */
    private boolean attended = true;//是否关注了type为2的用户,默认已经关注

    private final int pageSize = 10;
    /**
     * 0 for the first or retried load, 1 for load-more and 2 for pull-to-refresh. It is set in
     * requestFootprints and read when the reply is parsed, so with two list requests in flight
     * only the last mode set is seen.
     */
    private int loadMode = 0;
    /**
     * Read from the "userId" extra and sent unchanged in the list and follow requests, including
     * for type 1.
     */
    private String userId;

    /**
     * Shared by the adapter, the item click handler and onLoadMore, which uses its size as the
     * paging offset.
     */
    private ArrayList<Photo> footprints = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_footprint;
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs before any data arrives; parseFootprints and onError later overwrite this state.
        mRefreshView.loadMoreFinish(0);
        // Defaults to 1 when the extra is absent, so a bare launch shows the signed-in user's own
        // footprints.
        type = getIntent().getIntExtra("type", 1);
        mBtnAttention.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        userId = getIntent().getStringExtra("userId");
        if (type == 2)
            loadAttentionState();//加载是否已关注状态
        mTvTitle.setVisibility(View.VISIBLE);
        if (type == 1) {
            mTvTitle.setText(getString(R.string.txt_my_footprint));
            //我自己的足迹
            String userName = prefs.getString(getString(R.string.prefs_user_nickname));
            mTvUserName.setText(userName);
            String imgUrl = prefs.getString(getString(R.string.prefs_user_avatarUrl));
            // The application context keeps this load independent of the activity's lifecycle, and
            // the same placeholder shows while loading and on error.
            Glide.with(getApplicationContext()).load(imgUrl)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_demo_user_photo)
                    .error(R.mipmap.ic_demo_user_photo)
                    .transform(new Transformation[]{new CenterCrop(getApplicationContext())})
                    .animate(1000)
                    .into(mIvUserPhoto);

        } else {
            mTvTitle.setText(getString(R.string.txt_user_footprint));
            //用户的足迹
            String userName = getIntent().getStringExtra(getString(R.string.prefs_user_nickname));
            // A null or empty name falls back to a fixed anonymous label.
            if (!TextUtils.isEmpty(userName)) {
                mTvUserName.setText(userName);
            } else {
                mTvUserName.setText("匿名用户");
            }
            String photoUrl = getIntent().getStringExtra(getString(R.string.prefs_user_avatarUrl));
            Glide.with(getApplicationContext()).load(photoUrl)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_demo_user_photo)
                    .error(R.mipmap.ic_demo_user_photo)
                    .transform(new Transformation[]{new CenterCrop(getApplicationContext())})
                    .animate(1000)
                    .into(mIvUserPhoto);
        }
        mIvBack.setVisibility(View.VISIBLE);
        // The adapter is attached before the first request so that the reply has something to
        // notify.
        footprintAdapter = new FootprintAdapter();
        mLv.setAdapter(footprintAdapter);
        // Offset 0 in mode 0 fetches the first page and appends it to the still-empty list.
        requestFootprints(0, 0);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes footprints by list position directly, so each position must match an
                // index in that list.
                Photo photo = footprints.get(position);
                Intent intent = new Intent(getApplicationContext(), DiscoveryDetailActivity.class);
                intent.putExtra("data", photo);
                startActivity(intent);
            }
        });
        mRefreshView.setOnRefreshListener(this);
    }

    /**
     * Turns a reply array into Photo items, each built empty and filled by Photo.parseJson,
     * appended after the existing items unless loadMode is 2. A malformed array throws before any
     * finish call, so the pull states are left as they were.
     */
    private void parseFootprints(String json) {
        try {
            JSONArray array = new JSONArray(json);
            // A non-empty page ends load-more with code 0 and an empty one with code 5, the same
            // code onSuccess uses for an empty payload.
            if (array.length() > 0) {
                mRefreshView.loadMoreFinish(0);
            } else {
                mRefreshView.loadMoreFinish(5);
            }
            mRefreshView.refreshFinish(0);
            // mode 2 is a pull-to-refresh: replace the list
            if (loadMode == 2) {
                footprints.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                Photo photo = new Photo("");
                photo.parseJson(array.getJSONObject(i));
                footprints.add(photo);
            }
            // Causes the ListView to call getCount again, which also switches between the list and
            // the empty text.
            footprintAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * minId is the offset sent to the server: 0 for a first page or refresh, and the current item
     * count for load-more, e.g. 10 after one full page. The mode is stored before the call so
     * parseFootprints can read it when the code-100 reply returns.
     */
    private void requestFootprints(int minId, int mode) {
        loadMode = mode;
        PanoramaApi.getInstance().getPicListByUid(userId, minId, pageSize, type, 100, this);
    }

    private void loadAttentionState() {
        // The signed-in uid falls back to "0" when none is stored, and the reply comes back under
        // code 200.
        String uid = prefs.getString(getString(R.string.prefs_user_uid), "0");
        PanoramaApi.getInstance().hasFollow(uid, this.userId, 200, this);
    }

    @Override
    public void onError(Throwable error, boolean isOnCallback, int requestCode) {
        LogUtil.logWithTag("UserFootprintActivity", "onResponseError");
        mRefreshView.refreshFinish(1);
        mRefreshView.loadMoreFinish(1);
        LoadingDialogUtil.dismiss();
    }

    /**
     * An empty or unreadable reply ends the pull as failed, as a network error does.
     */
    @Override
    public void onBadReply(int result, int requestCode) {
        super.onBadReply(result, requestCode);
        mRefreshView.refreshFinish(1);
        mRefreshView.loadMoreFinish(1);
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        LogUtil.logWithTag("UserFootprintActivity", "onSuccess");
        switch (requestCode) {
            case 100:
                //解析我的足迹或我关注用户的足迹列表
                if (response.isSuccess()) {
                    // The list payload is read from getUrl() and parsed as a JSON array.
                    String dataStr = response.getUrl();
                    // An empty payload skips parseFootprints and ends the pull with nothing to show.
                    if (!TextUtils.isEmpty(dataStr)) {
                        LogUtil.logWithTag("UserFootprintActivity", "dataStr = " + dataStr);
                        parseFootprints(dataStr);
                    } else {
                        mRefreshView.refreshFinish(5);
                        mRefreshView.loadMoreFinish(5);
                    }
                } else {
                    // A reply flagged unsuccessful shows its message and ends both pull states
                    // with code 1, as onError does.
                    String errorMsg = response.getMessage();
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    mRefreshView.refreshFinish(1);
                    mRefreshView.loadMoreFinish(1);
                }
                break;
            case 200:
                //解析是否已关注状态
                if (response.isSuccess()) {
                    String responseStr = response.getUrl();
                    try {
                        JSONObject json = new JSONObject(responseStr);
                        if (json.has("result")) {
                            // A result of 1 marks the user as followed, so the button offers
                            // unfollow and the next tap goes out under code 300; any other value
                            // offers follow.
                            int result = json.getInt("result");
                            mBtnAttention.setVisibility(View.VISIBLE);
                            mBtnAttention.setText(result == 1 ? "取消关注" : "关注");
                            attended = result == 1;
                            mBtnAttention.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.getCode() == 201) {
                    mBtnAttention.setVisibility(View.GONE);
                } else {
                    String errorMsg = response.getMessage();
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                break;
            case 300:
                //解析取消关注状态
                if (response.isSuccess()) {
                    String json = response.getUrl();
                    try {
                        JSONObject object = new JSONObject(json);
                        // Only a result of 1 sets attended to false and relabels the button; a
                        // missing or different result keeps the old state and shows a failure
                        // toast.
                        if (object.has("result") && object.getInt("result") == 1) {
                            Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                            attended = false;
                            mBtnAttention.setText("关注");
                        } else {
                            Toast.makeText(getApplicationContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String errorMsg = response.getMessage();
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 400:
                //解析关注状态
                if (response.isSuccess()) {
                    String json = response.getUrl();
                    try {
                        JSONObject object = new JSONObject(json);
                        // Mirrors the unfollow branch: a result of 1 sets attended to true, so the
                        // next tap unfollows.
                        if (object.has("result") && object.getInt("result") == 1) {
                            //关注成功
                            Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
                            attended = true;
                            mBtnAttention.setText("取消关注");
                        } else {
                            Toast.makeText(getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String errorMsg = response.getMessage();
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restarts from offset 0 in mode 2, so the reply replaces the list instead of
        // being appended.
        requestFootprints(0, 2);
    }

    @OnClick(R.id.btn_attention)
    public void attention() {
        String uid = prefs.getString(getString(R.string.prefs_user_uid), "0");
        if (attended) {
            PanoramaApi.getInstance().delFollow(uid, this.userId, 300, this);
        } else {
            PanoramaApi.getInstance().setFollow(uid, this.userId, 400, this);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The number of items already held is the next offset, e.g. 20 after two full pages.
        requestFootprints(footprints.size(), 1);
    }

    @OnClick(R.id.iv_btn_left)
    public void back() {
        finish();
    }

    @OnClick(R.id.foot_no)
    public void reLoad() {
        // mTvNo is visible only while the list is empty, so this mode-0 append starts from an
        // empty list.
        requestFootprints(0, 0);
    }

    /**
     * getItem and getItemId return fixed placeholders, so the click handler reads footprints
     * directly.
     */
    class FootprintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The ListView calls this whenever it lays out or refreshes. While nothing is loaded
            // it therefore also hides the refresh layout and shows the tappable empty text.
            if (footprints.size() == 0) {
                mRefreshView.setVisibility(View.GONE);
                mTvNo.setVisibility(View.VISIBLE);
            } else {
                mTvNo.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.VISIBLE);
            }
            return footprints.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FootprintViewHolder holder;
            // Inflates a row only when no recycled view is given and caches its child views in the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new FootprintViewHolder();
                convertView = View.inflate(UserFootprintActivity.this, R.layout.item_footprint, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.footprint_iv_pic);
                holder.readNum = (TextView) convertView.findViewById(R.id.footprint_tv_read_num);
                holder.commentNum = (TextView) convertView.findViewById(R.id.footprint_tv_comment_num);
                holder.likeNum = (TextView) convertView.findViewById(R.id.footprint_tv_like_num);
                holder.day = (TextView) convertView.findViewById(R.id.footprint_tv_day);
                holder.month = (TextView) convertView.findViewById(R.id.footprint_tv_month);
                convertView.setTag(holder);
            } else {
                holder = (FootprintViewHolder) convertView.getTag();
            }
            Photo photo = footprints.get(position);
            // Using the activity as the Glide context ties each row's image load to this activity.
            Glide.with(UserFootprintActivity.this).load(photo.getUrl()).asBitmap()
                    .placeholder(R.mipmap.pictures_no)
                    .error(R.mipmap.pictures_no)
                    .centerCrop()
                    .into(holder.pic);
            holder.readNum.setText("阅读量 " + photo.getReadCount());
            holder.commentNum.setText("" + photo.getCommentCount());
            holder.likeNum.setText("" + photo.getLikeCount());
            // Month and day both come from the photo's time through TimeUtil, and the month label
            // gets a fixed suffix.
            holder.month.setText(TimeUtil.getMonth(photo.getTime()) + "月");
            holder.day.setText("" + TimeUtil.getDayOfMonth(photo.getTime()));
            return convertView;
        }
    }

    /**
     * Holds one row's child views, stored as the row's tag so they are looked up once per inflated
     * row.
     */
    class FootprintViewHolder {
        ImageView pic;
        TextView readNum;
        TextView commentNum;
        TextView likeNum;
        TextView day;
        TextView month;
    }
}
