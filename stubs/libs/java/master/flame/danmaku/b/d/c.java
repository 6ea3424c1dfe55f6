// Stand-in for DanmakuFlameMaster's IOUtils (master.flame.danmaku util), a library no registry serves,
// under the obfuscated names its caller CmLiveActivity uses: b.d.c. a(InputStream) = closeQuietly.
package master.flame.danmaku.b.d;

import java.io.IOException;
import java.io.InputStream;

public class c {

    /**
     * Closes the stream, if any, and drops an IOException from close.
     */
    public static void a(InputStream in) {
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
