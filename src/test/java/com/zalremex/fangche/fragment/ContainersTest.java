/*
 * Hosts each container fragment with FragmentHostTest.host. Through shown, it checks that the
 * container added its child fragment under the expected tag into its own frame. Two tests then use
 * the child's grid: the discovery grid opens DiscoveryDetailActivity with the clicked Photo, and
 * the live grid fills from both lists after the search tap and opens CmLiveActivity.
 */
package com.zalremex.fangche.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.jalnolia.player.CmLiveActivity;
import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.DiscoveryDetailActivity;
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.bean.Photo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The containers add their fragment when hosted, and it shows in their frame. */
public class ContainersTest extends FragmentHostTest {

    @Test
    public void discoveryContainerShowsThePhotoGridWhichOpensAPhoto() throws Exception {
        DiscoveryContainer container = host(new DiscoveryContainer());
        Fragment discovery = shown(container, "discoveryFragment", R.id.fl_container_discovery);
        AdapterView<?> grid = (AdapterView<?>) discovery.getView().findViewById(R.id.gridView_disco);
        waitForCount(grid, 2);

        clickItem(grid, 0);
        Intent detail = started(DiscoveryDetailActivity.class);
        Photo photo = (Photo) grid.getAdapter().getItem(0);
        // The Photo arrives through serialization as a different object, so the comparison is by
        // picId.
        assertEquals(photo.getPicId(), ((Photo) detail.getSerializableExtra("data")).getPicId());
    }

    @Test
    public void liveListsShowTheLanAndWanLivesAndOpenOne() throws Exception {
        // The uid is stored before hosting, and the player must receive it back as the "userId"
        // extra.
        prefs().putString(str(R.string.prefs_user_uid), "10000");
        LiveAllFragment all = host(new LiveAllFragment());
        Fragment live = shown(all, "LiveFragment", R.id.car_community_fl_container);
        AdapterView<?> grid = (AdapterView<?>) live.getView().findViewById(R.id.gridView_live);
        click(live.getView().findViewById(R.id.iv_search));
        // Eight rows appear only after the search icon is tapped.
        waitForCount(grid, 8); // 4 from each list

        clickItem(grid, 0);
        Intent player = started(CmLiveActivity.class);
        LiveBean2 data = (LiveBean2) player.getSerializableExtra("data");
        assertEquals("http://files.example/live/1.mp4", data.getLiveUrl());
        assertEquals("10000", player.getStringExtra("userId"));
    }

    @Test
    public void showContainerShowsTheLiveGrid() throws Exception {
        shown(host(new ShowContainer()), "showFragment", R.id.fl_container_show);
    }

    /** The child fragment the container added under tag, shown in the container's frame. */
    private static Fragment shown(Fragment container, String tag, int frame) {
        // Running the main looper makes any transaction or posted work the container queued happen
        // before the child is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment child = container.getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(child.isVisible());
        // The child's root view must sit directly in the container's frame, not just somewhere in
        // its layout.
        assertSame(container.getView().findViewById(frame), child.getView().getParent());
        return child;
    }
}
