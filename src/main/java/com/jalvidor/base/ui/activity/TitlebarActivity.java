/*
 * Wraps each content layout in a generated RelativeLayout holding a status bar view, a title bar,
 * the content and a progress overlay, and keeps references to the title bar's views. Subclasses
 * call setContentView() first, optionally after setContentFill() or setCustomTitleBar(), then use
 * the setTitlebar* methods, which take a LOC_* position and, for text-or-icon visibility, a SHOW_*
 * mode. The right button runs a FeedbackClickListener whose return value decides whether the
 * activity finishes, and the left button calls onBackPressed(). showProgress, showNoDataView and
 * showContentLayout switch the overlay between loading, no-data and hidden.
 */
package com.jalvidor.base.ui.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.FeedbackClickListener;

public class TitlebarActivity extends BaseActivity {
    /**
     * Positions accepted by the setTitlebar* methods; each method ignores positions it does not
     * handle, except setTitlebarClickListener, which throws for LOC_LEFT.
     */
    public static final int LOC_TOTAL = 0;
    public static final int LOC_LEFT = 1;
    public static final int LOC_RIGHT = 2;
    public static final int LOC_CENTER = 3;
    /**
     * Modes for setTitlebarShowTextOrDrawable(); SHOW_TEXT and SHOW_DRAWABLE make the unused view
     * INVISIBLE rather than GONE.
     */
    public static final int SHOW_NONE = 0;
    public static final int SHOW_TEXT = 1;
    public static final int SHOW_DRAWABLE = 2;

    /**
     * Filled by initTitlebarIDs(); they stay null until setContentView() or
     * setContentViewNoTitlebar() has run, and most setters dereference them without checks.
     */
    protected TextView titleText;
    protected RelativeLayout leftLayout, rightLayout;
    protected TextView leftText, rightText;
    protected ImageView leftIcon, rightIcon;
    protected View contentView;
    protected RelativeLayout titlebarLayout;

    /**
     * Parts of the overlay built in setContentView(View); showProgress and showNoDataView toggle
     * them.
     */
    private View progressView;
    private View progressBar;
    private TextView loadingText;
    private TextView emptyText;

    /**
     * Both flags are read only inside setContentView(View), so they take effect only when set
     * before it.
     */
    private boolean customTitleBar;
    private boolean contentFill;
    private int customTitleLayoutId;
    /**
     * Time of the last click accepted by isFastDoubleClick(), in milliseconds; 0 makes the first
     * click always count as new.
     */
    public long lastClickTime = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating without a parent drops the layout_* attributes of the layout's root element;
        // setContentView(View) gives the content match-parent params instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Set the content of this activity with a layout view, the title bar
     * defaultly included.
     *
     * @param view
     * @see #setCustomTitleBar(int)
     */
    @Override
    public void setContentView(View view) {
        // Builds the tree in order: status bar view, title bar, content, then the progress
        // overlay. Later children draw above earlier ones, so the overlay is added last, and
        // contentFill has to bring the title bar forward explicitly.
        contentView = view;
        RelativeLayout.LayoutParams fillP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //RL,底部
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(fillP);

        //RL,状态栏背景
        statusBarBackground = getTransparentStatusBarView();
        // The status bar view is pinned to the top with a fixed height from the status_bar_height
        // dimension.
        RelativeLayout.LayoutParams statusBarParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension
                        (R.dimen.status_bar_height));
        statusBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(statusBarBackground, statusBarParams);

        //＋布局,标题
        int titleLayout = customTitleBar ? customTitleLayoutId : R.layout
                .title_layout;
        titlebarLayout = (RelativeLayout) LayoutInflater.from(this).inflate(titleLayout,
                root, false);
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams)
                titlebarLayout.getLayoutParams();
        // Places the title bar under the sibling with id status_bar_background, so the status bar
        // view needs that id for this rule to apply.
        titleBarParams.addRule(RelativeLayout.BELOW, R.id.status_bar_background);
        root.addView(titlebarLayout, titleBarParams);

        //+布局,内容视图
        initTitlebarIDs(titlebarLayout);
        RelativeLayout.LayoutParams fillParmas = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Normally the content starts below the title bar (title_rl). With setContentFill() it
        // starts right under the status bar, and the title and status bar are brought to the front
        // afterwards so they draw over it.
        if (!contentFill) {
            //如果视图不填充
            fillParmas.addRule(RelativeLayout.BELOW, R.id.title_rl);
        } else {
            fillParmas.addRule(RelativeLayout.BELOW, R.id.status_bar_background);
        }
        root.addView(view, fillParmas);

        if (contentFill) {
            titlebarLayout.bringToFront();
            statusBarBackground.bringToFront();
        }
        //+布局,进度显示
        progressView = LayoutInflater.from(this).inflate(R.layout
                .progress_bar_layout, root, false);
        progressView.setVisibility(View.GONE);
        progressBar = progressView.findViewById(R.id.progress_bar);
        loadingText = (TextView) progressView.findViewById(R.id.loading_text);
        emptyText = (TextView) progressView.findViewById(R.id.empty_no_data);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout
                .BELOW, R.id.title_rl);
        root.addView(progressView, progressParams);

        super.setContentView(root);
    }

    @Override
    public void setTitle(int res) {
        setTitle(getString(res));
    }

    @Override
    public void setTitle(CharSequence text) {
        // Throws instead of ignoring the call, so a subclass that sets a title before
        // setContentView() fails at once.
        if (titleText != null) {
            titleText.setText(text);
        } else {
            throw new AndroidRuntimeException("titlebarName is null. Do u " +
                    "call setContentView() or " +
                    "setContentViewNoTitlebar()/initTitlebarIDs() first?");
        }
    }

    /**
     * call before setContentView(View view) to make sure the content fill the
     * screen
     */
    public void setContentFill() {
        contentFill = true;
    }


    /**
     * Change the layout of title bar before setContentView(). If you don't
     * want to use the default title bar layout(@layout/title_layout), call
     * this method to define your own with its layout resource id. <br/>
     * You need takes care of these things:<br/>
     * - Has these five basic UI IDs: <br/>
     * - @id/title_rl, RelativeLayout, as the root element for it's "children"
     * and it's normares. <br/>
     * - @id/left_btn, RelativeLayout, as the container of the left button,
     * recommend to use ImageView as it's only subelement.<br/>
     * - @id/title_right_rl, RelativeLayout, as the container of the right
     * button recommend to use TextView as it's only subelement.<br/>
     * - @id/title_left_iv, ImageView, as the left button. <br/>
     * - @id/title_left_tv, TextView, as the left button, in case of the left
     * button to be a textview <br/>
     * - @id/right_btn, ImageView, as the right buttonacting image icon. <br/>
     * - @id/title_right_tv, TextView, as the right button acting text. <br/>
     * - @id/title, TextView, the title name. <br/>
     */
    public void setCustomTitleBar(int layoutId) {
        // Only stores the id; setContentView(View) reads it, so calling this afterwards does not
        // change the current layout.
        customTitleBar = true;
        customTitleLayoutId = layoutId;
    }

    /**
     * means initTitlebarIDs and set the content view at the same time
     *
     * @param layoutResID
     */
    public void setContentViewNoTitlebar(int layoutResID) {
        setContentViewNoTitlebar(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Uses the view as it is, with no generated root, status bar view or progress overlay; any
     * title bar must be inside it with id title_rl.
     */
    public void setContentViewNoTitlebar(View view) {
        super.setContentView(view);
        initTitlebarIDs((ViewGroup) view.findViewById(com.jalvidor.base.R.id.title_rl));
    }

    /**
     * get all titlebar ID
     *
     * @param tr
     */
    protected void initTitlebarIDs(ViewGroup tr) {
        // A missing title_rl leaves every title-bar field null, after which setTitle() throws.
        if (tr == null)
            return;
        titleText = (TextView) tr.findViewById(R.id.title);
        leftLayout = (RelativeLayout) tr.findViewById(R.id.left_btn);
        rightLayout = (RelativeLayout) tr.findViewById(R.id.title_right_rl);
        leftIcon = (ImageView) tr.findViewById(R.id.title_left_iv);
        leftText = (TextView) tr.findViewById(R.id.title_left_tv);

        // Only the left container gets this listener, so its id is left_btn whenever the listener
        // runs.
        leftLayout.setOnClickListener(backClickListener);

        rightIcon = (ImageView) tr.findViewById(R.id.right_btn);
        rightText = (TextView) tr.findViewById(R.id.title_right_tv);

    }

    /**
     * Wraps the listener on the right container. After a click the activity hides the keyboard and
     * finishes, unless the listener returns true; a null listener always finishes. A listener that
     * only returns true therefore makes the button do nothing. LOC_LEFT throws because the left
     * side already calls onBackPressed(), and other positions are ignored.
     */
    public void setTitlebarClickListener(int loc, final FeedbackClickListener listener) {
        View view = null;
        switch (loc) {
            case LOC_LEFT:
                throw new AndroidRuntimeException("Please override " +
                        "'onBackPressed()' instead.");
            case LOC_RIGHT:
                view = rightLayout;
                break;
            default:
                break;
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // beforehands-feedback closeinput and finish
                    if (listener == null ? true : !listener.onFeedbackClick(v)) {
                        closeInputMethod(TitlebarActivity.this);
                        finish();
                    }
                }
            });
        }
    }

    private View.OnClickListener backClickListener = new View
            .OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the left-button ids lead to onBackPressed(); any other id is ignored.
            int id = v.getId();
            switch (id) {
                case R.id.left_btn:
                case R.id.title_left_iv:
                case R.id.title_left_tv:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    public void setTitlebarText(int loc, int resId) {
        setTitlebarText(loc, getString(resId));
    }

    /**
     * LOC_CENTER goes through setTitle(), so it throws the same way when the title view is
     * missing; LOC_TOTAL does nothing.
     */
    public void setTitlebarText(int loc, CharSequence text) {
        switch (loc) {
            case LOC_LEFT:
                leftText.setText(text);
                break;
            case LOC_RIGHT:
                rightText.setText(text);
                break;
            case LOC_CENTER:
                setTitle(text);
                break;
            case LOC_TOTAL:
                break;
        }
    }

    public void setTitlebarTextSize(int loc, float size) {
        switch (loc) {
            case LOC_LEFT:
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case LOC_RIGHT:
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case LOC_CENTER:
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case LOC_TOTAL:
                break;
        }
    }

    /**
     * Missing icon views are skipped here, unlike in the text setters; LOC_CENTER and LOC_TOTAL
     * change nothing.
     */
    public void setTitlebarDrawable(int loc, Drawable imgDrawable, Drawable background) {
        switch (loc) {
            case LOC_LEFT:
                if (leftIcon != null) {
                    leftIcon.setImageDrawable(imgDrawable);
                    leftIcon.setBackgroundDrawable(background);
                }
                break;
            case LOC_RIGHT:
                if (rightIcon != null) {
                    rightIcon.setImageDrawable(imgDrawable);
                    rightIcon.setBackgroundDrawable(background);
                }
                break;
        }
    }

    /**
     * A resource id of 0 or below passes null, which clears that drawable.
     */
    public void setTitlebarDrawable(int loc, int res, int bgRes) {
        setTitlebarDrawable(loc, res > 0 ? getResources().getDrawable(res) : null,
                bgRes > 0 ? getResources().getDrawable(bgRes) : null);
    }

    /**
     * @param loc
     * @param visibility {@link View#VISIBLE}
     *                   {@link View#INVISIBLE}
     *                   {@link View#GONE}
     */
    public void setTitlebarVisibility(int loc, int visibility) {
        View v = null;
        switch (loc) {
            case LOC_TOTAL:
                v = titlebarLayout;
                break;
            case LOC_LEFT:
                v = leftLayout;
                break;
            case LOC_RIGHT:
                v = rightLayout;
                break;
            case LOC_CENTER:
                break;
            default:
                break;
        }
        // Skips the call when the view already has the requested visibility; LOC_CENTER and
        // unknown positions leave v null and do nothing.
        if (v != null && visibility != v.getVisibility()) {
            v.setVisibility(visibility);
        }
    }

    /**
     * @param loc
     * @param show {@link TitlebarActivity#SHOW_NONE}
     *             {@link TitlebarActivity#SHOW_TEXT}
     *             {@link TitlebarActivity#SHOW_DRAWABLE}
     */
    public void setTitlebarShowTextOrDrawable(int loc, int show) {
        // Acts only on LOC_LEFT and LOC_RIGHT, and only when both the text and the icon view
        // exist.
        TextView tview = null;
        ImageView iview = null;
        switch (loc) {
            case LOC_LEFT:
                tview = leftText;
                iview = leftIcon;
                break;
            case LOC_RIGHT:
                tview = rightText;
                iview = rightIcon;
                break;
            case LOC_CENTER:
                break;
            case LOC_TOTAL:
                break;
        }
        if (tview != null && iview != null) {
            switch (show) {
                // An INVISIBLE view stays INVISIBLE instead of becoming GONE. For example, after
                // SHOW_TEXT the icon is INVISIBLE, so SHOW_NONE makes the text GONE but leaves the
                // icon INVISIBLE, still taking its space.
                case SHOW_NONE:
                    if (tview.getVisibility() != View.INVISIBLE)
                        tview.setVisibility(View.GONE);
                    if (iview.getVisibility() != View.INVISIBLE)
                        iview.setVisibility(View.GONE);
                    break;
                case SHOW_DRAWABLE:
                    if (tview.getVisibility() != View.INVISIBLE)
                        tview.setVisibility(View.INVISIBLE);
                    if (iview.getVisibility() != View.VISIBLE)
                        iview.setVisibility(View.VISIBLE);
                    break;
                case SHOW_TEXT:
                    if (tview.getVisibility() != View.VISIBLE)
                        tview.setVisibility(View.VISIBLE);
                    if (iview.getVisibility() != View.INVISIBLE)
                        iview.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    public void setTitlebarTextColor(int loc, int color) {
        switch (loc) {
            case LOC_LEFT:
                leftText.setTextColor(color);
                break;
            case LOC_RIGHT:
                rightText.setTextColor(color);
                break;
            case LOC_CENTER:
                titleText.setTextColor(color);
                break;
            case LOC_TOTAL:
                break;
        }
    }

    public void setTitlebarTextColorStateList(int loc, int colorRes) {
        setTitlebarTextColorStateList(loc, getResources().getColorStateList(colorRes));
    }

    public void setTitlebarTextColorStateList(int loc, ColorStateList color) {
        switch (loc) {
            case LOC_LEFT:
                leftText.setTextColor(color);
                break;
            case LOC_RIGHT:
                rightText.setTextColor(color);
                break;
            case LOC_CENTER:
                titleText.setTextColor(color);
                break;
            case LOC_TOTAL:
                break;
        }
    }

    public void setTitlebarTextEnabled(int loc, boolean enable) {
        switch (loc) {
            case LOC_LEFT:
                leftText.setEnabled(enable);
                leftLayout.setEnabled(enable);
                break;
            case LOC_RIGHT:
                rightText.setEnabled(enable);
                rightLayout.setEnabled(enable);
                break;
            case LOC_CENTER:
                titleText.setEnabled(enable);
                break;
            case LOC_TOTAL:
                break;
        }
    }

    /**
     * Hides with INVISIBLE, not GONE; the null check covers activities built with
     * setContentViewNoTitlebar(), which have no overlay.
     */
    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Puts the overlay in its loading state: empty text hidden, spinner and loading text shown.
     * Unlike setProgressVisible, it uses the overlay views without a null check, so
     * setContentView(View) must have run.
     */
    protected void showProgress() {
        setProgressVisible(true);
        if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.INVISIBLE);
        }
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (loadingText.getVisibility() == View.INVISIBLE) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgress(CharSequence loading) {
        showProgress();
        loadingText.setText(loading);
    }

    protected void dismissProgress() {
        setProgressVisible(false);
    }

    /**
     * Hides the content and puts the overlay in its no-data state, the reverse of showProgress():
     * empty text shown, spinner and loading text hidden.
     */
    protected void showNoDataView() {
        contentView.setVisibility(View.INVISIBLE);
        setProgressVisible(true);
        if (emptyText.getVisibility() == View.INVISIBLE) {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.INVISIBLE);
        }
    }

    protected void showNoDataView(CharSequence noData) {
        showNoDataView();
        emptyText.setText(noData);
    }

    protected void showContentLayout() {
        // Undoes showNoDataView(): shows the content again and hides the whole overlay.
        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
    }


    /***
     * 判断是否重复点击
     *
     * @return
     */
    public boolean isFastDoubleClick() {
        // A click counts as repeated when it comes 1 to 799 ms after the last accepted one, and a
        // repeat does not move lastClickTime. For example, clicks at 1000, 1500 and 1900 ms return
        // false, true and false, because 1500 is 500 ms after 1000 and 1900 is 900 ms after it. A
        // zero or negative gap counts as a new click.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < 800) {

            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
