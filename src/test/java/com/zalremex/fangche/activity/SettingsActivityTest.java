/*
 * Covers two SettingsActivity actions, each confirmed through a dialog whose ok button is pressed.
 * Clearing the cache shows the size of TApplication.cacheDir in the dialog text and deletes its
 * files; logging out empties the stored uid, uuid and secret and starts MainActivity with a
 * cleared task.
 */
package com.zalremex.fangche.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.TApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends AppTest {

    @Test
    public void theCacheSizeIsShownAndTheCacheCleared() throws Exception {
        // External storage is reported as mounted before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(TApplication.cacheDir, "page.bin");
        FileOutputStream out = new FileOutputStream(cached);
        // 1536 bytes is 1.5 KB at 1024 bytes per KB, which the dialog shows with two decimals as
        // 1.50KB.
        out.write(new byte[1536]);
        out.close();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_btn_clean_cache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tv_dialog_txt_msg_clean_cache, "1.50KB"),
                ((TextView) dialog.findViewById(R.id.tv_dialog_txt_msg)).getText().toString());
        // Clearing runs asynchronously; the success toast marks its end, after which the file must
        // be gone.
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        waitForToast(str(R.string.toast_clean_cache_success));
        assertFalse(cached.exists());
    }

    @Test
    public void logOutClearsTheStoredLogInAndReturnsToMain() throws Exception {
        // storedLogIn fills the login preferences that logging out must empty.
        storedLogIn("13900000000");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_btn_app_exit));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Intent next = started(MainActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", stored(R.string.prefs_user_uid));
        assertEquals("", stored(R.string.prefs_user_uuid));
        assertEquals("", stored(R.string.prefs_user_secret));
    }
}
