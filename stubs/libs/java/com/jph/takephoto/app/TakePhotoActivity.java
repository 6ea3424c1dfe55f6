// Stand-in for TakePhoto's TakePhotoActivity (com.jph.takephoto.app), a library no registry serves.
// Written from its callers (TakePhotoHttpActivity, ArticlePostActivity): an Activity that hands out the
// picker (getTakePhoto) and turns the gallery or camera result into a TResult passed to
// takeSuccess, or to takeFail when no file path can be found. Subclasses override the two callbacks.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    /**
     * A cancelled pick or capture calls neither callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        if (requestCode == TakePhoto.REQUEST_PICK_FROM_GALLERY) {
            uri = data != null ? data.getData() : null;
        } else if (requestCode == TakePhoto.REQUEST_PICK_FROM_CAPTURE) {
            uri = takePhoto != null ? takePhoto.captureUri : null;
        } else {
            return;
        }
        String path = getPath(uri);
        if (path != null) {
            takeSuccess(new TResult(new TImage(path)));
        } else {
            takeFail(new TResult(null), "no file for " + uri);
        }
    }

    /**
     * file:// gives its path; content:// is looked up in the MediaStore DATA column.
     */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }
}
