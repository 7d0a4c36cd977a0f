/*
 * Grid adapter that turns a JSON array of share type codes into clickable cells, each an icon over
 * a label. The constructor keeps only the integers 1 to 5, in input order. getView builds a cell
 * once, with sizes from SharePageSize, and caches its two views in an ItemViewTag; a recycled cell
 * is only rebound. A click on either the icon or the label passes that type's display name from
 * ShareName to the one registered listener.
 */
package com.talrovio.module.h5sdk.share;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Filtered type codes, each from 1 to 5, with duplicates kept; grid positions index straight
	 * into this list.
	 */
	private List<Integer> shareTypes;

	public ShareAdapter(Activity activity, JSONArray types) {
		this.activity = activity;
		shareTypes = new ArrayList<Integer>();
		for (int i = 0; i < types.length(); i++) {
			try {
				// Out-of-range numbers such as 0 or 6 are dropped silently; an entry that getInt
				// cannot read throws JSONException and is skipped after its stack trace is
				// printed.
				if (types.getInt(i) >= 1 && types.getInt(i) <= 5) {
					shareTypes.add(types.getInt(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// Counts filtered codes only, so an input of [1, 9, 3] gives 2 cells.
		return shareTypes.size();
	}

	@Override
	public Integer getItem(int position) {
		// Returns the type code, not its name; the item id below is just the position.
		return shareTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewTag viewTag;
		// A null convertView means the grid has no cell to recycle, so one is built and tagged;
		// otherwise the tag supplies the existing icon and label.
		if (convertView == null) {
			// Every size and margin is recomputed from the current screen on each call, so a cell
			// built in one orientation keeps its old pixel sizes when recycled.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(SharePageSize.getShareItemSize(activity).x,
					SharePageSize.getShareItemSize(activity).y);
			RelativeLayout relativeLayout = new RelativeLayout(activity);
			relativeLayout.setLayoutParams(params);

			ImageView iconImageView = new ImageView(activity);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
					SharePageSize.getShareImageSize(activity).x, SharePageSize.getShareImageSize(activity).y);
			iconParams.setMargins(SharePageSize.getShareItemImageMargin(activity).x,
					SharePageSize.getShareItemImageMargin(activity).y, 0, 0);
			iconImageView.setLayoutParams(iconParams);
			relativeLayout.addView(iconImageView);

			TextView textView = new TextView(activity);
			RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
					SharePageSize.getShareTextViewSize(activity).x, SharePageSize.getShareTextViewSize(activity).y);
			textViewParam.setMargins(SharePageSize.getShareTextViewMargin(activity).x,
					SharePageSize.getShareTextViewMargin(activity).y, 0, 0);
			textView.setLayoutParams(textViewParam);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(8);
			textView.setGravity(Gravity.CENTER);
			relativeLayout.addView(textView);

			viewTag = new ItemViewTag(iconImageView, textView);
			relativeLayout.setTag(viewTag);
			convertView = relativeLayout;
		} else {
			viewTag = (ItemViewTag) convertView.getTag();
		}

		// Listeners are set again on every bind so that a recycled cell reports the position it
		// now shows, not the one it was built for.
		viewTag.iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(ShareName.getTypeName(shareTypes.get(position)));
				}
			}
		});

		viewTag.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(ShareName.getTypeName(shareTypes.get(position)));
				}
			}
		});

		// The drawable name is the prefix plus the code, so type 3 looks up "h5sdk_shareicon_3";
		// getIdentifier returns 0 when no such drawable exists.
		int drawableID = activity.getResources()
				.getIdentifier(ShareName.DRAWABLE_PREFIX + shareTypes.get(position), "drawable", activity.getPackageName());
		viewTag.iconView.setBackgroundResource(drawableID);
		viewTag.textView.setText(ShareName.getTypeName(shareTypes.get(position)));
		return convertView;
	}


	/**
	 * One listener only; while it is null, clicks on cells do nothing.
	 */
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(String shareName);
	}

	/**
	 * Holder stored as the cell's tag so rebinding skips a view search.
	 */
	class ItemViewTag {
		private ImageView iconView;
		private TextView textView;

		public ItemViewTag(ImageView iconView, TextView textView) {
			this.iconView = iconView;
			this.textView = textView;
		}
	}
}
