/*
 * Shows a simple alert built from a JSON config, as a view added directly through the
 * WindowManager. show parses the title, message and button labels, and with no buttons it only
 * shows a toast. Otherwise it builds a white vertical panel inside this ScrollView: title,
 * message, a divider and a BottomLayout of buttons. That panel is added as an application window.
 * remove takes the window away, so it must follow a show that reached the window step.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtil extends ScrollView {
	/**
	 * A self reference, used as the view to add to and remove from the window.
	 */
	private DialogUtil mDialog = this;
	private WindowManager mWindow;
	private int mLayoutWidth;
	private TextView mTitleView;

	private TextView mTipText;
	private BottomLayout mBottom;

	public DialogUtil(Context context) {
		super(context);
	}

	public void show(Context context, String config, OtherUtils.onButtonClickListener clickListener) {
		// A config looks like {"title":"T","message":"M","buttons":["OK","Cancel"]}. An empty
		// config does nothing, and malformed JSON is logged with nothing shown.
		if (TextUtils.isEmpty(config)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(config);
			String tipName = object.optString("message", "");
			String titleName = object.optString("title", "");
			String buttons = object.optString("buttons", "[]");
			JSONArray buttonsNames = new JSONArray(buttons);

			// The check is on the raw string, and "[]" is also the default when buttons is absent,
			// so that case shows only a toast.
			if (buttons.equals("[]")) {
				Toast.makeText(context, titleName + "\n" + tipName, Toast.LENGTH_SHORT).show();
				return;
			}

			View parentLayout = createLinearLayout(context, titleName, tipName, buttonsNames, clickListener);
			addView(parentLayout);
			mWindow = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mWindow.addView(mDialog, getParams());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void remove() {
		// mWindow is set only in show, so this is valid only after show has added the window.
		mWindow.removeView(mDialog);
	}

	private View createLinearLayout(Context context, String titleName, String tipName, JSONArray buttonsNames, OtherUtils.onButtonClickListener clickListener) {
		// The width must be read first, because every create helper sizes its text and padding
		// from it.
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		mTitleView = createTitleView(context, titleName);

		mTipText = createTextView(context, tipName);

		mBottom = new BottomLayout(context, buttonsNames, clickListener);

		LinearLayout parentLayout = createParentLayout(context);
		parentLayout.addView(mTitleView);
		parentLayout.addView(mTipText);
		parentLayout.addView(mBottom.createHorizontalLine(context));
		parentLayout.addView(mBottom);
		return parentLayout;
	}

	private TextView createTitleView(Context context, String titleName) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView titleTv = new TextView(context);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextColor(Color.GRAY);
		titleTv.setText(titleName);
		// Title text is 40/600 of the layout width, with 15/600 padding above and below, which is
		// 40 px and 15 px at a 600 px width.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 40 / 600);
		titleTv.setLayoutParams(params);

		titleTv.setPadding(0, mLayoutWidth * 15 / 600, 0, mLayoutWidth * 15 / 600);
		return titleTv;
	}

	private TextView createTextView(Context context, String tipName) {
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView tipText = new TextView(context);
		tipText.setGravity(Gravity.CENTER);
		tipText.setTextColor(Color.GRAY);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		tipText.setLayoutParams(params);

		tipText.setPadding(0, 0, 0, mLayoutWidth * 30 / 600);

		tipText.setText(tipName);
		return tipText;
	}

	private LinearLayout createParentLayout(Context context) {
		LinearLayout parentLayout = new LinearLayout(context);

		Drawable d = OtherUtils.getDrawable(context, Color.WHITE);
		parentLayout.setBackgroundDrawable(d);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		// ScrollView is a FrameLayout, so the panel uses FrameLayout params: the full layout
		// width, centered.
		FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(mLayoutWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		flParams.gravity = Gravity.CENTER;

		parentLayout.setLayoutParams(flParams);
		return parentLayout;
	}

	private WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		// WRAP_CONTENT with centre gravity sizes the window to the panel. TYPE_APPLICATION needs
		// an Activity window token, so context should be an Activity.
		param.width = WindowManager.LayoutParams.WRAP_CONTENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		param.format = PixelFormat.TRANSLUCENT;
		param.gravity = Gravity.CENTER;
		return param;
	}

}
