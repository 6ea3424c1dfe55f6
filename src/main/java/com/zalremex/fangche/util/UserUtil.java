/*
 * Fills a profile name view and avatar image from stored preferences. The nickname is shown when
 * set; otherwise the user name is, even if that is empty. nameView may be null and is then
 * skipped. The avatar is loaded with Glide from the stored URL, cropped to the center, faded in
 * over 1000 ms, and ic_demo_user_photo stands in while loading or after a load error.
 */
package com.zalremex.fangche.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalremex.fangche.R;

public class UserUtil {

    public static void  bindUserProfile(ImageView photoView, TextView nameView, SharedPrefs prefs, Context context){

        String nickName = prefs.getString(context.getString(R.string.prefs_user_nickname));
        if (!TextUtils.isEmpty(nickName)&&nameView!=null){
            nameView.setText(nickName);
        }else if (nameView!=null){
            String name = prefs.getString(context.getString(R.string.prefs_user_name));
            nameView.setText(name);
        }

        String avatarUrl = prefs.getString(context.getString(R.string.prefs_user_avatarUrl));
        LogUtil.logWithTag("UserUtil","avaterUrl = "+avatarUrl);
        Glide.with(context).load(avatarUrl).asBitmap().placeholder(R.mipmap.ic_demo_user_photo).error(R.mipmap.ic_demo_user_photo).transform(new Transformation[]{new CenterCrop(context)}).animate(1000).into(photoView);

    }
}
