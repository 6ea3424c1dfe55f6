// Stand-in for TakePhoto's TImage (com.jph.takephoto.model), a library no registry serves. One picked or
// taken image.
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * The image file's path on the device.
     */
    public String getOriginalPath() {
        return originalPath;
    }
}
