/*
 * Shows the current user's follow list or fans list, chosen by the "type" intent extra, and opens
 * a user's footprint screen when a row is tapped. initData sets the title and empty text for that
 * mode, attaches the adapter and issues one request with request code 100 for the stored user id.
 * onSuccess hands the reply text to parseInterestList, which appends entries from the array for
 * the current mode to interests and notifies the adapter. The adapter reads the same list and
 * switches between the list and the empty text each time its count is asked.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.InterestBean;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.fangche.util.LogUtil;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestListActivity extends BaseHttpActivity {
    @Bind(R.id.interest_lv)
    ListView mLv;
    @Bind(R.id.iv_btn_left)
    ImageView mIvBack;
    @Bind(R.id.tv_top_title_center)
    TextView mTvTitle;
    @Bind(R.id.interest_no)
    TextView mTvNo;

    /**
     * Filled only by parseInterestList; the adapter and the row click listener read it by
     * position.
     */
    private ArrayList<InterestBean> interests = new ArrayList<>();

    /**
     * A value of 1 selects the follow list. Any other value selects the fans list, its title and
     * empty text.
     */
    private int listType = 0;

    private InterestAdapter adapter;

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView photo;
        TextView name;
        TextView signature;
        TextView time;
    }

    class InterestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list view reads getCount after each notifyDataSetChanged, so every change also
            // swaps between the list and the empty text; with zero entries only mTvNo shows.
            if (interests.size() == 0) {
                mLv.setVisibility(View.GONE);
                mTvNo.setVisibility(View.VISIBLE);
            } else {
                mTvNo.setVisibility(View.GONE);
                mLv.setVisibility(View.VISIBLE);
            }
            return interests.size();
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
            ViewHolder holder;
            // A null convertView means no row is free for reuse, so one is inflated and its holder
            // stored as the tag; otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = View.inflate(InterestListActivity.this,
                        R.layout.item_interest, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView
                        .findViewById(R.id.item_interest_iv_photo);
                holder.name = (TextView) convertView
                        .findViewById(R.id.item_interest_tv_name);
                holder.signature = (TextView) convertView
                        .findViewById(R.id.item_interest_tv_signature);
                holder.time = (TextView) convertView
                        .findViewById(R.id.item_interest_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InterestBean bean = interests.get(position);
            holder.name.setText(bean.getUserName());
            holder.signature.setText(bean.getSignature());
            holder.time.setText(TimeUtil.formatRelativeTime(
                    bean.getInterestTime(), "/", ":", true, true));
            return convertView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing "type" extra gives 0, which selects the fans mode.
        listType = getIntent().getIntExtra("type", 0);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(listType == 1 ? getString(R.string.txt_mine_interest) : getString(R.string.txt_mine_fans));
        mIvBack.setVisibility(View.VISIBLE);
        mTvNo.setText(listType == 1 ? getString(R.string.txt_mine_interest_no) : getString(R.string.txt_mine_fans_no));
        adapter = new InterestAdapter();
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InterestBean bean = interests.get(position);
                Intent intent = new Intent(getApplicationContext(), UserFootprintActivity.class);
                // The footprint screen is opened with type 2 and the chosen user's id as a string.
                intent.putExtra("type", 2);
                // On the follow list the target user comes from "interest_userid", otherwise from
                // "user_id".
                if (listType == 1) {
                    intent.putExtra("userId", String.valueOf(bean.getInterestId()));
                } else {
                    intent.putExtra("userId", String.valueOf(bean.getUserId()));
                }
                // These extras are keyed by the string resources that name the stored nickname and
                // avatar preferences.
                intent.putExtra(getString(R.string.prefs_user_nickname), bean.getUserName());
                intent.putExtra(getString(R.string.prefs_user_avatarUrl), bean.getPhotoUrl());
                startActivity(intent);
            }
        });
        requestInterests();
    }

    @OnClick(R.id.iv_btn_left)
    public void back() {
        finish();
    }

    private void requestInterests() {
        // Uses the stored user id, or "0" when none is stored; 100 is the request code that
        // onSuccess matches, and this activity receives the reply.
        PanoramaApi.getInstance().getFollowAndFans(prefs.getString(getString(R.string.prefs_user_uid), "0"), 100, this);
    }

    private void parseInterestList(String dataStr) {
        LogUtil.logWithTag("InterestListActivity", "--" + dataStr);
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = null;
            // When the key for the current mode is missing, the method returns before touching the
            // list, so nothing changes on screen.
            if (listType == 1) {//interest
                if (!jsonObject.has("followlist")) return;
                jsonArray = jsonObject.optJSONArray("followlist");
            } else {//fans
                if (!jsonObject.has("fanslist")) return;
                jsonArray = jsonObject.optJSONArray("fanslist");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                InterestBean bean = new InterestBean();
                JSONObject object = jsonArray.getJSONObject(i);
                // optLong gives 0 for an absent field, so an entry lacking a time or ids still
                // becomes a row.
                bean.setInterestTime(object.optLong("interest_time"));
                bean.setInterestId(object.optLong("interest_userid"));
                bean.setUserName(object.optString("user_name"));
                bean.setUserId(object.optLong("user_id"));

                LogUtil.logWithTag("InterestListActivity", "bean = " + bean.toString());
                interests.add(bean);
            }
            // Makes the list view call getCount, which also updates the empty view.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        LogUtil.logWithTag("InterestListActivity", "onSuccess");
        // Only code 100, from requestInterests, is handled; other codes fall through to the
        // default and are ignored.
        switch (requestCode) {
            case 100:
                if (response.isSuccess()) {
                    // The reply text is taken from getUrl and parsed only when it is non-empty.
                    String dataStr = response.getUrl();
                    if (!TextUtils.isEmpty(dataStr)) {
                        LogUtil.logWithTag("InterestListActivity", "dataStr = " + dataStr);
                        parseInterestList(dataStr);
                    }
                } else {
                    // On a failure reply, the server's message is shown as a short toast.
                    String message = response.getMessage();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }
}
