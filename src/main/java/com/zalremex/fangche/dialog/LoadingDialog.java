/*
 * Shows a non-cancelable, indeterminate progress dialog with a custom layout and an optional
 * message.
 */
package com.zalremex.fangche.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalremex.fangche.R;

public class LoadingDialog extends ProgressDialog {

    private String message;
    private static TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * Back and outside touches are disabled, so callers must dismiss the dialog themselves.
     */
    public static ProgressDialog create(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the custom layout show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must contain a TextView with id message, or the next lines throw.
        setContentView(R.layout.dialog_progress_custom);
        messageView = (TextView) findViewById(R.id.message);
        // A null or empty message hides the text view with GONE so it takes no space.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
