// Stand-in for io.vov.vitamio.MediaPlayer of the Vitamio decoder library, which no registry serves.
// Written from its callers (CmLiveActivity, VideoPlayerDemo, VideoPanoView, VideoRenderer and the
// listener classes). It decodes nothing: it keeps its data source and surface, and prepareAsync
// reports prepared and then full buffering through the listeners on the main thread. start, pause
// and release only change its state.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer player, int percent);
    }

    private final Context context;
    private final boolean hardwareDecoding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private Surface surface;
    private boolean screenOnWhilePlaying;
    private boolean prepared;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * The hardwareDecoding flag is only stored here and changes nothing, unlike Vitamio, whose
     * player uses it to prefer a hardware decoder.
     */
    public MediaPlayer(Context context, boolean hardwareDecoding) {
        this.context = context;
        this.hardwareDecoding = hardwareDecoding;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    /**
     * Returns at once. The listeners are read when the posted report runs, so listeners set right
     * after this call still hear it.
     */
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Ends the player: it stops, lets go of its surface and reports nothing more. */
    public void release() {
        playing = false;
        prepared = false;
        surface = null;
        onPreparedListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * This stub never calls the error or completion listener, unlike Vitamio, which reports
     * playback errors and the end of the stream through them.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
