// Stand-in for TakePhoto's TImage (com.jph.takephoto model), a library no registry serves, under the
// obfuscated name its caller ArticlePostActivity uses: g. One picked or taken image; a() is getOriginalPath.
package com.jph.takephoto.b;

public class g {

    private final String originalPath;

    public g(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The image file's path on the device.
     */
    public String a() {
        return originalPath;
    }
}
