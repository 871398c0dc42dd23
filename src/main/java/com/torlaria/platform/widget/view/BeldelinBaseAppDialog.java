package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.widget.BeldelinViewUtils;

/**
 * 登录、绑定dialog的基类：头部（标题文字或头图，可选的游客登录按钮）加内容区mainLayout。
 * 内部持有一个android.app.Dialog，自身不实现DialogInterface，子类里的OnClickListener即View.OnClickListener。
 * 不可取消：返回键交给子类的onBackPressed按页面处理。
 */
public class BeldelinBaseAppDialog {
	/**
	 * Used only for density and orientation.
	 */
	private Activity baseActivity;
	/** 页面内容区，子类填充 */
	protected LinearLayout mainLayout;
	private Dialog dialog;
	private int width;
	private LinearLayout rootLayout;
	private TextView titleTv;
	private ImageView headImg;
	private TextView autoBtn;

	public BeldelinBaseAppDialog(Activity activity, int width) {
		this.baseActivity = activity;
		this.width = width;
		// The subclass hook runs from the Dialog's own onCreate, on first show. Subclasses can
		// therefore fill mainLayout after construction.
		dialog = new Dialog(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				BeldelinBaseAppDialog.this.onCreate(savedInstanceState);
			}

			@Override
			public void onBackPressed() {
				// Dialog's default back handling is not called, so back never cancels the dialog;
				// the wrapper's onBackPressed decides.
				BeldelinBaseAppDialog.this.onBackPressed();
			}
		};
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 点击外部不关闭，关闭只经过dismiss()
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// Views use the dialog's themed context, so they take the Material Light dialog styling.
		Context ctx = dialog.getContext();
		rootLayout = new LinearLayout(ctx);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout headLayout = new FrameLayout(ctx);
		headLayout.setMinimumHeight(dip2px(48));
		headLayout.setPadding(dip2px(10), dip2px(6), dip2px(10), dip2px(6));
		rootLayout.addView(headLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleTv = new TextView(ctx);
		titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(17));
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setMaxLines(2);
		// Equal side padding keeps the title text centered and off the head's edges; autoBtn sits
		// on the right.
		titleTv.setPadding(dip2px(50), 0, dip2px(50), 0);
		// titleTv and headImg share one FrameLayout; setTitleTxt and setImg make exactly one of
		// them visible.
		headLayout.addView(titleTv, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		headImg = new ImageView(ctx);
		headImg.setImageResource(R.drawable.head);
		headImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		headImg.setAdjustViewBounds(true);
		headLayout.addView(headImg, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(40), Gravity.CENTER));

		autoBtn = new TextView(ctx);
		autoBtn.setGravity(Gravity.CENTER);
		autoBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		autoBtn.setTextColor(Color.WHITE);
		autoBtn.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(14), 0, 0, Color.parseColor("#eb904d")));
		autoBtn.setPadding(dip2px(10), dip2px(4), dip2px(10), dip2px(4));
		autoBtn.setMaxWidth(dip2px(90));
		autoBtn.setVisibility(View.GONE);
		// Overlays the right edge of the head. Hidden until setAutoBtn(true).
		headLayout.addView(autoBtn, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		// Starts with the image header; setTitleTxt switches to text.
		setImg();

		// 内容较高或横屏时整体可滚动，避免被截断
		ScrollView bodySv = new ScrollView(ctx);
		mainLayout = new LinearLayout(ctx);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(0, 0, 0, dip2px(8));
		bodySv.addView(mainLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Weight 1 lets the body scroll while the head stays fixed.
		rootLayout.addView(bodySv, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	/** dialog显示时调用，子类先调用super再填充mainLayout */
	protected void onCreate(Bundle savedInstanceState) {
		// Runs on first show. The window is sized after setContentView; width is in dp, so 298
		// becomes 447px at density 1.5.
		dialog.setContentView(rootLayout);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(8), 0, 0, Color.WHITE));
		window.setLayout(dip2px(width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/** 返回键和页面的返回按钮：子类按页面处理，这里不关闭dialog */
	public void onBackPressed() {
	}

	/**
	 * Reads the activity's density on every call.
	 */
	public int dip2px(int dp) {
		return (int) (dp * baseActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 头部显示标题文字 */
	public void setTitleTxt(String title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
		headImg.setVisibility(View.GONE);
	}

	/** 头部显示头图（首页） */
	public void setImg() {
		headImg.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.GONE);
	}

	/** 显示或隐藏游客登录按钮，show之前也可调用 */
	public void setAutoBtn(boolean show) {
		autoBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setAutoTxt(String txt) {
		autoBtn.setText(txt);
	}

	public void setAutoLoginListener(View.OnClickListener listener) {
		autoBtn.setOnClickListener(listener);
	}

	/** 横屏时返回true，页面使用较矮的滚动区 */
	public boolean isScreenChange() {
		return baseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** 获取验证码后的倒计时：按钮不可点，显示剩余秒数，结束后恢复为txt */
	public void refreshCode(final TextView btn, final String txt) {
		// Disabled for the countdown, so repeated taps cannot request another code.
		btn.setEnabled(false);
		btn.setAlpha(0.6f);
		// 60 seconds, one tick per second.
		new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up: 59.2 s left shows "60s". onTick only receives positive time, so "0s"
				// never appears.
				btn.setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				btn.setText(txt);
				btn.setEnabled(true);
				btn.setAlpha(1f);
			}
		}.start();
	}
}
