/*
 * Chat input bar with a send button, a look-taking toggle and a paged expression panel. Sending
 * and the toggle are forwarded to InputDelegate with the delegate's current scene, and the
 * toggle's selected state is re-read from isSelfCheck after each change. initExpressionViews
 * builds the expression panel once, as grids of 18 with one indicator dot per distinct page. The
 * fragment is passed to each grid adapter as SelectAvatarInterface, so a picked expression comes
 * back through selectAvatar and is inserted at the cursor.
 */
package com.jalvidor.base.ui.fragment.live;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.fastsdk.adapter.ChatViewPageAdapter;
import com.gensee.holder.chat.ExpressionResource;
import com.gensee.view.ChatEditText;
import com.gensee.view.ChatExpressionAdapter;

import java.util.ArrayList;

/**
 * 直播输入发送界面
 */
public class LiveInputSendFragment extends LiveBaseFragment<LiveInputSendFragment.InputDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener, SelectAvatarInterface {
    private ChatEditText inputEdit;
    private View lookTakingView;
    private View expressionButton;

    // 表情面板
    private LinearLayout expressionLayout;
    private LinearLayout expressionIndicatorLayout; // 指示点
    private ViewPager expressionPager; // 表情翻页
    /**
     * Number of distinct expression pages, the ceiling of the expression count over 18; set once
     * in initExpressionViews and used to map pager positions to indicator dots.
     */
    private int pageCount;

    @Override
    public int getLayoutId() {
        return R.layout.layout_input_send;
    }

    @Override
    public void initViews(final View v) {
        inputEdit = (ChatEditText) v.findViewById(R.id.editinput);
        expressionButton = v.findViewById(R.id.expressionbuttton);
        expressionButton.setOnClickListener(this);
        lookTakingView = v.findViewById(R.id.looktaking_tv);
        lookTakingView.setOnClickListener(this);
        v.findViewById(R.id.sendbutton).setOnClickListener(this);
        initExpressionViews(v);
    }

    /**
     * The argument only controls the expression button, showing it when true and hiding it when
     * false; the look-taking selection is taken from the delegate, not from the argument.
     */
    public void setExpressionVisible(boolean isSelfCheck) {
        setLookTakingSelected(mDelegate.isSelfCheck());
        if (expressionButton != null) {
            if (isSelfCheck) {
                if (expressionButton.getVisibility() == View.GONE) {
                    expressionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (expressionButton.getVisibility() == View.VISIBLE) {
                    expressionButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.expressionbuttton:
                toggleExpressionLayout();
                break;
            case R.id.sendbutton:
                // Empty text only raises a toast and returns, leaving the expression panel as it
                // was. Otherwise the panel is closed, the text is sent for the current scene and
                // the field is cleared.
                content = inputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(getActivity(), R.string.input_content);
                    return;
                }
                expressionLayout.setVisibility(View.GONE);
                mDelegate.onSend(mDelegate.getCurrentScene(), content);
                inputEdit.setText("");
                break;
            case R.id.looktaking_tv:
                // The delegate owns the self-limit state, so the selection is refreshed from
                // isSelfCheck after the delegate handles the toggle, instead of being flipped
                // locally.
                mDelegate.onMySelfLimit(mDelegate.getCurrentScene());
                setLookTakingSelected(mDelegate.isSelfCheck());
                break;
        }
    }

    private void setLookTakingSelected(boolean onLookTaking) {
        if (lookTakingView != null) {
            lookTakingView.setSelected(onLookTaking);
        }
    }

    /**
     * 展开或折叠表情面板
     */
    private void toggleExpressionLayout() {
        if (expressionLayout.getVisibility() == View.VISIBLE) {
            expressionLayout.setVisibility(View.GONE);
        } else {
            expressionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initExpressionViews(View v) {
        // mActivity must be non-null here because it feeds resource setup, the expression map and
        // every inflation below; ExpressionResource is initialised before the map is read.
        ExpressionResource.initExpressionResource(mActivity);
        expressionLayout = (LinearLayout) v.findViewById(R.id.viewpageexpressionlinear);
        expressionIndicatorLayout = (LinearLayout) v.findViewById(R.id.chatexpressaddimg);
        int totalExpressionCount = SpanResource.getBrowMap(mActivity).keySet().toArray().length;
        // 分页的总页数
        if (totalExpressionCount % 18 == 0) {
            pageCount = totalExpressionCount / 18;
        } else {
            pageCount = totalExpressionCount / 18 + 1;
        }
        ArrayList<View> pageList = new ArrayList<View>();
        // Builds twice pageCount pages, the second run repeating the first (6 pages for 40
        // expressions); dots are created only during the first run.
        for (int i = 0; i < pageCount * 2; i++) {
            View viewPageItemView = LayoutInflater.from(mActivity).inflate(R.layout.chat_gridview_expression_layout, null);
            // 只为前pageCount页构建分页指示点
            if (i < pageCount) {
                ImageView imageView = new ImageView(mActivity);
                // The first dot starts highlighted to match the first page.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.chat_viewpage_fource);
                } else {
                    imageView.setBackgroundResource(R.drawable.chat_viewpage_unfource);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 10, 10);
                imageView.setLayoutParams(params);
                expressionIndicatorLayout.addView(imageView);
            }
            // The modulo maps the second run back onto the same expressions. With pageCount 3,
            // page 4 starts at 4 % 3 * 18 = 18, and page 2 starts at 36 and holds 40 - 36 = 4
            // items.
            int fromIndex = i % pageCount * 18;
            // The count is 18, or the expressions left after the start index on the last page;
            // ChatExpressionAdapter receives these values exactly as computed here.
            int count = Math.min(18, totalExpressionCount - fromIndex);
            ChatExpressionAdapter adapter = new ChatExpressionAdapter(mActivity, this, fromIndex, count);
            GridView gv = (GridView) viewPageItemView.findViewById(R.id.allexpressionGrid);
            gv.setAdapter(adapter);
            pageList.add(viewPageItemView);
        }
        ChatViewPageAdapter adapter = new ChatViewPageAdapter(pageList);
        expressionPager = (ViewPager) v.findViewById(R.id.viewpager);
        expressionPager.setAdapter(adapter);
        // The requested start position is 2 * pageCount * 100, a multiple of pageCount, so
        // position % pageCount gives dot 0 there.
        expressionPager.setCurrentItem(pageList.size() * 100);
        expressionPager.setOnPageChangeListener(this);
    }

    @Override
    public void selectAvatar(String avatar, Drawable d) {
        // The picked key is converted to a span and inserted at the selection start, so any
        // selected text is kept rather than replaced.
        Editable editable = inputEdit.getText();
        int foucusLocation = inputEdit.getSelectionStart();
        CharSequence spanText = SpanResource.convetToSpan(avatar, mActivity);
        editable.insert(foucusLocation, spanText);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Lights dot position % pageCount, so both runs share one dot row; for example, with 3
        // pages, position 4 lights dot 1.
        for (int i = 0; i < expressionIndicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) expressionIndicatorLayout.getChildAt(i);
            if (i == position % pageCount) {
                imageView.setBackgroundResource(R.drawable.chat_viewpage_fource);
            } else {
                imageView.setBackgroundResource(R.drawable.chat_viewpage_unfource);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Callbacks the host implements for the input bar: getCurrentScene supplies the scene passed
     * to onSend and onMySelfLimit, and isSelfCheck is the state the look-taking toggle displays.
     */
    public interface InputDelegate {
        void onSend(int currentScene, String content);

        void onMySelfLimit(int currentScene);

        int getCurrentScene();

        boolean isSelfCheck();
    }
}
