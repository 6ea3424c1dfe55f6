/*
 * Opens the two picture viewers the way a page does: it calls the JsBridge registered as
 * "JSBridgePlugin" on MainActivity's WebView, then builds whichever activity that call started.
 * With pic_type 0 the test waits for the zoomable ImageView to get a TransitionDrawable. With
 * pic_type 1 it reads private fields by reflection to inspect the downloaded file and the sphere
 * renderer's image path.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalnolia.player.ImagePlayerDemo;
import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.js.JsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture viewers (J12), opened as a web tab's page opens them: JSBridgePlugin.topic with the
 * picture's pic_type and pic_url.
 */
public class ViewersTest extends AppTest {

    @Test
    public void aFlatPictureOpensInTheZoomableView() throws Exception {
        openTopic("{\"pic_type\":0,\"pic_url\":\"http://files.example/gen/640x480/post2.jpg\"}");
        // started returns the Intent the bridge launched. Robolectric does not run that activity,
        // so the test builds it from the Intent.
        Intent intent = started(ImagePlayerActivity.class);
        ImagePlayerActivity viewer = Robolectric.buildActivity(ImagePlayerActivity.class, intent).setup().get();
        final ImageView picture = (ImageView) viewer.findViewById(R.id.scale_pic_item);
        // The downloaded picture fades in over the placeholder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by waitFor until the fade-in drawable is set after the download.
                return picture.getDrawable() instanceof TransitionDrawable;
            }
        });
        assertTrue(picture.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void aPanoramaIsDownloadedAndHandedToTheSphereWhoseFileCheckRefusesIt() throws Exception {
        openTopic("{\"pic_type\":1,\"pic_url\":\"http://files.example/gen/1024x512/post1.jpg\"}");
        Intent intent = started(ImagePlayerDemo.class);
        final ImagePlayerDemo viewer = Robolectric.buildActivity(ImagePlayerDemo.class, intent).setup().get();
        final ViewGroup container = (ViewGroup) viewer.findViewById(R.id.imgplayer_container_720);
        // Before the download the sphere gets "" (no file to check); the downloaded file is checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The path goes from "" to null only once the downloaded file has been checked, so
                // reaching null means the check has run.
                return imagePath(container) == null;
            }
        });
        // imageFile is the viewer's private download target.
        File file = ReflectionHelpers.getField(viewer, "imageFile");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding bounds only reads the size without allocating pixels. A width of 1024 matches
        // the 1024x512 picture in the URL, showing that the right file was saved.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals(1024, size.outWidth);
        assertEquals(1, container.getChildCount());
        // The server's JPEG does not end in 0x85, so the renderer keeps no image.
        assertNull(imagePath(container));
    }

    /** The page's call to JSBridgePlugin.topic on the main screen. */
    private static void openTopic(String json) {
        // Each call builds a fresh MainActivity whose web_view has the bridge interface
        // registered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = (WebView) main.findViewById(R.id.web_view);
        ((JsBridge) shadowOf(page).getJavascriptInterface("JSBridgePlugin")).topic(json);
    }

    /** The image path the sphere renderer in the viewer's container holds. */
    private static String imagePath(ViewGroup container) {
        // The container's first child is the sphere view, and its private renderer holds mImgPath.
        Object renderer = ReflectionHelpers.getField(container.getChildAt(0), "renderer");
        return ReflectionHelpers.getField(renderer, "mImgPath");
    }
}
