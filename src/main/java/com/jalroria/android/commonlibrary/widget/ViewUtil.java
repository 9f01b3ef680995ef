/*
 * Detects repeated clicks by storing the time of the last accepted click on the clicked object
 * itself: in a View tag for views, or as a long extra on a MenuItem's Intent. A click within
 * spaceTime ms of the last accepted one returns true. A rejected click does not store its time, so
 * the window is always measured from the last accepted click. The overloads without spaceTime use
 * 1000 ms.
 */
package com.jalroria.android.commonlibrary.widget;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.jalroria.android.commonlibrary.R;

public class ViewUtil {

    //目前默认重复点击的时间为1000ms
    private static final long DEFAULT_REPEAT_CLICK_TIMES = 1000;

    /**
     * 交互处理自定义的按键重复点击的处理，两次点击间隔小于指定时间即为重复点击
     * @param view
     * @param spaceTime 定义超过多少ms为点击有效的时间段
     */
    public static boolean isRepeatClick(View view, long spaceTime){

        if (view == null){
            throw new IllegalArgumentException("需要一个有效的 View 对象");
        }

        //为view设置一个tag的时间
        Long lastClick = (Long) view.getTag(R.id.repeat_click);
        // Example: last accepted 10000, now 10400, spaceTime 1000, so 400 < 1000 and the method
        // returns true. At 11200 it returns false and stores 11200.
        long currentClick = System.currentTimeMillis();

        Log.i("viewUtil","the lastClick time is: "+lastClick);
        Log.i("viewUtil","the currentClick time is: "+currentClick);

        //如果两次点击时间间隔小于目前设定的点击时间范围内，那么不进行任何处理返回 true
        if (lastClick != null && currentClick - lastClick < spaceTime){
            return true;
        }
        //否则，需要重新记录本次点击的时间
        view.setTag(R.id.repeat_click,currentClick);
        return false;
    }

    /**
     * 使用默认重复点击的时间限制
     */
    public static boolean isRepeatClick(View view){

       return isRepeatClick(view,DEFAULT_REPEAT_CLICK_TIMES);
    }

    /**
     * MenuItem 的重复点击的处理，两次点击间隔小于设定时间即为重复点击
     * @param menuItem
     * @param spaceTime
     */
    public static boolean isRepeatClick(MenuItem menuItem, long spaceTime){


        if (menuItem == null){
            throw new IllegalArgumentException("需要一个有效的 MenuItem 对象");
        }

        long currentClickTime;

        currentClickTime = System.currentTimeMillis();

        Intent intent = menuItem.getIntent();

        // The first click on an item has no intent, so it is always accepted and a new intent is
        // created to hold the time.
        if (intent == null){
            intent = new Intent();
        }
        else {
            // An existing intent without this extra yields 0, so the difference is the whole
            // current time and the click passes.
            long lastClickTime = intent.getLongExtra("repeat_click",0);

            if (currentClickTime - lastClickTime < spaceTime){
               return true;
            }
        }

        // The extra is added to any intent the item already had, and its other extras are kept.
        intent.putExtra("repeat_click",currentClickTime);
        menuItem.setIntent(intent);

        return false;
    }

    public static boolean isRepeatClick(MenuItem menuItem){

        return isRepeatClick(menuItem,DEFAULT_REPEAT_CLICK_TIMES);
    }

}
