/*
 * A FrameLayout that follows the finger by rewriting its own MarginLayoutParams on each move
 * event, so its parent must give it margin layout params. A press in the bottom-right square of
 * cornerSize pixels starts a resize unless fixed size is set, and any other press starts a move.
 * Each move takes the raw-screen delta from the previous event, then clamps the margins or the
 * size so the view stays inside the area given by setViewWidthHeight. That call must come first:
 * while the area is 0 by 0, every move clamps the margins to 0.
 */
package com.jalroria.android.host.widget.draw_layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的布局，装一个子布局。拖动时改变左、上边距，位置限制在setViewWidthHeight给出的范围内；
 * 非固定大小时，从右下角拖动改变宽高。
 */
public class MoveLayout extends FrameLayout {

    //可移动范围的宽高
    private int viewWidth;
    private int viewHeight;

    //是否是固定大小
    private boolean isFixedSize;

    //本地id
    private int identity;

    //右下角缩放区域的边长（像素）
    private int cornerSize;

    //是否正在缩放
    private boolean isResize;

    /**
     * Raw screen coordinates of the previous event, stored after every event including the press,
     * so the first move is measured from the press point.
     */
    private int lastX;
    private int lastY;

    public MoveLayout(Context context) {
        super(context);
        // 20 dp in pixels; it is also the smallest width and height a resize can reach.
        cornerSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置可移动范围
     */
    public void setViewWidthHeight(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setFixedSize(boolean isFixedSize) {
        this.isFixedSize = isFixedSize;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            // getX and getY are relative to this view, while the drag deltas use raw screen
            // coordinates.
            case MotionEvent.ACTION_DOWN:
                // A press in the bottom-right corner resizes; anywhere else moves.
                isResize = !isFixedSize && event.getX() > getWidth() - cornerSize && event.getY() > getHeight() - cornerSize;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                if (isResize) {
                    // Example: width 200 at left margin 50 in an area 400 wide, dragged by 300,
                    // becomes limit(500, cornerSize, 350) = 350, so the right edge stops at the
                    // area's edge.
                    params.width = limit(getWidth() + dx, cornerSize, viewWidth - params.leftMargin);
                    params.height = limit(getHeight() + dy, cornerSize, viewHeight - params.topMargin);
                } else {
                    // When the view is wider than the area, max falls below 0 and limit returns 0,
                    // pinning the view to the left edge.
                    params.leftMargin = limit(params.leftMargin + dx, 0, viewWidth - getWidth());
                    params.topMargin = limit(params.topMargin + dy, 0, viewHeight - getHeight());
                }
                setLayoutParams(params);
                break;
            default:
                break;
        }
        lastX = rawX;
        lastY = rawY;
        // The value from super decides whether the later events of the gesture reach this view.
        return super.onTouchEvent(event);
    }

    /**
     * 把value限制在min与max之间，max小于min时取min
     */
    private int limit(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
