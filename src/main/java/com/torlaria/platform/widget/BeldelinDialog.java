package com.torlaria.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和两个按钮，点击按钮后关闭。默认不可取消，必须选择一个按钮。
 */
public class BeldelinDialog extends Dialog {
	private TextView titleTv;
	private TextView messageTv;
	private TextView negativeBtn;
	private TextView positiveBtn;
	private float density;

	public BeldelinDialog(Context context) {
		super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		// Cached for dip2px. Every size below is given in dp and converted to px.
		density = context.getResources().getDisplayMetrics().density;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 宿主页面（如确认用的透明Activity）不处理取消，所以默认不可取消
		setCancelable(false);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dip2px(20), dip2px(16), dip2px(20), dip2px(12));

		titleTv = new TextView(context);
		titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Text sizes are set in px, so they do not follow the user's font scale.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(17));
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setPadding(0, 0, 0, dip2px(10));
		// Hidden until setTitle receives non-empty text.
		titleTv.setVisibility(View.GONE);
		root.addView(titleTv);

		ScrollView sv = new ScrollView(context);
		messageTv = new TextView(context);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(15));
		messageTv.setTextColor(Color.parseColor("#333333"));
		sv.addView(messageTv);
		LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		// Weight 1 lets a long message scroll while the title and buttons stay visible.
		root.addView(sv, svParams);

		LinearLayout btnLL = new LinearLayout(context);
		btnLL.setOrientation(LinearLayout.HORIZONTAL);
		btnLL.setGravity(Gravity.CENTER);
		btnLL.setPadding(0, dip2px(16), 0, 0);
		root.addView(btnLL);
		// The negative button is added first, so it sits on the left.
		negativeBtn = creatButton(context, "#eeeeee", "#333333");
		positiveBtn = creatButton(context, "#2ba785", "#ffffff");
		btnLL.addView(negativeBtn);
		btnLL.addView(positiveBtn);

		setContentView(root);
		// A rounded white background replaces the theme's window background. The window width is
		// fixed at 280dp.
		getWindow().setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(8), 0, 0, Color.WHITE));
		getWindow().setLayout(dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Width 0 with weight 1: visible buttons share the row equally, and a lone button fills it.
	 * Starts GONE; setButton shows it.
	 */
	private TextView creatButton(Context context, String bgColor, String textColor) {
		TextView btn = new TextView(context);
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		btn.setTextColor(Color.parseColor(textColor));
		btn.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(18), 0, 0, Color.parseColor(bgColor)));
		btn.setPadding(dip2px(6), dip2px(4), dip2px(6), dip2px(4));
		btn.setMinHeight(dip2px(36));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		params.setMargins(dip2px(6), 0, dip2px(6), 0);
		btn.setLayoutParams(params);
		btn.setVisibility(View.GONE);
		return btn;
	}

	private int dip2px(int dp) {
		// Rounds to the nearest pixel: 17dp at density 1.5 is 25.5 + 0.5, giving 26px.
		return (int) (dp * density + 0.5f);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
		// A null or empty title hides the view, so it takes no space.
		titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveBtn, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeBtn, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Calling again replaces the text and listener. A null listener still closes the dialog. Show
	 * at least one button: the dialog is not cancelable, so a button is the user's way out.
	 */
	private void setButton(TextView btn, String text, final DialogInterface.OnClickListener listener, final int which) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BeldelinDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
