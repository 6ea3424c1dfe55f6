/*
 * Detail screen for one posted picture: it fills the header from the Photo passed in the intent,
 * requests the full item and the first page of comments, and handles liking, posting comments and
 * paging through them. Each request passes this activity as its callback together with a request
 * code, and onSuccess dispatches on that code: 1000 detail, 2000 comment page, 3000 posted
 * comment, 4000 like. Comments accumulate in the shared comments list read by the adapter, with
 * commentOffset counting how many are loaded. ImageLoadTask downloads the content image and stores
 * it in imageFile so a tap can open it in a player.
 */
package com.zalremex.fangche.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Comment;
import com.zalremex.fangche.bean.Photo;
import com.zalremex.fangche.bean.PhotoItem;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.TimeUtil;
import com.zalremex.fangche.view.ListView4ScrollView;
import com.zalremex.ui.pull2referesh.adapter.CommonAdapter;
import com.zalremex.ui.pull2referesh.adapter.ViewHolder;
import com.jalnolia.player.ImagePlayerDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryDetailActivity extends BaseHttpActivity {
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;
    @Bind(R.id.iv_disco_user_header_img)
    ImageView iv_disco_user_header_img;
    @Bind(R.id.tv_disco_username)
    TextView tv_disco_username;
    @Bind(R.id.tv_disco_content)
    TextView tv_disco_content;
    @Bind(R.id.iv_content_img)
    ImageView iv_content_img;
    @Bind(R.id.tv_disco_post_time)
    TextView tv_disco_post_time;
    @Bind(R.id.tv_disco_read_times)
    TextView tv_disco_read_times;
    @Bind(R.id.tv_disco_fav)
    TextView tv_disco_fav;
    @Bind(R.id.tv_disco_comment)
    TextView tv_disco_comment;
    @Bind(R.id.ll_container_comment)
    LinearLayout ll_container_comment;
    @Bind(R.id.lv_disco_comment)
    ListView4ScrollView lv_disco_comment;
    @Bind(R.id.tv_load_more)
    TextView tv_load_more;
    @Bind(R.id.view_bottom)
    View view_bottom;
    @Bind(R.id.ll_container_send_comment)
    LinearLayout ll_container_send_comment;
    @Bind(R.id.et_comment_content)
    EditText et_comment_content;
    @Bind(R.id.btn_send_comment)
    Button btn_send_comment;
    /**
     * Photo from the intent's "data" extra; its pic id is used by every request, so the comment,
     * like and send actions rely on it being present.
     */
    Photo discovery;
    /**
     * Full item parsed from the 1000 reply; it stays null until that reply arrives, which
     * onHeadImgClick checks.
     */
    PhotoItem userBean;
    CommentAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter; onSuccess appends to it or clears it, then notifies
     * the adapter.
     */
    List<Comment> comments = new ArrayList<>();

    /**
     * Gives the list view a fixed height equal to the sum of its rows plus the dividers between
     * them, so it shows at full length inside a scroll view. For example, three rows of 100 px
     * with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public static void setListViewHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh and measured with no height limit to get its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        listView.setLayoutParams(params);
    }

    /**
     * Fills the header from the full item: avatar with placeholder and error images, the name or a
     * fixed anonymous label when it is empty, the text, the relative post time and the three
     * counts; the content image is downloaded only when a URL is present.
     */
    private void bindDetail(PhotoItem bean) {
        Glide.with(getApplicationContext()).load(bean.getHeadImg()).asBitmap()
                .placeholder(R.mipmap.pictures_no).error(R.mipmap.ic_demo_user_photo).centerCrop().into(iv_disco_user_header_img);
        if (!TextUtils.isEmpty(bean.getUserName())) {
            tv_disco_username.setText(bean.getUserName());
        } else {
            tv_disco_username.setText("匿名用户");
        }
        tv_disco_content.setText(bean.getDescription());
        tv_disco_post_time.setText(TimeUtil.formatRelativeTime(bean.getTime(), "-", ":", true, false));
        if (!TextUtils.isEmpty(bean.getUrl())) {
            // The download runs in ImageLoadTask, which also sets imageFile for the click handler.
            new ImageLoadTask(getApplicationContext()).execute(bean.getUrl());
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.ic_img_not_found).asBitmap().centerCrop().into(iv_content_img);
        }
        tv_disco_read_times.setText(String.valueOf(bean.getReadCount()));
        tv_disco_fav.setText(String.valueOf(bean.getLikeCount()));
        tv_disco_comment.setText(String.valueOf(bean.getCommentCount()));
    }

    /**
     * Each request below carries its own code, which onSuccess uses to route the reply, so these
     * numbers must stay in step with the switch there.
     */
    private void likeDiscovery(String pid) {
        PanoramaApi.getInstance().likePic(pid, 4000, this);
    }

    private void loadDetail(String pid, int type) {
        PanoramaApi.getInstance().clickPic(pid, type, 1000, this);
    }

    private void postComment(String userId, String pid, String content) {
        PanoramaApi.getInstance().pushComPic(userId, pid, content, 3000, this);
    }

    private void loadComments(String pid, int off) {
        // Page size is 5, the same number onSuccess compares against to decide whether more
        // comments may exist.
        PanoramaApi.getInstance().getCommentListByPic(pid, off, 5, 2000, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disco_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_disco_detail);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the intent's copy at once, then asks for the full item, whose reply overwrites
        // these views in bindDetail.
        discovery = (Photo) getIntent().getSerializableExtra("data");
        if (discovery != null) {
            tv_disco_content.setText(discovery.getDescription());
            tv_disco_post_time.setText(TimeUtil.formatRelativeTime(discovery.getTime(), "-", ":", true, false));
            tv_disco_read_times.setText(String.valueOf(discovery.getReadCount()));
            tv_disco_fav.setText(String.valueOf(discovery.getLikeCount()));
            tv_disco_comment.setText(String.valueOf(discovery.getCommentCount()));
            loadDetail(discovery.getPicId(), discovery.getType());
        }
        commentAdapter = new CommentAdapter<>(getApplicationContext(), comments, R.layout.list_item_comment);
        lv_disco_comment.setAdapter(commentAdapter);
        setListViewHeight(lv_disco_comment);
        // Starts paging from zero and requests the first page of comments.
        commentOffset = 0;
        loadComments(discovery.getPicId(), commentOffset);
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        // The super call dismisses the shared loading dialog before the reply is handled.
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            case 1000:
                if (response.isSuccess()) {
                    JSONObject json = response.getJson();
                    userBean = new PhotoItem();
                    userBean.parseJson(json);
                    bindDetail(userBean);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_get_disco_detail_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2000:
                if (response.isSuccess()) {
                    JSONArray array = response.getArray();
                    if (array.length() > 0) {
                        // The list is cleared only when a first page arrives, so a reload after
                        // posting or tapping the comment count replaces the old comments instead
                        // of appending duplicates.
                        if (commentOffset == 0) comments.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            Comment comment = new Comment();
                            comment.parseJson(json);
                            comments.add(comment);
                        }
                        ll_container_comment.setVisibility(View.VISIBLE);
                        tv_load_more.setVisibility(View.VISIBLE);
                        // A short page means the end was reached: with page size 5, a reply of 3
                        // shows the no-more text and moves the offset from, say, 5 to 8, while a
                        // full reply of 5 keeps the load-more text.
                        if (array.length() < 5) {
                            tv_load_more.setText(R.string.tv_disco_comment_no_more);
                        } else {
                            tv_load_more.setText(R.string.tv_load_more);
                        }
                        commentAdapter.notifyDataSetChanged();
                        commentOffset += array.length();
                    } else {
                        // An empty reply at offset 0 hides the whole comment area; at a later
                        // offset only the load-more text is hidden.
                        if (commentOffset == 0) {
                            ll_container_comment.setVisibility(View.GONE);
                        }
                        tv_load_more.setVisibility(View.GONE);
                        tv_load_more.setText(R.string.tv_disco_comment_no_more);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_get_disco_comment_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3000:
                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), R.string.toast_post_disco_comment, Toast.LENGTH_SHORT).show();
                    // After a post succeeds, the input is cleared, the keyboard is hidden if some
                    // view has focus, and comments reload from the first page so the new one
                    // appears.
                    et_comment_content.setText("");
                    View focus = getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    commentOffset = 0;
                    loadComments(discovery.getPicId(), commentOffset);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_post_disco_comment_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 4000:
                if(response.isSuccess()){
                    // The value returned by the reply's getUrl is shown as the new like count
                    // text.
                    String likeCount = response.getUrl();
                    tv_disco_fav.setText(likeCount);
                }else{
                    Toast.makeText(getApplicationContext(), R.string.tv_add_like_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick(R.id.iv_btn_left)
    public void exitPage() {
        finish();
    }

    @OnClick(R.id.tv_disco_fav)
    public void pressLike() {
        likeDiscovery(discovery.getPicId());
    }

    /**
     * Number of comments already loaded, used as the offset of the next page; it is reset to 0
     * whenever the list should be rebuilt.
     */
    int commentOffset = 0;

    @OnClick(R.id.tv_disco_comment)
    public void getCommentByPid() {
        commentOffset = 0;
        loadComments(discovery.getPicId(), commentOffset);
        // Tapping the comment count reloads the first page and reveals the input bar and the view
        // below it.
        if (ll_container_send_comment.getVisibility() == View.GONE)
            ll_container_send_comment.setVisibility(View.VISIBLE);
        view_bottom.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_load_more)
    public void loadMoreComment() {
        // Requests the page that starts after the comments already held.
        loadComments(discovery.getPicId(), commentOffset);
    }

    File imageFile;

    @OnClick(R.id.iv_content_img)
    public void onContentImgClick() {
        // the image file is only set once it has been downloaded
        if (imageFile == null) {
            return;
        }
        // Type 1 opens ImagePlayerDemo and any other type opens ImagePlayerActivity, each given
        // the downloaded file's absolute path.
        if (discovery.getType() == 1) {
            Intent intent = new Intent(getApplicationContext(), ImagePlayerDemo.class);
            intent.putExtra("path", imageFile.getAbsolutePath());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), ImagePlayerActivity.class);
            intent.putExtra("path", imageFile.getAbsolutePath());
            startActivity(intent);
        }
    }

    /**
     * Always opens the footprint screen with type 2; the user id, nickname and avatar are added
     * only after the detail reply has set userBean, keyed by the preference key strings.
     */
    @OnClick(R.id.iv_disco_user_header_img)
    public void onHeadImgClick() {
        Intent intent = new Intent(getApplicationContext(), UserFootprintActivity.class);
        intent.putExtra("type", 2);
        if (userBean != null) {
            intent.putExtra("userId", userBean.getUserId());
            intent.putExtra(getString(R.string.prefs_user_nickname), userBean.getUserName());
            intent.putExtra(getString(R.string.prefs_user_avatarUrl), userBean.getHeadImg());
        }
        startActivity(intent);
    }

    @OnClick(R.id.btn_send_comment)
    public void sendPicComment() {
        // Only trimmed, non-blank text is sent, under the uid stored in preferences; the reply
        // comes back with code 3000.
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        String pid = discovery.getPicId();
        String comment = et_comment_content.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            postComment(uid, pid, comment);
        }
    }

    /**
     * Downloads the content image to a local file through Glide on a background thread, then on
     * the main thread shows it and records it in imageFile.
     */
    private class ImageLoadTask extends AsyncTask<String, Integer, File> {
        private final Context context;

        public ImageLoadTask(Context context) {
            this.context = context;
        }

        protected File downloadImage(String... urls) {
            String imgUrl = urls[0];
            File imageFile = null;
            // get() blocks until the download finishes, which is why this runs in doInBackground;
            // any exception leaves the result null.
            try {
                imageFile = Glide.with(context)
                        .load(imgUrl)
                        .downloadOnly(Integer.MIN_VALUE,
                                Integer.MIN_VALUE).get();
            } catch (Exception e) {

            }
            return imageFile;
        }

        protected void onImageLoaded(File imageFile) {
            // A null file leaves both the image view and imageFile untouched, so the content image
            // stays unclickable.
            if (imageFile != null) {
                Glide.with(getApplicationContext()).load(imageFile).asBitmap()
                        .placeholder(R.mipmap.pictures_no)
                        .error(R.drawable.ic_img_not_found).centerCrop().into(iv_content_img);
                DiscoveryDetailActivity.this.imageFile = imageFile;
            }
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadImage(params);
        }

        @Override
        protected void onPostExecute(File file) {
            onImageLoaded(file);
        }
    }

    /**
     * Row adapter for comments: each row shows the commenter's avatar, the comment text and its
     * relative time.
     */
    class CommentAdapter<T> extends CommonAdapter {

        public CommentAdapter(Context ctx, Collection<T> list, int itemLayoutId) {
            super(ctx, list, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            Comment comment = (Comment) item;
            ImageView iv_disco_user_header_img = (ImageView) holder.getView(R.id.iv_disco_user_header_img);
            Glide.with(getApplicationContext()).load(comment.getHeadImg()).asBitmap()
                    .placeholder(R.mipmap.pictures_no).error(R.mipmap.ic_demo_user_photo).centerCrop().into(iv_disco_user_header_img);
            TextView tv = (TextView) holder.getView(R.id.tv_disco_content);
            tv.setText(comment.getMemo());
            TextView tv_disco_post_time = (TextView) holder.getView(R.id.tv_comment_post_time);
            tv_disco_post_time.setText(TimeUtil.formatRelativeTime(comment.getMemoTime(), "-", ":", true, false));
        }
    }
}
