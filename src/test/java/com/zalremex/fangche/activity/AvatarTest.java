/*
 * Drives the avatar change from the mine tab through its two sources, a gallery pick through
 * SelectPicActivity and a camera shot, each followed by CutPicActivity. startedForResult builds
 * each activity the app starts for a result from that very intent. returnResult waits for it to
 * finish and feeds its result code and intent back to MainActivity, so the tests walk the same
 * chain of results the app would. The gallery test ends at the server and the stored prefs. A
 * second test feeds SelectPicActivity its own media rows to check listing edge cases, and the
 * camera test checks the shot is cleaned up.
 */
package com.zalremex.fangche.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.bean.FileInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar change (J16) from the mine tab's bridge call. */
public class AvatarTest extends AppTest {

    private static File picture(File file) throws Exception {
        // Parent folders are made first because the media row and the camera output may point into
        // folders that do not exist yet; the PNG is 160 by 120.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A picture added to the device's media store, as a camera app adds it. */
    private static File mediaPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The inserted row's DATA column gives the path where a real PNG is written below, so the
        // picker's later query finds a row that points at an actual picture.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        return picture(file);
    }

    private static MainActivity avatarDialogOnTheMineTab() {
        MainActivity main = AccountChangesTest.mineTab();
        // modifyHead with an empty argument makes the page's avatar call, which opens the choice
        // dialog the tests read from ShadowDialog.
        AccountChangesTest.bridge(main).modifyHead("");
        return main;
    }

    private static <T extends Activity> T startedForResult(MainActivity main, Class<T> type) {
        // Takes the next intent main started for a result and builds that activity from it, so
        // each call consumes one pending start.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void awaitFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the activity to finish and hands its result back to main. */
    private static void returnResult(MainActivity main, Activity activity) throws Exception {
        awaitFinish(activity);
        // activity.getIntent() is the intent main started, which lets main's pending request be
        // matched; the result code and the result intent are both passed on.
        shadowOf(main).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void pickCropAndUploadAPictureThenTheMineTabShowsIt() throws Exception {
        final String phone = newAccount();
        storedLogIn(phone);
        // Marks external storage as mounted before the picker opens; the next test opens the
        // folder list with storage removed and gets no popup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = mediaPicture("a.png");
        MainActivity main = avatarDialogOnTheMineTab();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();

        SelectPicActivity select = startedForResult(main, SelectPicActivity.class);
        final GridView grid = (GridView) select.findViewById(R.id.gridView);
        // The grid fills only after the media rows have loaded, so the test waits until it has a
        // child view.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        });
        click(select.findViewById(R.id.bottomLayout));
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two folder entries; position 1 is the folder holding the picked file, checked by its
        // path.
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals(picked.getParent(), ((FileInfo) folders.getAdapter().getItem(1)).getPath());
        // Choosing position 1 narrows the grid to that folder, which holds the one picture.
        folders.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picked.getParentFile().getName(), text(select.findViewById(R.id.chooseDirTextView)));
        // img_bg selects the picture and finishBtn hands it back to main, which then starts the
        // crop screen with its path.
        click(select.findViewById(R.id.img_bg));
        click(select.findViewById(R.id.finishBtn));
        returnResult(main, select);

        CutPicActivity cut = startedForResult(main, CutPicActivity.class);
        assertEquals(picked.getPath(), cut.getIntent().getStringExtra("path"));
        click(cut.findViewById(R.id.tv_select));
        returnResult(main, cut);
        // The crop result makes the app upload the avatar in the background. Profile index 2 is
        // the avatar address and stays empty until the server has stored it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.profile(phone)[2].isEmpty();
            }
        });
        String url = server.profile(phone)[2];
        assertTrue(url.startsWith("http://files.example/upload/"));
        // The same address must appear in the passport log-in, in the stored prefs, and unencoded
        // in the mine page's URL.
        assertEquals(url, passportLogIn(phone, PWD).getJSONObject("data").getString("avatarUrl"));
        assertEquals(url, stored(R.string.prefs_user_avatarUrl));
        assertTrue(shadowOf(AccountChangesTest.mineWebView(main)).getLastLoadedUrl().contains("user_pic=" + url));
        // A picture taken from the gallery is left in place, unlike the camera shot in the last
        // test.
        assertTrue(picked.exists());
    }

    @Test
    public void picturesAreListedWithoutStorageAfterAnEmptyRowAndWithUpperCaseNames() throws Exception {
        // With storage removed, opening the folder list shows no popup at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        click(select.findViewById(R.id.bottomLayout));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The upper-case .JPG name checks that the picture is still listed when its extension is
        // in capitals.
        File camera = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/IMG_1.JPG"));
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // The first row has an empty path; it makes the picker show its failure toast, but the
        // real row after it is still listed.
        rows.addRow(new Object[]{""});
        rows.addRow(new Object[]{camera.getPath()});
        // A provider registered under the media store authority answers every query with these two
        // rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // A fresh activity, because the first one was built before the provider was registered.
        select = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        waitForToast("选取失败");
        click(select.findViewById(R.id.bottomLayout));
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 counts one picture, the real file from the second row.
        assertEquals(1, ((FileInfo) folders.getAdapter().getItem(1)).getCount());
        folders.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) select.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void aPictureTakenWithTheCameraIsCroppedAndTheShotDeleted() throws Exception {
        storedLogIn("13900000000");
        MainActivity main = avatarDialogOnTheMineTab();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes a PNG at the EXTRA_OUTPUT path itself, as the camera would, then returns
        // RESULT_OK with no data intent.
        File shot = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        CutPicActivity cut = startedForResult(main, CutPicActivity.class);
        // The crop screen is given the shot's own path.
        assertEquals(shot.getPath(), cut.getIntent().getStringExtra("path"));
        click(cut.findViewById(R.id.tv_select));
        awaitFinish(cut);
        // After the crop the shot is deleted, while the cropped file named in the result intent
        // exists.
        assertFalse(shot.exists());
        assertTrue(new File(shadowOf(cut).getResultIntent().getStringExtra("path")).exists());
    }
}
