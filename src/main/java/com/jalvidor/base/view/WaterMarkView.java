/*
 * Draws one text string rotated at points of a grid spread over the view, either in every cell or
 * only in one chosen row and/or column. setWaterMark stores all the settings and rebuilds the
 * paint, because alignment and offsets depend on them. It then requests a redraw.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

public class WaterMarkView extends View {

	private String text = "";
	private Paint paint;
	private int columnCount = 3;
	private int rowCount = 3;
	private int alpha = 229;
	private int textSize = 16;
	private int rotation = -30;
	private int columnIndex = 0;
	private int rowIndex = 0;

	private float alignX;
	private float alignY;
	private float offsetX;

	public WaterMarkView(Context context) {
		super(context);
		initPaint();
	}

	public WaterMarkView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initPaint();
	}
	public void setWaterMark(String watermark,int columnCount,int rowCount,int alpha,int textSize,int rotation,int columnIndex,int rowIndex){
		this.text = watermark;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.alpha =  alpha;
		this.textSize = textSize;
		this.rotation = rotation;
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
		initPaint();
		invalidate();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.gray));
		// This is integer division: the default 229 gives a paint alpha of 22 out of 255.
		paint.setAlpha(alpha / 100);
		paint.setTextSize(EnvironmentUtils.dip2px(textSize));
		// Only the index pairs 1/1, 1/9, 9/1 and 9/9 choose their own alignment; any other pair is
		// centred. alignY is set only in the centred branch and otherwise keeps its earlier value,
		// which is 0 at first.
		if (rowIndex == 1 && columnIndex == 1) {
			paint.setTextAlign(Paint.Align.LEFT);
			alignX = 0.3f;
			offsetX = EnvironmentUtils.dip2px(textSize);
		} else if (rowIndex == 1 && columnIndex == 9) {
			paint.setTextAlign(Paint.Align.LEFT);
			alignX = 0.3f;
			offsetX = 0;
		} else if (rowIndex == 9 && columnIndex == 1) {
			paint.setTextAlign(Paint.Align.RIGHT);
			alignX = 0.8f;
			offsetX = EnvironmentUtils.dip2px(textSize) / 2;
		} else if (rowIndex == 9 && columnIndex == 9) {
			paint.setTextAlign(Paint.Align.RIGHT);
			alignX = 0.8f;
			offsetX = -EnvironmentUtils.dip2px(textSize) / 2;
		} else { //居中
			paint.setTextAlign(Paint.Align.CENTER);
			alignX = 0.5f;
			offsetX = 0.5f;
			alignY = 0.5f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < rowCount; i++) {
			if (rowIndex>0&&i != rowIndex - 1){  //rowIndex>0 时只画选中的那一行
				continue;
			}
			for (int j = 0; j < columnCount; j++) {
				if (columnIndex>0&&j != columnIndex - 1){  //columnIndex>0 时只画选中的那一列
					continue;
				}
				canvas.save();
				// Each text is rotated about its own anchor. The outer index i spreads along the
				// width in rowCount parts, and j along the height in columnCount parts: width 900,
				// rowCount 3 and alignX 0.5 put the first anchor at x = 150.
				canvas.rotate(rotation, getMeasuredWidth() * (i + alignX) / rowCount, getMeasuredHeight() * (j + alignY) / columnCount + offsetX);
				canvas.drawText(text, getMeasuredWidth() * (i + alignX) / rowCount , getMeasuredHeight() * (j + alignY) / columnCount + offsetX, paint);
				canvas.restore();
			}
		}
	}
	}
