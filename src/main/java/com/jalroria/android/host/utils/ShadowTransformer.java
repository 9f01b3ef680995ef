/*
 * Sets each page's elevation from its offset in a ViewPager, reading the base elevation from the
 * adapter on every call.
 */
package com.jalroria.android.host.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalroria.android.host.adapter.CardAdapter;

/**
 * 卡片滑动时抬高当前卡片：居中的卡片阴影最高，离开中心越远越接近基础高度
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private CardAdapter mAdapter;

    public ShadowTransformer(CardAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        float baseElevation = mAdapter.getBaseElevation();
        // Position 0 is the centred page, and any offset beyond one page width is capped at 1,
        // which gives the base elevation.
        float offset = Math.min(1f, Math.abs(position));
        // At position 0 this gives base times MAX_ELEVATION_FACTOR, and at 0.5 it gives halfway
        // between that and base.
        page.setElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset));
    }
}
