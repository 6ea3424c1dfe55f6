/*
 * Lets the user pick images from device storage, grouped by folder, and returns the chosen paths
 * to the caller. initData starts a background scan of MediaStore that fills imageFiles with every
 * jpeg/png and imageFolders with one entry per parent folder, then adds an "all images" entry
 * first. The scan thread shares those two lists with the UI thread and hands over through the
 * handler, which shows the first entry and only then builds the folder popup. Choosing a folder
 * lists that directory on disk again; the finish button returns the adapter's selection.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalremex.fangche.R;
import com.zalremex.fangche.adapter.SelectPicAdapter;
import com.zalremex.fangche.bean.FileInfo;
import com.zalremex.fangche.util.DensityUtils;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.LogUtil;
import com.zalremex.fangche.view.popup.DirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择图片
 */
public class SelectPicActivity extends BaseActivity implements View.OnClickListener, DirPopupWindow.OnDirSelectListener {
    /**
     * Always false here and passed to the adapter, which then works in multi-select mode up to
     * maxCount.
     */
    private static boolean singleMode = false;
    private static String EXTRA_MAX_COUNT = "max";
    private GridView gridView;
    private SelectPicAdapter adapter;
    private TextView finishButton;
    private View bottomLayout;
    private TextView dirNameView;
    private TextView titleView;
    private DirPopupWindow dirPopup;
    private List<File> imageFiles = new ArrayList<>();
    private List<FileInfo> imageFolders = new ArrayList<>();
    private FileInfo currentFolder = null;
    /**
     * Read from the "max" intent extra in initViews and defaulting to 1. It must be set before the
     * adapter is created, because the adapter takes it in its constructor.
     */
    int maxCount = 1;

    // 显示图片列表
    private void showImages(List<File> list) {
        if (list == null) {
            Toast.makeText(getApplicationContext(), "扫描不到任何图片", Toast.LENGTH_SHORT).show();
        }
        // The adapter gets the list as passed in; scrolling to position 0 makes a newly chosen
        // folder start at its top.
        adapter.setFiles(list);
        gridView.smoothScrollToPosition(0);
    }

    /**
     * Sorts the list in place, newest file first. With lastModified values 100 and 200,
     * compare(100-file, 200-file) returns a positive number, so the 200 file comes first. Errors
     * during sorting are printed and leave the list in whatever order it has reached.
     */
    private void sortByModified(List<File> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            Collections.sort(list, new Comparator() {
                public int compare(Object object1, Object object2) // 实现接口中的方法
                {
                    File file1 = (File) object1; // 强制转换
                    File file2 = (File) object2;
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载图片
    private void scanImages() {
        // Without mounted external storage no scan runs, so the grid stays empty and the handler
        // never builds the popup.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {

            LoadingDialogUtil.show(SelectPicActivity.this, "正在加载...");
            // The query and the file system calls run off the UI thread. This thread writes
            // imageFiles and imageFolders, and the UI reads them only after message 1 arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Asks MediaStore for jpeg and png rows in ascending DATE_MODIFIED order. The
                    // final order is set later by the explicit sorts, which go by
                    // File.lastModified.
                    Cursor cursor = getContentResolver().query(imagesUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                    HashMap<String, FileInfo> fileMap = new HashMap<String, FileInfo>();
                    // Each row with a path becomes one entry in imageFiles, and its parent folder
                    // is added to or updated in fileMap, keyed by the folder's absolute path.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            File pFile = file.getParentFile();
                            if (pFile == null) {
                                continue;
                            }
                            // The file is added before the folder is looked at, so it appears
                            // under "all images" even when its folder never gets into fileMap.
                            imageFiles.add(file);
                            long fileModified = file.lastModified();
                            String key = pFile.getAbsolutePath();
                            // An existing folder takes this image as its cover only when the
                            // image's lastModified is greater than the one the folder already has,
                            // so the cover ends up being the newest image seen.
                            if (fileMap.containsKey(key)) {
                                FileInfo fileInfo = fileMap.get(key);
                                if (fileModified > fileInfo.getLastModified()) {
                                    fileInfo.setLastModified(fileModified);
                                    fileInfo.setCoverPath(path);
                                    fileMap.put(key, fileInfo);
                                }
                            } else {
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setPath(key);
                                fileInfo.setName(pFile.getName());
                                fileInfo.setCoverPath(path);
                                try {
                                    // The count comes from file name extensions (.jpg, .png,
                                    // .jpeg, in any case), not from MediaStore rows. If list()
                                    // returns null, the folder is not stored, so its next image
                                    // tries again.
                                    String[] list = pFile.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String filename) {
                                            filename = filename.toLowerCase();
                                            return filename.endsWith(".jpg") || filename.endsWith(".png")
                                                    || filename.endsWith(".jpeg");
                                        }
                                    });
                                    if (list != null) {
                                        fileInfo.setCount(list.length);
                                        fileMap.put(key, fileInfo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // This thread has no looper, so the toast is shown on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SelectPicActivity.this, "选取失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // fileMap has no useful order, so the folders are copied out and sorted next.
                    for (Map.Entry<String, FileInfo> entry : fileMap.entrySet()) {
                        imageFolders.add(entry.getValue());
                    }
                    // Folders are sorted newest first by their stored lastModified: a folder at
                    // 300 comes before one at 100.
                    Collections.sort(imageFolders, new Comparator() {
                        public int compare(Object object1, Object object2) // 实现接口中的方法
                        {
                            FileInfo folder1 = (FileInfo) object1; // 强制转换
                            FileInfo folder2 = (FileInfo) object2;
                            return Long.compare(folder2.getLastModified(), folder1.getLastModified());
                        }
                    });
                    // Sorting here puts the newest file at index 0, which the "all images" entry
                    // below uses as its cover.
                    sortByModified(imageFiles);
                    // The "all images" entry gets no path; onDirSelected uses the null path to
                    // show the whole imageFiles list. It takes index 0 when folders exist, and is
                    // the only entry otherwise, so imageFolders is never empty after a scan.
                    FileInfo imagesTotalFile = new FileInfo();
                    imagesTotalFile.setName("全部图片");
                    if (imageFolders.size() > 0) {
                        imagesTotalFile.setCoverPath(imageFiles.get(0).getAbsolutePath());
                        imageFolders.add(0, imagesTotalFile);
                    } else {
                        imageFolders.add(imagesTotalFile);
                    }
                    // Message 1 hands control back to the UI thread once both lists are complete.
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * Created as the activity is constructed, so it runs on the main thread and can touch the
     * views and the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialogUtil.dismiss();
                    // Index 0 is the "all images" entry. onDirSelected runs before createDirPopup,
                    // so dirPopup is still null here and the grid is filled without a popup to
                    // dismiss.
                    if (imageFolders != null && imageFolders.size() > 0)
                        onDirSelected(imageFolders.get(0));
                    createDirPopup();
                    break;
            }
        }
    };

    private void bindDirSwitch() {
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only once a scan has ended; before that the bar does nothing.
                if (dirPopup == null) {
                    return;
                }
                // The window is dimmed to 0.3 alpha while the popup is open; the dismiss listener
                // set in createDirPopup puts it back to 1.0.
                dirPopup.setAnimationStyle(R.style.anim_select_pic_popup_dir);
                dirPopup.showAsDropDown(bottomLayout, 0, 0);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.3f;
                getWindow().setAttributes(params);
            }
        });
    }

    // 创建弹出的PopupWindow
    private void createDirPopup() {
        ListView listView = new ListView(this);
        listView.setBackgroundColor(getResources().getColor(R.color.color_white));
        // The popup is full width and 70% of the screen height: a 1920-pixel screen gives
        // (int)(1920 * 0.7) = 1344.
        dirPopup = new DirPopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (DensityUtils.getScreenHeight(this) * 0.7), imageFolders);
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        dirPopup.setOnDirSelectListener(this);
    }

    @Override
    public void onDirSelected(FileInfo folder) {
        // Folders are compared by identity, so choosing the current folder again skips the reload
        // and only closes the popup.
        if (currentFolder != folder) {
            currentFolder = folder;
            if (folder.getPath() == null) {
                showImages(imageFiles);
            } else {
                // A real folder is read from disk again, by file extension and not from
                // MediaStore. A null result, such as an unreadable directory, becomes an empty
                // list.
                File[] files = new File(folder.getPath()).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        filename = filename.toLowerCase();
                        return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
                    }
                });
                List<File> list = files == null ? new ArrayList<File>() : Arrays.asList(files);
                sortByModified(list);
                showImages(list);
            }
            dirNameView.setText(folder.getName());
        }
        // Every selection closes the popup, including when the chosen folder is already shown.
        if (dirPopup != null) {
            dirPopup.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pic;
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            // The intent is never null for a started activity, but the check keeps the default of
            // 1 if it is.
            maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        }
        findViewById(R.id.backBtn).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_picker_title);
        titleView.setText("选择图片");
        finishButton = (TextView) findViewById(R.id.finishBtn);
        finishButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        // The adapter starts with no files; showImages fills it once the scan ends.
        adapter = new SelectPicAdapter(this, null, maxCount, singleMode);
        gridView.setAdapter(adapter);
        adapter.setSelectListener(new SelectPicAdapter.OnSelectListener() {
            @Override
            public void onSelectionChanged(int selectCount) {
                if (selectCount > 0) {
                    // With 2 picked and maxCount 9 the button reads "完成(2/9)"; with none it goes
                    // back to the dim style.
                    finishButton.setText("完成(" + selectCount + "/" + maxCount + ")");
                    finishButton.setTextColor(getResources().getColor(R.color.color_white));
                    finishButton.setBackgroundResource(R.drawable.icon_round_select_pic_count_finish_btn_bg);
                } else {
                    finishButton.setText("完成");
                    finishButton.setTextColor(Color.parseColor("#5FFFFFFF"));
                    finishButton.setBackgroundResource(R.drawable.icon_round_select_pic_zero_finish_btn_bg);
                }
            }
        });

        bottomLayout = findViewById(R.id.bottomLayout);
        dirNameView = (TextView) findViewById(R.id.chooseDirTextView);

        titleView.setText("选择图片");
        dirNameView.setText("全部图片");

    }

    @Override
    protected void initData() {
        scanImages();

        // The scan only starts the thread, so the bar is bound before any folder exists; its click
        // is ignored until the popup is created.
        bindDirSwitch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.finishBtn:
                // Nothing happens when no image is selected. Otherwise the paths go back under the
                // "list" extra with RESULT_OK and the screen closes.
                ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("list", selectedPaths);
                    setResult(RESULT_OK, data);
                    finish();
                    LogUtil.logTest("finish1");
                }
                break;
        }
    }
}
