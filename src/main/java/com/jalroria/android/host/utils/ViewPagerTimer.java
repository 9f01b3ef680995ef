/*
 * Auto-scrolls a ViewPager back and forth between its first and last page on a java.util.Timer.
 * The expected order is setViewPager, then setListSize, then setTimer. Each tick posts the current
 * index to the main thread and then moves it one step, reversing direction at either end. A
 * position set through setScrollViewPagerOption is consumed on the next tick and replaced by its
 * neighbour in the current direction. fixedSpeedScroller swaps ViewPager's internal scroller by
 * reflection.
 */
package com.jalroria.android.host.utils;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ViewPager
 */

public class ViewPagerTimer {

    public Timer timer;
    private TimerTask task;

    private int listSize;
    private ViewPager viewPager;
    /**
     * volatile because the timer thread writes it and posted main-thread runnables read it. It
     * starts at -1, so the first tick moves it to 0.
     */
    private volatile int viewPagerIndex = -1;

    /**
     * -1 means no pending user position.
     */
    private int scrollViewPagerOption  = -1;//用户触摸控制viewpager的下标

    /**
     * Exactly one of the two direction flags is true, since every change flips both together.
     */
    boolean isReduce = false;
    boolean isIncrease = true;


    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        timerInstance();
    }

    private synchronized void timerInstance () {
        if (timer == null) {
            timer = new Timer();
        }
    }

    public synchronized void setScrollViewPagerOption(int scrollViewPagerOption) {
        this.scrollViewPagerOption = scrollViewPagerOption;
    }

    /**
     * 获得当前的viewPager下标
     *
     * @return 当前下标
     */
    private synchronized int getViewPagerIndex () {
        // The user position is consumed once. For example, option 4 while increasing sets the
        // index to 5 and resets the option to -1.
        if (scrollViewPagerOption == -1) {
            return viewPagerIndex;
        } else {
            if (isReduce) {
                viewPagerIndex = scrollViewPagerOption - 1;
            } else {
                viewPagerIndex = scrollViewPagerOption + 1;
            }
            //状态重置为非手动滑动状态
            scrollViewPagerOption = -1;
            return viewPagerIndex;
        }
    }


    public void setTimer(long delay, long period) {
        // Nothing is scheduled when listSize is 0 or unset, so setListSize must come first.
        if (listSize > 0) {
            timerInstance();
            // Cancels the previous task so that repeated setTimer calls don't run two tasks on the
            // shared Timer.
            stop();
            timer.schedule(task = new TimerTask() {
                @Override
                public void run() {
                    changeCurrentViewPage();

                    // Both blocks run in the same tick. With listSize 3, the index after each tick
                    // goes 0,1,2,1,0,0,1,2,1, so 0 repeats once while the top flips and decrements
                    // immediately.
                    if (isIncrease) {
                        if (getViewPagerIndex() >= listSize - 1) {
                            isReduce = true;
                            isIncrease = false;
                        } else {
                            viewPagerIndex++;
                        }
                    }
                    if (isReduce) {
                        if (getViewPagerIndex() <= 0) {
                            isReduce = false;
                            isIncrease = true;
                        } else {
                            viewPagerIndex--;
                        }
                    }
                }
            }, delay, period);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stop() {
        // Only the task is cancelled. The Timer and its thread stay alive for the next setTimer
        // call.
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 改变当前页面
     */
    private void changeCurrentViewPage () {
        // The timer thread is not the UI thread, so the page change is posted to the main looper.
        // The index is read when the runnable runs, not when it is posted.
        Handler handler = new Handler(viewPager.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(viewPagerIndex);
            }
        });
    }

    /**
     * 轮播专用的滚动条，以避免viewpager连续左右切换
     *
     * @param duration 轮播时间，避免viewpager连续左右切换
     */
    public void fixedSpeedScroller(int duration) {
        try {
            // Depends on ViewPager's private field "mScroller". Any reflection failure is caught,
            // and the default scroller stays in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            scrollerField.set(viewPager, scroller);
            viewPager.setCurrentItem(viewPagerIndex);
            // Keeps two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            scroller.setmDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
