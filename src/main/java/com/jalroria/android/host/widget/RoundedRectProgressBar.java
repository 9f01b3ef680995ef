/*
 * Draws a bar filled to a percentage, with the percentage text just inside the right edge of the
 * fill, and animates it between targets. setProcessMax clamps the target to 0–100 and starts a
 * two-second animator from the previous target. Each animator frame stores the value in
 * processValue, calls OnEnergyFull when the value is 100, and asks for a redraw. onDraw then
 * paints the background, the fill and the text from processValue. The three colours are read once
 * from styled attributes in the constructor.
 */
package com.jalroria.android.host.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalroria.android.host.R;

public class RoundedRectProgressBar extends View {


    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A colour whose attribute is not set in XML keeps the value 0, which is fully transparent,
     * because the loop only visits attributes that are present.
     */
    private int backColor;
    private int barColor;
    private int textColor;

    //进度最大值
    private int processMax = 0;
    /**
     * The target of the last animation; the next animation starts from here, not from the value
     * currently on screen.
     */
    private int startProcess = 0;

    //当前进度
    private int processValue = 0;

    private OnEnergyFull onEnergyFull;

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr,0);
        // getIndexCount and getIndex walk only the attributes that were actually supplied.
        for(int number = 0;number < typedArray.getIndexCount();++number)
        {
            int  attr = typedArray.getIndex(number);
            //按属性下标读取颜色：背景色、进度条颜色、文字颜色
            switch (attr)
            {
                case R.styleable.RoundedRectProgressBar_backColor:
                    backColor = typedArray.getColor(attr,Color.GRAY);
                    break;
                case R.styleable.RoundedRectProgressBar_barColor:
                    barColor = typedArray.getColor(attr,Color.GREEN);
                    break;
                case R.styleable.RoundedRectProgressBar_textColor:
                    textColor = typedArray.getColor(attr,Color.WHITE);
                    break;
                default: break;
            }
        }
        typedArray.recycle();
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public RoundedRectProgressBar(Context context)
    {
        this(context,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("开始绘制","绘制进度");
        //绘制背景矩形
        mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), 0, 0, mPaint);

        //绘制进度矩形
        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Uses float division, so with width 400 and value 30 the fill ends at 120.0.
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth() * processValue / 100.0f, getMeasuredHeight()), 0, 0, mPaint);

        //绘制进度百分比
        mPaint.setColor(textColor);
        mPaint.setTextSize(getMeasuredHeight() / 1.5f);

        //获得要绘制的文字
        String text = processValue + "%";
        //计算绘制信息
        float x = getMeasuredWidth() * processValue / 100 - mPaint.measureText(text) - 10;
        // Centres the text vertically: ascent is negative, so with height 60 the baseline sits
        // below 30 by half the ascent-plus-descent span. The text size is 60 / 1.5 = 40.
        float y = getMeasuredHeight() / 2.0f - mPaint.getFontMetrics().ascent / 2.0f - mPaint.getFontMetrics().descent / 2.0f;
        canvas.drawText(text, x, y, mPaint);
    }

    public void setProcessMax(int processMax) {
        // For example, 150 becomes 100 and -5 becomes 0 before the animation starts.
        if (processMax > 100) {
            this.processMax = 100;
        } else if (processMax < 0) {
            this.processMax = 0;
        } else {
            this.processMax = processMax;
        }
        runAnimation();
    }

    private void runAnimation() {

        // Calling with 40 and then 70 animates 0→40 and then 40→70.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startProcess,processMax );
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int process = Integer.valueOf(String.valueOf(animation.getAnimatedValue()));
                processValue = process;
                // Fires on every update whose value is 100, so an animation from 100 to 100 calls
                // it on each frame.
                if (process == 100 && onEnergyFull != null) {
                    onEnergyFull.onScheduleEnergyFull();
                }
                // Schedules onDraw and can be called from any thread.
                postInvalidate();
            }
        });
        valueAnimator.start();
        // Recorded as soon as the animation starts, so a later call begins from this target even
        // if this animation has not finished.
        startProcess = processMax;
    }

    public void setOnEnergyFull(OnEnergyFull onEnergyFull) {
        this.onEnergyFull = onEnergyFull;
    }

    public interface OnEnergyFull {
        void onScheduleEnergyFull();
    }
}
