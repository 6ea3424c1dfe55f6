/*
 * Covers FeedbackActivity and AboutActivity. A valid submission is checked in the UI (success
 * toast, both fields emptied) and on the server, whose feedback() list holds the stored entries.
 * Blank input must raise the check-error toast and leave that list's size unchanged. The about
 * screen only needs its title and a back button that finishes it.
 */
package com.zalremex.fangche.activity;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackAboutTest extends AppTest {

    @Test
    public void feedbackIsStoredByServerAndFieldsClear() throws Exception {
        String uid = storedLogIn(newAccount());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fill(feedback, "夜间模式", "希望增加夜间模式");
        click(feedback.findViewById(R.id.btn_feed_back_submit));
        // Submitting is asynchronous; the content field turning empty marks the reply's arrival,
        // after which the toast and title are asserted.
        waitForText(feedback.findViewById(R.id.et_feed_back_content), "");
        assertEquals(str(R.string.toast_feed_back_submit_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(feedback.findViewById(R.id.et_feed_back_title)));

        List<JSONObject> stored = server.feedback();
        // The entry just sent is taken as the last one in the server's list.
        JSONObject last = stored.get(stored.size() - 1);
        assertEquals("夜间模式", last.getString("advise_title"));
        assertEquals("希望增加夜间模式", last.getString("advise_content"));
        assertEquals(uid, last.getString("uuid"));
    }

    @Test
    public void blankTitleOrContentIsRefusedWithoutSending() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = server.feedback().size();
        // One case has an empty title, the other content made only of spaces, so whitespace-only
        // content must count as blank.
        String[][] cases = {{"", "内容"}, {"标题", "   "}};
        for (String[] fields : cases) {
            fill(feedback, fields[0], fields[1]);
            click(feedback.findViewById(R.id.btn_feed_back_submit));
            assertEquals(str(R.string.toast_feed_back_submit_check_error), ShadowToast.getTextOfLatestToast());
        }
        // Comparing against the size taken before, rather than zero, allows for entries already
        // stored on the server.
        assertEquals(before, server.feedback().size());
    }

    @Test
    public void aboutOpensAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(str(R.string.tv_title_about), text(about.findViewById(R.id.tv_top_title_center)));
        click(about.findViewById(R.id.iv_btn_left));
        assertTrue(about.isFinishing());
    }

    /**
     * Sets both fields before each submit, so every case sees its own title and content.
     */
    private static void fill(FeedbackActivity feedback, String title, String content) {
        type(feedback.findViewById(R.id.et_feed_back_title), title);
        type(feedback.findViewById(R.id.et_feed_back_content), content);
    }
}
