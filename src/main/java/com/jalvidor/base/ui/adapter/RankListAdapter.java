/*
 * Feeds a ranking list view from RankItemEn entries, showing rank, name, time spent, avatar and a
 * styled score. getView inflates rank_list_item only when no view is recycled and keeps the view
 * lookups in a RankViewHolder stored as the tag. setData swaps the contents and the score type
 * together, while the showScore flag given at construction decides whether scores are shown or
 * masked.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.RankItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	/**
	 * Holds the very list passed to the constructor, so setData clears and refills the caller's
	 * list.
	 */
	private ArrayList<RankItemEn> items = new ArrayList<RankItemEn>();
	private Context context = null;
	/**
	 * 0 selects the score_unit suffix and any other value a percent sign; it is also passed to
	 * getScore.
	 */
	private int scoreType	= 0;
	/**
	 * 0 masks every score as "**" and drops the unit.
	 */
	private int showScore	= 0;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public RankListAdapter(Context c, ArrayList<RankItemEn> items, int showScore) {
		this.context = c;
		this.items = items;
		this.showScore = showScore;
	}

	/**
	 * Returns the size of the list passed in, after the view has been notified.
	 */
	public int setData(int mScoreType, ArrayList<RankItemEn> items) {
		this.scoreType = mScoreType;
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		return items.size();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public RankItemEn getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.rank_list_item, null);
			holder = new RankViewHolder();
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
			holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.imgHead);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		RankItemEn infoEn = getItemAt(position);

		// Bold italic, enlarged spans cover the whole score string, masked or not.
		String scoreStr = "**";
		if (this.showScore != 0){
			scoreStr = infoEn.getScore(this.scoreType);
		}

		SpannableString spannableString = new SpannableString(scoreStr);
		RelativeSizeSpan timeSizeSpan = new RelativeSizeSpan(1.3333334f);
		spannableString.setSpan(timeSizeSpan, 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC);
		spannableString.setSpan(style, 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Ranks up to 3 show a medal drawable instead of the number and a fixed highlight color;
		// rank 2, for example, gets courses_no2 and an invisible number text.
		if (infoEn.rank <= 3) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.INVISIBLE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFE420F);
			spannableString.setSpan(colorSpan, 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (infoEn.rank == 1){
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no1);
			}else if (infoEn.rank == 2){
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no2);
			}else if (infoEn.rank == 3){
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no3);
			}
		} else {
			// Lower ranks use the z_1_a color, hide the icon and print the rank number.
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.z_1_a));
			spannableString.setSpan(colorSpan, 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.rankIcon.setVisibility(View.INVISIBLE);
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankText.setText(Integer.toString(infoEn.rank));
		}
		holder.scoreText.setText(spannableString);
		// Appending after setText keeps the spans on the score while spacing and unit are added as
		// plain text, so "85" becomes "85  " followed by the unit.
		holder.scoreText.append("  ");
		if (this.showScore != 0){
			holder.scoreText.append((scoreType == 0) ? context.getString(R.string.score_unit) : "%");
		}
		holder.nameText.setText(infoEn.staff_name);
		holder.timeText.setText(infoEn.time_spend);

		// Without a URL the image is cleared, so a recycled row falls back to the placeholder.
		if (infoEn.img != null && infoEn.img.length() > 0) {
			Uri uri = Uri.parse(infoEn.img);
			holder.headImage.setImageURI(uri);
		} else {
			holder.headImage.setImageURI((Uri) null);
		}

		// The tag is set again on every bind, so a freshly inflated view carries its holder for
		// later recycling.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches the six views looked up once per inflated row.
	 */
	private class RankViewHolder {
		ImageView rankIcon;
		TextView rankText;
		TextView nameText;
		TextView timeText;
		TextView scoreText;
		SimpleDraweeView headImage;
	}

}
