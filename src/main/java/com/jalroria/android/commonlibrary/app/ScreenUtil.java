/*
 * Reads the default display's metrics once, when an instance is built, and serves pixel sizes and
 * densities from that snapshot. Other helpers size an ImageView to its drawable, apply a saved
 * screen orientation to an activity and measure text width. The instance getters all read the same
 * DisplayMetrics filled in the constructor. They keep returning the values from construction time
 * even after a rotation or display change, so build a new instance to refresh them.
 */
package com.jalroria.android.commonlibrary.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalroria.android.commonlibrary.config.Constants;

/**
 * 类描述：获得屏幕的基本信息
 *
 */
public class ScreenUtil {
	public static final boolean DEBUG_MODE = false;
	private static final String TAG = ScreenUtil.class.getSimpleName();
	private Context context;
	private DisplayMetrics displayMetrics;
	/**
	 * The context must provide the window service, and it is kept for the later preference read in
	 * setScreenOrientation.
	 */
	public ScreenUtil(Context context) {
		this.context = context;
		displayMetrics=new DisplayMetrics();
		WindowManager winMan=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		winMan.getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * Builds a newline-separated text of the snapshot values with one label and value per line,
	 * for example a line reading density : 3.0 on a device whose scaling factor is 3.
	 */
	private String getScreenInfo(){
		int screenWidth = displayMetrics.heightPixels;
		int screenHeight = displayMetrics.widthPixels;

		/**
		 * 密度系数（scaling factor），1.0 对应 160 dpi，用来调整 1dp 到 1px 的转换
		 */
		float density = displayMetrics.density;
		/**
		 * 屏幕密度（每英寸像素点数）
		 */
		int densityDpi = displayMetrics.densityDpi;
		/**
		 * 官方文档表示是字体的缩放比例
		 */
		float scaledDensity = displayMetrics.scaledDensity;
		/**
		 * 代表屏幕物理尺寸上一英寸有多少个物理分辨率的点，
		 */
		float xdpi = displayMetrics.xdpi;
		float ydpi = displayMetrics.ydpi;
		String rightScreenWidth = "rightScreenWidth : " + screenWidth + "\n";
		String screenHeight_str = "screenHeight : " + screenHeight + "\n";
		String density_str = "density : " + density + "\n";
		String densityDpi_str = "densityDpi : " + densityDpi + "\n";
		String scaledDensity_str = "scaledDensity : " + scaledDensity + "\n";
		String xdpi_str = "xdpi : " + xdpi + "\n";
		String ydpi_str = "ydpi : " + ydpi + "\n";
		String text = rightScreenWidth + screenHeight_str + density_str + densityDpi_str + scaledDensity_str + xdpi_str + ydpi_str;
		return text;
	}

	/**
	 * 根据图片原始大小设置imageview的大小
	 * @param ctx
	 * @param iv
	 * @param resId
	 */

	public static void setScreenImg(Context ctx, ImageView iv, int resId){
		// ctx must be an Activity, because the cast on the next line throws ClassCastException
		// otherwise.
		DisplayMetrics displayMetrics=new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		// 获得图片资源
		Drawable drawable = ctx.getResources().getDrawable(resId);
		// The intrinsic size is already in pixels for this density, so it is set directly as the
		// layout width or height below.
		int sWidth = drawable.getIntrinsicWidth(); // 获得图片的宽
		int sHeight = drawable.getIntrinsicHeight(); // 获得图片的高
		iv.setVisibility(View.VISIBLE);
		// 重置其大小
		ViewGroup.LayoutParams la = iv.getLayoutParams();
		// The view must already have layout params; the drawable's intrinsic pixel size replaces
		// both width and height, and setLayoutParams makes the change take effect.
		la.width = sWidth;
		la.height = sHeight;
		iv.setLayoutParams(la);
		iv.setImageResource(resId);
	}

	/**
	 * 得到当前屏幕的宽度
	 * */
	public int getScreenWidth() {
		int width = displayMetrics.widthPixels;
		return width;
	}

	/**
	 * 得到当前屏幕的高度
	 * */
	public int getScreenHeight() {
		int heigth = displayMetrics.heightPixels;
		return heigth;
	}

	/**
	 * 按偏好设置中保存的方向设置activity的屏幕方向
	 * */
	public void setScreenOrientation(Activity activity){
		// Falls back to portrait when nothing is saved.
		// Preferences are read through the context given to the constructor.
		int screenOrientation = Constants.getSharePreference(context).getInt(Constants.KEY_PREFS_ACTIVITY_SCREEN_SET, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only a differing value is requested, so an activity that already has the saved
		// orientation is left untouched.
		int setkey = activity.getRequestedOrientation();
		if(screenOrientation!=setkey){
			activity.setRequestedOrientation(screenOrientation);
		}
	}

	/**
	 * 得到设备的密度
	 * */
	public float getScreenDensity() {
		float desity = displayMetrics.density;
		return desity;
	}

	/**
	 * 获取屏幕密度
	 * @return
	 */
	public int getScreenDensityDpi(){
		int densityDpi = displayMetrics.densityDpi;
		return densityDpi;
	}

	public float getScreenScaledDensity(){
		float scaledDensity = displayMetrics.scaledDensity;
		return scaledDensity;
	}

	/**
	 * 针对textView自适应宽度
	 * @param mTextPaint
	 *            TextView的画笔.
	 * @param text
	 *            TextView的text.
	 * @return
	 */
	public float getTextLength(TextPaint mTextPaint, String text) {
		// measureText uses the paint's current text size and typeface, so the result is the pixel
		// width of the text drawn with exactly that paint; set the paint's size before calling.
		float mTextSize = mTextPaint.measureText(text);
		return mTextSize;
	}

}
