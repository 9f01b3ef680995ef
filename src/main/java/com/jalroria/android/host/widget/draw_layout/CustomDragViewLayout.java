/*
 * A RelativeLayout that wraps each added child in a drag_sub_view frame inside a new MoveLayout.
 * It places that MoveLayout at a given size and left/top margin and keeps it in a list. Every
 * overload ends in the six-argument View version. That version stores size and margins in fields
 * first, because initLayout reads them from there. Each wrapper gets the next number from a
 * counter as its id. Each onDraw passes this layout's current width and height to every stored
 * MoveLayout.
 */
package com.jalroria.android.host.widget.draw_layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalroria.android.host.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDragViewLayout extends RelativeLayout {
    private static final String TAG = CustomDragViewLayout.class.getSimpleName();


    /**
     * Holds every MoveLayout added, in order; nothing here removes them.
     */
    private List<MoveLayout> dragViewLayoutList;

    private Context context;

    /**
     * 当前使用的本地layoutid
     */
    private int localIdentity = 0;

    private int phoneWindowWidth;
    private int phoneWindowHeight;

    /**
     * Last margins used; the four-argument View overload reuses them, so a child added that way
     * lands at the previous child's offset.
     */
    private int marginsTop;
    private int marginsLeft;

    /**
     * Set before initLayout runs and read by it to size the new wrapper.
     */
    private int childViewWidthSpace;
    private int childViewHeightSpace;

    private LayoutInflater childInflater;

    public CustomDragViewLayout(Context context) {
        super(context);

        init(context);
    }

    public CustomDragViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init(context);
    }


    public CustomDragViewLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        dragViewLayoutList = new ArrayList<>();
        childInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dragViewLayoutList != null) {

            // Taken at draw time, so each wrapper gets the size this layout actually has after
            // layout.
            phoneWindowWidth = getWidth();
            phoneWindowHeight = getHeight();

            for (MoveLayout moveLayout : dragViewLayoutList) {
                moveLayout.setViewWidthHeight(phoneWindowWidth, phoneWindowHeight);
            }
        }
    }


    public void addDragChildView(View childView, boolean isFixed) {
        // A view that has not been measured reports 0 for both, which gives a 0-by-0 wrapper.
        addDragChildView(childView, isFixed, childView.getMeasuredWidth(), childView.getMeasuredHeight());
    }

    public void addDragChildView(int resID, boolean isFixedSize) {
        // Inflated with no parent, so layout params on the resource's root element are not
        // applied.
        View childView = childInflater.inflate(resID, null);
        addDragChildView(childView, isFixedSize);
    }

    public void addDragChildView(int resID, boolean isFixedSize, int childViewWidthSpace, int childViewMeasuredHeightSpace) {
        View childView = childInflater.inflate(resID, null);
        // Passes 0, 0 as margins, which also resets the stored margins used by the four-argument
        // View overload.
        addDragChildView(childView, isFixedSize, childViewWidthSpace, childViewMeasuredHeightSpace, 0, 0);
    }

    public void addDragChildView(View childView, boolean isFixed, int childViewWidthSpace, int childViewMeasuredHeightSpace) {
        addDragChildView(childView, isFixed, childViewWidthSpace, childViewMeasuredHeightSpace, marginsTop, marginsLeft);
    }

    public void addDragChildView(int resID, boolean isFixedSize, int childViewWidthSpace, int childViewMeasuredHeightSpace, int marginsTop, int marginsLeft) {
        View childView = childInflater.inflate(resID, null);
        addDragChildView(childView, isFixedSize, childViewWidthSpace, childViewMeasuredHeightSpace, marginsTop, marginsLeft);
    }

    public void addDragChildView(View childView, boolean isFixedSize, int childViewWidthSpace, int childViewMeasuredHeightSpace, int marginsTop, int marginsLeft) {
        // Must be stored before initLayout, which builds the wrapper's layout params from these
        // fields.
        this.marginsTop = marginsTop;
        this.marginsLeft = marginsLeft;

        //用户查看时的宽高
        this.childViewWidthSpace = childViewWidthSpace;
        this.childViewHeightSpace = childViewMeasuredHeightSpace;

        //初始化布局
        MoveLayout moveLayout = initLayout();

        //初始化子布局
        View dragView = initDragSubLayout(childView);

        // The framed child goes into the wrapper, and the wrapper is then added both to this
        // layout and to the list updated in onDraw.
        moveLayout.addView(dragView);

        //设置是否是固定宽
        moveLayout.setFixedSize(isFixedSize);

        //设置本地id
        moveLayout.setIdentity(localIdentity++);
        addView(moveLayout);

        dragViewLayoutList.add(moveLayout);

    }

    /**
     * 得到新的带头部的自定义控件
     */
    private View initDragSubLayout(View childView) {

        View dragSubView = childInflater.inflate(R.layout.drag_sub_view, null);
        // The caller's view fills this slot in both directions, below the frame's header.
        LinearLayout addYourViewLayout = dragSubView.findViewById(R.id.add_your_view_here);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addYourViewLayout.addView(childView, linearLayoutParams);

        return dragSubView;
    }

    /**
     * 初始化MoveLayout
     */
    private MoveLayout initLayout() {

        // Clickable, so the wrapper itself receives touch events.
        MoveLayout moveLayout = new MoveLayout(context);

        moveLayout.setClickable(true);

        LayoutParams layoutParams = new LayoutParams(childViewWidthSpace, childViewHeightSpace);
        // setMargins takes left before top: marginsTop 50 and marginsLeft 20 put the wrapper 20 px
        // from the left and 50 px from the top.
        layoutParams.setMargins(marginsLeft, marginsTop, 0, 0);
        moveLayout.setLayoutParams(layoutParams);

        return moveLayout;
    }

}
