/*
 * Sets up process-wide services when the application starts. It stores itself in a static field
 * for global access, then initializes analytics, the file downloader and the preference helper, in
 * that order. The downloader is released again in onTerminate.
 */
package com.zenlanor.cma.clauncher.theme.collections;

import android.app.Application;
import android.os.Environment;

import com.zenlanor.cma.clauncher.theme.collections.analytics.Analytics;

import java.io.File;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class App extends Application {

	private final static String TAG = App.class.getSimpleName();

	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static App instance;

	public static App getInstance() {
		return instance;
	}

	/**
	 * 初始化全局配置
	 */
	private void initFileDownloader() {
		FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
		// Downloads are saved in a folder named after the package, under the external storage
		// root.
		builder.configFileDownloadDir(Environment.getExternalStorageDirectory() + File.separator + getPackageName());
		// Downloader limits are a task size of 3, 5 retries and a connect timeout of 25 * 1000 =
		// 25000 ms.
		builder.configDownloadTaskSize(3);
		builder.configRetryDownloadTimes(5);
		builder.configConnectTimeout(25 * 1000);
		FileDownloader.init(builder.build());
	}

	/**
	 * 初始化 PreferenceHelper
	 */
	private void initPreferences() {
		PreferenceHelper.getInstance().init(this);
	}

	/**
	 * 销毁全局配置
	 */
	private void destroyFileDownloader() {
		FileDownloader.release();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls so getInstance is already non-null for any code they reach.
		instance = this;
		// 初始化 Analytics
		Analytics.getInstance().init(this);
		// 初始化全局配置
		initFileDownloader();
		// 初始化 PreferenceHelper
		initPreferences();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// 销毁全局配置
		destroyFileDownloader();
	}


}
