/*
 * Binds gold history rows with an optional type label, a trimmed time and a signed, colored
 * amount.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.GoldItemEn;
import com.jalvidor.lib.util.StringUtils;

import java.util.List;

public class GoldRecordAdapter extends BaseItemAdapter<GoldItemEn> {
	private Context context;

	public GoldRecordAdapter(Context ct, List<GoldItemEn> data) {
		super(data);
		context = ct;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_reward_detail;
	}

	@Override
	protected void bindView(ViewHolder viewholder, GoldItemEn item, int position) {
		TextView title = viewholder.getTextView(R.id.tv_title);
		String gold_type;
		// A non-empty type is followed by two spaces before the item name.
		if (StringUtils.isEmpty(item.getType())) {
			gold_type = "";
		} else {
			gold_type = item.getType() + "  ";
		}
		title.setText(gold_type + item.getItem_name());

		String time = item.getItem_time();
		// Same trim as the credit list: "10:30:15" shows "10:30"; an empty time, or one with no
		// usable colon, leaves the view unchanged.
		if (!TextUtils.isEmpty(time)) {
			int lastIndex = time.lastIndexOf(":");
			if ((lastIndex != -1) && lastIndex > 0){
				time = time.substring(0, lastIndex);
				viewholder.getTextView(R.id.tv_time).setText(time);
			}
		}

		TextView tv_num = viewholder.getTextView(R.id.tv_num);
		String result = item.getItem_gold();
		// The amount is shown as text without parsing: a value containing "-" keeps its own sign
		// and any other gets "+", so "10.0" shows "+10.0".
		if (result.contains("-")) {
			tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
			tv_num.setText(result + context.getString(R.string.text_gold));
		}else {
			tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
			tv_num.setText("+" + result + context.getString(R.string.text_gold));
		}
	}

}
