// Stand-in for TakePhoto's TResult (com.jph.takephoto model), a library no registry serves, under the
// obfuscated name its caller ArticlePostActivity uses: i. The outcome of a pick; b() is getImage.
package com.jph.takephoto.b;

public class i {

    private final g image;

    public i(g image) {
        this.image = image;
    }

    /**
     * The picked or taken image, or null when none came back.
     */
    public g b() {
        return image;
    }
}
