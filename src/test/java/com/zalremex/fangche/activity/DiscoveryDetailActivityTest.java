/*
 * Drives DiscoveryDetailActivity under Robolectric against the server that AppTest's helpers post
 * to. share publishes a picture through the server's share API and parses the reply's result row
 * into a Photo, and open passes that Photo to the activity as the "data" extra. The first test
 * checks the read count, a like, a posted comment, and the taps that start the picture viewer and
 * the author's footprint screen. The second checks that comments arrive five per page and that the
 * footer changes to the no-more text once a page comes back short.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalnolia.player.ImagePlayerDemo;
import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Comment;
import com.zalremex.fangche.bean.Photo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiscoveryDetailActivityTest extends AppTest {

    @Test
    public void detailCountsReadTakesLikeAndCommentOpensPictureAndAuthor() throws Exception {
        String uid = storedLogIn(newAccount());
        Photo photo = share(uid, "http://files.example/gen/1024x512/lake.jpg");
        final DiscoveryDetailActivity detail = open(photo);
        // The read count is filled in asynchronously, so it is awaited; opening the detail once
        // makes it 1.
        waitForText(detail.findViewById(R.id.tv_disco_read_times), "1");
        assertEquals(stored(R.string.prefs_user_nickname), text(detail.findViewById(R.id.tv_disco_username)));

        // Tapping the comment counter reveals the send-comment bar, which has to be visible before
        // its field is typed into and sent.
        click(detail.findViewById(R.id.tv_disco_comment));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_container_send_comment).getVisibility());
        click(detail.findViewById(R.id.tv_disco_fav));
        waitForText(detail.findViewById(R.id.tv_disco_fav), "1");
        type(detail.findViewById(R.id.et_comment_content), "真美");
        click(detail.findViewById(R.id.btn_send_comment));
        ListView comments = (ListView) detail.findViewById(R.id.lv_disco_comment);
        waitForCount(comments, 1);
        assertEquals("真美", ((Comment) comments.getAdapter().getItem(0)).getMemo());

        // imageFile is set once the picture has been fetched, and the viewer is given that file's
        // path, so tapping the image before then would not start a viewer with an existing file.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.imageFile != null;
            }
        });
        click(detail.findViewById(R.id.iv_content_img));
        Intent viewer = started(ImagePlayerDemo.class);
        assertTrue(new File(viewer.getStringExtra("path")).isFile());

        click(detail.findViewById(R.id.iv_disco_user_header_img));
        Intent footprint = started(UserFootprintActivity.class);
        // The footprint screen receives type 2 and the author's uid, the same pair the interest
        // lists send for a tapped user.
        assertEquals(2, footprint.getIntExtra("type", 0));
        assertEquals(uid, footprint.getStringExtra("userId"));
    }

    @Test
    public void commentsComeFiveAPageUntilAShortPage() throws Exception {
        String uid = storedLogIn(newAccount());
        Photo photo = share(uid, "http://files.example/gen/640x480/night.jpg");
        DiscoveryDetailActivity detail = open(photo);
        // With no comments yet the first page is empty, so the footer already shows the no-more
        // text and the comment container stays hidden.
        waitForText(detail.findViewById(R.id.tv_load_more), str(R.string.tv_disco_comment_no_more));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_container_comment).getVisibility());

        // Six comments are posted straight to the server, one more than a page of five, so the
        // second page holds exactly one and is short.
        for (int i = 1; i <= 6; i++) {
            post(PANORAMA + "comment/PushComPic.do",
                    "{\"user_id\":" + uid + ",\"pic_id\":" + photo.getPicId() + ",\"memo\":\"c" + i + "\"}");
        }
        click(detail.findViewById(R.id.tv_disco_comment));
        ListView comments = (ListView) detail.findViewById(R.id.lv_disco_comment);
        // The first page is full at five, so the footer must still offer load-more.
        waitForCount(comments, 5);
        assertEquals(str(R.string.tv_load_more), text(detail.findViewById(R.id.tv_load_more)));
        click(detail.findViewById(R.id.tv_load_more));
        waitForCount(comments, 6);
        assertEquals(str(R.string.tv_disco_comment_no_more), text(detail.findViewById(R.id.tv_load_more)));
        Set<String> memos = new HashSet<String>();
        for (int i = 0; i < 6; i++) {
            memos.add(((Comment) comments.getAdapter().getItem(i)).getMemo());
        }
        // Six distinct memos show that the second page did not repeat a comment from the first.
        assertEquals(6, memos.size());
    }

    /** The user shares a picture through the server's API; the reply row as a list row, as the lists parse it. */
    static Photo share(String uid, String url) throws Exception {
        JSONObject row = post(PANORAMA + "app/SetShareInfo.do",
                "{\"uuid\":\"" + uid + "\",\"pic_url\":\"" + url + "\",\"pic_desc\":\"湖\"}").getJSONObject("result");
        Photo photo = new Photo("");
        photo.parseJson(row);
        return photo;
    }

    static DiscoveryDetailActivity open(Photo photo) {
        // setup runs the activity through its creation and resume, so its views and first requests
        // exist when open returns.
        Intent intent = new Intent().putExtra("data", photo);
        return Robolectric.buildActivity(DiscoveryDetailActivity.class, intent).setup().get();
    }
}
