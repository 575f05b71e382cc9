/*
 * Binds credit history rows: a title from remark plus reason, a time with its last colon-separated
 * part removed, and a signed, colored credit amount.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CreditItem;

import java.util.List;

public class CreditRecordAdapter extends BaseItemAdapter<CreditItem> {
	private Context context;
	public CreditRecordAdapter(Context ct, List<CreditItem> data) {
		super(data);
		context = ct;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_reward_detail;
	}

	@Override
	protected void bindView(ViewHolder viewholder, CreditItem item, int position) {
		TextView title = viewholder.getTextView(R.id.tv_title);
		String opt = item.getItem_remark();
		// Null or empty parts become empty strings, so the concatenation never shows "null".
		opt = TextUtils.isEmpty(opt) ? "" : opt;
		String reason = item.getItem_reason();
		reason = TextUtils.isEmpty(reason) ? "" : reason;
		title.setText(opt + reason);

		String time = item.getItem_time();
		if (!TextUtils.isEmpty(time)) {
			// Cuts at the last colon, so "10:30:15" shows "10:30"; a time with no colon, or with
			// only a leading one, leaves the view's text unchanged.
			int lastIndex = time.lastIndexOf(":");
			if ((lastIndex != -1) && lastIndex > 0){
				time = time.substring(0, lastIndex);
				viewholder.getTextView(R.id.tv_time).setText(time);
			}
		} else {
			viewholder.getTextView(R.id.tv_time).setText("");
		}

		TextView tv_num = viewholder.getTextView(R.id.tv_num);
		String result = item.getItem_credit();
		// A minus sign selects the debit color and the absolute value. Whole numbers drop the
		// decimal, so "-5.0" shows "-5", "-2.5" shows "-2.5" and "3" shows "+3". Double.valueOf
		// throws NumberFormatException on non-numeric text.
		if (result.contains("-")) {
			tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
			double numd = Math.abs(Double.valueOf(result));
			int numi = (int)numd;
			if (numd > numi) {
				tv_num.setText("-" + numd + context.getString(R.string.text_credit));
			} else {
				tv_num.setText("-" + numi + context.getString(R.string.text_credit));
			}
		} else {
			tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
			double numd = Double.valueOf(result);
			int numi = (int)numd;
			if (numd > numi) {
				tv_num.setText("+" + numd + context.getString(R.string.text_credit));
			} else {
				tv_num.setText("+" + numi + context.getString(R.string.text_credit));
			}
		} 
	}

}
