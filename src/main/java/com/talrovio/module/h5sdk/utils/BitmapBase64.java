/*
 * Turns a local image, given as a file path or a content Uri, into a Base64 string of JPEG bytes.
 * Each public entry decodes through BitmapUtils, at 500x500 for a thumbnail and at 1920x1920
 * otherwise. It then hands the bitmap to compressImage, which encodes it as JPEG at quality 40 and
 * Base64-encodes the result.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.talrovio.android.framework.common.util.LogUtils;

import java.io.ByteArrayOutputStream;

public class BitmapBase64 {

	/*
	 * 将本地图片转换成Base64编码的字符串
	 * 参数path为本地图片路径
	 */
	public static String getImageBase64(Context context,String path,boolean isThumbnail) {
		LogUtils.d("获取图片的base64"+",|图片路径为："+path);
		LogUtils.d("获取图片的base64"+",判断当前线程是否为主线程 :" + (Looper.myLooper() == Looper.getMainLooper()));
		Bitmap bitBM;
		// The sizes passed on are upper bounds, and BitmapUtils keeps the source aspect ratio. A
		// 4000x3000 photo therefore becomes 1920x1440, or 500x375 as a thumbnail.
		if(isThumbnail){
			bitBM = getImageThumbnail(context,path);
		}else{
			bitBM = BitmapUtils.decodeSampledBitmapFromFd(context, path, 1920,1920);
		}
		LogUtils.d("获取图片的base64"+"：获取bitmap完毕");
		
		return compressImage(bitBM);
	}

	/**
	 * This works like the path overload, except that the image is opened through the content
	 * resolver.
	 */
	public static String getImageBase64(Context context,Uri path,boolean isThumbnail) {
		LogUtils.d("获取图片的base64"+",|图片路径为："+path);
		LogUtils.d("获取图片的base64"+",判断当前线程是否为主线程 :" + (Looper.myLooper() == Looper.getMainLooper()));
		Bitmap bitBM;
		if(isThumbnail){
			bitBM = getImageThumbnail(context,path);
		}else{
			bitBM = BitmapUtils.decodeSampledBitmapFromFd(context, path, 1920,1920);
		}
		LogUtils.d("获取图片的base64"+"：获取bitmap完毕");
		
		return compressImage(bitBM);
	}

	/**
	 * 获取缩略图
	 */
	private static Bitmap getImageThumbnail(Context context,String imgPath){
		LogUtils.d("压缩照片开始根据数据源来获取bitmap,进行缩略图处理");
		return BitmapUtils.decodeSampledBitmapFromFd(context, imgPath, 500, 500);// 按要求长宽，进行采样，返回已采样的bitmap
	}
	
	/**
	 * 获取缩略图
	 */
	private static Bitmap getImageThumbnail(Context context,Uri imgPath){
		LogUtils.d("压缩照片开始根据数据源来获取bitmap,进行缩略图处理");
		return BitmapUtils.decodeSampledBitmapFromFd(context, imgPath, 500, 500);// 按要求长宽，进行采样，返回已采样的bitmap
	}

	/*
	 * 将Bitmap转换成Base64字符串
	 */
	public static String compressImage(Bitmap image) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			// A null bitmap from a failed decode throws here and is caught. The caller then gets
			// the encoding of an empty stream instead of an exception.
			image.compress(Bitmap.CompressFormat.JPEG, 40, stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] bytes = stream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);

	}
}
