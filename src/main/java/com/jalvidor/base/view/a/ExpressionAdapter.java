/*
 * Shows one page of expression images from SpanResource's brow map in a grid adapter and reports
 * taps on them. The constructor copies a slice of the map's keys into pageKeys. getView binds each
 * key's drawable to a recycled cell, and a click passes that key and drawable to the listener
 * given at construction.
 */
package com.jalvidor.base.view.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.gensee.chat.gif.SpanResource;

import java.util.Map;

public class ExpressionAdapter extends BaseAdapter{
	private AvatarSelectListener listener;

	/**
	 * Key-to-drawable map from SpanResource, used for the image lookup in getView.
	 */
	private Map<String, Drawable> browMap;

	/**
	 * Keys shown on this page; its length is what getCount returns.
	 */
	private Object[] pageKeys;

	private Object[] allKeys;

	private final int gridColumns = 18;

	private class ExpressionHolder {
		private ImageView imageView;

		public ExpressionHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.gs_image);
		}

		/**
		 * The click listener is replaced on each bind, so a recycled view reports the key it
		 * currently shows.
		 */
		public void bind(final String key, final Drawable drawable, View view) {
			imageView.setBackgroundDrawable(drawable);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.selectAvatar(key, drawable);
					}
				}
			});
		}
	}
	
	public ExpressionAdapter(Context context, AvatarSelectListener listener, int position, int count) {
		super();
		browMap = SpanResource.getBrowMap(context);
		
		allKeys = browMap.keySet().toArray();

		// A page holds up to 36 expressions starting at the given position
		if (count < 1 || count >= 36) {
			pageKeys = new Object[36];

			for (int i = position, j = 0; i < position + 36; i++, j++) {
				pageKeys[j] = allKeys[i];
			}
		} else {
			pageKeys = new Object[count];

			for (int i = position, j = 0; i < position + count; i++, j++) {
				pageKeys[j] = allKeys[i];
			}
		}

		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pageKeys.length;
	}

	@Override
	public Object getItem(int position) {
		return pageKeys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressionHolder holder;

		// Reuses a recycled view's holder through its tag and inflates a new cell only when none
		// is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.gs_single_expression_layout, null);
			holder = new ExpressionHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExpressionHolder) convertView.getTag();
		}

		holder.bind((String) getItem(position),
				browMap.get((String) getItem(position)), convertView);

		return convertView;
	}

	public interface AvatarSelectListener {
		void selectAvatar(String key, Drawable drawable);
	}
}
