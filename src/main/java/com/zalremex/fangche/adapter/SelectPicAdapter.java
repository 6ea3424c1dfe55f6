/*
 * Backs a picture picker grid. Each cell shows a file thumbnail loaded with Glide, and a tap
 * toggles that file's absolute path in a selection list, up to maxCount, then reports the new
 * count to an optional listener. The selection list is static, so every instance shares it, and
 * building a new adapter clears it. With showCamera true, getCount and getItem reserve position 0
 * for a camera cell, but getView fills cells only when showCamera is false.
 */
package com.zalremex.fangche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {
    private Context context;

    private List<File> files;
    /**
     * Static, so it outlives any one adapter; getSelectedPaths returns this same list.
     */
    private static ArrayList<String> selectedPaths = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean showCamera = true;
    public int maxCount;
    private OnSelectListener selectListener;
    public SelectPicAdapter(Context c, List<File> files, int maxCount, boolean showCamera) {
        context = c;
        inflater = LayoutInflater.from(c);
        this.files = files;
        this.maxCount = maxCount;
        this.showCamera = showCamera;
        // Clearing here drops any selection left over from an earlier picker.
        selectedPaths.clear();
    }
    public ArrayList<String> getSelectedPaths(){
        return selectedPaths;
    }
    /**
     * 设置选择监听
     */
    public void setSelectListener(OnSelectListener listener){
        selectListener = listener;
    }
    public void setFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }
    public int getCount() {
        if (files == null) {
            return 0;
        }
        // The camera cell adds one slot, so 5 files give 6 cells.
        return showCamera ? files.size() + 1 : files.size();
    }
    public Object getItem(int i) {
        Object item = null;
        if (files != null
                && (i >= 0)
                && (files.size() > (showCamera ? i - 1 : i))) {
            // Position 0 in camera mode is the camera cell, returned as null.
            item = showCamera?(i==0?null : files.get(i - 1)) : files.get(i);
        }
        return item;
    }

    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        final ThumbHolder thumb;
        // A holder is created only for a fresh view; recycled views reuse theirs, so every cell
        // field is set again below.
        if (view == null) {
            thumb = new ThumbHolder();
            view = inflater.inflate(R.layout.item_select_pic_gridview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Thumbnail height is set to a third of the screen width.
            layoutParams.height = DensityUtils.getScreenWidth(context) / 3;
            imageView.setLayoutParams(layoutParams);
            thumb.thumbnail = imageView;
            thumb.background = (ImageView)view.findViewById(R.id.img_bg) ;
            thumb.selectStatus = (ImageView)view.findViewById(R.id.selectStatusImageView);
            view.setTag(thumb);
        } else {
            thumb = (ThumbHolder) view.getTag();
        }
        if(!showCamera){
            final File file = files.get(i);
            thumb.thumbnail.setColorFilter(null);
            // A new listener is set on each bind so that it captures this position's file and
            // holder.
            thumb.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断选择数量问题
                    if(selectedPaths.contains(file.getAbsolutePath())){
                        selectedPaths.remove(file.getAbsolutePath());
                        thumb.selectStatus.setVisibility(View.GONE);
                        thumb.thumbnail.setColorFilter(null);
                    }else{
                        // The limit applies only to adding. With maxCount 9 and 9 selected, a
                        // tenth tap shows the toast and leaves the count unchanged, while taps on
                        // selected cells still deselect.
                        if(selectedPaths.size() >= maxCount){
                            Toast.makeText(context, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        selectedPaths.add(file.getAbsolutePath());
                        thumb.selectStatus.setVisibility(View.VISIBLE);
                        thumb.selectStatus.setImageResource(R.mipmap.select_pic_selected_icon);
                        thumb.thumbnail.setColorFilter(Color.parseColor("#77000000"));
                    }
                    if(selectListener !=null){
                        selectListener.onSelectionChanged(selectedPaths.size());
                    }
                }
            });
            Glide.with(context).load(file).asBitmap().placeholder(R.mipmap.pictures_no).error(R.mipmap.pictures_no).centerCrop().into(thumb.thumbnail);
            // Selection state is applied again from the path list on each bind, because a recycled
            // view still shows the previous cell's check mark and overlay.
            if(selectedPaths.contains(file.getAbsolutePath())){
                thumb.selectStatus.setVisibility(View.VISIBLE);
                thumb.selectStatus.setImageResource(R.mipmap.select_pic_selected_icon);
                thumb.thumbnail.setColorFilter(Color.parseColor("#77000000"));
            }else{
                thumb.selectStatus.setVisibility(View.GONE);
                thumb.thumbnail.setColorFilter(null);
            }
        }
        return view;
    }
    private class ThumbHolder {
        private ImageView thumbnail;
        private ImageView background;
        private ImageView selectStatus;
    }

    public interface OnSelectListener {

        /**
         * Called after each add or remove with the new number of selected paths.
         */
        void onSelectionChanged(int selectedCount);

    }
}
