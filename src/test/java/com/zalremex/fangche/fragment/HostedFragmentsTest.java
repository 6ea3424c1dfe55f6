/*
 * Hosts each fragment through the inherited host() helper, seeds the shared preferences first, and
 * drives the views with click, type, pull and item-click helpers. Results are checked through the
 * intent each action starts, the latest toast, view texts and fragment fields. Network replies
 * come from the inherited server, which the app reaches through the http proxy properties. Offline
 * cases either point the proxy at a closed port and restore it in a finally block, or clear the
 * active network. Asynchronous loads are awaited by polling rather than by fixed sleeps.
 */
package com.zalremex.fangche.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.AboutActivity;
import com.zalremex.fangche.activity.AlterInfoActivity;
import com.zalremex.fangche.activity.AlterPwdActivity;
import com.zalremex.fangche.activity.FeedbackActivity;
import com.zalremex.fangche.activity.InterestListActivity;
import com.zalremex.fangche.activity.LoginActivity;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.activity.SettingsActivity;
import com.zalremex.fangche.activity.UserFootprintActivity;
import com.zalremex.fangche.bean.Photo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.AbsTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HostedFragmentsTest extends FragmentHostTest {

    @Test
    public void accountMenuShowsTheUserAndOpensItsScreens() throws Exception {
        // The uid and nickname are stored before hosting, because the name check runs right after
        // host() returns.
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        prefs().putString(str(R.string.prefs_user_nickname), "房车老王");
        AccountFragment account = host(new AccountFragment());
        assertEquals("房车老王", text(account.getView().findViewById(R.id.tv_account_name)));

        click(account.getView().findViewById(R.id.tv_btn_acc_footprint));
        // started() returns the intent of the activity that was just started, so its extras can be
        // checked; the footprint screen must get the stored uid as "userId".
        Intent footprint = started(UserFootprintActivity.class);
        assertEquals("10000", footprint.getStringExtra("userId"));
        // buttons and screens are parallel arrays, so button i must open screens[i]; adding a
        // button means adding its activity class at the same index.
        int[] buttons = {R.id.tv_btn_acc_info, R.id.tv_btn_acc_followers, R.id.tv_btn_acc_about,
                R.id.tv_btn_acc_feedback, R.id.tv_btn_acc_settings};
        Class<?>[] screens = {AlterInfoActivity.class, InterestListActivity.class, AboutActivity.class,
                FeedbackActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(account.getView().findViewById(buttons[i]));
            started(screens[i]);
        }
    }

    @Test
    public void anAvatarUploadStillRunningWhenTheScreenGoesIsCancelled() throws Exception {
        storedLogIn(newAccount());
        final AccountFragment account = host(new AccountFragment());
        File photo = File.createTempFile("avatar", ".png");
        // The leading bytes of a PNG header give the upload a non-empty file to send.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        synchronized (server) { // the server answers the upload only after the screen is gone
            account.onActivityResult(account.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
            // commitNow removes the fragment synchronously while the server lock is still held, so
            // the screen is gone before any upload reply can arrive.
            account.getFragmentManager().beginTransaction().remove(account).commitNow();
        }
        // Being finished covers both a completed and a cancelled task, so the assertion below is
        // what tells the two apart.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AbsTask<?>) account.uploadTask).isFinished();
            }
        });
        assertTrue(((AbsTask<?>) account.uploadTask).isCancelled());
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        final FeedbackFragment feedback = host(new FeedbackFragment());
        type(feedback.getView().findViewById(R.id.et_feed_back_title), "建议");
        type(feedback.getView().findViewById(R.id.et_feed_back_content), "希望增加离线地图");
        click(feedback.getView().findViewById(R.id.btn_feed_back_submit));
        // The title clearing is the sign that the reply has been handled, so the toast and the
        // content field can be checked right after it without further waiting.
        waitForText(feedback.getView().findViewById(R.id.et_feed_back_title), "");
        assertEquals(str(R.string.toast_feed_back_submit_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(feedback.getView().findViewById(R.id.et_feed_back_content)));
    }

    @Test
    public void settingsOpenChangesAndLogOutAfterConfirming() throws Exception {
        // A non-empty uuid and secret are seeded so the checks after logout can see both reset to
        // "".
        prefs().putString(str(R.string.prefs_user_uuid), "uuid-1");
        prefs().putString(str(R.string.prefs_user_secret), "secret-1");
        SettingsFragment settings = host(new SettingsFragment());
        assertEquals(str(R.string.title_activity_settings), text(settings.getView().findViewById(R.id.tv_top_title_center)));
        click(settings.getView().findViewById(R.id.tv_btn_change_pwd));
        started(AlterPwdActivity.class);

        click(settings.getView().findViewById(R.id.tv_btn_app_exit));
        // The confirmation dialog is looked up by its "DialogBox" tag on the activity's support
        // fragment manager; only its ok button leads to the logout.
        DialogFragment dialog = (DialogFragment) settings.getActivity().getSupportFragmentManager().findFragmentByTag("DialogBox");
        dialog.getDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Intent login = started(LoginActivity.class);
        // Login must open with FLAG_ACTIVITY_CLEAR_TASK set, so that no earlier screen is left
        // behind it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", stored(R.string.prefs_user_uuid));
        assertEquals("", stored(R.string.prefs_user_secret));
    }

    @Test
    public void articleListLoadsAndOpensAnArticle() throws Exception {
        // base already ends in "?", so the expected address is base plus
        // "user_id=uuid-1&article_id=<id>", with no separator added in between.
        String base = "http://tracks.example/panorama-cm720/track/html/article.html?";
        prefs().putString(str(R.string.pref_article_url), base); // stored by the home page
        prefs().putString(str(R.string.prefs_user_uuid), "uuid-1");
        ListArticleFragment list = host(new ListArticleFragment());
        AdapterView<?> articles = (AdapterView<?>) list.getView().findViewById(R.id.pull_lv_article);
        // The list is ready once four articles have been loaded from the server's reply.
        waitForCount(articles, 4);

        clickItem(articles, 0);
        Intent article = started(PullableWebViewActivity.class);
        assertEquals(base + "user_id=uuid-1&article_id=" + list.articles.get(0).getId(), article.getStringExtra("url"));
    }

    @Test
    public void articleListPullsEndWhenOffline() throws Exception {
        ListArticleFragment list = host(new ListArticleFragment());
        waitForCount((AdapterView<?>) list.getView().findViewById(R.id.pull_lv_article), 4);
        // Opening and then closing a ServerSocket yields a port that nothing listens on, so every
        // proxied request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            // A positive distance pulls down to refresh and reports in child 0, the header; a
            // negative distance pulls up to load more and reports in child 1, the footer.
            pull(list.refresh_view, 600);
            waitForText(list.refresh_view.getChildAt(0), "刷新失败");
            pull(list.refresh_view, -600);
            waitForText(list.refresh_view.getChildAt(1), "加载失败");
        } finally {
            // Restoring the proxy port to the server's port keeps later tests able to reach it.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
    }

    @Test
    public void discoverySearchAfterALoadMoreReplacesTheGridAndNearbyPullsKeepTheFix() throws Exception {
        DiscoveryFragment discovery = host(new DiscoveryFragment());
        AdapterView<?> grid = (AdapterView<?>) discovery.getView().findViewById(R.id.gridView_disco);
        waitForCount(grid, 2);
        // A pull-up after the two photos gets nothing new back, so the footer shows the
        // no-more-data text.
        pull(discovery.refresh_view, -600); // no third photo
        waitForText(discovery.refresh_view.getChildAt(1), "没有更多数据了");
        type(discovery.et_search_keyword, "夜景");
        discovery.et_search_keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count of exactly 1 shows the search replaced the grid's contents instead of appending
        // to the earlier two photos.
        waitForCount(grid, 1);

        // nearby lists every photo, nearest first; a pull keeps to the fix and not to the search text
        click(discovery.tv_tab_nearby);
        AMapLocation fix = new AMapLocation("gps");
        // An error code of 0 is what makes the fragment treat the fix as a success.
        fix.setErrorCode(0);
        fix.setLatitude(30.25); // at 营地夜景
        fix.setLongitude(120.10);
        ((AMapLocationListener) ReflectionHelpers.getField(discovery, "locationListener")).onLocationChanged(fix);
        waitForCount(grid, 2);
        pull(discovery.refresh_view, 600);
        waitForText(discovery.refresh_view.getChildAt(0), "刷新成功");
        // Nearest first means the photo at the fix comes first, even though the search text no
        // longer matches it.
        assertEquals("营地夜景", ((Photo) grid.getAdapter().getItem(0)).getDescription());
    }

    @Test
    public void pullableWebPageLoadsItsAddressAndOpensLinksInANewScreen() throws Exception {
        PullableWebFragment page = host(new PullableWebFragment());
        WebView web = (WebView) page.getView().findViewById(R.id.web_view);
        // The shadow records the last address loaded, which shows the page loads its default
        // address as soon as it is hosted.
        assertEquals("http://web.example/html/carLifeIndex.html", shadowOf(web).getLastLoadedUrl());

        // Calling the client as the WebView would for a link shows that a link opens a new
        // PullableWebViewActivity with the link as "url".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.example/html/camp.html");
        Intent link = started(PullableWebViewActivity.class);
        assertEquals("http://web.example/html/camp.html", link.getStringExtra("url"));
    }

    @Test
    public void pullableWebPageKeepsItsErrorViewAndEndsPullsOffline() throws Exception {
        String url = "http://web.example/html/carLifeIndex.html";
        PullableWebFragment page = host(new PullableWebFragment());
        WebView web = page.mWebView;
        // The callbacks follow the WebView's own order of start, error, finish; the error view
        // must still be visible after onPageFinished.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.rl_error.getVisibility());

        // A null active network makes the fragment see itself as offline; both pulls then end at
        // once, so their texts are read without waiting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        pull(page.refresh_view, 600);
        assertEquals("刷新失败", text(page.refresh_view.getChildAt(0)));
        pull(page.refresh_view, -600);
        assertEquals("加载失败", text(page.refresh_view.getChildAt(1)));
    }

    @Test
    public void plainPagesShowTheirContent() throws Exception {
        assertEquals(str(R.string.tv_title_about), text(host(new AboutFragment()).getView().findViewById(R.id.tv_top_title_center)));
        assertEquals(str(R.string.title_activity_acc_info), text(host(new AccountInfoFragment()).getView().findViewById(R.id.tv_top_title_center)));
        DemoFragment demo = new DemoFragment();
        Bundle content = new Bundle();
        content.putString("content", "演示");
        // The demo text comes from the "content" argument, which has to be set before the fragment
        // is hosted.
        demo.setArguments(content);
        assertEquals("演示", text(host(demo).getView().findViewById(R.id.tv_demo)));
        // The containers are checked only for their frame layout, into which child screens are
        // placed.
        assertNotNull(host(new HomeContainer()).getView().findViewById(R.id.fl_container_home));
        assertNotNull(host(new AccountContainer()).getView().findViewById(R.id.fl_container_account));
    }
}
