/*
 * A list row that shows one answer to a question: the author, the post time, the formatted text
 * with hashtag links, images, the like count, a preview of its comments, and the reward and
 * best-answer controls. A caller binds an LGAnswerEn through setTag and then calls bindProblem
 * with the parent problem, because bindProblem reads the answer stored by setTag. Clicks go to one
 * onClick that branches on the view id. Likes, comment loading, deletion and rewards are sent as
 * ApiManager calls. The requestPending flag is shared by comment loading and deletion, and each
 * setTag resets it.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseLinearLayout;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.util.ClickableTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.SpanLinkMovement;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.adapter.QaAnswerAdapter;
import com.jalvidor.base.ui.adapter.AnswerCommentAdapter;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaAnswerListItem extends BaseLinearLayout implements View.OnClickListener, ClickableTextHelper.OnTopicClickListener
{
	private TextView departmentText;
	private SimpleDraweeView authorAvatar;
	private TextView authorNameText;
	TextView timeText;
	private TextView problemContentText;
	private NineGridlayout problemImagesGrid;
	private TextView agreeCountText;
	private ImageView agreeIcon;
	private TextView commentCountText;
	private LinearLayoutForListView commentListView;
	private AnswerCommentAdapter commentAdapter;
	private TextView commentMoreText;
	private LinearLayout awardLayout;
	private TextView awardCountText;
	private ImageView awardIcon;
	public ImageView answerPayIcon;
	public ImageView bestAnswerIcon;
	private TextView bestSignText;
	private ImageView expertIcon;
	private Context context;
	private CommonDialog bestAnswerDialog;
	private CommonDialog payDialog;
	public LGAnswerEn answer;
	private List<LGCommentEn> comments = new ArrayList<LGCommentEn>();
	private List<String> photoPaths = new ArrayList<String>();
	LGProblemEn problem = null;
	private boolean requestPending = false;
	private QaAnswerAdapter listener;
	private CommonDialog awardDialog;

	/**
	 * Only this constructor stores the adapter as listener. The like toggle in onClick runs only
	 * when listener is non-null, so rows built with the other constructors never change their like
	 * state.
	 */
	public QaAnswerListItem(Context context, QaAnswerAdapter listener)
	{
		super(context);
		initViews();
		this.listener = listener;
	}
	
	public QaAnswerListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QaAnswerListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Inflates the row layout into this view, keeps references to its children and sends their
	 * clicks to onClick.
	 */
	private void initViews()
	{
		this.context = getContext();
		inflate(getContext(), R.layout.qa_answer_list_item, this);
		// A click on the row's own area has no case of its own, so it falls to onClick's default
		// branch: reply for others, delete for the author.
		this.findViewById(R.id.layout_list_item).setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.txt_time);
		authorAvatar = (SimpleDraweeView) findViewById(R.id.iv_author_header);
		authorNameText = (TextView) findViewById(R.id.txt_author_name);
		departmentText = (TextView) findViewById(R.id.txt_department);
		authorAvatar.setOnClickListener(this);
		authorNameText.setOnClickListener(this);
		departmentText.setOnClickListener(this);
		
		findViewById(R.id.layout_agree).setOnClickListener(this);
		findViewById(R.id.layout_award).setOnClickListener(this);
		agreeCountText = (TextView) findViewById(R.id.txtAgree);
		agreeIcon = (ImageView) findViewById(R.id.imgAgree);
		awardLayout = (LinearLayout) findViewById(R.id.layout_award);
		awardCountText = (TextView) findViewById(R.id.tv_award);
		awardIcon = (ImageView) findViewById(R.id.iv_award);
		
		problemContentText = (TextView) findViewById(R.id.txt_problem_content);
		problemImagesGrid = (NineGridlayout) findViewById(R.id.txt_problem_images);
		// SpanLinkMovement lets taps reach the hashtag spans that setTag puts into this text.
		problemContentText.setMovementMethod(SpanLinkMovement.getInstance());
		
		commentCountText = (TextView) findViewById(R.id.txt_comment_count);
		commentMoreText = (TextView) findViewById(R.id.txt_comment_more);
		commentMoreText.setOnClickListener(this);
		commentListView = (LinearLayoutForListView) findViewById(R.id.layout_list_comment);
		// The adapter wraps the comments field itself, and setTag refills that same list in place
		// rather than replacing it.
		commentAdapter = new AnswerCommentAdapter(comments);
		commentListView.setAdapter(commentAdapter);
		
		answerPayIcon = (ImageView) findViewById(R.id.iv_answer_pay);
		bestAnswerIcon = (ImageView) findViewById(R.id.iv_best_answer);
		answerPayIcon.setOnClickListener(this);
		bestAnswerIcon.setOnClickListener(this);
		bestSignText = (TextView) findViewById(R.id.txt_problem_best_sing);
		expertIcon = (ImageView) findViewById(R.id.iv_expert);
	}

	/**
	 * Binds the row to whatever LGAnswerEn is passed, for any key. Any other tag, or null, returns
	 * early and leaves the previous content on screen.
	 */
	@Override
	public void setTag(int key, Object tag)
	{
		// Reset before the type check, so that a reused row accepts new load or delete requests
		// even if an earlier one was never answered.
		requestPending = false;
		if(tag == null || !(tag instanceof LGAnswerEn))
		{
			return;
		}

		answer = (LGAnswerEn) tag;
		
		authorNameText.setText(answer.getPostAuthorName());
		departmentText.setText(answer.getAnswerAuthorOrg());
		authorAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(answer.getHeaderUrl())));
		timeText.setText(DateFormatUtil.getTimeDescription(answer.getPostTime()));
		// The formatted content is cached on the answer, so hashtag formatting and the pinned icon
		// are applied only the first time an answer is bound. Later binds reuse it, and the icon
		// is not inserted twice.
		if(TextUtils.isEmpty(answer.getAnswerFormatContent()))
		{
			answer.setAnswerFormatContent(ContentFormatter.addHashtagSpans(answer.getPostMessage(), QaAnswerListItem.this));
			// 如果是置顶消息，在字符串的前面添加图标
			if(answer.top_status == 1)
			{
				ImageSpan span = null;
				Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.icon_micro_top);
				if(drawable != null)
				{
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
				}
				if(span != null)
				{
					// Three placeholder characters are inserted and then covered by the image
					// span, so the icon is drawn in place of the text "top".
					answer.getAnswerFormatContent().insert(0, "top");
					answer.getAnswerFormatContent().setSpan(span, 0, "top".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		problemContentText.setText(answer.getAnswerFormatContent());
        
		//点赞
        int likeCount = answer.getLikeCount();
        // A negative count from the entity is clamped to 0 and written back, so later like and
        // unlike steps start from 0.
        if(likeCount < 0)
        {
        	likeCount = 0;
        	answer.setLikeCount(likeCount);
        }
        this.showLikeCount(likeCount);
        this.updateLikeState(answer.isLike());
		
		
		// photoPaths is reused across binds. Only attachments with a non-empty filepath are kept,
		// and the grid is hidden when none are left.
		this.photoPaths.clear();
		if(answer.getPostAttachments() != null && !answer.getPostAttachments().isEmpty())
		{
			for (UploadPhoto item : answer.getPostAttachments()) 
			{
				if(!TextUtils.isEmpty(item.filepath))
				{
					this.photoPaths.add(item.filepath);
				}
			}
		}
		if(photoPaths.isEmpty())
		{
			problemImagesGrid.setVisibility(View.GONE);
		}
		else
		{
			problemImagesGrid.setVisibility(View.VISIBLE);
			problemImagesGrid.setResourceList(photoPaths);
		}
		
		// The comment block is hidden when there is no comment data or the total is 0. Otherwise
		// the count is shown, and the preview list appears only when comments were actually
		// loaded.
		AnswerCommentEn answerComment = answer.getComment();
		if(answerComment != null)
		{
			int totalCount = answerComment.getTotal_count();
			if(totalCount <= 0)
			{
				commentCountText.setVisibility(View.GONE);
				commentMoreText.setVisibility(View.GONE);
				commentListView.setVisibility(View.GONE);
			}
			else
			{
				commentCountText.setVisibility(View.VISIBLE);
				commentCountText.setText(getResources().getQuantityString(R.plurals.comment_count, totalCount, totalCount));
				List<LGCommentEn> commentEns = answerComment.getCommentList();
				if (commentEns != null && commentEns.size() > 0)
				{
					commentListView.setVisibility(View.VISIBLE);
					comments.clear();
					comments.addAll(commentEns);
					commentAdapter.setQaId(answer.getQuestion_id());
					commentListView.setAdapter(commentAdapter);
					// For example, with a total of 10 and 3 loaded comments, the more link reads 7
					// and is tagged with the third comment. With 3 of 3 loaded, the link is
					// hidden.
					int loadCount = comments.size();
					if (totalCount > loadCount)
					{
						commentMoreText.setVisibility(View.VISIBLE);
						commentMoreText.setText(getResources().getString(R.string.look_more_comment, (totalCount - loadCount)));
						commentMoreText.setTag(comments.get(loadCount - 1));
					}
					else
					{
						commentMoreText.setVisibility(View.GONE);
					}
				}
				else
				{
					commentMoreText.setVisibility(View.GONE);
					commentListView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			commentCountText.setVisibility(View.GONE);
			commentMoreText.setVisibility(View.GONE);
			commentListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clicks are ignored until setTag has bound an answer.
	 */
	@Override
	public void onClick(View v)
	{
		if(answer == null)
		{
			return;
		}
		switch (v.getId()) 
		{
		case R.id.iv_answer_pay://付费
			payDialog = createRewardDialog("2");
			payDialog.show();
			break;
		case R.id.iv_author_header://头像
		case R.id.txt_author_name://名字
		case R.id.txt_department:// 人员组织
			HomePageActivity.launch(getContext(), answer.getPostAuthorID(), answer.getPostAuthorName(), answer.getHeaderUrl());
			break;
		case R.id.iv_best_answer://最佳答案
			bestAnswerDialog = createRewardDialog("1");
			bestAnswerDialog.show();
			break;
		case R.id.layout_agree://喜欢
			// The author check compares the answer's author with the current user's person id. A
			// user can't like their own answer.
			if (answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())) {
				ToastUtil.showToast(context, context.getString(R.string.not_zan_own_answer));
				return;
			}
			MobclickAgent.onEvent(context, "50012");//喜欢答案
			ApiManager service = (ApiManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(3);
			// The flag and the count change locally at once, without waiting for the request. For
			// example, a liked answer with 5 likes drops to 4 and an unliked one rises to 6. The
			// animation plays only on liking.
			if (answer.isLike())
			{
				if(listener != null)
				{
					answer.setLike(false);
					service.cancelLikeAnswer(answer.getQuestion_id(), answer.getPid());
					answer.setLikeCount(answer.getLikeCount()-1);
					showLikeCount(answer.getLikeCount());
				}
			}
			else
			{
				if(listener != null)
				{
					answer.setLike(true);
					service.likeAnswer(answer.getQuestion_id(), answer.getPid());
					answer.setLikeCount(answer.getLikeCount()+1);
					showLikeCount(answer.getLikeCount());
					agreeIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.like_done));
				}
			}
			// Runs even when listener is null; in that case it just redraws the unchanged state.
			updateLikeState(answer.isLike());
			break;
		// The more link is visible only when the answer's comment list is non-empty, so the last
		// element read below exists whenever this branch can be reached.
		case R.id.txt_comment_more:
			if(requestPending)
			{
				return;
			}
			List<LGCommentEn> commentEns = answer.getComment().getCommentList();
			LGCommentEn lastCommentEn = commentEns.get(commentEns.size() - 1);
			if (lastCommentEn != null)
			{
				loadMoreComments(lastCommentEn.answer_id, lastCommentEn.comment_id);
			}
			break;
		// Reached by the row-area click. Other users open the reply screen, and the answer's
		// author gets a delete confirmation instead.
		default://应该是回复
			if(!answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())){
				QaReplyActivity.launch(getContext(), answer.getQuestion_id(), answer.getPid(), 0, answer.getPostAuthorID(), answer.getPostAuthorName());
			}else{
				confirmDeleteComment();
			}
			break;
		}
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreComments(long answerId, long lastCommentId)
	{
		// The flag is set before the request is sent, so further taps on the more link are ignored
		// until the next setTag. The response isn't handled in this class.
		requestPending = true;
		ApiManager service = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
		service.listComments(answerId, lastCommentId);
	}

	/**
	 * 确认删除回答
	 */
	private void confirmDeleteComment()
	{
		// Shows a confirm dialog with delete and cancel buttons. The cancel button has no
		// listener.
		CommonDialog.showDialog(getContext(), getResources().getString(R.string.dlg_title), getContext().getString(R.string.delete_comment), getResources().getString(R.string.delete), new CommonDialog.ButtonClickListener()
		{
			@Override
			public void onClick(final CommonDialog dlg, View v)
			{
				// Uses the same flag as loadMoreComments, so a pending comment load blocks
				// deletion and a pending deletion blocks loading.
				if (requestPending)
				{
					return;
				}
				requestPending = true;
				ApiManager service = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
				service.deleteAnswer(answer.getQuestion_id(), answer.getPid(), answer.getCommentCount());
			}
		}, getResources().getString(R.string.cancel), null).show();
	}

	/**
	 *最佳答案评论和付费评论
	 */
	private CommonDialog createRewardDialog(String awardType){
		// An awardType of "1" builds the best-answer dialog. Any other value builds the bounty
		// payment dialog. Both take their text from the answer author's name.
		View view = View.inflate(getContext(), R.layout.dialog_reward_best, null);
		final CommonDialog dialog = CommonDialog.createDialog(getContext(),view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView tv_tile =(TextView) dialog.findViewById(R.id.tv_diaolog_tile);
		TextView tv_award_awser_content = (TextView) dialog.findViewById(R.id.tv_award_awser_content);
		if("1".equals(awardType)){//最佳答案
			tv_tile.setText(getContext().getString(R.string.reward_best_answer));
			setRewardText(R.string.reward_best_answer_content, answer.getPostAuthorName(), tv_award_awser_content);
			dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApiManager service = (ApiManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(3);
					service.setBestAnswer(answer.getQuestion_id(), answer.getPid());
					// The dialog closes as soon as the request is sent.
					dialog.dismiss();
				}
			});
		}
		else{
			tv_tile.setText(getContext().getString(R.string.reward_pay));
			setRewardText(R.string.reward_pay_content, answer.getPostAuthorName(), tv_award_awser_content);
			dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApiManager service = (ApiManager) ((BusinessRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(3);
					service.rewardBounty(answer.getQuestion_id(), answer.getPid());
					dialog.dismiss();
				}
			});
			
		}
		// The negative button only closes the dialog, and touching outside it does nothing, so one
		// of the two buttons must be pressed.
		dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	private void showLikeCount(int count)
	{
		agreeCountText.setText(NumberUtils.format(count));
	}
	
	/**
	 * The like state is shown by the text color and the icon. The count itself is set separately
	 * by showLikeCount.
	 */
	private void updateLikeState(boolean isLike)
	{
		if (isLike)
		{
			agreeCountText.setTextColor(getResources().getColor(R.color.color_f));
			agreeIcon.setImageResource(R.drawable.icon_like_done);
		}
		else
		{
			agreeCountText.setTextColor(getResources().getColor(R.color.color_b));
			agreeIcon.setImageResource(R.drawable.icon_like_normal);
		}
	}

	/**
	 * Called from the hashtag spans built with this view as the listener in setTag. It opens the
	 * topic screen in question-and-answer mode.
	 */
	@Override
	public void onTagClick(String topic)
	{
		QaTopicActivity.launch(getContext(), topic, QaTopicActivity.TYPE_QA);
	}

	/**
	 * Must be called after setTag, because it reads answer fields directly. A null problem leaves
	 * the award and marker views unchanged.
	 */
	public void bindProblem(final int awardType, final LGProblemEn problem){
		if(problem == null){
			return;
		}
		this.problem = problem;
		// The award area is hidden when the problem's per-time limit is 0. Its count and icon come
		// from the answer's reward count, with an empty icon at 0.
		this.awardLayout.setVisibility(problem.eachTimeLimit == 0?View.GONE:View.VISIBLE);
		awardCountText.setText(answer.singleRewardNum+"");
		awardIcon.setImageResource(answer.singleRewardNum == 0?R.drawable.icon_award_empty:R.drawable.icon_award);
		awardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This self-award check compares answer_author_id with user_id, not the person id
				// used by the like check.
				String current_user_id = UserInfo2.getInstance(context).user_id;
				if(answer.answer_author_id.equals(current_user_id)){
					ToastUtil.showToast(context, R.string.not_award_yourself);
					return;
				}
				GoldRewardLimitEn goldRewardLimitEn = new GoldRewardLimitEn();
				goldRewardLimitEn.currentGold = problem.currentGold;
				goldRewardLimitEn.dailyLimit = problem.dailyLimit;
				goldRewardLimitEn.eachTimeLimit = problem.eachTimeLimit;
				goldRewardLimitEn.singleRewardNum = answer.singleRewardNum;
				// The author id is parsed as a long, so it must be numeric. The returned dialog is
				// kept so that onRewardResult can close it.
				awardDialog = new AwardDialog().setAwardType(awardType).showAwardDialog(context, goldRewardLimitEn, "answer", answer.answer_id, Long.parseLong(answer.answer_author_id));
			}
		});
		// The static owner flag on QaDetailActivity decides whether the pay and best-answer
		// controls are shown at all.
		if(!QaDetailActivity.ownerFlag){//只有作者有权限标注最佳答案和付费
			answerPayIcon.setVisibility(INVISIBLE);
			bestAnswerIcon.setVisibility(INVISIBLE);
		}
		else{
			//显示答案支付
			answerPayIcon.setVisibility(View.VISIBLE);
			//显示最佳答案标注
			bestAnswerIcon.setVisibility(View.VISIBLE);
			// The pay icon shows only when the problem carries gold and no bounty answer has been
			// chosen yet, which means bounty_answer_id <= 0.
			if(this.problem.gold > 0 && problem.bounty_answer_id <= 0){//有积分可以获取，展示支付图标
				answerPayIcon.setVisibility(View.VISIBLE);
			}
			else{//隐藏
				answerPayIcon.setVisibility(INVISIBLE);
			}
			// The best-answer icon is hidden on the answer that is already best. The best label
			// below is then set again for every viewer, whatever the owner flag.
			if(this.answer.best_status == 1){
				bestAnswerIcon.setVisibility(INVISIBLE);
			}
			else{//隐藏
				bestSignText.setVisibility(View.GONE);
			}
		}
		if(this.answer.best_status == 1){
			bestSignText.setVisibility(View.VISIBLE);
		}
		else{//隐藏
			bestSignText.setVisibility(View.GONE);
		}
		if(this.answer.is_expert == 0){
			expertIcon.setVisibility(View.GONE);
		}
		else{
			expertIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A failed result changes nothing, and the award dialog stays open. On success, the count and
	 * icon are refreshed from the returned limits when they are given, then the dialog is closed
	 * and a success toast is shown.
	 */
	public void onRewardResult(boolean result, final GoldRewardLimitEn goldRewardLimitEn){
		if(!result){
			return;
		}
		if(goldRewardLimitEn!=null){
			awardCountText.setText(goldRewardLimitEn.singleRewardNum+"");
			awardIcon.setImageResource(goldRewardLimitEn.singleRewardNum == 0?R.drawable.icon_award_empty:R.drawable.icon_award);
		}
		if(this.awardDialog!=null){
			this.awardDialog.dismiss();
		}
		ToastUtil.showToast(context, R.string.tip_success);
	}
	
	/**
	 * Fills the string resource's placeholder with the name, then clears the view and appends the
	 * version with the name highlighted.
	 */
	private void setRewardText(int rewardText,String string,TextView textView){
		int color = context.getResources().getColor(R.color.recap_orange);
		String content = String.format(context.getString(rewardText), string);

		textView.setText("");
		SpannableStringBuilder bt = highlightText(content,string,color);
		// When highlighting returns null, for example because the name is empty or not found, the
		// view is left blank instead of showing the unhighlighted text.
		textView.append(bt==null?"":bt);
	
	}
	/**
	 * Colors the first occurrence of keyword in content. For example, in "Give Bob 5" with "Bob",
	 * begin is 5 and end is 8.
	 */
	private SpannableStringBuilder highlightText(String content, String keyword,
			int color) {
		if (TextUtils.isEmpty(content) || (TextUtils.isEmpty(keyword))) {
			return null;
		}
		// Only the first occurrence is colored, even if the keyword appears again later in the
		// text.
		int begin = content.indexOf(keyword);
		if (begin==-1) {
			return null;
		}
		int end = keyword.length() + begin;
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		if (end < 0 
				|| end < begin) {
			return null;
		}
		if (begin < 0 || end > builder.length()) {
			return null;
		}
		// SPAN_EXCLUSIVE_INCLUSIVE means that text inserted right at the end of the keyword would
		// also take the color.
		builder.setSpan(new ForegroundColorSpan(color), begin, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}
}
