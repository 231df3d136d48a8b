package net.valvizo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 图片工具：按名称取本地图片资源、按路径读图片文件、截屏
 */
public class ImageUtils {

	/**
	 * 按名称取drawable资源（图标地址不以http开头时，就是本地资源名）
	 * @return 没有该名称的资源或它不是位图时返回null
	 */
	public static BitmapDrawable getDrawableByName(Context context, String name) {
		if (context == null || StringUtils.isEmpty(name)) {
			return null;
		}
		int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (resId == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 读取SD卡上的图片文件
	 * @return 文件不存在或无法解码时返回null
	 */
	public static BitmapDrawable getDrawableByPath(Context context, String path) {
		if (context == null || StringUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 截取当前界面（整个窗口）
	 * @return 界面还没有大小时返回null
	 */
	public static Bitmap screenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
