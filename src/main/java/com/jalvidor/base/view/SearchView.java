/*
 * Paints a search hint into an empty edit field: a magnifier drawable followed by hint text,
 * centred as one group and drawn after the normal field content. Size and colour come from layout
 * attributes. The icon is loaded when the view is attached and dropped when it is detached, and
 * the hint disappears as soon as any text is entered.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvidor.base.R;

/**
 * 带放大镜的搜索提示输入框
 *
 */
public class SearchView extends AppCompatEditText {

	private float iconSize = 0;
	private float hintTextSize = 0;
	private int hintColor = Color.BLACK;
	private Drawable icon;
	private Paint paint;
	private String hintContent;

	public SearchView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// readAttributes must run first, because initPaint copies hintColor and hintTextSize into
		// the paint.
		readAttributes(context, attrs);
		initPaint();
	}

	/**
	 * 提示内容
	 * @param content
     */
	public void setHintContent(String content) {
		// The new text appears on the next redraw; nothing here invalidates the view.
		hintContent = content;
	}
	private void readAttributes(Context context, final AttributeSet attrs) {
		TypedArray styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
		float dip1 = context.getResources().getDisplayMetrics().density;
		// Defaults are pixels derived from dp: at density 2 the icon is 2*18+0.5 = 36.5 px and the
		// hint text 24.5 px.
		iconSize = styleAttributes.getDimension(0, dip1 * 18 + 0.5f);
		hintColor = styleAttributes.getColor(1, 0xFF848484);
		hintTextSize = styleAttributes.getDimension(2, dip1 * 12 + 0.5f);
		styleAttributes.recycle();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(hintColor);
		paint.setTextSize(hintTextSize);
		hintContent = getContext().getResources().getString(R.string.issue_task_search_tip);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHint(canvas);
	}


	private void drawHint(final Canvas canvas) {
		if (getText().toString().length()==0) {//这里判断默认搜索词为空
			String hint = hintContent;
			float textWidth = paint.measureText(hint);
			float textHeight = getTextHeight(paint);

			// Centres the icon, an 8 px gap and the text together: width 400, icon 36 and text 100
			// give left = (400-36-100-8)/2 = 128.
			float left = (getWidth() - iconSize - textWidth - 8) / 2;
			float top = (getHeight() - iconSize) / 2;

			canvas.save();
			canvas.translate(getScrollX() + left, getScrollY() + top);
			if (icon != null) {
				icon.draw(canvas);
			}
			// baseline here, so vertically middle baseline = y + (h -
			// (h-textHeight)/2) = y + h - (h-textHeight)/2
			canvas.drawText(hint, getScrollX() + iconSize + 8, getScrollY()
					+ (getHeight() - (getHeight() - textHeight) / 2) - paint.getFontMetrics().bottom - top, paint);
			canvas.restore();
		}
	}



	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (icon == null) {
			try {
				icon = getContext().getResources().getDrawable(R.drawable.home_search);
				icon.setBounds(0, 0, (int) iconSize, (int) iconSize);
			} catch (Exception e) {
				// the hint is drawn without the icon
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		if (icon != null) {
			icon.setCallback(null);
			// Dropping the icon makes the next attach load it again at the current iconSize.
			icon = null;
		}
		super.onDetachedFromWindow();
	}

	public float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.top;
	}
}
