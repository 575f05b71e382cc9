/*
 * Binds question-and-answer comments into list rows and routes taps on them. bindView tags both
 * the row and its text view with the comment, so the single onClick can recover it from whichever
 * view was tapped. A comment by someone else opens the reply screen, while the user's own comment
 * opens a delete confirmation. setQaId must be called before any tap, since both paths read the
 * stored question id.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpanLinkMovement;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;

import java.util.List;

public class AnswerCommentAdapter extends BaseItemAdapter<LGCommentEn> implements View.OnClickListener {
	
	public AnswerCommentAdapter(List<LGCommentEn> data){
		super(data);
	}
	@Override
	protected int getLayoutId() {
		
		return R.layout.item_answer_comment;
	}
	@Override
	protected void bindView(ViewHolder viewholder, LGCommentEn comment, int position) {
		TextView commentTv = viewholder.getTextView(R.id.txt_answer_comment);
		// Formatting runs only when the comment has no formatted content yet; the text is then
		// read back from the comment, so later binds reuse it.
		if (TextUtils.isEmpty(comment.getFormatContent())) {
			TextSpanFormatter.formatLgComment(commentTv.getContext(), comment);
		}
		
		commentTv.setText(comment.getFormatContent());
		commentTv.setMovementMethod(SpanLinkMovement.getInstance());
		commentTv.setOnClickListener(this);
		viewholder.getItemView().setOnClickListener(this);
		viewholder.getItemView().setTag(R.id.layout_root, comment);
		commentTv.setTag(R.id.layout_root, comment);
	}
	
	@Override
	public void onClick(View v) {
		LGCommentEn comment = (LGCommentEn) v.getTag(R.id.layout_root);
		if (comment != null) {
			// Compares the stored user's person id with the comment author; equal ids mean the
			// user wrote this comment.
			if (!UserInfo2.getInstance(v.getContext()).getPersonId().equals(comment.comment_author_id)) {
				QaReplyActivity.launch(v.getContext(), qaId, comment.answer_id, comment.comment_id, comment.comment_author_id, comment.comment_author_name);
			} else {
				showDeleteDialog(v.getContext(), comment);
			}
		}
	}

	/**
	 * Stays 0 until setQaId is called.
	 */
	private long qaId;
	
	public void setQaId(long qaId) {
		this.qaId = qaId;
	}
	
	private void showDeleteDialog(Context ctx, final LGCommentEn comment){
		CommonDialog.showDialog(ctx, ctx.getResources().getString(R.string.dlg_title), 
				ctx.getString(R.string.delete_comment),
				ctx.getResources().getString(R.string.delete), 
				new CommonDialog.ButtonClickListener() {

					// The confirm button reads qaId when it is pressed, not when the dialog is
					// built, and Long.valueOf throws NumberFormatException if the author id is not
					// numeric; cancel has no listener.
					@Override
					public void onClick(CommonDialog cd, View v) {
						((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3))
								.deleteComment(qaId, comment.answer_id,comment.comment_id,Long.valueOf(comment.comment_author_id));
					}
				}, 
				ctx.getResources().getString(R.string.cancel), null).show();
	}

}
