/*
 * Shows the settings screen, whose header gets a left button and a centred title. Its buttons open
 * the change-password and change-phone screens, or ask the user to confirm logging out. Confirming
 * closes the dialog, deletes the stored user keys and opens the login screen as a fresh task.
 */
package com.zalremex.fangche.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.AlterPhoneActivity;
import com.zalremex.fangche.activity.AlterPwdActivity;
import com.zalremex.fangche.activity.LoginActivity;
import com.zalremex.fangche.dialog.CommonDialog;
import com.zalremex.fangche.util.SharedPrefs;

public class SettingsFragment extends BaseFragment {

    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;//左按钮

    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    /**
     * Uses the bound header fields, so it must run after the views are bound, or these calls hit
     * null fields.
     */
    @Override
    protected void initView() {
        super.initView();

        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_settings);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick(R.id.tv_btn_change_pwd)
    public void changePwd(){
        startActivity(new Intent(getActivity(),AlterPwdActivity.class));
    }

    @OnClick(R.id.tv_btn_change_bind_phone)
    public void changeBindPhone(){
        startActivity(new Intent(getActivity(),AlterPhoneActivity.class));
    }

    @OnClick(R.id.tv_btn_app_exit)
    public void appExit(){
        showLogoutDialog();
    }

    private void showLogoutDialog(){
        // The dialog is final so that both anonymous listeners can dismiss the same instance.
        final CommonDialog logoutDialog = CommonDialog.create(getActivity(), R.layout.dialog_logout);
        logoutDialog.findView(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                logoutUser();
            }
        });

        logoutDialog.findView(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });

        // Needs getActivity() to be attached and a FragmentActivity; "DialogBox" is the tag the
        // dialog is shown under.
        logoutDialog.show(getActivity().getSupportFragmentManager(), "DialogBox");
    }

    /**
     * Removes the uuid, secret, name and nickname entries, whose keys come from string resources.
     * Any other stored values are kept.
     */
    private void logoutUser(){
        final SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        prefs.remove(getString(R.string.prefs_user_uuid));
        prefs.remove(getString(R.string.prefs_user_secret));
        prefs.remove(getString(R.string.prefs_user_name));
        prefs.remove(getString(R.string.prefs_user_nickname));
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
        // pressing Back from the login screen cannot return to the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
