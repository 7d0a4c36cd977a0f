/*
 * Decodes an image from a file path or a content Uri into a bitmap that fits within requested
 * bounds and keeps its aspect ratio. Each decoder reads the source size and shrinks the requested
 * box to the image's ratio. calculateInSampleSize then picks a subsampling factor for a cheaper
 * decode. The decoded pixels are drawn, scaled, onto a new ARGB_8888 bitmap of exactly the target
 * size. Both decoders return null when the source can't be read, or when the target bitmap can't
 * be allocated.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import com.talrovio.android.framework.common.util.LogUtils;

public class BitmapUtils {

	public static Bitmap decodeSampledBitmapFromFd(Context context,String data, int reqWidth, int reqHeight) {  
	    BitmapFactory.Options opts = new BitmapFactory.Options();  
	    opts.inJustDecodeBounds = false;  

	    // This decode fills opts.outWidth and opts.outHeight, which give the source size below.
	    Bitmap bitmap =	BitmapFactory.decodeFile(data, opts); //解决bitmap为null的情况
	    if (bitmap == null) {
	    	BitmapFactory.decodeFile(data, opts);
	    }
	    
	    int actualWidth = opts.outWidth;  
	    int actualHeight = opts.outHeight; 
	    
	    // Negative sizes mean the header could not be read. A plain decode is then tried and its
	    // bitmap's size used, or null is returned if that also fails.
	    if(actualWidth < 0 || actualHeight < 0){
        	LogUtils.d("BitmapUtils,actualWidth < 0 || actualHeight < 0");
        	Bitmap mBm = BitmapFactory.decodeFile(data);
        	if (mBm == null) {
        		return null;
        	}
        	actualWidth = mBm.getWidth();
            actualHeight = mBm.getHeight();
        }
	    
	    // 按原图宽高比调整目标宽高，原图不超过目标时保持原大小
	    float actualRatio = (float) actualWidth / actualHeight;
	    float reqRatio = (float) reqWidth / reqHeight;
	    // Fits the request to the source ratio. For 4000x3000 into 1920x1920 the ratio 1.33 is
	    // above 1, so the height becomes 1920/4000*3000 = 1440, giving 1920x1440. A 3000x4000
	    // portrait gives 1440x1920, and an 800x600 image already inside the box keeps 800x600.
	    if (actualHeight <= reqHeight && actualWidth <= reqWidth) {
	        reqHeight = actualHeight;
	        reqWidth = actualWidth;
	    } else if (actualRatio < reqRatio) {
	        reqWidth = (int) ((float) reqHeight / actualHeight * actualWidth);
	    } else if (actualRatio > reqRatio) {
	        reqHeight = (int) ((float) reqWidth / actualWidth * actualHeight);
	    } else {
	        reqHeight = reqWidth;
	    }

	    // For 4000x3000 into 1920x1440, both rounded ratios are 2, so the image is decoded at
	    // 2000x1500.
	    opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);  
	    opts.inJustDecodeBounds = false;  
	    opts.inPurgeable = true;  
	    opts.inInputShareable = true;  
	    opts.inTempStorage = new byte[16 * 1024];
	    try {  
	    	// An OutOfMemoryError here is only logged, and bitmap keeps the value from the first
	    	// decode.
	    	bitmap = BitmapFactory.decodeFile(data, opts); //解决bitmap为null的情况
	    	if (bitmap == null) {
	    		bitmap = BitmapFactory.decodeFile(data, opts);
	    	}
	    } catch (OutOfMemoryError e) {  
	        e.printStackTrace();  
	    }  

	    Bitmap bm;
	    try {
	    	bm = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
	    } catch (OutOfMemoryError e) {
	    	e.printStackTrace();
	    	bm = null;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	bm = null;
	    }
	    if (bitmap == null || bm == null) {
	    	return null;
	    }

	    // 将采样后的图片缩放绘制到目标大小的画布上
	    float scaleW = (float) reqWidth / opts.outWidth;
	    float scaleH = (float) reqHeight / opts.outHeight;
	    Matrix matrix = new Matrix();
	    matrix.setScale(scaleW, scaleH, 0, 0);
	    Canvas canvas = new Canvas(bm);
	    canvas.setMatrix(matrix);
	    canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	    return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), null, true);
	}

	public static Bitmap decodeSampledBitmapFromFd(Context context,Uri data, int reqWidth, int reqHeight) {  
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    Bitmap bm = null;
	    ParcelFileDescriptor fd;
	    try {
	    	// The Uri version opens a read-only descriptor and decodes from it twice, once for the
	    	// size and once with sampling. Unlike the path version, it has no fallback when the
	    	// size read fails.
	    	fd = context.getContentResolver().openFileDescriptor(data, "r");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	fd = null;
	    }
	    if (fd != null)  
	    { 
	        opts.inJustDecodeBounds = false;  
	        BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);  
	    } else {
	    	return null;
	    }
	    int actualWidth = opts.outWidth;  
	    int actualHeight = opts.outHeight;  

	    // 按原图宽高比调整目标宽高，原图不超过目标时保持原大小
	    float actualRatio = (float) actualWidth / actualHeight;
	    float reqRatio = (float) reqWidth / reqHeight;
	    if (actualHeight <= reqHeight && actualWidth <= reqWidth) {
	        reqHeight = actualHeight;
	        reqWidth = actualWidth;
	    } else if (actualRatio < reqRatio) {
	        reqWidth = (int) ((float) reqHeight / actualHeight * actualWidth);
	    } else if (actualRatio > reqRatio) {
	        reqHeight = (int) ((float) reqWidth / actualWidth * actualHeight);
	    } else {
	        reqHeight = reqWidth;
	    }

	    opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);  
	    opts.inJustDecodeBounds = false;  
	    opts.inPurgeable = true;  
	    opts.inInputShareable = true;  
	    opts.inTempStorage = new byte[16 * 1024];
	    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);  
	    try {
	    	// The descriptor is closed after the sampled decode, before the target bitmap is
	    	// created.
	    	fd.close();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    try {
	    	bm = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
	    } catch (OutOfMemoryError e) {  
	        e.printStackTrace();  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    if (bitmap == null || bm == null) {
	    	return null;
	    }

	    // 将采样后的图片缩放绘制到目标大小的画布上
	    float scaleW = (float) reqWidth / opts.outWidth;
	    float scaleH = (float) reqHeight / opts.outHeight;
	    Matrix matrix = new Matrix();
	    matrix.setScale(scaleW, scaleH, 0, 0);
	    Canvas canvas = new Canvas(bm);
	    canvas.setMatrix(matrix);
	    canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	    return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), null, true);
	}  

	/** 
	 * 计算采样比例，使解码后的像素数不超过目标像素数的两倍
	 */  
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
	    int height = options.outHeight;
	    int width = options.outWidth;
	    int inSampleSize;
	    // Starts from the smaller of the rounded height and width ratios, then raises the factor
	    // while the pixel cap is exceeded. For 4000x3000 into 500x375 both ratios are 8, and
	    // 12,000,000/64 = 187,500 is within the 375,000 cap, so 8 stays.
	    if (height <= reqHeight && width <= reqWidth) {
	        inSampleSize = 1;
	    } else {
	        inSampleSize = Math.round((float) height / reqHeight);
	        int widthRatio = Math.round((float) width / reqWidth);
	        if (inSampleSize >= widthRatio) {
	            inSampleSize = widthRatio;
	        }
	    }
	    float totalPixels = width * height;
	    float totalReqPixelsCap = reqWidth * reqHeight * 2;
	    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
	        inSampleSize++;
	    }
	    return inSampleSize;
	}  
}
