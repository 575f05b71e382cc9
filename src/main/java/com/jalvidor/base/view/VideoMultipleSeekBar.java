/*
 * Draws a playback-speed scale behind the seek bar: a thin track and one label per progress step
 * reading step*0.25+0.5, with the last step shown as 2.0. It also draws end ticks, plus a
 * highlighted tick, dot and label at the current progress. Everything is recomputed from the
 * canvas size and getProgress() on every draw.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jalvidor.lib.util.EnvironmentUtils;

public class VideoMultipleSeekBar extends AppCompatSeekBar {

    private Paint linePoint = new Paint();
    private Paint txtPaint;
    private Paint selectPaint;

    // 水平偏移
    private int hOffset = EnvironmentUtils.dip2px(10);
    // 小圆点半径
    private int radius = EnvironmentUtils.dip2px(3);
    // 文字垂直偏移,距离上边
    private int txtTop = EnvironmentUtils.dip2px(16);
    // 圆点垂直偏移
    private int txtH = EnvironmentUtils.dip2px(7);
    //分段数，默认为时间线分段数
    private int parNumber = getMax();
    public VideoMultipleSeekBar(Context context) {
        this(context, null);
    }

    public VideoMultipleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VideoMultipleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePoint.setColor(Color.parseColor("#9E9E9E"));

        linePoint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePoint.setAntiAlias(true);
        linePoint.setDither(true);
        linePoint.setStyle(Paint.Style.FILL);

        txtPaint = new Paint();
        txtPaint.setColor(Color.parseColor("#737373"));
        txtPaint.setTextSize(EnvironmentUtils.dip2px(14));
        txtPaint.setTextAlign(Paint.Align.CENTER);

        selectPaint = new Paint();
        selectPaint.setColor(Color.parseColor("#0fa3df"));
        selectPaint.setTextSize(EnvironmentUtils.dip2px(14));
        selectPaint.setTextAlign(Paint.Align.CENTER);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The marks go first, so the seek bar's own drawing covers them.
        drawSeekBarMarks(canvas);
        super.onDraw(canvas);
    }


    private void drawSeekBarMarks( Canvas canvas ) {
        float top = canvas.getHeight() / 2;

        final Path drawPath = new Path();
        drawPath.moveTo( hOffset, top );

        // 画线段，即未渲染的进度条，两边各空出 hOffset
        drawPath.addRect( hOffset, top - 3, canvas.getWidth() - hOffset, top, Path.Direction.CCW );


        // Both operands are ints, so the step is a whole number of pixels and parNumber must not
        // be 0: width 1000, hOffset 30 and parNumber 6 give 940/6 = 156.
        float mItemPar = ( canvas.getWidth() - (2 * hOffset) ) / parNumber;

        // parNumber comes from getMax() once, during field initialisation, so later setMax calls
        // do not change the number of steps.
        for ( int i = 0; i <= parNumber; i++ ) {
            float scale = hOffset + (mItemPar * i);
            String scaleValue = "";
            if (i == parNumber){
                scaleValue = "2.0";
                canvas.drawText( scaleValue, scale, top - txtTop, txtPaint );
            }else{
                // With parNumber 6, steps 0 to 5 read 0.5, 0.75, 1.0, 1.25, 1.5 and 1.75.
                scaleValue = String.valueOf((i * 0.25 + 0.5));
                canvas.drawText( scaleValue, scale, top - txtTop, txtPaint );
            }

            drawPath.moveTo( scale, top );

            // 画小垂直线
            if( i == 0 ) {
                drawPath.addRect( scale, top - (hOffset / 2), scale + 2, top + (hOffset / 2), Path.Direction.CCW );

            } else if( i == parNumber ) {
                // The last tick is pinned to the right end of the track instead of i*mItemPar, so
                // pixels lost by the integer step do not move it.
                drawPath.addRect( canvas.getWidth() - 2 - hOffset, top - (hOffset / 2), canvas.getWidth() - hOffset, top + (hOffset / 2), Path.Direction.CCW );
            }

            // The selected interior tick gets a short bar above the track; the end ticks already
            // have full bars.
            if (i == getProgress() && i != 0 && i !=parNumber ){
                //已经选中的刻度
                drawPath.addRect( scale, top - (hOffset / 2), scale + 2, top , Path.Direction.CCW );

            }

        }

        // 当前进度的横坐标
        float ratio = getProgress();

        // Progress 2 with the numbers above gives 2*156+30 = 342 px for the dot and the
        // highlighted label.
        float positionX = (ratio * mItemPar) + hOffset;
        if (getProgress()<1){
            drawPath.moveTo(positionX, top);
        }else if (positionX >= parNumber){
            drawPath.moveTo( positionX, top );

        }
        drawPath.moveTo( positionX, top );
        drawPath.close();
        canvas.drawPath( drawPath, linePoint );
        //画当前进度圆点
        canvas.drawCircle( positionX , txtH + top, radius, selectPaint );
        int scale = getProgress();
        float scalePoint = (scale * mItemPar) + hOffset ;
        // The current label is drawn again in the highlight paint, over the grey one at the same
        // spot.
        if (scale == parNumber){
            canvas.drawText("2.0", scalePoint, top - txtTop, selectPaint );
        }else{

            canvas.drawText(String.valueOf((scale * 0.25 + 0.5)) , scalePoint, top - txtTop, selectPaint );
        }


    }
}
