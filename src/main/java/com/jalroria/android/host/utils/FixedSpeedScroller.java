/*
 * A Scroller whose two startScroll overloads both replace the duration with mDuration, so every
 * scroll started through them lasts the same time; setmDuration changes that time for later
 * scrolls.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的滚动条：每次滚动都使用mDuration，忽略传入的时长
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * 滚动时长（毫秒），默认与Scroller相同
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is ignored, so a 600 ms request still runs 250 ms by default.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int duration) {
        this.mDuration = duration;
    }
}
