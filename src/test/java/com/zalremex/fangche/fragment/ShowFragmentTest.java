/*
 * Runs the live tab inside a fully set-up MainActivity, reached by clicking the tab button as a
 * user would. openShowTab must run first in every test, since it sets show and grid and waits for
 * the first load. waitForTiles compares the grid's adapter items with an expected name list and
 * also polls the fragment's private per-request state, so no test moves on while one of the two
 * replies is still in flight. The nearby tab is driven by calling the fragment's location listener
 * directly with hand-made fixes.
 */
package com.zalremex.fangche.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.amap.api.location.AMapLocation;
import com.jalnolia.player.CmLiveActivity;
import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.MainActivity;
import com.zalremex.fangche.bean.LiveBean2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live tab (J5): MainActivity's tab 2. Each list is asked of the LAN address (request 1000) and
 * of panorama.example (request 2000); the stub server answers both from the same lives, so every
 * live comes twice and must show once.
 */
public class ShowFragmentTest extends AppTest {

    /**
     * show and grid are set only by openShowTab.
     */
    private ShowFragment show;
    private GridView grid;

    @Test
    public void tabsAndSearchListEachLiveOnceAndATileOpensThePlayer() throws Exception {
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        openShowTab();
        click(show.tv_tab_hot);
        // The hot tab lists the same lives in a different order from the newest list, with each
        // live shown once.
        waitForTiles("海边营地", "湖边营地", "城市房车展", "山顶观景台");
        EditText keyword = (EditText) show.getView().findViewById(R.id.et_search_keyword);
        keyword.setText("营地");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the lives whose names match the keyword remain, still listed once each.
        waitForTiles("海边营地", "湖边营地");

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The player gets the tile's LiveBean2 under "data" and the stored uid under "userId".
        Intent player = started(CmLiveActivity.class);
        LiveBean2 live = (LiveBean2) player.getSerializableExtra("data");
        assertEquals("1", live.getLiveId());
        assertEquals("http://files.example/live/1.mp4", live.getLiveUrl());
        assertEquals("10000", player.getStringExtra("userId"));
    }

    @Test
    @Config(qualifiers = "h800dp") // room for every tile, so the grid's end can be pulled up
    public void pullingUpMergesTheNextPagesAndASearchWithNoMatchSaysSo() throws Exception {
        openShowTab();
        // The grid's parent is the pull layout, so the raw touches are sent to it directly.
        View refreshView = (View) grid.getParent();
        long time = SystemClock.uptimeMillis();
        // A drag from y 400 to y 100 moves 300 px upward, which the layout takes as a pull-up
        // because the grid already shows its end at a height of 800dp.
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 100, 100, 0));
        // The merged list grows to five lives, and the duplicates from the two sources still
        // appear once each.
        waitForTiles("草原星空", "城市房车展", "海边营地", "山顶观景台", "湖边营地");

        EditText keyword = (EditText) show.getView().findViewById(R.id.et_search_keyword);
        keyword.setText("无此直播");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows tv_no_cm_live and hides the grid, instead of leaving an
        // empty grid.
        waitForVisibility(show.getView().findViewById(R.id.tv_no_cm_live), View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void nearbyAsksAMapAndListsTheLivesNearestItsFix() throws Exception {
        openShowTab();
        click(show.tv_tab_nearby);
        // Choosing nearby starts the AMap client before any request goes out.
        assertTrue(show.locationClient.isStarted());
        // Without the location permission AMap answers with an error: no request, a toast.
        waitForToast("无法获取当前位置");

        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        // A fix with error code 0 leads to a request, and the lives come back ordered by their
        // distance from 39.90, 116.40.
        show.locationListener.onLocationChanged(fix);
        waitForTiles("城市房车展", "湖边营地", "山顶观景台", "海边营地");

        // a pull asks AMap again (its client, still started after the error, stays silent here)
        pull(show.refresh_view, 600);
        AMapLocation failed = new AMapLocation("gps");
        // Any non-zero error code counts as a failure, and the header shows its text
        // synchronously, so it can be checked without waiting.
        failed.setErrorCode(12);
        show.locationListener.onLocationChanged(failed);
        assertEquals("刷新失败", text(show.refresh_view.getChildAt(0)));
    }

    /** Opens the app at its main screen, goes to the live tab and waits for the newest lives. */
    private void openShowTab() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab bar can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_show).performClick();
        // tab() returns the fragment at index 2 of the main screen, the live tab.
        show = (ShowFragment) tab(main, 2);
        grid = (GridView) show.getView().findViewById(R.id.gridView_disco);
        waitForTiles("草原星空", "城市房车展", "海边营地", "山顶观景台");
    }

    /**
     * Waits until the grid holds tiles with these names, in this order, and every reply of the load
     * is in (nearby sends only request 2000), so no late reply joins the next load.
     */
    private void waitForTiles(String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int first = ReflectionHelpers.getField(show, "firstState");
                int second = ReflectionHelpers.getField(show, "secondState");
                int tab = ReflectionHelpers.getField(show, "selectedTab");
                // A state above zero means that request's reply has been handled; on tab 3, which
                // is nearby, only the second state is required.
                return tiles().equals(expected) && second > 0 && (first > 0 || tab == 3);
            }
        });
        // The comparison is repeated after the wait so that a mismatch reports both lists.
        assertEquals(expected, tiles());
    }

    private List<String> tiles() {
        List<String> names = new ArrayList<String>();
        // The names come from the adapter rather than from child views, so tiles that are off
        // screen count too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((LiveBean2) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
