package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口，用Builder创建。设置了背景级别时，显示期间把Activity窗口调暗，关闭后恢复。
 */
public class CustomPopWindow {
	private Context mContext;
	private View mView;
	private int mWidth;
	private int mHeight;
	private float mBackgroundLevel = 1.0f;
	private boolean mOutsideTouchable;
	private PopupWindow mPopupWindow;

	private CustomPopWindow(Context context) {
		mContext = context;
	}

	/**
	 * Does nothing until create() has built the popup. When it does show, the Activity window is
	 * dimmed first.
	 */
	public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
		if (mPopupWindow != null) {
			setWindowAlpha(mBackgroundLevel);
			mPopupWindow.showAsDropDown(anchor, xOff, yOff);
		}
		return this;
	}

	private void setWindowAlpha(float alpha) {
		// This checks the configured level, not the argument. That way the restore to 1.0 on
		// dismiss runs exactly when dimming ran. With a level of 1.0 or more, or a non-Activity
		// context, the window is never touched.
		if (mBackgroundLevel < 1.0f && mContext instanceof Activity) {
			Window window = ((Activity) mContext).getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = alpha;
			window.setAttributes(params);
		}
	}

	private PopupWindow build() {
		mPopupWindow = new PopupWindow(mView, mWidth, mHeight);
		// 需要背景才能在点击外部时关闭
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(mOutsideTouchable);
		// Focus follows outside-touchable, so a popup that closes on an outside tap also takes key
		// events.
		mPopupWindow.setFocusable(mOutsideTouchable);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		return mPopupWindow;
	}

	public static class Builder {
		private CustomPopWindow mPopWindow;

		public Builder(Context context) {
			mPopWindow = new CustomPopWindow(context);
		}

		public Builder setView(View view) {
			mPopWindow.mView = view;
			return this;
		}

		public Builder setWidthAndHeight(int width, int height) {
			mPopWindow.mWidth = width;
			mPopWindow.mHeight = height;
			return this;
		}

		/** 显示时Activity窗口的透明度，1.0为不变暗 */
		public Builder setBackGroundLevel(float level) {
			mPopWindow.mBackgroundLevel = level;
			return this;
		}

		public Builder setOutsideTouchable(boolean touchable) {
			mPopWindow.mOutsideTouchable = touchable;
			return this;
		}

		public CustomPopWindow create() {
			mPopWindow.build();
			return mPopWindow;
		}
	}
}
