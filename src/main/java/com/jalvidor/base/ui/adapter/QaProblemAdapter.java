/*
 * Binds question-and-answer list rows, each showing the author, question text and images, time,
 * view and answer counts, a featured answer and optional tag chips. The adapter itself is the
 * click listener for most row views. Every view it tags carries its LGProblemEn under a key equal
 * to that view's own id, and onClick reads it back with view.getTag(view.getId()) to pick a
 * destination. Tag chips get their own listeners in bindTags, and setShowTags toggles them for all
 * rows by forcing a rebind.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QaProblemAdapter extends BaseItemAdapter<LGProblemEn> implements View.OnClickListener {
    /**
     * Starts false, so tag chips stay hidden until setShowTags(true) is called.
     */
    private boolean showTags;

    public QaProblemAdapter(List<LGProblemEn> dataList) {
        super(dataList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_qa;
    }

    @Override
    public void onClick(View view) {
        // The tag key is the clicked view's id. A view whose tag was stored under another key, or
        // not stored at all, yields null, and the click is ignored.
        LGProblemEn tag = (LGProblemEn) view.getTag(view.getId());
        if (tag == null) return;
        switch (view.getId()) {
            case R.id.layout_root:
            case R.id.layout_content:
            case R.id.txt_problem_content:
                QaDetailActivity.launch((BaseActivity) view.getContext(), tag);
                break;
            case R.id.txt_author_name:
            case R.id.iv_author_header:
                HomePageActivity.launch(view.getContext(), tag.getAuthorId(), tag.author_name, tag.author_header_url);
                break;
            case R.id.tv_answer_num:
            case R.id.layout_qa_write_answer:
                UserInfo2 user = UserInfo2.getInstance(view.getContext());
                String userId = user.user_id;
                // With no answers, the question's author gets a toast instead of being sent to
                // answer their own question, and anyone else opens the answer editor. Once answers
                // exist, every user opens the detail screen.
                if (tag.answer_cnt == 0) {
                    if (tag.getAuthorId().equals(userId)) {
                        Toast.makeText(view.getContext(), R.string.no_one_answer_now, Toast.LENGTH_SHORT).show();
                    }else {
                        AddAnswerActivity.launch(view.getContext(),tag);
                    }
                }else {
                    QaDetailActivity.launch((Activity) view.getContext(), tag);
                }
                break;
        }
    }

    @Override
    protected void bindView(ViewHolder h, final LGProblemEn item, int position) {
        View vTop = h.findView(R.id.vTop);
        // Only the first row hides vTop; every other row shows it.
        int visibility = position == 0 ? View.GONE : View.VISIBLE;
        // Visibility is compared before it is set, here and below, so rebinding a recycled row
        // skips calls that would change nothing.
        if (vTop.getVisibility() != visibility) vTop.setVisibility(visibility);

        ImageView ivFocus = (ImageView) h.findView(R.id.iv_qa_focus);
        int fVisibility = (item.follow_flag) ? View.VISIBLE : View.GONE;
        if (ivFocus.getVisibility() != fVisibility) ivFocus.setVisibility(fVisibility);

        TextView txtAuthorName = h.getTextView(R.id.txt_author_name);
        txtAuthorName.setText(item.author_name);
        txtAuthorName.setOnClickListener(this);
        txtAuthorName.setTag(R.id.txt_author_name, item);

        TextView tvDepartment = h.getTextView(R.id.txt_department);
        tvDepartment.setText(item.author_org);
        tvDepartment.setTag(R.id.txt_department, item);

        SimpleDraweeView ivAuthorHeader = (SimpleDraweeView) h.findView(R.id.iv_author_header);
        Uri uri = Uri.parse(ImageUtil2.resizeUrl(item.author_header_url));
        ivAuthorHeader.setImageURI(uri);
        ivAuthorHeader.setTag(R.id.iv_author_header, item);
        ivAuthorHeader.setOnClickListener(this);

        TextView txtProblemContent = (TextView) h.findView(R.id.txt_problem_content);
        // When the item has no formatted content yet, the formatter is run with the item before
        // getFormatContent is read. A row that is already formatted skips this step on later
        // binds.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            TextSpanFormatter.formatLgProblemWithReward(txtProblemContent.getContext(), item, true, false);
        }
        txtProblemContent.setText(item.getFormatContent());
        // LinkMovementMethod lets clickable spans inside the formatted text receive touches.
        txtProblemContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtProblemContent.setTag(R.id.txt_problem_content, item);
        txtProblemContent.setOnClickListener(this);

        NineGridlayout ngvProblem = (NineGridlayout) h.findView(R.id.txt_problem_images);
        // A null or empty attachment list hides the image grid; otherwise the grid is shown and
        // given the list.
        if (item.getAttachmentsString() == null || item.getAttachmentsString().size() == 0) {
            if (ngvProblem.getVisibility() != View.GONE) {
                ngvProblem.setVisibility(View.GONE);
            }
        } else {
            if (ngvProblem.getVisibility() != View.VISIBLE) {
                ngvProblem.setVisibility(View.VISIBLE);
            }
            ngvProblem.setResourceList(item.getAttachmentsString());
        }

        TextView txtTime = h.getTextView(R.id.txt_time);
        if (txtTime.getVisibility() != View.VISIBLE) txtTime.setVisibility(View.VISIBLE);
        txtTime.setText(DateFormatUtil.getTimeDescription(item.create_time));
        TextView tvBrowseNum = (TextView) h.findView(R.id.tv_browse_num);
        tvBrowseNum.setText(item.view_cnt + "");
        // The signed-in user's id decides below whether a question with no answers belongs to the
        // viewer.
        final String userId = UserInfo2.getInstance(tvBrowseNum.getContext()).user_id;
        int V = item.answer_cnt;
        TextView tvAnswerNum = (TextView) h.findView(R.id.tv_answer_num);
        // For example, answer_cnt 2 shows the formatted answer-plus-comment total with the comment
        // icon. answer_cnt 0 shows the no-answer text to the author, or a write-answer prompt with
        // its own icon and color to others.
        if (V > 0) {
            tvAnswerNum.setText(NumberUtils.format(item.getAnswerAndCommentCount()));
            tvAnswerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            tvAnswerNum.setTextColor(tvAnswerNum.getResources().getColor(R.color.color_b));
        }else {
            if (item.getAuthorId().equals(userId)) {
                tvAnswerNum.setText(R.string.no_answer_now);
                tvAnswerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
                tvAnswerNum.setTextColor(tvAnswerNum.getResources().getColor(R.color.color_b));
            }else {
                tvAnswerNum.setText(R.string.write_answer);
                tvAnswerNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qa_write_answer, 0, 0, 0);
                tvAnswerNum.setTextColor(tvAnswerNum.getResources().getColor(R.color.color_f));
            }
        }

        h.findView(R.id.layout_qa_answer).setOnClickListener(this);
        View writeAnswerLayout = h.findView(R.id.layout_qa_write_answer);
        writeAnswerLayout.setOnClickListener(this);
        writeAnswerLayout.setTag(R.id.layout_qa_write_answer,item);

        LGAnswerEn bestAnswer = item.bounty_answer;
        // A bounty answer with a positive id takes precedence: the section holding
        // txt_best_answer_content is shown and the section holding txt_best_answer_content_zan is
        // hidden. Without one, the content section is hidden, and the zan section is shown only
        // for a best_answer with at least one like.
        if (bestAnswer != null && bestAnswer.answer_id > 0) {
            ReplyContentTextView txtBestAnswerZan = (ReplyContentTextView) h.findView(R.id.txt_best_answer_content);
            View viewParent = (View) txtBestAnswerZan.getParent();
            if (bestAnswer != null) {
                txtBestAnswerZan.setTag(R.id.txt_best_answer_content_zan, item);
                txtBestAnswerZan.setTextContent(item);
                TextView tvAgreeNumZan = (TextView) h.findView(R.id.tv_agree_num_zan);
                // getQuantityString picks the plural form by the like count and also formats the
                // count into it, so 1 and 5 likes get different wording.
                String numDesc = tvAgreeNumZan.getResources().getQuantityString(R.plurals.like_num, bestAnswer.getLikeCount(), bestAnswer.getLikeCount());
                tvAgreeNumZan.setText(numDesc);
                if (viewParent.getVisibility() != View.VISIBLE) viewParent.setVisibility(View.VISIBLE);
            } else {
                if (viewParent.getVisibility() != View.GONE) viewParent.setVisibility(View.GONE);
            }

            ReplyContentTextView txtBestAnswerContent = (ReplyContentTextView) h.findView(R.id.txt_best_answer_content_zan);
            viewParent = (View) txtBestAnswerContent.getParent();
            viewParent.setVisibility(View.GONE);
        } else {
            ReplyContentTextView txtBestAnswerContent = (ReplyContentTextView) h.findView(R.id.txt_best_answer_content);
            View viewParent = (View) txtBestAnswerContent.getParent();
            viewParent.setVisibility(View.GONE);

            bestAnswer = item.best_answer;
            ReplyContentTextView txtBestAnswerZan = (ReplyContentTextView) h.findView(R.id.txt_best_answer_content_zan);
            viewParent = (View) txtBestAnswerZan.getParent();
            if (bestAnswer != null && bestAnswer.getLikeCount() > 0) {
                txtBestAnswerZan.setTag(R.id.txt_best_answer_content_zan, item);
                txtBestAnswerZan.setTextContent(item);
                TextView tvAgreeNumZan = (TextView) h.findView(R.id.tv_agree_num_zan);
                String numDesc = tvAgreeNumZan.getResources().getQuantityString(R.plurals.like_num, bestAnswer.getLikeCount(), bestAnswer.getLikeCount());
                tvAgreeNumZan.setText(numDesc);
                if (viewParent.getVisibility() != View.VISIBLE) viewParent.setVisibility(View.VISIBLE);
            } else {
                if (viewParent.getVisibility() != View.GONE) viewParent.setVisibility(View.GONE);
            }
        }

        ImageView ivProfessional = (ImageView) h.findView(R.id.iv_expert);
        // Any nonzero is_expert shows the expert badge; only 0 hides it.
        if (item.is_expert == 0) {
            ivProfessional.setVisibility(View.GONE);
        } else {
            ivProfessional.setVisibility(View.VISIBLE);
        }

        //默认item点击、内容点击监听
        h.getItemView().setTag(R.id.layout_root, item);
        h.getItemView().setOnClickListener(this);
        h.findView(R.id.layout_content).setTag(R.id.layout_content, item);
        h.findView(R.id.layout_content).setOnClickListener(this);

        final WordWrapView wwv_tag = (WordWrapView) h.findView(R.id.wwv_tags);
        // Tags appear only when showTags is set and the item has at least one tag name; otherwise
        // the chip row is hidden.
        if(showTags) {
            wwv_tag.setTextMargin(EnvironmentUtils.dip2px(12));
            if(item.tag_name_groups!=null&&item.tag_name_groups.size()>0) {
                bindTags(wwv_tag, item.tag_name_groups);
            } else {
                wwv_tag.setVisibility(View.GONE);
            }
        } else {
            wwv_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one WordTagEn per tag name, all using the tv_qa_tag layout, hands the list to the
     * WordWrapView and then attaches a click handler to each chip. The loop reads child i as the
     * TextView for tag i, so it relies on the view creating exactly one TextView child per entry,
     * in order.
     */
    private void bindTags(final WordWrapView wordWrapView, ArrayList<String> tagGroups) {
        ArrayList<WordTagEn> tags = new ArrayList<>();
        for (String tag : tagGroups) {
            WordTagEn tagEn = new WordTagEn();
            tagEn.setLayoutResId(R.layout.tv_qa_tag);
            tagEn.setText(tag);
            tags.add(tagEn);
        }
        wordWrapView.setWordTagEnList(tags);
        wordWrapView.setVisibility(View.VISIBLE);

        for(int i = 0; i < tags.size(); i++) {
            final TextView tagView = (TextView) wordWrapView.getChildAt(i);
            tagView.setSelected(true);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current activity is read at click time. If it is already a
                    // QaByTagActivity showing the same tag, the click does nothing; otherwise a
                    // tag screen is launched for the chip's text.
                    BusinessRuntime businessRuntime = (BusinessRuntime) ElnApplication.getInstance().getAppRuntime();
                    BaseActivity activity =  businessRuntime.getActivity();
                    if(activity instanceof QaByTagActivity) {
                        String tag = ((QaByTagActivity) activity).getTagName();
                        if(!tagView.getText().toString().equals(tag)) {
                            QaByTagActivity.launcher(wordWrapView.getContext(), tagView.getText().toString());
                        }
                    }else {
                        QaByTagActivity.launcher(wordWrapView.getContext(), tagView.getText().toString());
                    }
                }
            });
        }
    }

    public void setShowTags(boolean showTags) {
        // notifyDataSetChanged rebinds the visible rows so the new setting applies at once.
        this.showTags = showTags;
        notifyDataSetChanged();
    }
}
