// Stand-in for TakePhoto's TResult (com.jph.takephoto.model), a library no registry serves. The outcome
// of a pick.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /**
     * The picked or taken image, or null when none came back.
     */
    public TImage getImage() {
        return image;
    }
}
