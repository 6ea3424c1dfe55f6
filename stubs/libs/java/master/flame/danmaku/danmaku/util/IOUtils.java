// Stand-in for DanmakuFlameMaster's IOUtils (master.flame.danmaku.danmaku.util), a library no registry
// serves.
package master.flame.danmaku.danmaku.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Closes the stream, if any, and drops an IOException from close.
     */
    public static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            // nothing to do: the stream is being given up
        }
    }
}
