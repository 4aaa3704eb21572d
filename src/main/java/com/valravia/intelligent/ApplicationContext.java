package com.valravia.intelligent;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sensoro.cloud.SensoroManager;
import com.valravia.intelligent.utils.CatchExceptionUtil;

/**
 * 应用程序入口：保存全局实例，初始化图片加载器和异常捕获
 */
public class ApplicationContext extends Application {

	private static ApplicationContext mInstance;

	private ImageLoader mImageLoader;

	// 房间背景图片
	public DisplayImageOptions roomBgOptions;
	// 场景图标
	public DisplayImageOptions sceneIconOptions;
	// 第三方设备（音乐封面）图片
	public DisplayImageOptions tpdBgOptions;
	// 本地 drawable:// 图片
	public DisplayImageOptions localImageOptions;
	// 首页轮播图
	public DisplayImageOptions rollViewPagerOptions;
	// 蓝牙信标（SensorService）
	public SensoroManager sensoroManager;

	public static ApplicationContext getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set first: the managers and the databases reach the application
		// through getInstance() while the first activity starts.
		mInstance = this;

		CatchExceptionUtil.catchException(this);

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));

		roomBgOptions = buildOptions(true);
		sceneIconOptions = buildOptions(true);
		tpdBgOptions = buildOptions(true);
		localImageOptions = buildOptions(false);
		rollViewPagerOptions = buildOptions(true);

		sensoroManager = SensoroManager.getInstance(this);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Pictures from the image host are also kept on disk; drawable:// pictures only in memory.
	 */
	private DisplayImageOptions buildOptions(boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
