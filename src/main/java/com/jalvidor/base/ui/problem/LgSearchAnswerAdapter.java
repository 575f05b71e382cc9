/*
 * Shows search results where each row pairs an answer with the problem it belongs to. A row shows
 * the answer's author, the answer text with the search keywords highlighted, and the problem text.
 * Tapping a row opens the problem's detail screen through the item stored in the row's holder at
 * bind time. Keywords supplied through setKeywords drive the highlighting. A null list, a position
 * past the end, or a missing answer or problem is skipped rather than raising an error.
 */
package com.jalvidor.base.ui.problem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-回复
 */
public class LgSearchAnswerAdapter extends BaseAdapter {
	private List<ProblemAndAnswerEn> items;
	private Activity activity;
	private LayoutInflater inflater;
	private String keyword = null;
	/**
	 * Starts as an empty list rather than null. setKeywords can replace it with any list, and that
	 * list is passed straight to HighlightUtils.
	 */
	private List<String> keywords = new ArrayList<String>();


	public LgSearchAnswerAdapter(Activity activity,
			List<ProblemAndAnswerEn> items) {
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (null != items) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getProblemAndAnswer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ProblemAndAnswerEn getProblemAndAnswer(int position) {
		// Returns null instead of throwing when the list is null or the position is past the end.
		// getView then skips binding, and the click handler ends in its catch.
		if (null != items && position <items.size()) {
			return items.get(position);
		}

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AnswerViewHolder();
			convertView = inflater.inflate(
					R.layout.search_answer_result_item, null);
			viewHolder.askNameView = (TextView) convertView
					.findViewById(R.id.module_lg_search_result_answer_item_askname);

			viewHolder.postContentView = (TextView) convertView
					.findViewById(R.id.module_lg_search_result_answer_item_postContent);
			viewHolder.problemContentView = (TextView) convertView.findViewById(R.id.module_lg_search_result_answer_item_problemContent);
			convertView.setTag(viewHolder);
			// Attached once per inflated view. The item is read from the holder at tap time
			// because getView rebinds it each time the view is reused.
			convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AnswerViewHolder vh = (AnswerViewHolder) v.getTag();
						ProblemAndAnswerEn item = vh.item;

                        MobclickAgent.onEvent(activity, "50037");
                        QaDetailActivity.launch(activity, item.problemEn);
                    } catch (Exception e) {
                        // A null item raises an exception inside the try block. It is only logged
                        // here and nothing opens.
                        FLog.e("ModuleLGSearchAnawerAdapter",e,"convertView.setOnClickListener:");
                    }
                }
            });
		}

		AnswerViewHolder viewHolder2 = (AnswerViewHolder) convertView.getTag();

		ProblemAndAnswerEn item = getProblemAndAnswer(position);
		viewHolder2.item = item;
		if (null != item) {
			LGAnswerEn answerEn = item.answerEn;
			if (null != answerEn) {
				viewHolder2.askNameView.setText(answerEn.getPostAuthorName());
				String post_num = NumberUtils.format(answerEn.getLikeCount());


				// A null or empty message clears the text, so a recycled row shows nothing from
				// its earlier item. Otherwise the highlighted text replaces it, falling back to an
				// empty string if the helper returns null.
				if (TextUtils.isEmpty(answerEn.getPostMessage())) {
					viewHolder2.postContentView.setText("");
				} else {
					CharSequence newText = HighlightUtils.highlightKeywords(activity,
							answerEn.getPostMessage(), keywords);
					viewHolder2
							.postContentView
							.setText(null == newText ? "" : newText);
				}
			}
			
			LGProblemEn problemEn = item.problemEn;
			if(null != problemEn) {
				viewHolder2.problemContentView.setText(problemEn.getContent());
			}
		}

		return convertView;
	}

	private class AnswerViewHolder {
		TextView askNameView, postContentView;
		TextView problemContentView;
		ProblemAndAnswerEn item;
	}
}
