package com.jalroria.android.commonlibrary.app;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * @类功能描述 Bitmap工具类
 * */

public class BitmapUtil {

	/**
	 * @方法描述 按屏幕密度缩放Bitmap（图片按mdpi尺寸，即1dp=1px，放大到当前屏幕）
	 * @return 缩放后的Bitmap，传入null时为null
	 * */
	public static Bitmap convertBitmap(Bitmap bitmap, Context context) {
		// A missing image decodes to null, which is handed back as it is.
		if (bitmap == null) {
			return null;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int width = Math.round(bitmap.getWidth() * density);
		int height = Math.round(bitmap.getHeight() * density);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
