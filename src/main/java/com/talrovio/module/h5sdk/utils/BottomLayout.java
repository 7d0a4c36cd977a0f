/*
 * Builds a horizontal row of equal-width buttons, one per string in a JSON array, with thin grey
 * dividers between them, for use at the bottom of a dialog. Each button keeps its label as its
 * tag, and a click passes that label to the listener. Heights, text sizes and padding scale from
 * OtherUtils.getLayoutWidth as fractions of 600.
 */
package com.talrovio.module.h5sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class BottomLayout extends LinearLayout implements View.OnClickListener {
	private int mLayoutWidth;
	private JSONArray buttonsConfig;
	private OtherUtils.onButtonClickListener clickListener;

	public BottomLayout(Context context, JSONArray buttonsConfig, OtherUtils.onButtonClickListener clickListener) {
		super(context);
		this.setOrientation(HORIZONTAL);
		this.buttonsConfig = buttonsConfig;
		LogUtils.d("BottomLayout:BottomLayout|"+buttonsConfig.toString());
		this.clickListener = clickListener;

		init(context);
	}

	private void init(Context context) {
		mLayoutWidth = OtherUtils.getLayoutWidth(context);

		LinearLayout lineLayout = new LinearLayout(context);

		// The row height is 94/600 of the layout width, so a width of 600 px gives 94 px.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 94 / 600));

		LogUtils.d("BottomLayout:init");
		
		// An entry that getString cannot read is logged and skipped, so the row can have fewer
		// buttons than the array has entries.
		for (int i = 0; i < buttonsConfig.length(); i++) {
			String str;
			try {
				str = buttonsConfig.getString(i);
				LogUtils.d("BottomLayout:for:"+ str);
				Button button = createButton(context, OtherUtils.getSelector(context), 0);
				button.setText(str);
				button.setTag(str);
				button.setOnClickListener(this);
				// A divider goes before every button except the first, so n buttons get n-1 lines.
				if (i > 0){
					this.addView(createLine(context));
				}
				this.addView(button);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		this.addView(lineLayout);
	}

	private Button createButton(Context context, Drawable selector, int marginLeft) {
		Button button = new Button(context);
		button.setTextColor(Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 38 / 600);
		button.setBackgroundDrawable(selector);
		button.setGravity(Gravity.CENTER);

		int margin = mLayoutWidth * 20 / 600;
		button.setPadding(0, margin, 0, margin);
		// Zero width with the same weight on every button splits the row evenly, whatever the
		// label lengths.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 100.0f);

		button.setLayoutParams(params);
		return button;
	}

	private View createLine(Context context) {
		LayoutParams linParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);

		View v = new View(context);
		v.setBackgroundColor(Color.GRAY);
		v.setLayoutParams(linParams);
		return v;
	}

	
	/**
	 * A one-pixel, full-width grey bar that DialogUtil places above the button row.
	 */
	public TextView createHorizontalLine(Context context){
		LayoutParams linParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setBackgroundColor(Color.GRAY);
		v.setLayoutParams(linParams);
		return v;
	}	
	
	@Override
	public void onClick(View v) {
		// The tag holds the label set in init, so the listener receives the text the page
		// supplied.
		String name = (String) v.getTag();
		clickListener.onClick(name);
	}
}
