// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model), a library no
// registry serves. One danmaku item: the caller sets the public fields; setTime(long) sets the time, in
// ms of the view's play time, when it appears.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays fixed at the top. */
    public static final int TYPE_FIX_TOP = 5;

    /** Text; a String or a Spanned. */
    public CharSequence text;
    /** Padding around the text, in px. */
    public int padding;
    /** Priority. */
    public int priority;
    /** Whether the item is live (sent while watching). */
    public boolean isLive;
    /** Text size, in px. */
    public float textSize;
    /** Text color. */
    public int textColor;
    /** Text shadow color. */
    public int textShadowColor;
    /** Border color; 0 draws no border. */
    public int borderColor;

    private final int type;
    private final long duration;
    private long time;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    /**
     * How long the item takes to cross the view, in ms.
     */
    public long getDuration() {
        return duration;
    }
}
