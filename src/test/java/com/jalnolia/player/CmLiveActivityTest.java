/*
 * Opens CmLiveActivity under Robolectric with an intent built by live, then clicks its views. It
 * uses the waiting helpers inherited from AppTest for toasts, texts and danmaku that arrive after
 * server replies. Private fields such as mediaPlayer and the danmaku view's items are read by
 * reflection to check the player's state. Each test builds its own activity.
 */
package com.jalnolia.player;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.LiveBean2;

import io.vov.vitamio.MediaPlayer;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live player (J6), opened as the live tab and the web pages open it: a LiveBean2 with the
 * live's id and address under "data", the user's id under "userId".
 */
public class CmLiveActivityTest extends AppTest {

    @Test
    public void playsTheStreamAndASentCommentComesBackAsDanmaku() throws Exception {
        final CmLiveActivity live = open("2", "http://files.example/live/2.mp4", "10000");
        // The field name must match the activity's private field; a rename fails here at run time,
        // not at compile time.
        MediaPlayer player = ReflectionHelpers.getField(live, "mediaPlayer");
        assertEquals("http://files.example/live/2.mp4", player.getDataSource());

        live.findViewById(R.id.iv_send_danmu).performClick();
        type(live.findViewById(R.id.et_live_player_comment), "日出真美");
        live.findViewById(R.id.iv_send_comment).performClick();
        // The toast follows the server's reply, so the test waits for it instead of reading it at
        // once.
        waitForToast("弹幕发送成功");
        // The sent text comes back through the danmaku view, possibly on another thread, so it is
        // polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return danmaku(live).contains("日出真美");
            }
        });
        assertTrue(danmaku(live).contains("日出真美"));
    }

    @Test
    public void likeAndRewardsAreCountedAndARefusedRewardSaysSo() throws Exception {
        CmLiveActivity live = open("1", "http://files.example/live/1.mp4", "10000");
        final TextView likes = (TextView) live.findViewById(R.id.tv_live_like);
        // The like count is filled in later, so the test waits for it before reading it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return likes.getText().length() > 0;
            }
        });
        // The expected text is the current count plus one, e.g. 41 becomes 42.
        final String more = String.valueOf(Integer.parseInt(likes.getText().toString()) + 1);
        live.findViewById(R.id.iv_live_like).performClick();
        waitForText(likes, more);

        // The seed user holds 10; the rewards cost 1, 5 and 10, so the last is refused.
        reward(live, R.id.iv_reward_fd, R.id.iv_reward_fd_anim);
        reward(live, R.id.iv_reward_fj, R.id.iv_reward_fj_anim);
        // Clicked directly, since this reward is expected to be refused and no gift should appear.
        live.findViewById(R.id.iv_reward_hj).performClick();
        waitForToast(str(R.string.toast_no_enough_reward));
        assertTrue(live.findViewById(R.id.iv_reward_hj_anim).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theStreamPausesWhileTheScreenIsHiddenAndIsLetGoWhenItCloses() throws Exception {
        // No user id is passed; this test only checks the player.
        ActivityController<CmLiveActivity> controller = live("4", "http://files.example/live/4.mp4", null).setup();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        // Pause then stop, as when the screen is hidden.
        controller.pause().stop();
        assertFalse(player.isPlaying());
        controller.restart().resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        // After destroy, the player's private prepared flag must be false.
        assertFalse((Boolean) ReflectionHelpers.getField(player, "prepared"));
    }

    @Test
    public void withoutAnAddressSaysTheLiveHasClosedAndEnds() throws Exception {
        // With no address, the activity reports that the live has closed.
        CmLiveActivity live = open("9", null, null);
        assertEquals("当前直播已经关闭", ShadowToast.getTextOfLatestToast());
        // Moves the looper clock 3 s ahead so the delayed finish runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(live.isFinishing());
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aCommentIsTwentyCharactersAtMostWithoutEmoji() throws Exception {
        CmLiveActivity live = open("3", "http://files.example/live/3.mp4", null);
        EditText input = (EditText) live.findViewById(R.id.et_live_player_comment);
        // 21 characters, one more than allowed.
        input.setText("一二三四五六七八九十一二三四五六七八九十一");
        live.findViewById(R.id.iv_send_comment).performClick();
        assertEquals("你输入的弹幕文字太多了", ShadowToast.getTextOfLatestToast());
        // The surrogate pair is one emoji; the refused text stays in the box.
        input.setText("落日\uD83D\uDE00");
        live.findViewById(R.id.iv_send_comment).performClick();
        assertEquals("当前发送不支持emoji表情弹幕", ShadowToast.getTextOfLatestToast());
        assertEquals("落日\uD83D\uDE00", input.getText().toString());
        // Spaces around the text are not counted.
        input.setText("  一二三四五六七八九十一二三四五六七八九十  ");
        live.findViewById(R.id.iv_send_comment).performClick();
        // Trimmed to 20 characters, the text is accepted and the box is cleared.
        waitForToast("弹幕发送成功");
        assertEquals("", input.getText().toString());
    }

    private static CmLiveActivity open(String liveId, String address, String userId) {
        return live(liveId, address, userId).setup().get();
    }

    private static ActivityController<CmLiveActivity> live(String liveId, String address, String userId) {
        // The LiveBean2 goes under "data" and the user id under "userId"; a null address or user
        // id is passed as it is.
        LiveBean2 live = new LiveBean2(liveId);
        live.setLiveUrl(address);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmLiveActivity.class)
                .putExtra("data", live).putExtra("userId", userId);
        return Robolectric.buildActivity(CmLiveActivity.class, intent);
    }

    /** Sends a reward; the server takes it and its gift flies out over the player. */
    private static void reward(CmLiveActivity live, int button, int gift) throws Exception {
        live.findViewById(button).performClick();
        // Waits for the gift view, which shows only after the server accepts the reward.
        waitForVisibility(live.findViewById(gift), View.VISIBLE);
    }

    /** The texts of the danmaku items the player has added to its danmaku view. */
    private static List<String> danmaku(CmLiveActivity live) {
        List<BaseDanmaku> items = ReflectionHelpers.getField(live.findViewById(R.id.sv_danmaku), "items");
        List<String> texts = new ArrayList<String>();
        // The list is copied under its own lock, since the player may add to it from another
        // thread while this reads.
        synchronized (items) {
            for (BaseDanmaku item : items) {
                texts.add(item.text.toString());
            }
        }
        return texts;
    }
}
