/*
 * Each test writes a fixed-name file into DCIM/Camera on the test's external storage and builds a
 * player demo activity through create, start and resume. It then reads the demo's private state by
 * reflection, because drawing never runs here. The photo test checks the path and field of view
 * the renderer was given. The video tests check that the player got the file, is shared with the
 * renderer and was started, and that it follows the activity's pause, resume and destroy. The last
 * test checks that a file whose final byte is not 0x85 never reaches the renderer.
 */
package com.jalnolia.player;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.zalremex.fangche.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import io.vov.vitamio.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The demos read fixed files in DCIM/Camera. GL does not draw here, so each test ends where the
 * file is handed to the renderer. The camera's files end in the byte 0x85, which the players check.
 */
public class PlayerDemosTest extends AppTest {

    @Test
    public void photoDemoHandsThePanoramaToItsRenderer() throws Exception {
        // The JPEG bytes are followed by 0x85, so the file is a real encoded image and also
        // carries the final byte the demo accepts.
        File photo = cameraFile("SpherePano.jpg", jpeg(), 0x85);
        PhotoPlayerDemo demo = Robolectric.buildActivity(PhotoPlayerDemo.class).setup().get();
        // The renderer is found as a private field of the demo's root view, not of the activity.
        PanoRenderer renderer = (PanoRenderer) field(content(demo), "renderer");
        assertEquals(photo.getPath(), field(renderer, "mImgPath"));
        // A delta of 0 makes this an exact float comparison.
        assertEquals(2.5f, renderer.fieldOfView, 0f);
    }

    @Test
    public void videoDemoPlaysTheVideoIntoItsRenderer() throws Exception {
        // The body is only a short text, so these tests depend on the path and the final byte
        // alone.
        File video = cameraFile("panovideo.mp4", "....ftypmp42 moov mdat".getBytes(), 0x85);
        VideoPlayerDemo demo = Robolectric.buildActivity(VideoPlayerDemo.class).setup().get();
        MediaPlayer player = (MediaPlayer) field(demo, "mediaPlayer");
        assertEquals(video.getPath(), player.getDataSource());
        VideoRenderer renderer = ((VideoPanoView) content(demo)).renderer;
        // assertSame requires the very instance the demo holds, not an equal one.
        assertSame(player, field(renderer, "player"));
        assertTrue((Boolean) field(player, "playing"));
    }

    @Test
    public void videoDemoPausesWhileHiddenAndLetsGoOfItsPlayerWhenItCloses() throws Exception {
        cameraFile("panovideo.mp4", "....ftypmp42 moov mdat".getBytes(), 0x85);
        ActivityController<VideoPlayerDemo> controller = Robolectric.buildActivity(VideoPlayerDemo.class).setup();
        MediaPlayer player = (MediaPlayer) field(controller.get(), "mediaPlayer");
        // Pause and stop must leave this same player paused rather than released, since the
        // restart below expects to play it again.
        controller.pause().stop();
        assertFalse(player.isPlaying());
        controller.restart().resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        // After destroy the player reports not prepared, so the demo does not keep a live player
        // past its own lifetime.
        assertFalse((Boolean) field(player, "prepared"));
    }

    @Test
    public void aVideoNotEndingIn0x85IsNotShown() throws Exception {
        // Same content with 0x84 as the final byte: the demo still builds its view, but its
        // renderer never receives a player.
        cameraFile("panovideo.mp4", "....ftypmp42 moov mdat".getBytes(), 0x84);
        VideoPlayerDemo videoDemo = Robolectric.buildActivity(VideoPlayerDemo.class).setup().get();
        assertNull(field(((VideoPanoView) content(videoDemo)).renderer, "player"));
    }

    /** Writes DCIM/Camera/name on the external storage: the bytes followed by the last byte. */
    private static File cameraFile(String name, byte[] bytes, int last) throws Exception {
        // mkdirs is false when the folder already exists from an earlier write, and that case is
        // fine, so its result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // FileOutputStream truncates, so any earlier file of that name is replaced; write(int)
        // below stores only the low eight bits of last.
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.write(last);
        out.close();
        return file;
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 64 by 32 all-black image, twice as wide as high, encoded to JPEG in memory.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static Object content(Activity activity) {
        // android.R.id.content is the frame that holds what setContentView set, so child 0 is the
        // demo's root view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
