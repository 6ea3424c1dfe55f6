/*
 * A 16-key numeric keypad built on a GridView: the keys array holds the labels, the inner adapter
 * builds one cell per key, and a touch on a cell is routed to the OnKeyboardListener. Three
 * tokens, cancel, blank and enter, are drawn as images and reported through their own callbacks.
 * Every other key is drawn as text and passed by its label to onKeyPressed.
 */
package com.zalremex.fangche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.fangche.R;
import com.zalremex.fangche.util.DensityUtils;

public class KeyboardView extends GridView {

    private String[] keys;
    private Context context;
    private KeyAdapter adapter;
    private int screenWidth;
    private OnKeyboardListener listener;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setSelector(getResources().getDrawable(R.drawable.selector_key_grid_item));
        // Array order is the order of cells in the grid. The tokens cancel, blank and enter are
        // matched by string both where cells are drawn and where touches are routed, so renaming
        // one means changing every match.
        keys = new String[]{"1", "2", "3", "-", "4", "5", "6", ",", "7", "8", "9", "cancel", ".", "0", "blank", "enter"};
        screenWidth = DensityUtils.getScreenWidth(context);
        adapter = new KeyAdapter();
        setAdapter(adapter);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks fire on finger down. The listener may be set or replaced at any time, because it
     * is read at touch time.
     */
    public interface OnKeyboardListener {

        void onKeyPressed(String key);

        void onCancel();

        void onBlank();

        void onEnter();
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int i) {
            return keys[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_key_gridview, null);
                holder.textView = (TextView) view.findViewById(R.id.item_gridview_txt);
                holder.imageView = (ImageView) view.findViewById(R.id.item_gridview_img);
                holder.container = (RelativeLayout) view.findViewById(R.id.item_gridview_relative);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
            // Each cell is a quarter of the screen wide and three fifths of that tall, computed in
            // integer steps: on a 1080px screen, 1080 / 4 = 270, 270 / 5 = 54, 54 * 3 = 162.
            params.width = screenWidth / 4;
            params.height = screenWidth / 4 / 5 * 3;
            holder.container.setLayoutParams(params);

            // A recycled cell may have shown either kind of key, so each branch sets the
            // visibility of both the image and the text.
            if (keys[i].equals("cancel")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.img_keyboard_cancle);
            } else if (keys[i].equals("blank")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.img_keyboard_blank);
            } else if (keys[i].equals("enter")) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.img_keyboard_enter);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(keys[i]);
            }

            // The touch listener is set again on every bind, since a recycled view may now stand
            // for a different position captured in i.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        if (listener != null) {
                            if (keys[i].equals("cancel")) {
                                listener.onCancel();
                            } else if (keys[i].equals("blank")) {
                                listener.onBlank();
                            } else if (keys[i].equals("enter")) {
                                listener.onEnter();
                            } else {
                                listener.onKeyPressed(keys[i]);
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the grid's own touch
                    // handling still receives it.
                    return false;
                }
            });
            return view;
        }

        private class ViewHolder {
            TextView textView;
            ImageView imageView;
            RelativeLayout container;
        }

    }
}
