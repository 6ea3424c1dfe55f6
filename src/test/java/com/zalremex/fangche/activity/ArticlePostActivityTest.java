/*
 * Covers posting a picture with text from the main screen's centre button. The main test picks a
 * picture, sees three uploads fail, then sends successfully and checks the result on the panorama
 * server. Other tests cover the log-in prompt when nothing is stored, the text and picture checks
 * made before sending, and taking the picture with the camera instead. Activities are built from
 * the intents the app started, and results such as the picked picture are fed back with
 * receiveResult instead of a real picker or camera.
 */
package com.zalremex.fangche.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticlePostActivityTest extends AppTest {

    @Test
    public void centreButtonPostsPickedPictureWithText() throws Exception {
        // The uid is kept so the test can later ask the server which pictures this account holds.
        String uid = storedLogIn(newAccount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_tab_post_news));
        Intent started = started(ArticlePostActivity.class);
        final ArticlePostActivity post = Robolectric.buildActivity(ArticlePostActivity.class, started).setup().get();

        type(post.findViewById(R.id.et_moment_content), "湖边日出");
        click(post.findViewById(R.id.iv_plus_file_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo));
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries a file Uri of a 64 by 32 PNG in the app's files.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        final View send = post.findViewById(R.id.tv_top_title_right);
        // an upload that cannot reach the server, or is answered without the picture's address or
        // with nothing, fails (the second with a toast), and the post can be sent again
        ServerSocket closed = new ServerSocket(0);
        // Opening on port 0 and closing at once gives a port number with nothing listening on it,
        // so the connect is refused.
        closed.close();
        HttpServer noAddress = UserFootprintActivityTest.replying("{\"code\":200,\"msg\":\"ok\"}");
        HttpServer nothing = UserFootprintActivityTest.replying("");
        try {
            // The app reaches every host through the proxy, so changing http.proxyPort sends the
            // whole upload to each failing server in turn.
            for (int port : new int[]{closed.getLocalPort(), noAddress.getAddress().getPort(), nothing.getAddress().getPort()}) {
                System.setProperty("http.proxyPort", String.valueOf(port));
                click(send);
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // The send button coming back enabled shows the failed attempt is over and
                        // the post can be sent again.
                        return send.isEnabled();
                    }
                });
                assertTrue(send.isEnabled());
            }
            // Only the toast left by the last round, the empty reply, is checked.
            assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        } finally {
            noAddress.stop(0);
            nothing.stop(0);
            // Restored in finally, so a failed assertion cannot leave later tests and the final
            // send pointed at the wrong port.
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        // With the proxy back on the stub servers, the same post goes through and the activity
        // finishes.
        click(send);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.isFinishing();
            }
        });

        // The raw string body works because post only calls toString on it.
        JSONArray held = post(PANORAMA + "pic/getpicListByUid.do", "{\"user_id\":" + uid + "}").getJSONArray("result");
        assertEquals(1, held.length());
        assertEquals("湖边日出", held.getJSONObject(0).getString("pic_desc"));
        assertEquals(1, held.getJSONObject(0).getInt("pic_type"));
        // The first broadcast the application sent must be the post-ok action, so no other
        // broadcast went out before it.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ArticlePostActivity.INTENT_ACTION_POST_OK, sent.getAction());
    }

    @Test
    public void centreButtonWithoutLogInOffersLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_tab_post_news));
        // Without a stored log-in the button shows a dialog, and its confirm button leads to
        // LoginActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok));
        started(LoginActivity.class);
    }

    @Test
    public void textMustBeOneToTwentyCharactersWithoutEmojiAndPictureIsNeeded() throws Exception {
        storedLogIn(newAccount());
        ArticlePostActivity post = Robolectric.buildActivity(ArticlePostActivity.class).setup().get();
        // The two long cases differ by one character: 21 is refused, while 20 passes and stops
        // only at the missing picture. The lone high surrogate is not a complete emoji, so that
        // case passes the emoji check.
        String[][] cases = {
                {"  ", "必须填写文字内容"},
                {"一二三四五六七八九十一二三四五六七八九十一", "文字内容不能超过20字"},
                {"日出\uD83D\uDE00", "当前发送不支持emoji表情弹幕"},
                {"日出\uD83D", "你还没有选择要上传的图片"}, // cut in the middle of an emoji
                {"一二三四五六七八九十一二三四五六七八九十", "你还没有选择要上传的图片"}};
        for (String[] c : cases) {
            // The same activity takes every case; no picture is ever chosen, so any text that
            // passes all text checks is stopped by the picture check.
            type(post.findViewById(R.id.et_moment_content), c[0]);
            click(post.findViewById(R.id.tv_top_title_right));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void takenPhotoIsShownForPosting() throws Exception {
        storedLogIn(newAccount());
        ArticlePostActivity post = Robolectric.buildActivity(ArticlePostActivity.class).setup().get();
        click(post.findViewById(R.id.iv_plus_file_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_camera));
        Intent capture = shadowOf(post).getNextStartedActivityForResult().intent;
        // The capture intent names the file the camera is to write, and the activity later takes
        // the photo from that path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where it was asked to
        assertTrue(picture().renameTo(new File(output.getPath())));
        // The result carries no data intent, so the activity has to find the photo from the output
        // path it chose itself.
        shadowOf(post).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_image_demo).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.iv_plus_file_add).getVisibility());
        // imagePath is read directly and must be exactly the output path.
        assertEquals(output.getPath(), post.imagePath);
    }

    /** A picture in the app's files, twice as wide as high (a panorama to the server). */
    static File picture() throws Exception {
        // The name is fixed, so each call overwrites the same file; the camera test moves it away
        // with renameTo.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
