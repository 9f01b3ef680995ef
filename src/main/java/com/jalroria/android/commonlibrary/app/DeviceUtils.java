/*
 * Static helpers that read display metrics, convert between pixels and density-independent units,
 * measure text with a Paint, and read build, settings and file-based identifiers. The conversions
 * go through getDensity, so screen size in dp and measured text width in dp share the same
 * arithmetic. getUniqueId(Context) and getDeviceId both end in getAndroidId. DEBUG_MODE is a
 * shared mutable switch that makes several metric methods log their result. The nested Installion
 * class holds the only cached state, a per-install ID kept in a file under the app's files
 * directory.
 */
package com.jalroria.android.commonlibrary.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 设备或分辨率的工具类
 */
public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();
    /**
     * When true, several getters and converters log their result through LogUtils; it is public
     * and static, so any caller switches it for the whole process.
     */
    public static boolean DEBUG_MODE = false;

    public static int rightScreenWidth;
    public static int tv_measure_height= 0;

    public static final String Device_Density = "Device_Density";


    /**
     * @return density
     */
    public static float getDensity(Context ctx) {
        // density is the dp-to-px scale, densityDpi / 160, so a 240 dpi screen gives 1.5.
        float density = ctx.getResources().getDisplayMetrics().density;
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "density=" + density);
        return density;
    }


    /**
     * @return densityDpi
     */
    public static int getDensityDpi(Context ctx) {
        int densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "densityDpi=" + densityDpi);
        return densityDpi;
    }

    /**
     *  px=(1.5*dp)+0.5 px=2*dp
     * px=dp*分辨率/160   // 160*density
     */

    public static int pxTodp(Context ctx, int pxVal) {
        float density = getDensity(ctx);
        float a = Float.parseFloat(pxVal + "");
        // Dividing by density converts to dp and 0.5 is added before any truncation, so 100 px at
        // density 1.5 gives a of about 67.17.
        a = a / density + 0.5f;

        int dpVal = 0;
        if (String.valueOf(a + "").split(".").length > 1) {
            String spilt = String.valueOf(a).split(".")[1];
            if (Integer.parseInt(spilt) > 0) {
                dpVal = (int) a + 1;
            }
        } else {
            dpVal = (int) a;
        }
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "pxTodp=" + dpVal);
        return dpVal;
    }

    /**
     * Float overload, used by measureTextLength_dp; the arithmetic is the same as the int version
     * above.
     */
    public static int pxTodp(Context ctx, float pxVal) {
        float density = getDensity(ctx);
        float a = Float.parseFloat(pxVal + "");
        a = a / density + 0.5f;

        int dpVal = 0;
        if (String.valueOf(a).split(".").length > 1) {
            String spilt = String.valueOf(a).split(".")[1];
            if (Integer.parseInt(spilt) > 0) {
                dpVal = (int) a + 1;
            }
        } else {
            dpVal = (int) a;
        }
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "pxTodp=" + dpVal);
        return dpVal;
    }

    /**
     * px=2*dp
     */
    public static int dpTopx(Context ctx, float dpVal) {
        float density = getDensity(ctx);
        // Multiplying by density converts to px and 0.5 is added before any truncation, so 10 dp
        // at density 1.5 gives a = 15.5.
        float a = (dpVal * density) + 0.5f;

        int pxVal = 0;
        if (String.valueOf(a).split(".").length > 1) {
            String spilt = String.valueOf(a).split(".")[1];
            if (Integer.parseInt(spilt) > 0) {
                pxVal = (int) a + 1;
            }
        } else {
            pxVal = (int) a;
        }
        return pxVal;
    }

    /**
     * get screen size
     *
     * @return [0]:width;[1]:height
     */
    public static int[] getScreenSize(Context ctx) {
        Display display = null;
        // FragmentActivity is itself an Activity, so both branches read the same default display.
        if (ctx instanceof FragmentActivity) {
            display = ((FragmentActivity) ctx).getWindowManager().getDefaultDisplay();
        } else if (ctx instanceof Activity) {
            display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        }
        int height = display.getHeight();
        int width = display.getWidth();
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "height=" + height + " .width=" + width);
        return new int[]{width, height};
    }

    /**
     * Screen size in px
     *
     * @param ctx an Activity
     * @return [0]:width;[1]:height
     */
    public static int[] getScreenSize_px(Context ctx) {
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        WindowManager windowManager = ((Activity) ctx).getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "heightPixels=" + height + " .widthPixels=" + width);
        return new int[]{width, height};
    }

    public static int[] getScreenSize_dp(Context ctx) {
        // Pixel sizes come from the resources' DisplayMetrics rather than a WindowManager, so any
        // Context works; each is converted with the int pxTodp.
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int height = pxTodp(ctx, displayMetrics.heightPixels);
        int width = pxTodp(ctx, displayMetrics.widthPixels);
        if (DEBUG_MODE) LogUtils.d(DeviceUtils.class.getName(), "height=" + height + " .width=" + width);
        return new int[]{width, height};
    }

    /**
     * 测量文字的长度
     *
     * @param tv----最好为：new TextView(ctx);res/layout下对应的控件
     */
    public static float measureTextLength_px(TextView tv, String txt) {
        // The TextView's own paint is used, so its current text size and typeface decide the width
        // in px.
        TextPaint paint = tv.getPaint();
        float txtLength = paint.measureText(txt);
        if (DEBUG_MODE) {
            LogUtils.d(DeviceUtils.class.getName(), "txtLength=" + txtLength + "px");
        }
        return txtLength;
    }

    public static int measureTextLength_dp(Context ctx, TextView tv, String txt) {
        TextPaint paint = tv.getPaint();
        float txtLength = paint.measureText(txt);
        // The float width goes through the float pxTodp, so it shares that conversion.
        int dpVal = pxTodp(ctx, txtLength);

        if (DEBUG_MODE) {
            LogUtils.d(DeviceUtils.class.getName(), "txtLength=" + dpVal + "dp");
        }
        return dpVal;
    }
    public static int getTextWidth(Context context,String txt,int textSize){


        // textSize is passed straight to Paint, which takes pixels; the measured bounds width is
        // returned in pixels too.
        Rect textBound = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 获取尺寸
        paint.setTextSize(textSize);
        // getTextBounds gives the tight box around the drawn glyphs, which can be narrower than
        // the advance width measureText reports.
        paint.getTextBounds(txt, 0, txt.length(), textBound);


        return textBound.width();
    }
    /**
     * 测量实际需要的空间
     * 返回值为int[],内容为width-->height
     */
    public static int[] measureTextInFact(float textSize, String text) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        // measureText returns the advance width as a float; the cast truncates it, so 41.8 becomes
        // 41.
        int textWidth = (int) mPaint.measureText(text);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height spans from the font's top line, which is negative, down to its descent, rounded
        // up: top -18.5 and descent 4.2 give ceil(22.7) = 23.
        int textHeight = (int) Math.ceil(fm.descent - fm.top);
        return new int[]{textWidth, textHeight};
    }






    /**
     * 测量实际需要的宽度
     * 返回宽度
     */
    public static int measureTextInFact_width(float textSize, String text) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        // Gives the same width as measureTextInFact, without computing the height.
        int textWidth = (int) mPaint.measureText(text);
        return textWidth;
    }

    /**
     * Returns a device ID; currently the Android ID.
     */
    public static String getUniqueId(Context context) {
        // Delegates through getDeviceId to getAndroidId, so all three return the same value.
        return getDeviceId(context);
    }

    /**
     * Returns the device ID; currently the Android ID.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);

    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Any exception is printed and swallowed, and the initial value is returned.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }


    public static String getUniqueId() {

        // Concatenation starts from a String, so each length % 10 appends a single digit. The
        // result is 35 followed by 13 digits, 15 characters in all. A BRAND of length 6 adds 6 and
        // a MODEL of length 12 adds 2. Devices whose build fields have the same lengths get the
        // same string.
        String str = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        return str;
    }

    public static String getMac() {
        String macSerial = null;
        String str = "";
        try {
            // Runs a shell cat of the wlan0 address file and keeps only its first line, trimmed.
            // If the command yields no line, or anything throws, null is returned.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            try (LineNumberReader input = new LineNumberReader(ir)) {

                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();// 去空格
                        break;
                    }
                }
            } finally {
                // The child process is destroyed in finally, whether or not a line was read.
                pp.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }


    public static String getInstallionId(Context context) {
        // Unlike the other IDs, this one is generated by the app and kept in a file under its
        // files directory.
        return Installion.id(context);
    }

    /**
     * The app installion unique ID
     */
    static class Installion {
        private static final String INSTALLATION = "INSTALLATION";
        /**
         * Holds the ID after the first successful read, so later calls touch no file.
         */
        private static String sID = null;

        /**
         * synchronized keeps two concurrent first calls from both writing the file. When the file
         * is missing, a new random UUID is written and then read back. Any failure is rethrown
         * unchecked and leaves sID null, so the next call tries again.
         */
        public synchronized static String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATION);
                try {
                    if (!installation.exists()) {
                        writeInstallationFile(installation);
                    }
                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private static String readInstallationFile(File installation) throws Exception {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The whole file is read into one array sized from its length, then decoded with the
            // platform default charset.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        private static void writeInstallationFile(File installation) throws Exception {
            FileOutputStream out = new FileOutputStream(installation);
            // UUID.toString gives 36 characters, hyphens included, written with the default
            // charset.
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }
}
