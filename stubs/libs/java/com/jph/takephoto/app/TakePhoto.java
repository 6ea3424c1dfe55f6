// Stand-in for TakePhoto's TakePhoto (com.jph.takephoto.app), a library no registry serves.
// onPickFromGallery() picks from the gallery and onPickFromCapture(Uri) takes a photo with the camera
// into that Uri, each by starting the system's intent for a result; the result comes back to
// TakePhotoActivity.onActivityResult.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class TakePhoto {

    static final int REQUEST_PICK_FROM_GALLERY = 1001;
    static final int REQUEST_PICK_FROM_CAPTURE = 1002;

    private final Activity activity;
    /**
     * Where the camera was asked to write the last photo.
     */
    Uri captureUri;

    TakePhoto(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pick from gallery.
     */
    public void onPickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_FROM_GALLERY);
    }

    /**
     * Take a photo with the camera, written to outputUri.
     */
    public void onPickFromCapture(Uri outputUri) {
        captureUri = outputUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, REQUEST_PICK_FROM_CAPTURE);
    }
}
