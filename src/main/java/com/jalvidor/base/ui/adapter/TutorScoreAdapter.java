/*
 * Scores assessment questions in a list where each row shows an optional section title, the
 * question, its maximum score and a score input. In edit mode the input is limited to the range 0
 * to maxScore. A per-row ScoreWatcher writes typed text back into the question's answer and into
 * the static inputTexts map keyed by position, and that map restores text when a recycled row is
 * rebound. In view mode the input is disabled and the answer shown. setEditMode switches modes and
 * redraws.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.thirdpart.layout.DynImageTeachingLayout;
import com.jalvidor.base.ui.teacher.AssessQuestion;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description  考试打分适配器
 */
public class TutorScoreAdapter extends AbstractBaseAdapter {
    private Context context;
    private List<AssessQuestion> items = new ArrayList<AssessQuestion>();
    private boolean editMode;// 没有编辑直接实例化，则默认分数可编辑,false 不能编辑
    private boolean editing;//是否正在编辑

    private boolean inputEnabled = true;//输入框是否可点击
    private boolean showZero = false;//是否显示为0的分数--------------false 不显示

    /**
     * Static, so every instance of this adapter shares it; entries are keyed by row position, and
     * the constructor resets keys 0 to n-1 to "".
     */
    private static HashMap<Integer, String> inputTexts = new HashMap<>();
    private static HashMap<Integer, String> initInputTexts = new HashMap<>();
    /**
     * Section titles keyed by row position; a row shows a title only when the map holds non-empty
     * text at its position.
     */
    private HashMap<Integer, String> titles;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * Keeps the caller's question list itself, so answers written by ScoreWatcher land in the
     * caller's objects.
     */
    public TutorScoreAdapter(Context context, List<AssessQuestion> paperQuestions, HashMap<Integer, String> titles, boolean editMode, boolean showZero) {
        this.context = context;
        this.items = paperQuestions;
        this.editMode = editMode;
        this.titles = titles;
        this.showZero = showZero;
        for (int i = 0; i < paperQuestions.size(); i++) {
            inputTexts.put(i, "");
            initInputTexts.put(i, "");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AssessQuestion getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ScoreViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tutor_score, null);
            holder = new ScoreViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.totalScore = (TextView) convertView.findViewById(R.id.tv_total_score);
            holder.scoreInput = (EditText) convertView.findViewById(R.id.et_score);
            holder.scoreAppend = (TextView) convertView.findViewById(R.id.tv_score_append);
            holder.remarkButton = (ImageView) convertView.findViewById(R.id.iv_insert_remark);
            holder.imageButton = (ImageView) convertView.findViewById(R.id.iv_insert_image);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.auditImages = (DynImageLayout) convertView.findViewById(R.id.layout_audit_img);
            holder.netImages = (DynImageTeachingLayout) convertView.findViewById(R.id.layout_net_img);
            holder.imageGrid = (NineGridlayout) convertView.findViewById(R.id.layout_image);
            holder.insertLayout = (LinearLayout) convertView.findViewById(R.id.ll_insert);
            convertView.setTag(holder);

        } else {
            holder = (ScoreViewHolder) convertView.getTag();
            // Clearing focus before rebinding means the setText calls below are ignored by the
            // watcher, which only records while focused.
            holder.scoreInput.clearFocus();
        }

        final AssessQuestion tutorCommentQuestion = items.get(position);

        holder.insertLayout.setVisibility(View.GONE);
        holder.netImages.setVisibility(View.GONE);//隐藏 图片布局
        //标题
        for (int i = 0; i < titles.size(); i++) {
            if (position == i) {
                if (TextUtils.isEmpty(titles.get(i))) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(titles.get(i));
                }
            }
        }
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.question.setText(tutorCommentQuestion.questionName);
        holder.totalScore.setText(String.valueOf(tutorCommentQuestion.maxScore));

        if (editMode) {
            // 移除掉已经添加的监听再重新添加监听，防止出现多个监听导致数据错误
            ScoreWatcher scoreWatcher = (ScoreWatcher) holder.scoreInput.getTag();
            if (scoreWatcher != null) {
                holder.scoreInput.removeTextChangedListener(scoreWatcher);
            }
            // A new watcher is bound to this holder and position, and it is stored in the input's
            // tag so the next bind can remove it.
            scoreWatcher = new ScoreWatcher(holder, position);
            holder.scoreInput.setTag(scoreWatcher);
            holder.scoreInput.addTextChangedListener(scoreWatcher);
            InputFilter[] filters = new InputFilter[1];
            // Both bounds are passed as strings, limiting entries to between 0 and the question's
            // maxScore.
            filters[0] = new InputFilterMinMax("0", String.valueOf(tutorCommentQuestion.maxScore));
            holder.scoreInput.setFilters(filters);
            //键盘 完成
            holder.scoreInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        DeviceUtil.hideSoftInputFromWindow(context, holder.scoreInput);
                    }
                    // Returning true consumes every editor action, not only Done.
                    return true;
                }
            });
            //输入框 焦点
            holder.scoreInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    Log.e("输入--", position + "---" + hasFocus);
                    holder.scoreInput.setCursorVisible(hasFocus);
                    // When the input gains focus, the cursor moves to the end of the existing
                    // text.
                    if (hasFocus) {
                        holder.scoreInput.requestFocus();
                        holder.scoreInput.setSelection(holder.scoreInput.getText().toString().length());
                    } else {
                        holder.scoreInput.clearFocus();
                    }
                }
            });
            holder.scoreAppend.setText(context.getString(R.string.score_unit));
            // Null means not yet scored; a Double answer shows as-is, so 8.0 appears as "8.0" in
            // edit mode.
            if (tutorCommentQuestion.answer == null) {//answer = null，未填写
                holder.scoreInput.setText("");
            } else {
                holder.scoreInput.setText(tutorCommentQuestion.answer + "");
            }

            //恢复之前输入的内容
            if (!TextUtils.isEmpty(inputTexts.get(position))) {
                holder.scoreInput.setText(inputTexts.get(position));
            }
            if (inputEnabled) {//输入框是否可点击
                holder.scoreInput.setEnabled(true);
            } else {
                holder.scoreInput.setEnabled(false);
            }

        } else {//查看状态
            // View mode starts blank, so a null answer, or a non-positive one without showZero,
            // shows nothing.
            holder.scoreInput.setEnabled(false);
            holder.scoreInput.setText("");
            if (tutorCommentQuestion.answer != null) {
                if (tutorCommentQuestion.answer > 0) {//分数是大于0的，显示分数
                    // A value equal to its int truncation prints without decimals, so 8.0 shows
                    // "8" while 8.5 shows "8.5".
                    if (tutorCommentQuestion.answer - ((int) tutorCommentQuestion.answer.doubleValue()) == 0) {
                        holder.scoreInput.setText("" + (int) tutorCommentQuestion.answer.doubleValue());
                    } else {
                        holder.scoreInput.setText("" + tutorCommentQuestion.answer);
                    }
                } else if (showZero) {//分数不大于0的，按 showZero 显示分数
                    if (tutorCommentQuestion.answer - ((int) tutorCommentQuestion.answer.doubleValue()) == 0) {
                        holder.scoreInput.setText("" + (int) tutorCommentQuestion.answer.doubleValue());
                    } else {
                        holder.scoreInput.setText("" + tutorCommentQuestion.answer);
                    }
                }
            }
        }//if (editMode)

        return convertView;
    }

    private class ScoreWatcher implements TextWatcher {
        private ScoreViewHolder holder;
        private int position;

        private ScoreWatcher(ScoreViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips changes made while unfocused, so only user typing is written back and not text
            // set from getView.
            if (!holder.scoreInput.isFocused()) {
                return;
            }
            String scoreString = holder.scoreInput.getText().toString();
            if (!StringUtils.isEmpty(scoreString)) {
                // Non-empty text is parsed as a double into the answer, and empty text resets the
                // answer to null.
                items.get(position).answer = Double.parseDouble(scoreString);
            } else {
                items.get(position).answer = null;
            }
            // The trimmed text is kept so a rebound row shows exactly what was typed.
            inputTexts.put(position, s.toString().trim());
        }
    }

    /**
     * Sets editing alongside editMode and redraws every row in the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.editing = editMode;
        notifyDataSetChanged();
    }

    /**
     * No redraw happens here, so the change applies from the next getView.
     */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * Cached in the row view's tag so a recycled row skips its findViewById lookups.
     */
    private class ScoreViewHolder {
        View divider;
        TextView title;
        TextView question;
        TextView totalScore;
        EditText scoreInput;
        TextView scoreAppend;
        ImageView remarkButton;
        ImageView imageButton;
        TextView remarkText;
        DynImageLayout auditImages;
        DynImageTeachingLayout netImages;
        NineGridlayout imageGrid;
        LinearLayout insertLayout;


    }
}
