// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku model), a library no registry
// serves, under the obfuscated names its caller CmLiveActivity uses: b.a.d. One danmaku item: the
// caller sets the public fields; d(long) sets the time, in ms of the view's play time, when it appears.
package master.flame.danmaku.b.a;

public class d {

    /** Text; a String or a Spanned. */
    public CharSequence b_3;
    /** Padding around the text, in px. */
    public int m;
    /** Priority. */
    public int n;
    /** Whether the item is live (sent while watching). */
    public boolean x;
    /** Text size, in px. */
    public float k;
    /** Text color. */
    public int i;
    /** Text shadow color. */
    public int f;
    /** Border color; 0 draws no border. */
    public int l;

    private final int type;
    private final long duration;
    private long time;

    public d(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    /**
     * setTime.
     */
    public void d(long time) {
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
