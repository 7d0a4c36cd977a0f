package com.talrovio.module.h5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talrovio.android.framework.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BitmapUpload  {
	public Map<String, String> imagePathMapNew = new HashMap<String, String>();
	public static final String ZIP_DIR = "/H5SDK/resource/";
	private static final String IMAGE_UPLOAD_URL = "http://203.0.113.13:19071/uploadFile";
	
	/**
	 * 上传图片
	 * 
	 */
	public void upLoad(Activity activity, Map<String, String> parameters, final WebView webView) {
	}

	public static void compressImage(Context context, String imagePath, String compressZipPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Samples toward 1920x1920, then writes at JPEG quality 100.
		BitmapUtils.decodeSampledBitmapFromFd(context, imagePath,1920,1920).compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		File file = new File(compressZipPath);
		
		// The file is written only when it does not exist yet. An existing file at that path is
		// left as it is.
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fileOut = new FileOutputStream(compressZipPath);
				fileOut.write(baos.toByteArray());
				fileOut.flush();
				fileOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static String getDeviceCookie(Context context) {
		SharedPreferences storage = context.getSharedPreferences(JSCache.PREFERENCE_NAME, Context.MODE_PRIVATE);
		String cookie = storage.getString("device_cookie", "");
		// Once a cookie is stored under "device_cookie", every later call returns that same value.
		if (!TextUtils.isEmpty(cookie)) {
			return cookie;
		}

		// 若果缓存中找不到DeviceCookie就自己随机生成
		Random rm = new Random();

		int length = 8;

		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {

			// Chooses 65 ('A') or 97 ('a') with equal chance. Adding 0..25 gives one letter, so
			// the cookie is 8 ASCII letters, e.g. "aQzRbTkE".
			int highOrLow = (rm.nextInt(2)) % 2 == 0 ? 65 : 97;

			chars[i] = (char) (rm.nextInt(26) + highOrLow);

		}
		cookie = String.valueOf(chars);
		// commit() writes synchronously, so the value is persisted before it is returned.
		storage.edit().putString("device_cookie", cookie).commit();
		return cookie;
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 */
	public static void creatImageDir(String dir) {
		File IMG_DIR = new File(dir);
		if (!IMG_DIR.exists()) {
			LogUtils.d("BitmapUpload:creatImageDir|创建文件夹：" + IMG_DIR.getAbsolutePath());
			IMG_DIR.mkdirs();
		}
	}

	public static void deleteCacheFile() {
		// Removes everything under "/LNG/" on external storage, including that directory itself.
		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LNG/";
		RecursionDeleteFile(new File(cachePath));
	}

	/**
	 * Deletes depth-first, children before their directory, because a directory that still has
	 * entries cannot be deleted. A null listFiles result is treated like an empty directory.
	 */
	private static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

}
