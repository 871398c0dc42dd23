package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.widget.BeldelinViewUtils;

/**
 * 登录、绑定页面用的控件工厂。调用方通过tag查找控件：
 * 输入框"editTag"，发送验证码按钮"buttonTag"，确定/取消"OKBTN"/"CANCELBTN"，
 * 已绑定标记"bindType"，注册页的输入行"TAG_USERLL"/"TAG_PSDLL"/"TAG_CONFIRM_PSDLL"。
 */
public class BeldelinNewViewUtils {
	private static final String TEXT_COLOR = "#333333";
	private static final String GREEN = "#2ba785";
	private Activity activity;
	private Context context;
	private SwiftLang lang;
	/** 找回密码方式：1手机，2邮箱 */
	int checked = 1;

	public BeldelinNewViewUtils(Activity activity) {
		this.activity = activity;
		// Views get the Material Light dialog theme through this wrapper. Sizes still use the
		// activity's density.
		this.context = new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog);
		// Texts are read when each view is built, so setLang affects only views created
		// afterwards.
		this.lang = SwiftLang.getInstance();
	}

	public void setLang(SwiftLang lang) {
		this.lang = lang;
	}

	private int dip2px(int dp) {
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Full width, wrapped height; margins are given in dp.
	 */
	private LinearLayout.LayoutParams fillParams(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
		return params;
	}

	private LinearLayout creatLayout(int orientation) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		// Default params; callers may replace them, as creatEditView does with 25dp margins.
		layout.setLayoutParams(fillParams(0, 0, 0, 0));
		return layout;
	}

	private EditText creatEdit() {
		EditText et = new EditText(context);
		// Every input carries this tag, and findViewWithTag returns the first match only. Look it
		// up from the row holding the input, not from a page with several inputs.
		et.setTag("editTag");
		et.setSingleLine(true);
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		et.setTextColor(Color.parseColor(TEXT_COLOR));
		et.setHintTextColor(Color.parseColor("#999999"));
		et.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(4), dip2px(1),
				Color.parseColor("#cccccc"), Color.WHITE));
		et.setPadding(dip2px(8), dip2px(7), dip2px(8), dip2px(7));
		return et;
	}

	private TextView creatText(String text, int sizeDp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(sizeDp));
		tv.setTextColor(Color.parseColor(TEXT_COLOR));
		return tv;
	}

	private TextView creatButton(String text, String bgColor, String textColor) {
		TextView btn = creatText(text, 14);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Color.parseColor(textColor));
		btn.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(17), 0, 0, Color.parseColor(bgColor)));
		btn.setPadding(dip2px(6), dip2px(4), dip2px(6), dip2px(4));
		btn.setMinHeight(dip2px(34));
		return btn;
	}

	/**
	 * The row must contain an "editTag" view, or this throws NullPointerException. Replaces the
	 * input type, so the text is masked.
	 */
	private void setPasswordType(LinearLayout row) {
		EditText et = (EditText) row.findViewWithTag("editTag");
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * 单个输入框（左右各25dp）
	 */
	public LinearLayout creatEditView() {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		layout.setLayoutParams(fillParams(25, 5, 25, 5));
		layout.addView(creatEdit(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * 彩色按钮：图标、文字和"bindType"已绑定标记（默认不可见）
	 * @param icon 图标资源id，1表示无图标
	 */
	public LinearLayout creatBindBtn(String bgColor, int icon, String text) {
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(fillParams(25, 4, 25, 4));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setMinimumHeight(dip2px(36));
		layout.setPadding(dip2px(8), dip2px(4), dip2px(8), dip2px(4));
		layout.setBackground(BeldelinViewUtils.getGradientDrawable(dip2px(20), 0, 0, Color.parseColor(bgColor)));
		// Clickable, so a listener set on the layout covers the whole pill.
		layout.setClickable(true);

		ImageView iconImg = new ImageView(context);
		// The ImageView is added even without an icon, so its 24dp slot keeps the text in the same
		// place either way.
		if (icon != 1) {
			iconImg.setImageResource(icon);
		}
		iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(iconImg, new LinearLayout.LayoutParams(dip2px(24), dip2px(24)));

		TextView tv = creatText(text, 14);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(2);
		layout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		ImageView bindTypeImg = new ImageView(context);
		bindTypeImg.setTag("bindType");
		bindTypeImg.setImageResource(R.drawable.checkmark_easyicon_net_2);
		bindTypeImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// INVISIBLE rather than GONE keeps its 24dp slot, so the text does not shift when the mark
		// is shown.
		bindTypeImg.setVisibility(View.INVISIBLE);
		layout.addView(bindTypeImg, new LinearLayout.LayoutParams(dip2px(24), dip2px(24)));
		return layout;
	}

	/**
	 * 页面底部的配置提示文字
	 */
	public TextView getTextview(String tip) {
		TextView tv = creatText(tip, 12);
		tv.setTextColor(Color.parseColor("#777777"));
		tv.setLayoutParams(fillParams(25, 6, 25, 4));
		return tv;
	}

	/**
	 * 标签 + 输入框
	 */
	public LinearLayout creatInputView2(String label) {
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(dip2px(20), dip2px(4), dip2px(20), dip2px(4));
		TextView tv = creatText(label, 14);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// The label is capped at 110dp; the input takes the rest through its weight.
		tv.setMaxWidth(dip2px(110));
		tv.setPadding(0, 0, dip2px(6), 0);
		layout.addView(tv);
		layout.addView(creatEdit(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return layout;
	}

	/**
	 * 标签 + 输入框（宽width dp），左右边距left、right dp
	 */
	public LinearLayout creatInputView(String label, int width, int left, int right) {
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(dip2px(left), dip2px(4), dip2px(right), dip2px(4));
		TextView tv = creatText(label, 14);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// Here the label takes the remaining space, and the input has the fixed width.
		layout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(creatEdit(), new LinearLayout.LayoutParams(dip2px(width), ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * 第0个子控件包含输入框，后面是"buttonTag"发送按钮。输入框约width dp，文字较长时按钮变宽。
	 */
	public LinearLayout creatInputViewWithBtn(String label, int width) {
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(dip2px(20), dip2px(4), dip2px(20), dip2px(4));
		LinearLayout inputLL = new LinearLayout(context);
		inputLL.setOrientation(LinearLayout.HORIZONTAL);
		inputLL.setGravity(Gravity.CENTER_VERTICAL);
		// A null or empty label adds no TextView; the input is then the only child of inputLL.
		if (!TextUtils.isEmpty(label)) {
			TextView tv = creatText(label, 14);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setPadding(0, 0, dip2px(6), 0);
			inputLL.addView(tv);
		}
		inputLL.addView(creatEdit(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(inputLL, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		// Send button. Its minimum width is 250 minus width dp, at least 60: width 180 gives 70dp,
		// and width 200 gives 60dp.
		TextView btn = creatButton(lang.sendTxt(), GREEN, "#ffffff");
		btn.setTag("buttonTag");
		// 对话框内容宽约258dp（298dp减去两侧边距）
		btn.setMinWidth(dip2px(Math.max(60, 250 - width)));
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.setMargins(dip2px(8), 0, 0, 0);
		layout.addView(btn, btnParams);
		return layout;
	}

	/**
	 * 图片验证码，点击图片或"刷新"重新获取
	 */
	public LinearLayout creatVcodeLayout() {
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(dip2px(20), dip2px(4), dip2px(20), dip2px(4));
		final ImageView codeImg = new ImageView(context);
		codeImg.setScaleType(ImageView.ScaleType.FIT_XY);
		codeImg.setBackground(BeldelinViewUtils.getGradientDrawable(0, dip2px(1),
				Color.parseColor("#cccccc"), Color.parseColor("#f2f2f2")));
		layout.addView(codeImg, new LinearLayout.LayoutParams(dip2px(110), dip2px(40)));
		TextView refreshTv = creatText(lang.refreshTxt(), 14);
		refreshTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		refreshTv.setTextColor(Color.parseColor(GREEN));
		refreshTv.setPadding(dip2px(12), dip2px(8), dip2px(8), dip2px(8));
		layout.addView(refreshTv);
		// One listener serves both the image and the link; either reloads the image.
		OnClickListener refresh = new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUserCode(codeImg);
			}
		};
		codeImg.setOnClickListener(refresh);
		refreshTv.setOnClickListener(refresh);
		// Building this layout already starts the first image request.
		loadUserCode(codeImg);
		return layout;
	}

	private void loadUserCode(final ImageView codeImg) {
		TorlaRia.getUserCode(activity, new TorlaRia.GetUserCodeListener() {
			@Override
			public void onComplete(int retCode, final String retMsg, final Bitmap bmp) {
				// Views are touched only on the UI thread, whatever thread the listener runs on.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the previous image stays, and retMsg is shown as a toast.
						if (bmp != null) {
							codeImg.setImageBitmap(bmp);
						} else {
							BeldelinToastUtil.showMessage(activity, retMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * 确定("OKBTN")和取消("CANCELBTN")按钮
	 */
	public LinearLayout creatSubBtns() {
		// Two 110dp buttons with a 20dp gap, 240dp in all. This version sets no click listeners;
		// callers find the buttons by tag.
		LinearLayout layout = creatLayout(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(fillParams(0, 10, 0, 10));
		layout.setGravity(Gravity.CENTER);
		TextView okBtn = creatButton(lang.okTxt(), GREEN, "#ffffff");
		okBtn.setTag("OKBTN");
		layout.addView(okBtn, new LinearLayout.LayoutParams(dip2px(110), ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView cancelBtn = creatButton(lang.cancelTxt(), "#6c757d", "#ffffff");
		cancelBtn.setTag("CANCELBTN");
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(dip2px(110), ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.setMargins(dip2px(20), 0, 0, 0);
		layout.addView(cancelBtn, cancelParams);
		return layout;
	}

	/**
	 * Same buttons, with the given listeners attached.
	 */
	private LinearLayout creatSubBtns(OnClickListener ok, OnClickListener cancel) {
		LinearLayout layout = creatSubBtns();
		layout.findViewWithTag("OKBTN").setOnClickListener(ok);
		layout.findViewWithTag("CANCELBTN").setOnClickListener(cancel);
		return layout;
	}

	/**
	 * 找回密码第一步：0用户名，1图片验证码输入，2验证码图片，3按钮
	 */
	public LinearLayout findPsdStep1(OnClickListener ok, OnClickListener cancel) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		layout.addView(creatHintEdit(null, lang.userNameTxt(), false));
		layout.addView(creatInputView2(lang.vCodeTxt()));
		layout.addView(creatVcodeLayout());
		layout.addView(creatSubBtns(ok, cancel));
		return layout;
	}

	/**
	 * 找回密码第二步：选择手机或邮箱，结果在checked中
	 */
	public LinearLayout findPsdStep2(OnClickListener next, OnClickListener cancel) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		RadioGroup group = new RadioGroup(context);
		group.setOrientation(RadioGroup.VERTICAL);
		group.setPadding(dip2px(25), dip2px(8), dip2px(25), dip2px(8));
		final RadioButton phoneRb = new RadioButton(context);
		// Explicit ids, so the listener can tell which button was checked.
		phoneRb.setId(View.generateViewId());
		phoneRb.setText(lang.findPswByPhoneTxt());
		phoneRb.setTextColor(Color.parseColor(TEXT_COLOR));
		group.addView(phoneRb);
		RadioButton emailRb = new RadioButton(context);
		emailRb.setId(View.generateViewId());
		emailRb.setText(lang.findPswByEmailTxt());
		emailRb.setTextColor(Color.parseColor(TEXT_COLOR));
		group.addView(emailRb);
		// Reset to phone to match the initial check. The listener is attached afterwards, so it
		// does not fire for this check.
		checked = 1;
		group.check(phoneRb.getId());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the phone button's counts as email (2).
				checked = checkedId == phoneRb.getId() ? 1 : 2;
			}
		});
		layout.addView(group);
		layout.addView(creatSubBtns(next, cancel));
		return layout;
	}

	/**
	 * 找回密码验证页：0提示信息，1验证码输入，2按钮
	 */
	public LinearLayout findPsdWays(String info, OnClickListener ok, OnClickListener cancel) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		TextView infoTv = creatText(info, 14);
		infoTv.setPadding(dip2px(20), dip2px(8), dip2px(20), dip2px(4));
		layout.addView(infoTv);
		layout.addView(creatInputView2(lang.codeTxt()));
		layout.addView(creatSubBtns(ok, cancel));
		return layout;
	}

	/**
	 * 修改密码页：0用户名，1验证码输入，2新密码输入，3按钮
	 */
	public LinearLayout changPasswordByCode(String userName) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		TextView nameTv = creatText(lang.userNameTxt() + ": " + userName, 14);
		nameTv.setPadding(dip2px(20), dip2px(8), dip2px(20), dip2px(4));
		layout.addView(nameTv);
		layout.addView(creatInputView2(lang.codeTxt()));
		// This row's input is masked as a password.
		LinearLayout psdLL = creatInputView2(lang.passwordTxt());
		setPasswordType(psdLL);
		layout.addView(psdLL);
		// No listeners here; the caller wires OKBTN and CANCELBTN by tag.
		layout.addView(creatSubBtns());
		return layout;
	}

	/**
	 * 找回密码失败提示页
	 */
	public LinearLayout findPsdErrPage(OnClickListener ok, OnClickListener back) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		TextView tipTv = creatText(lang.findpswTxt(), 14);
		tipTv.setPadding(dip2px(20), dip2px(8), dip2px(20), dip2px(4));
		layout.addView(tipTv);
		TextView unameTv = creatText(lang.findpswUnameTxt(), 14);
		unameTv.setPadding(dip2px(20), dip2px(4), dip2px(20), dip2px(4));
		layout.addView(unameTv);
		// The cancel slot becomes "back": the back listener plus backTxt.
		LinearLayout btnLL = creatSubBtns(ok, back);
		((TextView) btnLL.findViewWithTag("CANCELBTN")).setText(lang.backTxt());
		layout.addView(btnLL);
		return layout;
	}

	/**
	 * The tag goes on the row, not the input, which keeps "editTag". With a null tag the row stays
	 * untagged.
	 */
	private LinearLayout creatHintEdit(String tag, String hint, boolean password) {
		LinearLayout row = creatEditView();
		if (tag != null) {
			row.setTag(tag);
		}
		((EditText) row.findViewWithTag("editTag")).setHint(hint);
		if (password) {
			setPasswordType(row);
		}
		return row;
	}

	/**
	 * 快速注册：用户名、密码、确认密码和按钮
	 */
	public LinearLayout signUpSimple(OnClickListener ok, OnClickListener cancel) {
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		layout.addView(creatHintEdit("TAG_USERLL", lang.userNameTxt(), false));
		layout.addView(creatHintEdit("TAG_PSDLL", lang.passwordTxt(), true));
		layout.addView(creatHintEdit("TAG_CONFIRM_PSDLL", lang.ConfirmPswTxt(), true));
		// The OK button is relabelled as sign-up but keeps the ok listener.
		LinearLayout btnLL = creatSubBtns(ok, cancel);
		((TextView) btnLL.findViewWithTag("OKBTN")).setText(lang.signUpTxt());
		layout.addView(btnLL);
		return layout;
	}

	/**
	 * 详细注册页（绑定流程中使用），自带注册按钮，注册并绑定到当前账号
	 */
	public ScrollView signUpDetial() {
		// Its own ScrollView, because this form is tall.
		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(fillParams(0, 0, 0, 0));
		LinearLayout layout = creatLayout(LinearLayout.VERTICAL);
		sv.addView(layout);
		LinearLayout userLL = creatHintEdit(null, lang.userNameTxt(), false);
		LinearLayout psdLL = creatHintEdit(null, lang.passwordTxt(), true);
		LinearLayout confirmLL = creatHintEdit(null, lang.ConfirmPswTxt(), true);
		LinearLayout emailLL = creatInputView2(lang.emailTxt());
		LinearLayout birthLL = creatHintEdit(null, lang.birthTxt(), false);
		LinearLayout countryLL = creatHintEdit(null, lang.countryTxt(), false);
		final EditText userEt = (EditText) userLL.findViewWithTag("editTag");
		final EditText psdEt = (EditText) psdLL.findViewWithTag("editTag");
		final EditText confirmEt = (EditText) confirmLL.findViewWithTag("editTag");
		final EditText emailEt = (EditText) emailLL.findViewWithTag("editTag");
		final EditText birthEt = (EditText) birthLL.findViewWithTag("editTag");
		final EditText countryEt = (EditText) countryLL.findViewWithTag("editTag");
		final RadioGroup sexGroup = new RadioGroup(context);
		sexGroup.setOrientation(RadioGroup.HORIZONTAL);
		sexGroup.setPadding(dip2px(25), 0, dip2px(25), 0);
		final RadioButton maleRb = new RadioButton(context);
		maleRb.setId(View.generateViewId());
		maleRb.setText(lang.maleTxt());
		maleRb.setTextColor(Color.parseColor(TEXT_COLOR));
		sexGroup.addView(maleRb);
		RadioButton femaleRb = new RadioButton(context);
		femaleRb.setId(View.generateViewId());
		femaleRb.setText(lang.femaleTxt());
		femaleRb.setTextColor(Color.parseColor(TEXT_COLOR));
		sexGroup.addView(femaleRb);
		layout.addView(userLL);
		layout.addView(psdLL);
		layout.addView(confirmLL);
		layout.addView(emailLL);
		layout.addView(birthLL);
		layout.addView(sexGroup);
		layout.addView(countryLL);

		LinearLayout btnLL = creatLayout(LinearLayout.HORIZONTAL);
		btnLL.setLayoutParams(fillParams(0, 10, 0, 10));
		btnLL.setGravity(Gravity.CENTER);
		TextView signUpBtn = creatButton(lang.signUpTxt(), GREEN, "#ffffff");
		btnLL.addView(signUpBtn, new LinearLayout.LayoutParams(dip2px(150), ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(btnLL);
		signUpBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = userEt.getText().toString();
				String password = psdEt.getText().toString();
				// Checks run in order: name, password, then confirmation. The first failure shows
				// a toast and stops. Email, birthday and country are sent as typed, even when
				// empty.
				if (TextUtils.isEmpty(name)) {
					BeldelinToastUtil.showMessage(activity, lang.userNameErr());
					return;
				}
				if (TextUtils.isEmpty(password)) {
					BeldelinToastUtil.showMessage(activity, lang.passwordErr());
					return;
				}
				if (!password.equals(confirmEt.getText().toString())) {
					BeldelinToastUtil.showMessage(activity, lang.confirmPsdErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("username", name);
				params.putString("userpass", password);
				params.putString("auto_name", TorlaRia.getAutoName());
				// Always "1": this page only registers and binds.
				params.putString("isbindtype", "1");
				params.putString("email", emailEt.getText().toString());
				// Keys are sent exactly as spelled here; renaming one changes the request.
				params.putString("birdthday", birthEt.getText().toString());
				params.putString("selectcountrycode", countryEt.getText().toString());
				int sexId = sexGroup.getCheckedRadioButtonId();
				// With no sex chosen, the request carries no sex key at all.
				if (sexId != -1) {
					// 1男 2女
					params.putString("sex", sexId == maleRb.getId() ? "1" : "2");
				}
				// The result, success or error, is only shown as a toast; the page stays open.
				TorlaRia.officalRegist(activity, params, new TorlaRia.LoginListener() {
					@Override
					public void onComplete(final int retCode, final String retMsg, BeldelinEntity entity) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// retCode 0 means success; any other code shows the server's
								// message.
								BeldelinToastUtil.showMessage(activity, retCode == 0 ? lang.registSucNotice() : retMsg);
							}
						});
					}
				});
			}
		});
		return sv;
	}
}
