package com.jalroria.android.host.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的角标：横向居中画出count个圆点，当前页的圆点为实心白色，其余为半透明
 */
public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //圆点个数
    private int count = 0;
    //当前页下标
    private int current = 0;

    //圆点半径和圆心间距（像素）
    private float radius;
    private float spacing;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 12 * density;
    }

    /**
     * 绑定ViewPager，监听其翻页
     *
     * @param viewPager 要绑定的ViewPager
     * @param count     页数（圆点个数）
     */
    public void setViewPager(ViewPager viewPager, int count) {
        this.count = count;
        this.current = viewPager.getCurrentItem();
        // Removed first so binding the same pager again does not register the listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row of dots is centered in the view, e.g. 3 dots span 2 spacings plus one diameter.
        float startX = getWidth() / 2.0f - spacing * (count - 1) / 2.0f;
        float cy = getHeight() / 2.0f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + spacing * i, cy, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
