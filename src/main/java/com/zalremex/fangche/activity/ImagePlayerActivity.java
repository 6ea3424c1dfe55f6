/*
 * Shows a single image in a ScaleView. initData reads the "path" extra, and Glide loads it
 * center-cropped, with a placeholder while loading and a not-found drawable on error.
 */
package com.zalremex.fangche.activity;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.view.scaleView.ScaleView;

/**
 * 大图查看界面
 *
 */
public class ImagePlayerActivity extends BaseActivity {

    @Bind(R.id.scale_pic_item)
    ScaleView scale_pic_item;

    String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_player;
    }

    @Override
    protected void initData() {
        super.initData();
        imagePath = getIntent().getStringExtra("path");

        Glide.with(getApplicationContext()).load(imagePath).placeholder(R.mipmap.pictures_no).error( R.drawable.ic_img_not_found).centerCrop().into(scale_pic_item);

    }
}
