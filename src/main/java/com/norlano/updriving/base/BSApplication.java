/*
 * Sets up shared app state when the process starts. It records the screen width and version, and
 * creates the cache directories under external app storage, or internal storage if there is none.
 * It then starts ImageLoader with a disk cache in the image directory. The two option builders
 * give default and avatar placeholders for image loading elsewhere.
 */
package com.norlano.updriving.base;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.norlano.updriving.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

/**
 * 应用：屏幕宽度、版本、各缓存目录和图片加载设置
 */
public class BSApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static BSApplication instance;
	public static int screenW;
	public static int appV;
	public static String appN;

	public String APK_PATH;
	public String IMG_CACHE_PATH;
	public String IMG_RCACHE_PATH;
	public String DATA_CACHE_PATH;
	public String EXCEPTION_PATH;
	public String DB_PATH;

	public static BSApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		screenW = getResources().getDisplayMetrics().widthPixels;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appV = info.versionCode;
			appN = info.versionName;
		} catch (Exception e) {
			// If the lookup fails, appN is empty and appV stays 0.
			appN = "";
		}
		File root = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		// Each path ends with a slash so callers can append file names directly.
		APK_PATH = new File(root, "apk").getPath() + "/";
		IMG_CACHE_PATH = new File(root, "img").getPath() + "/";
		IMG_RCACHE_PATH = new File(root, "rimg").getPath() + "/";
		DATA_CACHE_PATH = new File(root, "data").getPath() + "/";
		EXCEPTION_PATH = new File(root, "exception").getPath() + "/";
		DB_PATH = new File(root, "db").getPath() + "/";
		// The image directory is left out here because it is created below as the File given to
		// the disk cache.
		for (String path : new String[]{APK_PATH, IMG_RCACHE_PATH, DATA_CACHE_PATH, EXCEPTION_PATH, DB_PATH}) {
			new File(path).mkdirs();
		}
		File imgCache = new File(IMG_CACHE_PATH);
		imgCache.mkdirs();
		// Must run before any displayImage call, such as in PicZoomCheckAdapter; the default
		// options are the plain ones from getImageOptions.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imgCache))
				.defaultDisplayImageOptions(getImageOptions(null))
				.build());
	}

	/** 普通图片的显示设置，displayer 为空时直接显示 */
	public DisplayImageOptions getImageOptions(BitmapDisplayer displayer) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(displayer != null ? displayer : new SimpleBitmapDisplayer())
				.build();
	}

	/** 圆形头像的显示设置，displayer 为空时用圆角 */
	public DisplayImageOptions getCircleAvatarImageOptions(BitmapDisplayer displayer) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_default)
				.showImageForEmptyUri(R.drawable.avatar_default)
				.showImageOnFail(R.drawable.avatar_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(displayer != null ? displayer : new RoundedBitmapDisplayer(360))
				.build();
	}
}
