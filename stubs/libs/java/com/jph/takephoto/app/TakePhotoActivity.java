// Stand-in for TakePhoto's TakePhotoActivity (com.jph.takephoto.app), a library no registry serves.
// Written from its callers (TakePhotoHttpActivity, ArticlePostActivity): an Activity that hands out the
// picker (getTakePhoto) and turns the gallery or camera result into a TResult (i) passed to
// onPickSuccess, or to onPickFail when no file path can be found. Subclasses override the two callbacks.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.b.g;
import com.jph.takephoto.b.i;

public class TakePhotoActivity extends Activity {

    private a takePhoto;

    public a getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new a(this);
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
        if (requestCode == a.REQUEST_PICK_FROM_GALLERY) {
            uri = data != null ? data.getData() : null;
        } else if (requestCode == a.REQUEST_PICK_FROM_CAPTURE) {
            uri = takePhoto != null ? takePhoto.captureUri : null;
        } else {
            return;
        }
        String path = getPath(uri);
        if (path != null) {
            onPickSuccess(new i(new g(path)));
        } else {
            onPickFail(new i(null), "no file for " + uri);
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

    public void onPickSuccess(i result) {
    }

    public void onPickFail(i result, String msg) {
    }
}
