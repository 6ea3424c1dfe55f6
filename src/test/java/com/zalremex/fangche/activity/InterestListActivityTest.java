/*
 * Checks InterestListActivity against real follow data: the new user follows user 10000 and user
 * 10000 follows back, so both the follows list and the fans list hold exactly that one user. For
 * each list type the single row must show that user's nickname, and tapping it must start
 * UserFootprintActivity with type 2 and that user's id.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class InterestListActivityTest extends AppTest {

    @Test
    public void followsAndFansListsFromServerOpenThatUsersFootprint() throws Exception {
        String uid = storedLogIn(newAccount());
        // Following in both directions puts the same single user in whichever list is shown.
        post(PANORAMA + "app/SetFollow.do", "{\"uuid\":" + uid + ",\"interest_userid\":10000}");
        post(PANORAMA + "app/SetFollow.do", "{\"uuid\":10000,\"interest_userid\":" + uid + "}");
        // AccountFragment opens type 1 (follows) and type 2 (fans); without the extra (0) the fans show
        for (int type = 0; type <= 2; type++) {
            InterestListActivity interests = Robolectric.buildActivity(InterestListActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            ListView list = (ListView) interests.findViewById(R.id.interest_lv);
            waitForCount(list, 1);
            TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_interest_tv_name);
            assertEquals("营地小助手", name.getText().toString());

            // The item click passes a null view, so the list's listener is expected to work from
            // the position alone.
            list.performItemClick(null, 0, 0);
            Intent footprint = started(UserFootprintActivity.class);
            assertEquals(2, footprint.getIntExtra("type", 0));
            assertEquals("10000", footprint.getStringExtra("userId"));
        }
    }
}
