package com.torlaria.platform.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 通用视图工具
 */
public class BeldelinViewUtils {

	/**
	 * 圆角矩形背景
	 * @param radius 圆角半径(px)
	 * @param strokeWidth 描边宽度(px)，0为不描边
	 * @param strokeColor 描边颜色
	 * @param fillColor 填充颜色
	 */
	public static Drawable getGradientDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// One radius for all four corners.
		drawable.setCornerRadius(radius);
		drawable.setColor(fillColor);
		// Zero or negative strokeWidth draws no border, and strokeColor is then ignored.
		if (strokeWidth > 0) {
			drawable.setStroke(strokeWidth, strokeColor);
		}
		return drawable;
	}
}
