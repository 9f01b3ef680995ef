/*
 * Shows toasts that use an inflated custom layout, with the text sized by ChangeTextSizeUtil, and
 * reuses one shared Toast while the caller's context stays the same. Each showToast overload
 * resolves resource ids or the default duration and then goes through getToast. getToast builds a
 * new toast on the first call or when the context changes; otherwise it rewrites the cached
 * toast's text through setToastText. The static fields mToast, mContext, mDuration and msg_layout
 * are shared by every call, so the last requested duration becomes the default. customErrorToast
 * shows the toast and cancels it from a Timer after 15 seconds.
 */
package com.jalroria.android.commonlibrary.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.app.DeviceUtils;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * toast工具类
 *  toast显示文本 的 字体大小 用的是 21sp 大小
 */

public class ToastUtil {

    /**
     * The one Toast handed out by getToast; it is replaced only when the context differs from
     * mContext.
     */
    private static Toast mToast;
    /**
     * Context the cached toast was built with; getTextWidth also reads it for its fallback text
     * size, so getToast must have run before that fallback is used.
     */
    private static Context mContext;
    /**
     * Last duration applied to mToast; it starts at LENGTH_SHORT and is the default for the
     * overloads that take no duration.
     */
    private static int mDuration = Toast.LENGTH_SHORT;

    private static View msg_layout;


    /**
     * The result is stored back into mToast, so the next call reuses this toast when given the
     * same context.
     */
    public static void showToast(Context context, String message, int duration) {

        mToast = getToast(context, message, duration);
        mToast.show();


    }


    public static void showToast(Context context, CharSequence message, int duration) {

        mToast = getToast(context, message, duration);
        mToast.show();


    }


    public static Toast getToast(Context context, CharSequence message, int duration) {

        // Rebuilds when there is no toast yet, no remembered context, or a context that is not
        // equal to the remembered one, for example a different Activity.
        if (mToast == null || mContext == null || !mContext.equals(context)) {

            mContext = context;

            mToast = Toast.makeText(context, message, duration);

            // Both the layout and the id are looked up by name in the caller's package, so that
            // package must define them; getIdentifier returns 0 when a name is missing.
            int layout_id = context.getResources().getIdentifier("common_toast_tv", "layout", context.getPackageName());
            int textview_id = context.getResources().getIdentifier("common_toast_textview", "id", context.getPackageName());

            msg_layout = LayoutInflater.from(context).inflate(layout_id, null);

            TextView msg_textView = msg_layout.findViewById(textview_id);

            // If the text view is not found, the toast keeps the default view from makeText, which
            // already shows the message.
            if (msg_layout != null && msg_textView != null) {
                msg_textView.setText(message);
                ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(msg_textView,context);
                mToast.setView(msg_layout);
            }
        } else {

            // Cached toast: only the text and its size change, and the view is kept.
            setToastText(mToast, message, context);
        }

        // Duration is set only when it changes; for example, LENGTH_SHORT followed by LENGTH_LONG
        // sets LONG and remembers it.
        if (mDuration != duration) {
            mDuration = duration;
            mToast.setDuration(duration);
        }

        return mToast;

    }

    /**
     * A null, empty or whitespace-only message (StringUtils.isNotBlank) leaves the toast
     * untouched. Otherwise the text view in the toast's current view is updated, or the layout is
     * inflated again when that view lacks it.
     */
    public static void setToastText(Toast toast, CharSequence message, Context context) {

        View msg_layout = toast.getView();

        int textview_id = context.getResources().getIdentifier("common_toast_textview", "id", context.getPackageName());

        TextView msg_textView = msg_layout.findViewById(textview_id);

        if (msg_textView != null && StringUtils.isNotBlank(message)) {
            ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(msg_textView,context);
            // -1 means the text view's own size is used for the measurement.
            int textWidth = getTextWidth(msg_textView, message.toString(), -1);
            int width = msg_textView.getPaddingLeft()
                    + textWidth
                    + msg_textView.getPaddingRight()
                    + 5;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            msg_textView.setLayoutParams(lp);

            msg_textView.setText(message);

        } else if (StringUtils.isNotBlank(message)) {


            // The current view has no text view, so a fresh copy of the custom layout is built by
            // name.
            int layout_id = context.getResources().getIdentifier("common_toast_tv", "layout", context.getPackageName());
            int textview_id_new = context.getResources().getIdentifier("common_toast_textview", "id", context.getPackageName());

            msg_layout = LayoutInflater.from(context).inflate(layout_id, null);

            if (msg_layout != null && msg_layout.findViewById(textview_id_new) != null) {

                TextView msg_tv = msg_layout.findViewById(textview_id_new);

                msg_tv.setText(message);
                ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(msg_tv, context);
                mToast.setView(msg_layout);

            } else {
                // The layout could not supply the text view, so the toast's built-in text is set
                // instead.
                toast.setText(message);
            }


        }

    }

    /**
     * Measures text width in pixels. The size comes from the TextView's getTextSize when a
     * TextView is passed, otherwise from the 21sp dimension through mContext. A non-negative
     * textSize0 overrides both and is truncated, so 42.7f becomes 42. The width is computed by
     * DeviceUtils.measureTextInFact_width.
     */
    public static int getTextWidth(View view, String txt, float textSize0) {


        int textSize;
        if (view != null && view instanceof TextView) {
            textSize = (int) ((TextView) view).getTextSize();
        } else {
            textSize = (int) mContext.getResources().getDimension(R.dimen.common_text_size_21sp);
        }
        if (textSize0 >= 0) {
            textSize = (int) textSize0;
        }
        Rect textBound = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.getTextBounds(txt, 0, txt.length(), textBound);
        int width = DeviceUtils.measureTextInFact_width(textSize, txt);

        return width;
    }


    public static void showToast(Context context, String message) {

        showToast(context, message, mDuration);
    }

    public static void showToast(Context context, int resId, int duration) {
        // toString drops any styling spans in the resource text.
        String text = context.getResources().getText(resId).toString();
        showToast(context, text, duration);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, mDuration);
    }

    /**
     * Because the toast is the shared instance, the cancel after 15000 ms hits whatever that toast
     * is showing at that moment.
     */
    public static void customErrorToast(Context context, String text, int duration) {

        final Toast toast = getToast(context, text, duration);
        toast.show();

        final Timer timer = new Timer();
        /**
         *  这里控制消息显示的时间t (单位ms）,即多长时间后cancel Toast
         */
        int t = 15000;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                // Stops the Timer's background thread after its single run.
                timer.cancel();
            }
        };

        timer.schedule(task, t);

    }


}
