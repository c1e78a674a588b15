/*
 * Scans the device media store for JPEG and PNG images on a background thread, groups them by
 * parent directory into ImageFloder entries, and shows the directory holding the most matching
 * files in a grid. The worker thread fills mImageFloders, totalCount, mPicsSize and mImgDir, then
 * signals mHandler, which on the main thread dismisses the progress dialog, builds the grid
 * adapter and creates the folder popup. Tapping the bottom bar opens that popup, and picking a
 * folder calls selected, which rebuilds the grid for that folder. The title bar's right button
 * creates an instance of the event class named in the intent and posts it on the bus before
 * closing, while selectCount relabels that button with the selection count whenever an
 * AlbumSelectEvent arrives.
 */
package com.norlano.updriving.activity.common;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.common.AlbumPicSelectedBaseEvent;
import com.norlano.updriving.event.common.AlbumSelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.albumselect.ImageFloder;
import com.norlano.updriving.view.albumselect.ListImageDirPopupWindow;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Implements OnImageDirSelected so the folder popup can call back into selected when the user
 * picks a directory.
 */
public class AlbumSelectActivity extends BaseActivity implements
        ListImageDirPopupWindow.OnImageDirSelected {
    @ViewInject(R.id.id_gridView)
    private GridView mGirdView;
    private List<String> mImgs;
    private ProgressDialog mProgressDialog;
    /**
     * Holds directories already seen during the scan, so each folder produces only one
     * ImageFloder; it is set to null once the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    @ViewInject(R.id.id_total_count)
    private TextView mImageCount;
    @ViewInject(R.id.id_bottom_ly)
    private RelativeLayout mBottomLy;
    @ViewInject(R.id.id_choose_dir)
    private TextView mChooseDir;
    /**
     * Largest matching-file count found so far for one folder; together with mImgDir it tracks the
     * winning folder, e.g. folders with 3 and 8 files leave mImgDir on the 8-file one, and a tie
     * keeps the earlier folder because the comparison is strict.
     */
    private int mPicsSize;
    private File mImgDir;
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private MyAdapter mAdapter;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private TitleBarView titleBarView;
    //图片选择完成事件
    private AlbumPicSelectedBaseEvent baseEvent;
    //选择图片后返回事件对应的类型
    private String clazzName;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_album_select;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
        doInitViews();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("图片选择");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
            titleBarView.setRightTvText("完成");
            titleBarView.doRightTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringFnUtils.isNotEmpty(clazzName)){
                        try {
                            // Reflection needs a public no-argument constructor and a subclass of
                            // AlbumPicSelectedBaseEvent; any failure is caught and printed, and
                            // back() still runs, so the screen closes without posting an event.
                            baseEvent=(AlbumPicSelectedBaseEvent)Class.forName(clazzName).newInstance();
                            BusProvider.getInstance().post(baseEvent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    back();
                }
            });
        }
    }


    /**
     * Sum of directory-listing counts over all distinct folders, not the number of media store
     * rows; it is shown once the scan completes.
     */
    int totalCount = 0;
    //最多还可以选择的图片
    private int LeftCount = 0;

    public void doInitViews() {
        LeftCount = getIntent().getIntExtra(BSConstants.getInstance().ALeftCount, 0);
        clazzName=getIntent().getStringExtra(BSConstants.getInstance().PicEventClazz);
        getImages();
        initEvent();
    }

    private void data2View() {
        // mImgDir stays null when the scan finds no folder with a readable listing.
        if (mImgDir == null) {
            showToast("未扫描到任何图片");
            return;
        }
        // The suffix test is case-sensitive, so a name such as IMG.JPG is not listed.
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
            }
        }));
        mAdapter = new MyAdapter(getApplicationContext(), mImgs,
                R.layout.grid_dir_item, mImgDir.getAbsolutePath(), LeftCount);
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(totalCount + "张");
    }

    private void initListDirPopupWindw() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (metric.heightPixels * 0.7),
                mImageFloders, LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.list_dir, null));
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window opacity that initEvent dims while the popup is open.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    private void getImages() {
        // Without mounted storage no thread starts and the handler never runs, so the grid stays
        // empty and the popup remains null.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showToast("暂无外部存储");
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Filters rows by MIME type and orders them by DATE_MODIFIED in the default
                // ascending order, so each folder's first image path comes from its
                // earliest-modified row.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (firstImage == null)
                        firstImage = path;
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first row seen for a directory builds an entry; later rows from the
                    // same folder are skipped because counts come from listing the directory.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    // The count comes from the file system by suffix, so it can differ from the
                    // number of media store rows for that folder.
                    String[] picFiles = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg");
                        }
                    });
                    // File.list returns null when the path is not a readable directory; such
                    // folders stay in mDirPaths but get no entry.
                    if (picFiles == null)
                        continue;
                    int picSize = picFiles.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();
                mDirPaths = null;
                // The handler does not look at the message code, so any message triggers the UI
                // update.
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();

    }

    /**
     * Created while the activity is being constructed, so handleMessage runs on the main thread;
     * popup creation comes after the scan so it receives the filled mImageFloders list.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindw();
        }
    };

    private void initEvent() {
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null until the scan finishes, so early taps do nothing.
                if (mListImageDirPopupWindow == null)
                    return;
                mListImageDirPopupWindow
                        .setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity window to 30% while the popup is shown; the popup's dismiss
                // listener resets it.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });

    }

    @Override
    public void selected(ImageFloder floder) {
        // The grid is relisted from disk, but the count label uses the folder count stored during
        // the scan.
        mImgDir = new File(floder.getDir());
        String temp[] = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
            }
        });
        mImgs = Arrays.asList(temp);
        mAdapter = new MyAdapter(getApplicationContext(), mImgs,
                R.layout.grid_dir_item, mImgDir.getAbsolutePath(), LeftCount);
        mGirdView.setAdapter(mAdapter);
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());
        mListImageDirPopupWindow.dismiss();
    }

    //更新已选图片数量
    @Subscribe
    public void selectCount(AlbumSelectEvent selectEvent) {
        if (MyAdapter.mSelectedImage.size() == 0 || MyAdapter.mSelectedImage == null) {
            titleBarView.setRightTvText("完成");
        } else {
            titleBarView.setRightTvText("完成" + "(" + MyAdapter.mSelectedImage.size() + "/" + LeftCount + ")");
        }
    }

    public void back() {
        // Closes through the app stack manager with no pending transition, the same path used by
        // both title bar buttons and the back key.
        AppStackManager.getInstance().killActivity(this, BaseActivity.PendingType.NONE);
    }

    @Override
    public void onBackPressed() {
        back();
    }


}
