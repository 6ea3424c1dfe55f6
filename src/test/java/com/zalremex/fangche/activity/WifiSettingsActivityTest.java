/*
 * Runs WifiSettingsActivity against a CameraStub on a local port. The camera.host and camera.port
 * system properties point the app at the stub, and CommandSender's static instance is cleared so
 * no earlier sender is reused. The test follows the connection log through three stages: the
 * stub's state flags, a Wi-Fi config submission that the stub records, and the lost link once the
 * stub stops.
 */
package com.zalremex.fangche.activity;

import android.widget.TextView;

import com.zalremex.fangche.AppTest;
import com.zalremex.fangche.R;
import com.zalremex.fangche.io.CommandSender;
import com.zalremex.fangche.servers.CameraStub;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WifiSettingsActivityTest extends AppTest {
    private CameraStub camera;

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void showsCameraStateSendsWifiAndSeesTheLinkGoDown() throws Exception {
        camera = CameraStub.start(0);
        camera.setFlags(0x05); // ready, TF card flag set, not living
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("camera.port", String.valueOf(camera.getPort()));
        // Clearing the static instance drops any sender left by an earlier test, so the activity's
        // sender is built while these properties are set.
        setStatic(CommandSender.class, "instance", null);

        WifiSettingsActivity activity = Robolectric.buildActivity(WifiSettingsActivity.class).setup().get();
        final TextView log = (TextView) activity.findViewById(R.id.tv_connect_log);
        waitForLog(log, "tf卡异常");
        // The basic state 000101 is flags 0x05 written as six binary digits: 5 is 101, padded with
        // zeros.
        assertTrue(log.getText().toString().contains("720已连接，基本状态为:000101"));

        type(activity.findViewById(R.id.et_wifi_id), "car-cam");
        // The password is typed with surrounding spaces, and the camera receives "secret12", so
        // the spaces are trimmed before sending.
        type(activity.findViewById(R.id.et_wifi_pwd), " secret12 ");
        activity.findViewById(R.id.tv_btn_submit_wifi_config).performClick();
        waitForLog(log, "已发送命令，请等待5秒");
        assertEquals("car-cam", camera.getSsid());
        assertEquals("secret12", camera.getPassword());

        camera.stop();
        waitForLog(log, "网络已经断开或者链接失败");
    }

    /** Runs the app until the log shows this text, and checks it does. */
    private static void waitForLog(final TextView log, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return log.getText().toString().contains(text);
            }
        });
        // The text is the assertion message, so a timeout names the log line that never appeared.
        assertTrue(text, log.getText().toString().contains(text));
    }
}
