/*
 * Uploads images chosen in the page to a configured server and reports progress back to the
 * WebView's JavaScript. upLoad resolves the JSON-listed keys to local paths through the shared
 * JSCache.imagePathMap. upLoadFiles then re-encodes each image into a cache directory and POSTs
 * the bytes on a worker thread, collecting the key the server returns for each file. Every
 * callback goes through loadJs, so WebView calls run on the UI thread. The class also keeps a
 * random device cookie in shared preferences and has helpers to create and delete directories.
 */
package com.talrovio.module.h5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.config.ConfigHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class BitmapUpload  {
	/**
	 * Nothing here clears this map, so an instance that is reused also holds every key from its
	 * earlier calls.
	 */
	public Map<String, String> imagePathMapNew = new HashMap<String, String>();
	public static final String ZIP_DIR = "/H5SDK/resource/";
	
	/**
	 * 上传图片
	 * keys为JSCache.imagePathMap中图片key的json数组
	 */
	public void upLoad(Activity activity, Map<String, String> parameters, final WebView webView) {
		try {
			// The "keys" parameter must be a JSON array string such as ["a","b"], and a parse
			// failure sends "keys error" to failCallback with nothing uploaded. A key absent from
			// the cache maps to null, and upLoadFiles later reports that as a failure.
			JSONArray keys = new JSONArray(parameters.get("keys"));
			for (int i = 0; i < keys.length(); i++) {
				imagePathMapNew.put(keys.getString(i), JSCache.imagePathMap.get(keys.getString(i)));
			}
		} catch (Exception e) {
			webView.loadUrl(JSCache.getCallBackUrl(parameters.get("failCallback"), "keys error"));
			return;
		}
		upLoadFiles(activity, parameters, webView, imagePathMapNew, true);
	}

	/**
	 * 在子线程中把文件（key -> 本地路径，图片先压缩）逐个POST到配置的upload_url，
	 * 每个文件后回调js进度（百分比），完成后回调结果 {key:服务端key}，出错时回调失败方法
	 */
	static void upLoadFiles(final Activity activity, final Map<String, String> parameters, final WebView webView,
							final Map<String, String> files, final boolean compress) {
		final String uploadUrl = ConfigHandler.getInstance().getConfigInfo("upload_url", "");
		// This runs on the calling thread; if no cookie is stored yet, one is created and saved
		// now.
		final String cookie = getDeviceCookie(activity);
		// Compressed copies land under the app cache dir, for example
		// <cache>/H5SDK/resource/zip_photo.jpg.
		final String dir = activity.getCacheDir().getAbsolutePath() + ZIP_DIR;
		createImageDir(dir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				try {
					// Files are sent one at a time in map iteration order. The first exception
					// stops the loop and only failCallback fires, so the keys already collected
					// are not sent.
					for (Map.Entry<String, String> file : files.entrySet()) {
						String path = file.getValue();
						if (path == null) {
							throw new IOException("no file for " + file.getKey());
						}
						if (compress) {
							String zipPath = dir + "zip_" + new File(path).getName();
							compressImage(activity, path, zipPath);
							path = zipPath;
						}
						result.put(file.getKey(), post(uploadUrl, cookie, new File(path)));
						// Progress is the share of finished files as an integer percent. With 3
						// files the division gives 33, 66 and then 100.
						loadJs(activity, webView, JSCache.getCallBackUrlWithInt(parameters.get("progressCallBack"), result.length() * 100 / files.size()));
					}
					loadJs(activity, webView, JSCache.getCallBackUrl(parameters.get("resultCallBack"), result.toString()));
				} catch (Exception e) {
					LogUtils.d("BitmapUpload:upLoadFiles|上传失败：" + e);
					// String.valueOf turns a null exception message into the text "null".
					loadJs(activity, webView, JSCache.getCallBackUrl(parameters.get("failCallback"), String.valueOf(e.getMessage())));
				}
			}
		}).start();
	}

	/**
	 * POST文件内容，返回服务端给的key
	 */
	private static String post(String uploadUrl, String cookie, File file) throws Exception {
		// The file name is added as a query parameter, with & when the configured URL already has
		// a query. For example, ".../up?t=1" becomes ".../up?t=1&name=zip_a.jpg".
		String url = uploadUrl + (uploadUrl.contains("?") ? "&" : "?") + "name=" + URLEncoder.encode(file.getName(), "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		conn.setRequestProperty("Cookie", "device_cookie=" + cookie);
		OutputStream out = conn.getOutputStream();
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		// The file's raw bytes are streamed as the request body in 8 KB chunks.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		// There are two checks: the HTTP status must be 200, and then the JSON body's "code" must
		// be 200. Otherwise the server's "msg" becomes the failure text passed to JS.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("http " + conn.getResponseCode());
		}
		// The "\\A" delimiter makes Scanner return the whole response body as a single token.
		JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		if (json.optInt("code") != 200) {
			throw new IOException(json.optString("msg"));
		}
		return json.getJSONObject("data").getString("key");
	}

	private static void loadJs(Activity activity, final WebView webView, final String url) {
		// WebView must be driven from the UI thread, so the upload thread posts each script
		// through here.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Decodes at up to 1920x1920 and re-encodes as JPEG quality 100 into memory. The bytes are
	 * written only when no file exists at the target path, so an existing file there is what gets
	 * uploaded. A null decode throws here, and the upload thread reports that as a failure.
	 */
	public static void compressImage(Context context, String imagePath, String compressZipPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapUtils.decodeSampledBitmapFromFd(context, imagePath,1920,1920).compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		File file = new File(compressZipPath);
		
		if (!file.exists()) {
			try {
				file.createNewFile();
				try (FileOutputStream fileOut = new FileOutputStream(compressZipPath)) {
					fileOut.write(baos.toByteArray());
					fileOut.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				//不留下写了一半的文件，上传时报失败
				file.delete();
			}

		}
	}

	/**
	 * Returns the stored cookie, or else generates one, saves it with a synchronous commit and
	 * returns it, so later calls reuse the same value.
	 */
	public static String getDeviceCookie(Context context) {
		SharedPreferences storage = context.getSharedPreferences(JSCache.PREFERENCE_NAME, Context.MODE_PRIVATE);
		String cookie = storage.getString("device_cookie", "");
		if (!TextUtils.isEmpty(cookie)) {
			return cookie;
		}

		// 若果缓存中找不到DeviceCookie就自己随机生成
		Random random = new Random();

		int length = 8;

		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {

			// Picks 'A' (65) or 'a' (97) as the base and adds 0 to 25, so each of the 8 chars is
			// one of 52 ASCII letters.
			int highOrLow = (random.nextInt(2)) % 2 == 0 ? 65 : 97;

			chars[i] = (char) (random.nextInt(26) + highOrLow);

		}
		cookie = String.valueOf(chars);
		storage.edit().putString("device_cookie", cookie).commit();
		return cookie;
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 */
	public static void createImageDir(String dir) {
		File imageDir = new File(dir);
		if (!imageDir.exists()) {
			LogUtils.d("BitmapUpload:createImageDir|创建文件夹：" + imageDir.getAbsolutePath());
			imageDir.mkdirs();
		}
	}

	public static void deleteCacheFile() {
		// Deletes the LNG folder on external storage and everything under it; this path is
		// separate from the cache dir used for uploads.
		String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LNG/";
		deleteRecursively(new File(cachePath));
	}

	/**
	 * Works depth-first: children are removed before their directory, because a non-empty
	 * directory cannot be deleted. A path that doesn't exist is neither a file nor a directory, so
	 * it is left alone.
	 */
	private static void deleteRecursively(File file) {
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
				deleteRecursively(f);
			}
			file.delete();
		}
	}

}
