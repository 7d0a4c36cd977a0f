/*
 * Computes the share overlay's pixel sizes and margins as fixed fractions of the screen. Each
 * method reads the display size (queried again on every getScreenSize call). It uses one ratio set
 * when width is at least height and another in portrait, and truncates each product to an int.
 * SharePage and ShareAdapter call these while building views, so the layout follows the screen at
 * build time. The paired ratios swap between orientations: the panel is 830 × 866 on a 1080 × 1920
 * screen and 866 × 830 on 1920 × 1080.
 */
package com.talrovio.module.h5sdk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class SharePageSize {
	public static Point getScreenSize(Activity activity) {
		// The window service's default display gives the current size in pixels, so rotating the
		// device changes every result below.
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	public static Point getSharePageSize(Activity activity) {
		//窗口参数
		int pageSizeW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.45112783f) : (int) (getScreenSize(activity).x * 0.7692308f);
		int pageSizeH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.7692308f) : (int) (getScreenSize(activity).y * 0.45112783f);

		return new Point(pageSizeW, pageSizeH);
	}

	public static Point getSharePageMargin(Activity activity) {
		//边距
		int pageMarginW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.27593985f) : (int) (getScreenSize(activity).x * 0.08791209f);
		int pageMarginH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.115384616f) : (int) (getScreenSize(activity).y * 0.28947368f);
		return new Point(pageMarginW, pageMarginH);
	}

	public static Point getShareGridViewSize(Activity activity) {
		//图标区域的窗口参数
		int gridViewW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.42706767f) : (int) (getScreenSize(activity).x * 0.7802198f);
		int gridViewH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.42307693f) : (int) (getScreenSize(activity).y * 0.23157895f);
		return new Point(gridViewW, gridViewH);
	}

	public static Point getShareGridViewMargin(Activity activity) {
		//图标区域边距
		int gridMarginW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.012030075f) : (int) (getScreenSize(activity).x * 0.021978023f);
		// Portrait 1080 × 1920 places the grid 23 pixels in and 167 down inside the panel.
		int gridMarginH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.15934066f) : (int) (getScreenSize(activity).y * 0.087218046f);
		return new Point(gridMarginW, gridMarginH);
	}

	public static Point getShareItemSize(Activity activity) {
		//item尺寸
		int shareItemW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.10676692f) : (int) (getScreenSize(activity).x * 0.19505495f);
		int shareItemH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.21153846f) : (int) (getScreenSize(activity).y * 0.11578947f);
		return new Point(shareItemW, shareItemH);
	}

	public static Point getShareImageSize(Activity activity) {
		//icon尺寸
		int shareImageW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.060150377f) : (int) (getScreenSize(activity).x * 0.10989011f);
		int shareImageH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.10989011f) : (int) (getScreenSize(activity).y * 0.060150377f);
		return new Point(shareImageW, shareImageH);
	}

	public static Point getShareItemImageMargin(Activity activity) {
		//item内icon的x，y边距
		int imageMarginW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.023308272f) : (int) (getScreenSize(activity).x * 0.04258242f);
		int imageMarginH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.013736264f) : (int) (getScreenSize(activity).y * 0.007518797f);
		return new Point(imageMarginW, imageMarginH);
	}

	public static Point getShareTextViewSize(Activity activity) {
		//item文字尺寸
		int textViewW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.075187966f) : (int) (getScreenSize(activity).x * 0.13736264f);
		int textViewH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.032967035f) : (int) (getScreenSize(activity).y * 0.018045112f);
		return new Point(textViewW, textViewH);
	}

	public static Point getShareTextViewMargin(Activity activity) {
		//item文字边距
		int textMarginW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.015789473f) : (int) (getScreenSize(activity).x * 0.028846154f);
		// Portrait 1080 × 1920 puts the label at 31, 144, below the icon's bottom edge at 129.
		int textMarginH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.13736264f) : (int) (getScreenSize(activity).y * 0.075187966f);
		return new Point(textMarginW, textMarginH);
	}

	public static Point getShareCloseMargin(Activity activity) {
		//关闭按钮边距
		int closeMarginW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.19398496f) : (int) (getScreenSize(activity).x * 0.3543956f);
		int closeMarginH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.60714287f) : (int) (getScreenSize(activity).y * 0.33233082f);
		return new Point(closeMarginW, closeMarginH);
	}


	public static int getShareMarginTop(Activity activity) {
		// Same ratios as the grid's top margin, returned as a single int.
		float ratio = (getScreenSize(activity).x >= getScreenSize(activity).y) ? 0.15934066f : 0.087218046f;
		return (int) (getScreenSize(activity).y * ratio);
	}

	public static int getShareTwoIconXMargin(Activity activity) {
		// Same ratios as the cell width.
		float ratio = (getScreenSize(activity).x >= getScreenSize(activity).y) ? 0.10676692f : 0.19505495f;
		return (int) (getScreenSize(activity).x * ratio);
	}

	public static int getShareTwoTextViewXMargin(Activity activity) {
		// Identical to the helper above.
		float ratio = (getScreenSize(activity).x >= getScreenSize(activity).y) ? 0.10676692f : 0.19505495f;
		return (int) (getScreenSize(activity).x * ratio);
	}

	public static int getShareMarginTopSecondLine(Activity activity) {
		// Same ratios as the cell height, measured against screen height.
		float ratio = (getScreenSize(activity).x >= getScreenSize(activity).y) ? 0.21153846f : 0.11578947f;
		return (int) (getScreenSize(activity).y * ratio);
	}


	public static Point getShareTopicSize(Activity activity) {
		//“分享到”区域的窗口参数
		int shareTopicW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.075187966f) : (int) (getScreenSize(activity).x * 0.13736264f);
		int shareTopicH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.048076924f) : (int) (getScreenSize(activity).y * 0.02631579f);
		return new Point(shareTopicW, shareTopicH);
	}

	public static Point getShareTopicMargin(Activity activity) {
		//边距
		int shareTopicW = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).x * 0.02556391f) : (int) (getScreenSize(activity).x * 0.046703298f);
		// The top margin uses the same ratios as the title's height, so in portrait 1080 × 1920
		// the title sits at 50, 50 and ends at y = 100, above the grid at 167.
		int shareTopicH = (getScreenSize(activity).x >= getScreenSize(activity).y) ? (int) (getScreenSize(activity).y * 0.048076924f) : (int) (getScreenSize(activity).y * 0.02631579f);
		return new Point(shareTopicW, shareTopicH);
	}

}
