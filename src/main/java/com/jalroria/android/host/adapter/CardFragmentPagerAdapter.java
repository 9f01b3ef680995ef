package com.jalroria.android.host.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 顶部ViewPager的卡片适配器，每页是一个Fragment。页面离开时只detach，回来时再attach。
 */
public class CardFragmentPagerAdapter extends PagerAdapter implements CardAdapter {

    private FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    private float baseElevation;
    /**
     * Held by reference, so getCount follows the caller's list.
     */
    private List<Fragment> fragments;

    public CardFragmentPagerAdapter(FragmentManager fragmentManager, float baseElevation, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.baseElevation = baseElevation;
        this.fragments = fragments;
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public Fragment getCardViewAt(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = fragments.get(position);
        // A fragment that already has a manager was added before and only detached, so it is
        // attached again instead of added twice.
        if (fragment.getFragmentManager() != null) {
            curTransaction.attach(fragment);
        } else {
            curTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The transaction is run at once, so the fragment views exist when ViewPager asks for them.
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }
}
