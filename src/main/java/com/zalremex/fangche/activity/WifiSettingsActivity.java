/*
 * Screen for sending WiFi credentials to a connected device and showing the replies as a running
 * log. onStart takes the shared CommandSender, registers this activity as its listener and sends a
 * status query. onResult receives replies and posts the view work to handler as numbered messages,
 * which update the log view and device state. onSubmit checks the inputs and sends them as an
 * AuthPacket.
 */
package com.zalremex.fangche.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.io.CommandSender;
import com.zalremex.fangche.io.FileInfo;
import com.zalremex.fangche.io.TcpListener;
import com.zalremex.fangche.protocol.packet.AuthPacket;
import com.zalremex.fangche.protocol.packet.FlagsPacket;
import com.zalremex.fangche.protocol.packet.Frame;
import com.zalremex.fangche.protocol.packet.StatsPacket;
import com.zalremex.fangche.protocol.packet.TimestampPacket;
import com.zalremex.fangche.util.FileLogger;

import io.vov.vitamio.utils.Log;

/**
 * Wifi配置页面Activity
 */
public class WifiSettingsActivity extends BaseActivity implements TcpListener {


    private FileLogger logger = new FileLogger("rfhd", true);

    @Bind(R.id.rl_container_top)
    RelativeLayout rl_container_top;
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    @Bind(R.id.et_wifi_id)
    EditText et_wifi_id; //WiFi ID(SSID)
    @Bind(R.id.et_wifi_pwd)
    EditText et_wifi_pwd;  //WiFi密码

    @Bind(R.id.tv_connect_log)
    TextView tv_connect_log; //连接log(日志)

    /**
     * Null until onStart, so queryStatus and sendWifiConfig do nothing before then.
     */
    private CommandSender connection;

    private boolean deviceReady = false;
    /**
     * The whole log, newest line first; appendLog and showTrafficInfo both prepend to it.
     */
    private String logText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_settings;
    }

    @Override
    protected void initViews() {
        rl_container_top.setBackgroundColor(getResources().getColor(R.color.color_top_bar_light));
        iv_btn_left.setImageResource(R.drawable.ic_arrow_back_black_24px);
        iv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.ic_acc_wifi_settings);

    }

    /**
     * Asks the device for its status with a TimestampPacket; any reply arrives later through
     * onResult.
     */
    public void queryStatus() {
        if (connection != null) {
            TimestampPacket packet = new TimestampPacket();
            byte[] data = packet.getData();
            connection.submit(data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        connection = CommandSender.getInstance();
        // Set on every onStart, so this screen takes over the shared sender's replies.
        connection.setListener(this);
        queryStatus();
    }

    /**
     * Built on the main thread along with the activity, so messages posted from onResult run their
     * view updates there: 0 refreshes the log view from logText, 1 handles a FlagsPacket and 2 a
     * StatsPacket carried in msg.obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_connect_log.setText(logText);
                    break;
                case 1:
                    FlagsPacket packet = (FlagsPacket) msg.obj;
                    handleDeviceStatus(packet);
                    break;

                case 2:
                    StatsPacket stats = (StatsPacket) msg.obj;
                    showTrafficInfo(stats);
                    break;
            }
        }
    };

    private void showTrafficInfo(StatsPacket stats) {

        FileInfo traffic = new FileInfo();
        traffic.totalSize = stats.getRxBytes();
        traffic.downloadedSize = stats.getTxBytes();
        traffic.blockSize = stats.getTotalBytes();
        traffic.status = stats.getErrors();
        String text = "月总流量:%s\n当前使用:%s\n使用了多少流量开始警告:%s\n结算日:%s";
        text = String.format(text, FileInfo.formatMegabytes(traffic.totalSize),
                FileInfo.formatMegabytes(traffic.downloadedSize),
                FileInfo.formatMegabytes(traffic.blockSize),
                traffic.status+"");
        // Prepended like appendLog but without posting message 0, so the view shows this text on
        // the next refresh.
        logText = text + "\n" + logText;
    }

    private void handleDeviceStatus(FlagsPacket packet) {
        int bit0 = packet.getBit0();
        // Only 0 and 1 change deviceReady; any other value keeps the previous state.
        if (bit0 == 0) {
            deviceReady = false;
        } else if (bit0 == 1) {
            deviceReady = true;
        }
        appendLog("720已连接，基本状态为:" + packet.toBitString());

        // The warning is added only when bit 2 is 1 and bit 5 is 0; with both bits set, no warning
        // appears.
        if (packet.getBit2() == 1 && packet.getBit5() == 0) {
            appendLog("tf卡异常,可能tf卡可用空间太小，无法存放视频");
        }
    }

    @OnClick(R.id.tv_btn_submit_wifi_config)
    public void onSubmit() {
        // Both fields are trimmed, so input of only spaces counts as empty; the SSID is checked
        // first, so only one toast shows at a time.
        String ssid = et_wifi_id.getText().toString().trim();
        String pwd = et_wifi_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(getApplicationContext(), R.string.toast_wifi_id_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getApplicationContext(), R.string.toast_wifi_pwd_empty, Toast.LENGTH_SHORT).show();
        } else {
            sendWifiConfig(ssid, pwd);
        }
    }

    private void sendWifiConfig(String ssid, String pwd) {
        if (connection != null) {
            AuthPacket packet = new AuthPacket((byte) 0, ssid, pwd);
            byte[] data = packet.getData();
            // 数据包含WiFi密码，只记录长度
            Log.d("WifiSettingsActivity", "auth packet length:" + data.length);
            connection.submit(packet.getData());
        }
    }

    private void appendLog(String text) {
        // Newest first: appending 'A' then 'B' gives 'B\nA\n'; message 0 then copies the text into
        // the view on the main thread.
        logText = text + "\n" + logText;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onResult(int cmd, Frame frame) {
        // A cmd of 0 is treated as a received frame; any other value is logged as a dropped or
        // failed connection.
        if (cmd == 0) {

            int sequence = frame.getSequence();
            // Sequence 10 frames are dispatched by session id: 6 carries device flags, 31 confirms
            // a sent command, and other ids are ignored; any other sequence goes only to the file
            // log.
            if (sequence == 10) {
                switch (frame.getSessionId()) {
                    case 6:
                        FlagsPacket packet = new FlagsPacket(frame);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = packet;
                        handler.sendMessage(msg);
                        break;
                    case 31:
                        appendLog("已发送命令，请等待5秒");
                        break;
                }
            } else {

                logMessage("cmdID:" + sequence);
            }

        } else {
            appendLog("网络已经断开或者链接失败");
        }
    }

    public void logMessage(String log) {
        logger.log(log);
    }

}
