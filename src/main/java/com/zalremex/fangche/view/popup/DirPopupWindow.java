/*
 * Builds a PopupWindow around a ListView passed in by the caller, whose adapter lays out each
 * FileInfo row in code and loads its cover with Glide. The popup and the adapter read the same
 * folders list, and a tap passes the FileInfo at the tapped position to the listener, if one is
 * set.
 */
package com.zalremex.fangche.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.bean.FileInfo;
import com.zalremex.fangche.util.DensityUtils;

import java.io.File;
import java.util.List;

/**
 * Popup listing picture folders, each with its cover, name and picture count. Tapping a folder
 * reports it to the OnDirSelectListener; a touch outside the popup closes it.
 */
public class DirPopupWindow extends PopupWindow {

    private List<FileInfo> folders;
    private OnDirSelectListener dirSelectListener;

    /**
     * contentView must be a ListView; it gets one row per folder of folders, which is kept, not
     * copied.
     */
    public DirPopupWindow(View contentView, int width, int height, List<FileInfo> folders) {
        // The last argument makes the popup focusable, so it takes key events such as Back.
        super(contentView, width, height, true);
        this.folders = folders;
        // A background is needed for touches outside the popup to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // Any other content view makes this cast throw ClassCastException.
        ListView listView = (ListView) contentView;
        listView.setAdapter(new DirAdapter(contentView.getContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dirSelectListener != null) {
                    // Rows follow the order of folders, so position picks the same FileInfo the
                    // row shows.
                    dirSelectListener.onDirSelected(DirPopupWindow.this.folders.get(position));
                }
            }
        });
    }

    public void setOnDirSelectListener(OnDirSelectListener listener) {
        dirSelectListener = listener;
    }

    public interface OnDirSelectListener {

        void onDirSelected(FileInfo folder);

    }

    private class DirAdapter extends BaseAdapter {

        private Context context;

        DirAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            // New rows are built in code with their views kept in a RowHolder tag; recycled rows
            // reuse the holder and only get new content.
            if (convertView == null) {
                holder = new RowHolder();
                convertView = createRow(holder);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            FileInfo folder = folders.get(position);
            holder.name.setText(folder.getName());
            // The count line is filled only for folders whose path is set; otherwise it is set
            // blank, which also clears a recycled row.
            holder.count.setText(folder.getPath() != null ? folder.getCount() + "张" : "");
            if (folder.getCoverPath() != null) {
                // centerCrop fills the square cover; Glide loads off the UI thread and sets the
                // picture when it is ready.
                Glide.with(context).load(new File(folder.getCoverPath())).centerCrop().into(holder.cover);
            } else {
                // Clearing the image keeps a recycled row from showing the previous folder's
                // cover.
                holder.cover.setImageDrawable(null);
            }
            return convertView;
        }

        /**
         * Row: a 64dp square cover, then name and count one above the other.
         */
        private View createRow(RowHolder holder) {
            // The 8dp padding is converted once and reused, doubled, as the gap between cover and
            // text.
            int padding = DensityUtils.dip2px(context, 8);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.cover, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 64), DensityUtils.dip2px(context, 64)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding * 2, 0, 0, 0);
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(holder.name);
            holder.count = new TextView(context);
            holder.count.setTextColor(Color.GRAY);
            holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(holder.count);
            // Width 0 with weight 1 lets the text column take all the width the cover leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return row;
        }
    }

    /**
     * Views of one row, kept as its tag so getView finds them without searching.
     */
    private class RowHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;
    }
}
