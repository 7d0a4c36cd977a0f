/*
 * Shares text from a web page request and reports the outcome to JavaScript. The constructor reads
 * "types", "parameter" and "jsFunc" from the map and starts at once. With exactly one type it
 * skips any UI and shares directly. Otherwise it adds a dimmed full-screen overlay to the
 * WindowManager, holding a white panel with a close icon, a title and a four-column ShareAdapter
 * grid. Picking an item shares; the close icon or a background tap cancels. Either way the overlay
 * is removed and answer posts a callback URL to the handler. dismiss removes an overlay that is
 * still showing.
 */
package com.talrovio.module.h5sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.module.h5sdk.utils.HandlerCons;
import com.talrovio.module.h5sdk.utils.JSCache;

import java.util.Map;

import org.json.JSONArray;

public class SharePage implements View.OnClickListener {
	private GridView iconGridView;
	private ShareAdapter adapter;
	private RelativeLayout backFramelayout;
	private RelativeLayout mainPage;
	private WindowManager windowManager;
	private String jsFunc;
	private String parameter;
	private Activity activity;
	private Handler handler;
	/**
	 * True when the types array has exactly one entry, even if that entry is outside 1 to 5.
	 */
	private boolean onlyOne = false;
	private int shareType;
	private JSONArray types;

	public SharePage(Map<String, String> parameterMap, Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		String typesStr = parameterMap.get("types");
		try {
			// A null or malformed "types" throws here; the error is logged, nothing is shown and
			// JavaScript gets no answer.
			types = new JSONArray(typesStr);
			if (types.length() == 1) {
				onlyOne = true;
			}
			parameter = parameterMap.get("parameter");
			jsFunc = parameterMap.get("jsFunc");
			// Runs only after parameter and jsFunc are read, because the one-type path shares and
			// answers straight away.
			initStart();
		} catch (Exception e) {
			LogUtils.d("SharePage：构造方法中获取渠道列表json错误");
		}
	}

	public void initStart() {
		if (onlyOne) {
			initOnlyOneShare();
		} else {
			backFramelayout = new RelativeLayout(activity);
			FrameLayout.LayoutParams backFramelayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			backFramelayout.setLayoutParams(backFramelayoutParams);
			// Black at 0xcc alpha (204 of 255), dimming the page behind the panel.
			backFramelayout.setBackgroundColor(Color.parseColor("#cc000000"));
			backFramelayout.setTag(ShareName.BACKFRAMELAYOUT);
			backFramelayout.setClickable(true);
			backFramelayout.setOnClickListener(this);

			mainPage = new RelativeLayout(activity);
			RelativeLayout.LayoutParams mainPageParams = new RelativeLayout.LayoutParams(SharePageSize.getSharePageSize(activity).x, SharePageSize.getSharePageSize(activity).y);
			mainPageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainPageParams.setMargins(SharePageSize.getSharePageMargin(activity).x, SharePageSize.getSharePageMargin(activity).y, 0, 0);

			mainPage.setLayoutParams(mainPageParams);
			mainPage.setBackgroundColor(Color.WHITE);
			mainPage.setTag(ShareName.BACKFRAMELAYOUT);
			// Making the panel clickable lets it consume its own taps, so they never reach the
			// backdrop's cancel handler.
			mainPage.setClickable(true);
			mainPage.setOnClickListener(this);

			ImageView closeIcon = new ImageView(activity);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(SharePageSize.getShareImageSize(activity).x, SharePageSize.getShareImageSize(activity).y);
			closeParams.setMargins(SharePageSize.getShareCloseMargin(activity).x, SharePageSize.getShareCloseMargin(activity).y, 0, 0);
			closeIcon.setLayoutParams(closeParams);
			int resourceId = activity.getResources().getIdentifier("h5sdk_closeshare", "drawable", activity.getPackageName());
			closeIcon.setBackgroundResource(resourceId);
			closeIcon.setTag(ShareName.CLOSE);
			closeIcon.setOnClickListener(this);
			mainPage.addView(closeIcon);

			TextView topicView = new TextView(activity);
			RelativeLayout.LayoutParams topicViewParams = new RelativeLayout.LayoutParams(SharePageSize.getShareTopicSize(activity).x, SharePageSize.getShareTopicSize(activity).y);
			topicViewParams.setMargins(SharePageSize.getShareTopicMargin(activity).x, SharePageSize.getShareTopicMargin(activity).y, 0, 0);
			topicView.setLayoutParams(topicViewParams);
			topicView.setText("分享到");
			topicView.setTextColor(Color.BLACK);
			topicView.setTextSize(14);
			topicView.setGravity(Gravity.CENTER);
			mainPage.addView(topicView);

			iconGridView = new GridView(activity);
			RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(SharePageSize.getShareGridViewSize(activity).x, SharePageSize.getShareGridViewSize(activity).y);
			gridViewParams.setMargins(SharePageSize.getShareGridViewMargin(activity).x, SharePageSize.getShareGridViewMargin(activity).y, 0, 0);
			iconGridView.setLayoutParams(gridViewParams);
			// Four columns, so five types wrap into a second row.
			iconGridView.setNumColumns(4);

			adapter = new ShareAdapter(activity, types);
			// When no type is in range, this returns before the overlay is added or windowManager
			// is set; nothing appears and JavaScript gets no answer.
			if (adapter.getCount() < 1) {
				LogUtils.d("sharePage|initStart,ShareAdapter解析到的渠道数为0");
				return;
			}

			adapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(String shareName) {
					// The overlay is removed before the chooser starts, so it cannot cover the
					// system dialog.
					windowManager.removeView(backFramelayout);
					share(shareName);
				}
			});
			iconGridView.setAdapter(adapter);
			mainPage.addView(iconGridView);
			backFramelayout.addView(mainPage);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.format = PixelFormat.TRANSPARENT;
			// Fullscreen flag and transparent format let the dimmed backdrop cover the whole
			// screen.
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// windowManager is assigned only here, just before the view is added; item clicks,
			// onClick and dismiss all rely on this having run.
			windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(backFramelayout, params);
		}
	}

	private void initOnlyOneShare() {
		try {
			// An out-of-range code yields an empty name, so nothing is shared or answered.
			int shareInt = types.getInt(0);
			String shareStr = ShareName.getTypeName(shareInt);
			if (!TextUtils.isEmpty(shareStr)) {
				LogUtils.d("SharePage：initOnlyOneShare中获取渠道名字为|" + shareStr);
				share(shareStr);
			}
		} catch (Exception e) {
			LogUtils.d("SharePage：initOnlyOneShare中报错");
		}
	}


	/**
	 * 把parameter交给系统的分享选择器，回调js分享结果
	 */
	private void share(String shareName) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The parameter string goes out unchanged as the plain-text extra and is null if the
			// map lacked it.
			intent.putExtra(Intent.EXTRA_TEXT, parameter);
			activity.startActivity(Intent.createChooser(intent, shareName));
			// Success means the chooser was started, not that the user finished sharing; an
			// exception from building or starting it reports failure instead.
			answer(ShareName.SUCCESS);
		} catch (Exception e) {
			answer(ShareName.FAILED);
		}
	}

	private void answer(int result) {
		// The message carries the callback URL from JSCache, built from jsFunc and the result
		// code, as its obj for whatever handles WEBVIEW_LOADURL.
		handler.obtainMessage(HandlerCons.WEBVIEW_LOADURL, JSCache.getCallBackUrlWithInt(jsFunc, result)).sendToTarget();
	}

	/**
	 * 页面销毁时移除仍显示的浮层
	 */
	public void dismiss() {
		// A parent exists only while the overlay is attached, so this skips the one-type case and
		// an overlay already removed by an item click or cancel.
		if (backFramelayout != null && backFramelayout.getParent() != null) {
			windowManager.removeView(backFramelayout);
		}
	}

	/**
	 * 关闭按钮或点击背景：移除浮层，回调js取消（面板上的点击不算）
	 */
	@Override
	public void onClick(View view) {
		// Every view that registers this listener carries a String tag, so the cast holds.
		String result = (String) view.getTag();
		// The panel carries the same tag as the backdrop, but the identity check means only the
		// real backdrop or the close icon cancels.
		if (ShareName.CLOSE.equals(result) || view == backFramelayout) {
			windowManager.removeView(backFramelayout);
			answer(ShareName.CANCEL);
		}
	}
}
