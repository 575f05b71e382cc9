/*
 * Lists exams, with one full-height placeholder row when there is nothing to show. setItems
 * installs the list and clears the placeholder flag, and clear sets it again. getView then either
 * sizes the placeholder or builds an exam row. A finished exam shows its score, coloured by pass
 * status and enlarged with spans, either as a score followed by a unit or as a rate after a label,
 * depending on score_type. An unfinished exam shows its remaining attempts or an unlimited label,
 * and every row then has its status icons set through ValidStatusHolder2.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyExamAdapter extends BaseAdapter {

    /**
     * setItems swaps in the caller's list, so clear() empties that list as well.
     */
    private ArrayList<MyExamEn> items = new ArrayList<MyExamEn>();
    /**
     * Starts true, so a new adapter shows the placeholder until setItems is called, even if that
     * call passes an empty list.
     */
    private boolean empty = true;
    /**
     * Source of the strings and resources used while binding.
     */
    private Context context = null;

    public MyExamAdapter(Context context) {
    	this.context = context;
    }
    
    private boolean isEmptyView(View convertView) {
        return  convertView != null && convertView instanceof RelativeLayout &&
                    ((RelativeLayout)convertView).getChildCount() == 1 && 
                            convertView.findViewById(R.id.empty_no_data) != null;    	
    }

    /**
     * Reuses or inflates the placeholder and gives it the list's current height on every call,
     * because the list may have been resized.
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
    if (!isEmptyView(convertView)) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.empty_no_data);
        tv.setText(R.string.no_data);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
    }
    if (convertView.getLayoutParams() == null) {
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
    }
    else {
        final ViewGroup.LayoutParams lp0 = convertView.getLayoutParams();
        if (!(lp0 instanceof AbsListView.LayoutParams)) {
    		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        }
        else {
	        final AbsListView.LayoutParams lp = (AbsListView.LayoutParams)lp0;
	        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	        lp.height = parent.getHeight();
        }
    }
    return convertView;
	}
    
	public void clear() {
    	empty = true;
        items.clear();
    }

    public void setItems(ArrayList<MyExamEn> items) {
    	this.items = items;
    	empty = false;
    }
	
	@Override
	public int getCount() {
		return empty ? 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	return empty ? getEmptyView(position, convertView, parent) : getExamView(position, convertView, parent);
    }

	public View getExamView(int position, View view, ViewGroup parent) {
	View examView;
    // A recycled placeholder has a different layout, so a new exam row is inflated.
    if (view == null || isEmptyView(view)) {
    	examView = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.my_examination_list_item, parent, false);
    } else {
    	examView = view;
    }
	
    Resources resources = parent.getResources();
    // The failure colour marks failed scores and the remaining-attempt count; the success colour
    // marks passed scores.
    int failureColor = resources.getColor(R.color.failure_color);
    int successColor = resources.getColor(R.color.level_explain);

    final MyExamEn mPo = (MyExamEn) getItem(position);
    examView.setTag(mPo);

    SimpleDraweeView examImg = (SimpleDraweeView) examView.findViewById(R.id.exam_img);
    TextView examNameTextView = (TextView) examView.findViewById(R.id.exam_name);
    TextView examInfoTextView = (TextView) examView.findViewById(R.id.exam_info);
    TextView examScoreTextView = (TextView) examView.findViewById(R.id.score_text);
    
    examImg.setImageURI(Uri.parse(ImageUtil2.resizeUrl(mPo.img)));
    TextView timeStatusTextView = (TextView) examView.findViewById(R.id.tv_time_status);
    ImageView timeStatusImageView = (ImageView) examView.findViewById(R.id.iv_time_status);
    ImageView studyStatusImageView = (ImageView) examView.findViewById(R.id.iv_study_status);

    examNameTextView.setText(mPo.name);

    // finish_status 1 takes the score branch, and any other value takes the remaining-attempts
    // branch. Every TextView that gets appended to is first reset with setText, so appended text
    // from a recycled row does not pile up.
    if (mPo.finish_status == 1) {

    	examInfoTextView.setText("");

		if (examScoreTextView.getVisibility() != View.VISIBLE) {
			examScoreTextView.setVisibility(View.VISIBLE);
		}

		// pass_status 1 picks the success colour; any other value picks the failure colour.
		int color = (mPo.pass_status == 1) ? successColor : failureColor;
        
		String scoreText = HighlightUtils.formatNumber((float) mPo.score, mPo.score_type);
        // For score_type 0, the whole formatted score is coloured and drawn at 2.5 times size,
        // then the unit string follows in normal style. For example, if formatNumber gave "85",
        // the row would read a large coloured 85 followed by the unit.
        if (mPo.score_type == 0) {
            
            SpannableString spanScore = new SpannableString(scoreText);
            spanScore.setSpan(new ForegroundColorSpan(color), 0, scoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanScore.setSpan(new RelativeSizeSpan(2.5f), 0, scoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            examScoreTextView.setText(spanScore);
            examScoreTextView.append(context.getString(R.string.score_unit));
        }else{ //正确率
        	
        	// For any other score_type, the rate label comes first and the score is appended after
        	// it.
        	examScoreTextView.setText(context.getString(R.string.right_rate));

            // The last character, for example the "%" in "85%", is left at normal size and colour.
            // This assumes formatNumber returns at least one character.
            int len = scoreText.length() - 1;
            SpannableString spanScore = new SpannableString(scoreText);
            spanScore.setSpan(new RelativeSizeSpan(2.5f), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanScore.setSpan(new ForegroundColorSpan(color), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            examScoreTextView.append(spanScore);
        }
    } else {
		// INVISIBLE rather than GONE keeps the score's space in the layout.
		if (examScoreTextView.getVisibility() != View.INVISIBLE) {
			examScoreTextView.setVisibility(View.INVISIBLE);
		}
        
        examInfoTextView.setText(context.getString(R.string.left));

        String restChance = "";
        // -1 becomes Integer.MAX_VALUE only to pick the quantity form below, so the unlimited
        // label is followed by the form for a large count. A count of 3 shows "3" followed by the
        // time_chance form for 3.
        int restCount =  mPo.rest_chance;
        //考试剩余次数为－1代表可以无限考试
        if (restCount == -1) {
            restChance = context.getResources().getString(R.string.text_unlimited);
            	restCount = Integer.MAX_VALUE;
        } else {
            restChance = Integer.toString(restCount);
        }
        // The count or the label is drawn in the failure colour at 1.25 times size, and the
        // quantity string follows in normal style.
        SpannableString scoreSpan = new SpannableString(restChance);
        scoreSpan.setSpan(new ForegroundColorSpan(failureColor), 0, restChance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreSpan.setSpan(new RelativeSizeSpan(1.25f), 0, restChance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        examInfoTextView.append(scoreSpan);
        examInfoTextView.append(context.getResources().getQuantityString(R.plurals.time_chance, restCount));
    }

    // A new holder wraps the row on every bind and is given the exam and the four icon drawables
    // listed.
    ValidStatusHolder2 validStatusHolder = new ValidStatusHolder2(examView);
    validStatusHolder.bindStatus(context, mPo, true);
    validStatusHolder.setStatusIcons(mPo, R.drawable.icon_have_to_learn_pass, R.drawable.icon_have_to_learn_not_pass, R.drawable.icon_not_studying_not_pass, R.drawable.icon_to_read);
    validStatusHolder.showExpiredState();

    return examView;
}
}
