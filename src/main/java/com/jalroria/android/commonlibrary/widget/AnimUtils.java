/*
 * Static helpers that add slide transitions to activity switches and fragment transactions, and
 * run property animations on single views. The activity helpers pair a slide-in from the right
 * with a fixed exit, or a fixed enter with a slide-out to the right. They must be called right
 * after startActivity or finish for the transition to apply. The show and hide helpers build an
 * AnimatorSet of scale, translation and alpha animators that play together, and set visibility
 * from a listener. No state is shared between calls: each call creates and starts its own
 * animators.
 */
package com.jalroria.android.commonlibrary.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;

import com.jalroria.android.commonlibrary.R;

public class AnimUtils {


    /**
     * 带进入动画启动Activity
     */
    public static void startActivityWithAnim(Activity activity, Intent intent) {
        // The pending transition applies to the switch just requested, so
        // overridePendingTransition must follow startActivity; the new activity slides in from the
        // right while the current one stays put.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_from_right_in_window, R.anim.anim_fixed_in_window);
    }

    /**
     * 带退出动画关闭Activity
     */
    public static void finishActivityWithAnim(Activity activity) {
        // finish comes first so the next call replaces the closing transition: the leaving
        // activity slides out to the right over the unmoving one beneath it.
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_fixed_in_window, R.anim.anim_to_right_out_window);
    }

    /**
     * Activity进入动画
     */
    public static void startActivityAnim(Activity activity) {
        // For callers that start the activity themselves; call immediately after their
        // startActivity.
        activity.overridePendingTransition(R.anim.anim_from_right_in_window, R.anim.anim_fixed_in_window);
    }

    /**
     * Activity退出动画
     */
    public static void finishActivityAnim(Activity activity) {
        // For callers that finish the activity themselves; call immediately after their finish.
        activity.overridePendingTransition(R.anim.anim_fixed_in_window, R.anim.anim_to_right_out_window);
    }


    /**
     * 给Fragment显示和退出增加动画
     */
    public static void startFragmentAnim(FragmentTransaction ft) {
        // Arguments are enter, exit, pop enter and pop exit. The framework transaction takes
        // property animator resources from R.animator, unlike the support overloads, which take
        // view animation resources from R.anim.
        ft.setCustomAnimations(R.animator.anim_from_right_in_window, R.animator.anim_fixed_in_window, R.animator.anim_from_right_in_window, R.animator.anim_fixed_in_window);
    }

    /**
     * 移除Fragment动画
     */
    public static void removeFragmentAnim(FragmentTransaction ft) {
        // Here the exit slot slides the outgoing fragment out to the right.
        ft.setCustomAnimations(R.animator.anim_from_right_in_window, R.animator.anim_to_right_out_window, R.animator.anim_from_right_in_window, R.animator.anim_from_right_in_window);
    }

    /**
     * 给Fragment显示和退出增加动画
     */
    public static void startFragmentAnim(android.support.v4.app.FragmentTransaction ft) {
        // Same pairing as the framework overload, using the R.anim view animations the support
        // transaction expects.
        ft.setCustomAnimations(R.anim.anim_from_right_in_window, R.anim.anim_fixed_in_window, R.anim.anim_from_right_in_window, R.anim.anim_fixed_in_window);
    }

    /**
     * 移除Fragment动画
     */
    public static void removeFragmentAnim(android.support.v4.app.FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.anim_from_right_in_window, R.anim.anim_to_right_out_window, R.anim.anim_from_right_in_window, R.anim.anim_from_right_in_window);
    }

    /**
     * 显示动画
     */
    public static void showFunctionFragmentAnimator(final View view) {
        // All five animators start from an invisible state: zero scale, zero alpha, and an offset
        // of 300 px right and 100 px down. They end at the view's natural size and position.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 300.0f, 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 100, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // A play().with() chain runs every animator at the same time, and setDuration on the set
        // overrides each child's duration, so all of them last 1000 ms.
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible as the animation begins, so a view hidden with GONE or
                // INVISIBLE can be animated in; its first frame has alpha 0, so nothing flashes.
                view.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏动画
     */
    public static void hindFunctionFragmentAnimator(final View view) {
        // Reverse of the show animation: the view shrinks and fades to nothing while drifting 300
        // px right and 100 px down.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f, 300.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, 100.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the view's layout space, unlike the GONE used by the other hide
                // helpers. The view is left at scale and alpha 0, so showing it again needs the
                // matching show animator, not only setVisibility.
                view.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * 显示动画
     */
    public static void showColorJzAnimator(final View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        // Here the view grows in from 100 px up and to the left of its resting place.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -100.0f, 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", -100.0f, 0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏动画
     */
    public static void hindColorJzAnimator(final View view) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        // Moves toward the top-left as it shrinks, mirroring showColorJzAnimator.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -100.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -100.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE releases the view's layout space only once the 1000 ms animation ends, so
                // surrounding views reflow after the fade.
                view.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * 布局显示动画
     */
    public static void showMapControlLayoutAnimator(final View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        // Same values as showColorJzAnimator: from zero scale and alpha at -100 px on both axes
        // back to rest.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -100.0f, 0.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", -100.0f, 0.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * 布局隐藏动画
     */
    public static void hindMapControlLayoutAnimator(final View view) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -100.0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -100.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(objectAnimator).with(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * 从0度旋转到90度
     */
    public static void setRotationAnimatorTo180(View view) {
        // Rotation is in absolute degrees, and the animation always starts at 0 whatever the
        // current rotation, so a view already at 90 snaps back before turning. It runs for 100 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 90f);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * 从90度旋转回0度
     */
    public static void setRotationAnimatorTo0(View view) {
        // Starts at 90 degrees and turns back to 0 over 100 ms, undoing setRotationAnimatorTo180.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 90f, 0f);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

}
