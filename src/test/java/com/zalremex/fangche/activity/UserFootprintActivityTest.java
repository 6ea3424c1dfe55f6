package com.zalremex.fangche.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.zalremex.fangche.activity.DiscoveryDetailActivityTest.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFootprintActivityTest extends SocialTest {

    @Test
    public void anotherUsersFootprintListsPicturesAndFollowsAndUnfollows() throws Exception {
        String uid = logIn();
        // as DiscoveryDetailActivity opens the author of the seed account's picture
        Intent intent = new Intent().putExtra("type", 2).putExtra("userId", "10000")
                .putExtra(str(R.string.prefs_user_nickname), "营地小助手");
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        waitForCount((ListView) footprint.findViewById(R.id.foot_list), 2);
        waitForText(footprint, R.id.btn_attention, "关注");

        click(footprint.findViewById(R.id.btn_attention));
        waitForText(footprint, R.id.btn_attention, "取消关注");
        assertEquals(1, follows(uid, "10000"));
        click(footprint.findViewById(R.id.btn_attention));
        waitForText(footprint, R.id.btn_attention, "关注");
        assertEquals(0, follows(uid, "10000"));
    }

    @Test
    public void ownFootprintOpenedAsAnotherUsersHasNoFollowButton() throws Exception {
        String uid = logIn();
        // as DiscoveryDetailActivity opens the author of one's own picture; the server refuses (201)
        Intent intent = new Intent().putExtra("type", 2).putExtra("userId", uid);
        final UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footprint.findViewById(R.id.btn_attention).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, footprint.findViewById(R.id.btn_attention).getVisibility());
    }

    @Test
    public void ownFootprintPagesTenAtATimeRefreshReplacesAndRowOpensDetail() throws Exception {
        String uid = logIn();
        for (int i = 0; i < 11; i++) {
            share(uid, "http://files.example/gen/640x480/p" + i + ".jpg");
        }
        // as AccountFragment opens the user's own footprint
        Intent intent = new Intent().putExtra("type", 1).putExtra("userId", uid);
        UserFootprintActivity footprint = Robolectric.buildActivity(UserFootprintActivity.class, intent).setup().get();
        ListView list = (ListView) footprint.findViewById(R.id.foot_list);
        View layout = footprint.findViewById(R.id.refresh_view);
        waitForCount(list, 10);
        assertEquals(View.GONE, footprint.findViewById(R.id.btn_attention).getVisibility());

        list.setSelection(9);
        pull(layout, -400);
        waitForCount(list, 11);
        list.setSelection(0);
        pull(layout, 400);
        waitForCount(list, 10);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(footprint).getNextStartedActivity();
        assertTrue(startedIs(detail, DiscoveryDetailActivity.class));
        assertTrue(((Photo) detail.getSerializableExtra("data")).getUrl().startsWith("http://files.example/gen/640x480/p"));
    }

    /** Once the last pull's result has gone, drags the content down (dy > 0) or up by dy px and lets go. */
    static void pull(View layout, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** What the server reports: 1 when uid follows the other user, else 0. */
    static int follows(String uid, String other) throws Exception {
        return call(PANORAMA + "app/HasFollow.do", "{\"uuid\":" + uid + ",\"interest_userid\":" + other + "}")
                .getInt("result");
    }
}
