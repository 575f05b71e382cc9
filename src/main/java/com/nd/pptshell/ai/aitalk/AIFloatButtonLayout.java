/*
 * Hosts a draggable speech button as child 0 of a RelativeLayout and keeps a talk view and a hint
 * view placed around it. A ViewDragHelper captures only that button, clamps its moves to the
 * layout minus a bottom margin, and reports positions through TouchCallback. The last position is
 * kept as fractions of width and height so it can be restored after a size change. onLayout calls
 * layoutButton, which picks a first position or calls relayout; relayout starts worker threads
 * whose messages MessageHandler applies to the views supplied by OperationCallback.
 * setOperationCallback must run before the first layout, and the button coordinates and several dp
 * sizes are static fields shared by every instance.
 */
package com.nd.pptshell.ai.aitalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.nd.pptshell.ai.imtalk.DensityUtil;

import java.lang.ref.WeakReference;

public class AIFloatButtonLayout extends RelativeLayout {

    /**
     * Built in initDragHelper; it drives drags of speechButton and the settle animation that
     * computeScroll keeps advancing.
     */
    private ViewDragHelper dragHelper;
    /**
     * Child at index 0, looked up again on every layoutButton; null while the layout has no child.
     */
    private AISpeechButton speechButton;

    /**
     * Must be set before the first drag, because clampViewPositionVertical hides it on every
     * vertical step.
     */
    private AIHintView hintView;

    /**
     * Set by any ACTION_MOVE in onInterceptTouchEvent or onTouchEvent and cleared after
     * onViewPositionChanged reports once, so each move event yields at most one
     * onPositionChanged(..., false).
     */
    private boolean moving;

    /**
     * Static, so every instance and getButtonTop see the same value; drags write the raw top
     * before clamping.
     */
    private static int buttonTop;

    /**
     * Static dp sizes filled in init, because the static layoutHintView reads them.
     */
    private static int hintWidth;
    private static int hintGap;

    /**
     * Talk view top margin, computed on a worker thread in setTalkViewPosition.
     */
    private int dialogTop;
    /**
     * Space reserved for the talk view: 160dp plus padding.
     */
    private int dialogHeight;
    /**
     * Static gap of 84dp plus padding, used below the button for the talk view and to place the
     * button on first layout.
     */
    private static int dialogOffset;

    /**
     * 15dp in pixels, added to both dialogOffset and dialogHeight.
     */
    private int padding;
    private int height;
    private int width;

    private boolean dragging = false;
    /**
     * 15dp kept free below the button whenever its top is clamped.
     */
    private int bottomMargin;
    /**
     * True until layoutButton places the button with a nonzero width; relayout and relocateButton
     * set it back when no button exists, so the next layout starts over.
     */
    private boolean firstInit = true;
    public boolean isMinimized = false;
    public boolean isLandscape = false;

    /**
     * Button position as a fraction of layout width and height, -1 meaning none saved; e.g. left
     * 540 in a 1080-wide layout gives 0.5, which becomes 960 at a width of 1920.
     */
    private float lastLeftPer = -1;
    private float lastTopPer = -1;
    private Context context;
    private TouchCallback touchCallback;
    private OperationCallback operationCallback;


    /**
     * Created in init before any callback exists; setOperationCallback hands it the callback it
     * needs.
     */
    private MessageHandler messageHandler;
    /**
     * Result of the last shouldInterceptTouchEvent, which onTouchEvent also returns.
     */
    private boolean intercepting;

    /**
     * The handler holds the callback only weakly, so the caller must keep its own reference alive.
     */
    public void setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
        messageHandler.setCallback(operationCallback);
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Positions are in this layout's pixel coordinates.
     */
    public interface TouchCallback {
        /**
         * Reports the button position; {@code animate} is true when the drag is released
         * and false while the button is moving.
         */
        void onPositionChanged(float x, float y, boolean animate);
    }


    /**
     * Supplies the views MessageHandler moves and the listener attached to the button on each
     * layout.
     */
    public interface OperationCallback {
        View getTalkView();
        View getHintView();
        AISpeechButton.ButtonTouchListener getTouchListener();
    }

    public AIFloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public AIFloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Converts the dp sizes to pixels for this context, then builds the handler and the drag
     * helper; the static sizes end up as set by the last instance built.
     */
    private void init() {
        firstInit = true;
        padding = DensityUtil.dp2px(context, 15F);
        dialogOffset = DensityUtil.dp2px(context, 84F) + padding;
        dialogHeight = DensityUtil.dp2px(context, 160F) + padding;
        hintGap = DensityUtil.dp2px(context, 10F);
        hintWidth = DensityUtil.dp2px(context, 73F);
        messageHandler = new MessageHandler(context);
        bottomMargin = DensityUtil.dp2px(context, 15f);
        initDragHelper();
    }

    public ViewDragHelper getViewDragHelper() {
        return dragHelper;
    }

    public static int getButtonTop() {
        return buttonTop;
    }

    public void setButtonTop(int buttonTop) {
        AIFloatButtonLayout.buttonTop = buttonTop;
    }

    public static int getButtonLeft() {
        return buttonLeft;
    }

    private static int buttonLeft;

    private void setButtonLeft(int w) {
    }

    public void setHintView(AIHintView hintView) {
        this.hintView = hintView;
    }

    public void initDragHelper() {
        dragHelper = ViewDragHelper.create( this, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left in 0 to layout width minus button width; e.g. layout 1080 and button
                // 150 turn -20 into 0 and 1000 into 930.
                if (0 > left) {
                    left = 0;
                } else if (left > (getMeasuredWidth() - child.getMeasuredWidth())) {
                    left = (getMeasuredWidth() - child.getMeasuredWidth());
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Any vertical step counts as a drag: the hint hides, and buttonTop takes the top
                // before clamping.
                dragging = true;
                hintView.setVisibility(GONE);
                buttonTop = top;
                // Keeps top in 0 to height minus bottomMargin minus button height; e.g. 1920, 30
                // and 150 give a maximum of 1740.
                if (0 > top) {
                    top = 0;
                } else if (top > (getMeasuredHeight() - bottomMargin - child.getMeasuredHeight())) {
                    top = (getMeasuredHeight() - bottomMargin - child.getMeasuredHeight());
                }
                return top;
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the speech button can be dragged; other children are never captured.
                return child == speechButton;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {

                // Reports the final spot with animate true, then saves it as fractions so a layout
                // of another size keeps the same relative place.
                if (touchCallback != null) {
                    touchCallback.onPositionChanged(releasedChild.getLeft(), releasedChild.getTop(), true);
                }
                Log.d("aimove", "onViewReleased width:" + getWidth() + ",height:" + getHeight());
                lastLeftPer = releasedChild.getLeft() * 1.0f / getWidth();
                lastTopPer = releasedChild.getTop() * 1.0f / getHeight();
                dragging = false;

            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // ViewDragHelper uses these ranges in its touch-slop check and settle timing; a
                // zero range would keep it from starting a drag on a clickable child along that
                // axis.
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                Log.d("aimove", "onViewPositionChanged width:" + getWidth() + ",height:"
                        + getHeight() + ",left:" + left + ",top:" + top + ",dx:" + dx + "dy:" + dy
                + ";aiSpeechButton " + speechButton.getLeft() + ","
                        + speechButton.getTop());

                lastMoveTime = System.currentTimeMillis();
                // Reports only inside the layout bounds and only after a move event; layoutButton
                // clears moving before its slide, so that settle reports nothing.
                if (left >= 0 && top >= 0 && left <= getWidth() && top <= getHeight()
                        && moving) {
                    lastLeftPer = left * 1.0f / getWidth();
                    lastTopPer = top * 1.0f / getHeight();
                    if (touchCallback != null) {
                        touchCallback.onPositionChanged(left, top, false);
                    }
                    moving = false;
                }
            }


        });
    }

    private long lastMoveTime;


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutButton();

    }

    /**
     * Puts the talk view above the button when buttonTop exceeds dialogHeight, otherwise
     * dialogOffset below it, and sends the result with the height and isLandscape to
     * MessageHandler from a new thread.
     */
    public void setTalkViewPosition(final int buttonTop) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (buttonTop > dialogHeight) {
                    dialogTop = buttonTop - dialogHeight;
                } else {
                    dialogTop = buttonTop + dialogOffset;
                }

                // Keeps the view dialogHeight above the bottom; e.g. buttonTop 300, dialogHeight
                // 350, dialogOffset 200 and height 800 give 500, clamped to 450.
                if (dialogTop > getHeight() - dialogHeight) {
                    dialogTop = getHeight() - dialogHeight;
                }

                Log.i("setTalkViewPosition", "dialogTop" + dialogTop);
                Message message = new Message();
                message.what = 1;
                message.arg1 = dialogTop;
                message.arg2 = getHeight();
                // In landscape the handler centres the talk view and ignores arg1.
                message.obj = isLandscape;
                messageHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Sends what 2 with a top 13dp below the button, from a new thread.
     */
    public void setHintViewPosition(final int buttonTop) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Message message = new Message();
                message.what = 2;
                message.obj = computeHintTop(buttonTop);
                messageHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Sends what 3 with the side in obj and arg1 1 when animated; the handler then shows the hint
     * only for the right side.
     */
    public void setHintSide(final boolean left, final boolean animated) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                message.obj = left;
                if (animated) {
                    message.arg1 = 1;
                } else {
                    message.arg1 = 0;
                }

                messageHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Left side: starts at buttonLeft + hintWidth - hintGap with wrap_content width. Right side:
     * natural width capped to buttonLeft - hintGap and ending 2 * hintGap past buttonLeft; e.g.
     * buttonLeft 900, gap 20, width 500 give margin 440.
     */
    private static void layoutHintView(boolean left, AIHintView hintView, boolean needVisible) {
        hintView.setLeftOrRight(left);
        int leftMarggin = 0;
        if (left) {
            leftMarggin = buttonLeft + hintWidth - hintGap;
            RelativeLayout.LayoutParams lp = (LayoutParams) hintView.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            hintView.setLayoutParams(lp);
        } else {
            // UNSPECIFIED specs measure the hint at its natural width before the cap.
            int w = MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            hintView.measure(w, h);
            Log.i("haman", "right-------------------------------:");
            Log.i("haman", "buttonLeft:" + buttonLeft);
            int maxWidth = buttonLeft - hintGap;
            int curWidth =  hintView.getMeasuredWidth();
            Log.i("haman", "curWidth:" + curWidth);
            if (curWidth > maxWidth) {
                Log.i("haman", "isMax:" + maxWidth);
                curWidth = maxWidth;
            }
            hintView.setWidth(curWidth);
            leftMarggin = buttonLeft - curWidth + hintGap * 2;
            Log.i("haman", "marginLeft:" + leftMarggin);
        }
        hintView.setLeftMargin(leftMarggin);
        if (needVisible && !left) {
            hintView.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds context and callback weakly so queued messages do not keep them; built with no Looper,
     * it runs messages on the looper of the thread that built this layout.
     */
    public static class MessageHandler extends Handler {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<OperationCallback> callbackWeakReference;

        public MessageHandler(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        public void setCallback(OperationCallback callback) {
            callbackWeakReference = new WeakReference<OperationCallback>(callback);
        }

        // what: 1 = talk view top, 2 = hint view top, 3 = hint view side
        @Override
        public void handleMessage(Message msg) {
            // Drops the message once either referent has been collected.
            if (contextWeakReference.get() == null || callbackWeakReference.get() == null) {
                return;
            }

            if (msg.what == 1) {
                if (callbackWeakReference.get().getTalkView() != null) {
                    RelativeLayout.LayoutParams talkRParams = (RelativeLayout.LayoutParams) callbackWeakReference.get().getTalkView().getLayoutParams();
                    // Landscape centres the view: height 800 and view height 400 give a top margin
                    // of 200.
                    if ((boolean)msg.obj) {
                        talkRParams.topMargin = msg.arg2 / 2 - talkRParams.height / 2;
                    } else {
                        talkRParams.topMargin = msg.arg1;
                    }

                    callbackWeakReference.get().getTalkView().setLayoutParams(talkRParams);
                }
            } else if (msg.what == 2) {
                AIHintView hintView = (AIHintView) callbackWeakReference.get().getHintView();
                if (hintView != null) {
                    hintView.setTopMargin((int) msg.obj);
                }
            } else if (msg.what == 3) {
                AIHintView hintView = (AIHintView) callbackWeakReference.get().getHintView();
                if (hintView != null) {
                    // arg1 1 came from an animated setHintSide and lets layoutHintView show the
                    // hint.
                    if (msg.arg1 == 1) {
                        layoutHintView((boolean) msg.obj, hintView, true);
                    } else {
                        layoutHintView((boolean) msg.obj, hintView, false);
                    }

                }
            }
        }

    }

    /**
     * Passing -1 makes the next placement use the child's current position or, on first layout,
     * the default spot.
     */
    public void setLastLeftPer(float lastLeftPer) {
        this.lastLeftPer = lastLeftPer;
    }

    public void setLastTopPer(float lastTopPer) {
        this.lastTopPer = lastTopPer;
    }

    private boolean positioned = false;

    /**
     * Recomputes the button spot, then queues the talk view, hint top and hint side updates.
     */
    public void relayout() {

        if (speechButton == null) {
            firstInit = true;
            return;
        }
        relocateButton();
        setTalkViewPosition(buttonTop);
        setHintViewPosition(buttonTop);
        int x = buttonLeft;
        int w = speechButton.getWidth();
        int centerX = x + w / 2;
        // Side flag is true when the button centre is in the left half; e.g. width 1080, left 300,
        // button 150 give centre 375, below 540.
        if (centerX < getWidth() / 2) {
            setHintSide(true,false);
        } else {
            setHintSide(false,false);
        }
        positioned = true;
    }

    /**
     * Uses the saved fractions when both are set, otherwise the child's current position, then
     * clamps as the drag callbacks do.
     */
    private void relocateButton() {

        if (speechButton == null) {
            firstInit = true;
            return;
        }

        if (lastLeftPer == -1 || lastTopPer == -1) {
            buttonLeft = speechButton.getLeft();
            buttonTop = speechButton.getTop();
        } else {
            buttonLeft = (int) (lastLeftPer * getWidth());
            buttonTop = (int) (lastTopPer * getHeight());
        }
        Log.d("aimove", "relocate buttonLeft:" + buttonLeft + ";buttonTop:" +
                buttonTop + ";lastLeftPer:" + lastLeftPer + ",lastTopPer:" + lastTopPer);

        if (buttonLeft < 0) {
            buttonLeft = 0;
        }

        if (buttonLeft > getWidth() - speechButton.getWidth()) {
            buttonLeft = getWidth() - speechButton.getWidth();
        }



        if (buttonTop < 0) {
            buttonTop = 0;
        }

        if (buttonTop > getHeight() - bottomMargin - speechButton.getHeight()) {
            buttonTop = getHeight() - bottomMargin - speechButton.getHeight();
        }
    }

    /**
     * Needs operationCallback set, since it fetches the touch listener; with width zero it returns
     * and firstInit stays true.
     */
    public void layoutButton() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        speechButton = (AISpeechButton) getChildAt(0);
        if (speechButton == null) {
            return;
        }
        speechButton.setOnButtonTouch(operationCallback.getTouchListener());
        Log.d("aimove", "isFirstInit:" + firstInit + "; width:" + getWidth() + ",height:" + getHeight()
                + ",isLand:" + isLandscape);
        if (getWidth() == 0) {
            return;
        }
        // First layout restores and clamps the saved fractions, re-saving the clamped values, or
        // uses the default spot near the bottom right.
        if (firstInit) {
                if (lastLeftPer != -1 && lastTopPer != -1) {
                    buttonLeft = (int) (lastLeftPer * getWidth());
                    buttonTop = (int) (lastTopPer * getHeight());

                    if (buttonLeft < 0) {
                        buttonLeft = 0;
                    }

                    if (buttonLeft > getWidth() - speechButton.getWidth()) {
                        buttonLeft = getWidth() - speechButton.getWidth();
                    }


                    if (buttonTop < 0) {
                        buttonTop = 0;
                    }

                    if (buttonTop > getHeight() - bottomMargin - speechButton.getHeight()) {
                        buttonTop = getHeight() - bottomMargin - speechButton.getHeight();
                    }
                    lastLeftPer = buttonLeft * 1.0f / getWidth();
                    lastTopPer = buttonTop * 1.0f / getHeight();

                } else {
                    // Default: left is width minus dialogOffset, top is height minus 135dp minus
                    // dialogOffset plus 11dp.
                    buttonLeft = getWidth() - dialogOffset;
                    buttonTop = getHeight() - DensityUtil.dp2px(context, 135F) - dialogOffset + DensityUtil.dp2px(context, 11F);
                    lastLeftPer = buttonLeft * 1.0f / getWidth();
                    lastTopPer = buttonTop * 1.0f / getHeight();
                }

            firstInit = false;

        } else {
                relayout();
        }

        // Shifts the child by the target amounts from where super.onLayout left it, then starts a
        // settle toward the absolute target.
        speechButton.offsetLeftAndRight(buttonLeft);
        speechButton.offsetTopAndBottom(buttonTop);
        moving = false;
        dragHelper.smoothSlideViewTo(speechButton, buttonLeft, buttonTop);
        Log.d("aimove", "buttonLef:" + buttonLeft);
        Log.d("aimove", "buttonTop:" + buttonTop);
    }


    /**
     * continueSettling advances the slide each frame; invalidate schedules the next draw so it can
     * continue.
     */
    @Override
    public void computeScroll() {

        dragHelper.continueSettling(true);

        invalidate();

    }

    /**
     * Marks moves so onViewPositionChanged may report, and lets the helper decide whether to take
     * the gesture from children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            moving = true;
        }
        intercepting = dragHelper.shouldInterceptTouchEvent(event);
        return intercepting;
    }

    /**
     * Feeds the helper, returning the last intercept result so the layout keeps only gestures it
     * intercepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            moving = true;
        }
        dragHelper.processTouchEvent(event);
        return intercepting;
    }

    /**
     * Hint sits 13dp below the button's top.
     */
    private int computeHintTop(int buttonTop) {
        return buttonTop + DensityUtil.dp2px(context, 13F);
    }
}
