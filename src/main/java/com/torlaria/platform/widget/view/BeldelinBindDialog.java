/*
 * Builds a dialog whose pages bind the current user to an official account, Facebook, Google, a
 * phone number or an email, and also run password retrieval and sign-up. Each show method clears
 * mainLayout, builds its page from BeldelinNewViewUtils views and stores a page number in
 * showPage. onBackPressed reads showPage to pick the page to go back to, and dismiss reads it,
 * together with the bind states, to choose the result it sends to the listener given to the
 * constructor. Bind requests go through TorlaRia static calls, and their callbacks post back to
 * the UI thread before touching views. A reply asking for a second confirmation opens
 * DialogActivity, whose OK button sends the same bind again with confirm flag "1", using the input
 * kept in fields.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.TorlaRia.LoginListener;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;

import java.util.Arrays;
import java.util.List;

/**
 * One dialog whose content is swapped in place, with no new windows, as the user moves between the
 * bind, retrieval and sign-up pages.
 */
public class BeldelinBindDialog extends BeldelinBaseAppDialog {
	/**
	 * Builds every page layout. Its checked field also carries the retrieval method chosen on page
	 * 6.
	 */
	BeldelinNewViewUtils viewUtils;
	/**
	 * Host activity, used to build views, show toasts and post work to the UI thread from network
	 * callbacks.
	 */
	Activity mActivity;
	SwiftLang lang;

	/**
	 * Read once in the constructor and shown on the main page, so it is not refreshed while the
	 * dialog is open.
	 */
	String uid = "";
	/**
	 * Defaults to true. While it stays true, dismiss reports code 0 with the current user and
	 * skips the per-page result reports, unless the bind confirm state is "2".
	 */
	boolean isFromSetting = true;
	/**
	 * User name entered on retrieval step 1. The phone retrieval request reads it from here rather
	 * than from its parameter.
	 */
	String userNameStr = "";
	/**
	 * Official-bind user name. It differs from userNameStr only by letter case, and it is kept
	 * with psdStr so the confirm dialog can send the bind again.
	 */
	String userNamestr = "";
	String psdStr = "";
	/**
	 * Email and code from the last email bind attempt, kept for the confirm dialog's resend.
	 */
	String emailStr = "";
	String emailCodeStr = "";
	/**
	 * Phone number and code from the last phone bind attempt, kept for the confirm dialog's
	 * resend.
	 */
	String mobileStr = "";
	String mobileCodeStr = "";
	/**
	 * Text boxes of retrieval step 1. The phone and email retrieval pages reassign vcodeEt, so it
	 * always points at the code box of the page built last.
	 */
	EditText userEt;
	EditText vcodeEt;
	/**
	 * Sign-up boxes, set when showSignUpSimple builds its page and read by that page's OK
	 * listener.
	 */
	EditText userName;
	EditText psd;
	EditText confirmPsd;

	/**
	 * Self reference assigned in onCreate and used inside callbacks to call onBackPressed. It is
	 * null until onCreate has run.
	 */
	BeldelinBindDialog bindDialog;
	/**
	 * 记录页面状态
	 */
	private int showPage = 0;/* 1:主页；2:官方账号绑定页；3:手机绑定页；4:邮箱绑定页；5:找回密码第一步；6:找回方式选择页；7:验证码找回页；8:注册页；9:手机绑定结果；10:邮箱绑定结果；11:修改密码页 */
	/**
	 * Receives the close result. dismiss calls it without a null check, so a listener must be
	 * supplied.
	 */
	TorlaRia.LoginListener bindlistener;

	public BeldelinBindDialog(Activity activity,
							TorlaRia.LoginListener listener) {
		// Only stores the activity, helpers, user id and listener; no views are built until
		// onCreate.
		super(activity, 298);
		this.mActivity = activity;
		viewUtils = new BeldelinNewViewUtils(mActivity);
		uid = TorlaRia.getUserId();
		lang = SwiftLang.getInstance();

		bindlistener = listener;
	}

	/**
	 * 根据标识，获取绑定方式,标识为1，则显示相应的绑定方式
	 */
	public static String getTypeFromBindMark(int mark) {
		// The "bindmark" setting is a decimal number in which each digit switches one channel on
		// or off; mark is the power of ten that picks the digit.
		String bindMark = BeldelinConf.getParam("bindmark");
		String result = "";
		// With no setting the result is "", which never equals "1", so every channel button stays
		// hidden.
		if (TextUtils.isEmpty(bindMark)) {
			return result;
		}
		// Example: bindmark 101011 with mark 100 gives 101011 / 100 = 1010 and 1010 % 10 = 0, so
		// "0" and the Facebook button is hidden. Mark 10 gives 10101 % 10 = 1, so the Google
		// button shows. Only the digit 1 shows a button.
		result = String.valueOf((BeldelinUtil.parseInt(bindMark) / mark) % 10);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Page 1 is built first, so pressing back before any navigation closes the dialog.
		showMainBindView();

		bindDialog = this;
	}

	/**
	 * Must be set before dismiss runs, because dismiss decides from it whether to report a
	 * per-channel result.
	 */
	public void setIsFromSetting(boolean isFromSetting) {
		this.isFromSetting = isFromSetting;
	}

	// 设置显示页面
	public void setShowPage(int page) {
		showPage = page;
	}

	/**
	 * 绑定类型选择主界面
	 */
	public void showMainBindView() {
		// Page 1. Back from here dismisses the dialog.
		showPage = 1;
		// Every page is rebuilt from scratch, so text typed on the previous page is dropped here.
		mainLayout.removeAllViews();
		setImg();

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(dip2px(30), dip2px(0), dip2px(30), 0);
		mainLayout.addView(layout);

		// UID
		TextView utv = new TextView(mActivity);
		utv.setText("UID:" + uid);
		utv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(18));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		utv.setLayoutParams(llp);
		layout.addView(utv);
		// 3dp divider placed between the UID line and the button list.
		View view = new View(mActivity);
		mainLayout.addView(view);
		view.setBackgroundResource(R.drawable.invalid_name);
		LinearLayout.LayoutParams viewllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dip2px(3));
		viewllp.setMargins(dip2px(30), dip2px(16), dip2px(30), dip2px(5));
		view.setLayoutParams(viewllp);

		// The list area is fixed at 175dp high, so buttons beyond that height scroll inside it.
		ScrollView scrollView =new ScrollView(mActivity);
		LinearLayout.LayoutParams sllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dip2px(175));
		scrollView.setLayoutParams(sllp);
		mainLayout.addView(scrollView);

		LinearLayout subLayout = new LinearLayout(mActivity);
		subLayout.setOrientation(LinearLayout.VERTICAL);
		subLayout.setLayoutParams(sllp);
		subLayout.setGravity(Gravity.CENTER);
		scrollView.addView(subLayout);

		// offical_account
		final String officalName = TorlaRia.getUserEntity().getOfficialName();
		final LinearLayout officalBindLayout = viewUtils.creatBindBtn("#2ba785",
				R.drawable.user, lang.accountBindTxt());
		// Shows the bound mark when a name exists. Each button's click then either shows the bound
		// name in a popup or starts that channel's bind.
		setBindState(officalBindLayout, officalName);
		officalBindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(officalName)) {
					showPop(officalName,officalBindLayout);
				} else {
					showOfficalBindView();
				}

			}
		});
		// Digit for ones. The listener is attached even when the button is not added to the list.
		if (getTypeFromBindMark(1).equals("1")) {
			subLayout.addView(officalBindLayout);
		}

		// facebook_account
		final String fbuserName = TorlaRia.getUserEntity().getFbUserName();
		final LinearLayout FBBindLayout = viewUtils.creatBindBtn("#315096",
				R.drawable.facebook, lang.facebookBindTxt());
		setBindState(FBBindLayout, fbuserName);
		FBBindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(fbuserName)) {
					showPop(fbuserName, FBBindLayout);
				} else {
					// "0" marks a first attempt. The confirm dialog resends with "1".
					facebookBindApi("0");
				}

			}
		});
		// Hundreds digit for Facebook, tens for Google, thousands for phone and hundred-thousands
		// for email. No digit is read for ten-thousands.
		if (getTypeFromBindMark(100).equals("1")) {
			subLayout.addView(FBBindLayout);
		}
		// google_account
		final String ggUserName = TorlaRia.getUserEntity().getGgUserName();
		final LinearLayout GGBindLayout = viewUtils.creatBindBtn("#dd4b39",
				R.drawable.google_plus, lang.googleBindTxt());
		setBindState(GGBindLayout, ggUserName);
		GGBindLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ggUserName)) {
					showPop(ggUserName, GGBindLayout);
				} else {
					googleBindApi("0");
				}

			}
		});
		if (getTypeFromBindMark(10).equals("1")) {
			subLayout.addView(GGBindLayout);
		}

		// phone_account
		final String phoneNum = TorlaRia.getUserEntity().getMobile();
		final LinearLayout MobileBindLayout = viewUtils.creatBindBtn("#ea744a",
				R.drawable.message, lang.messageBindTxt());
		setBindState(MobileBindLayout, phoneNum);
		MobileBindLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(phoneNum)) {

					showPop(phoneNum, MobileBindLayout);
				} else {
					showPhoneBindView();

				}
			}
		});
		if (getTypeFromBindMark(1000).equals("1")) {
			subLayout.addView(MobileBindLayout);
		}

		// eMail_account
		final String eMailName = TorlaRia.getUserEntity().getEmail();
		final LinearLayout emailBindLayout = viewUtils.creatBindBtn("#2ba785",
				R.drawable.email, lang.emailBindTxt());
		setBindState(emailBindLayout, eMailName);
		emailBindLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(eMailName)) {
					showPop(eMailName, emailBindLayout);
				} else {
					showEmailBindView();

				}
			}
		});

		if (getTypeFromBindMark(100000).equals("1")) {
			subLayout.addView(emailBindLayout);
		}

		// The tip view is created in every case but added below the list only when the setting is
		// non-empty.
		String tip = BeldelinConf.getParam("bind_interface_tip");
		TextView tv = viewUtils.getTextview(tip);
		if (!TextUtils.isEmpty(tip)) {
			mainLayout.addView(tv);
		}

	}

	/**
	 * Finds the child tagged "bindType" and only ever makes it visible. Each page build creates
	 * fresh buttons, so hiding is never needed here.
	 */
	private void setBindState(LinearLayout bindLayout, String userName) {
		ImageView bindTypImg = (ImageView) bindLayout.findViewWithTag("bindType");
		if (!TextUtils.isEmpty(userName)) {
			bindTypImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the latest popup. Each showPop call replaces it with a new instance.
	 */
	private CustomPopWindow customPopWindow;
	/**
	 * 在按钮下方显示已绑定的账号
	 * @param text
	 * @param anchor
	 */
	private void showPop(final String text, final View anchor) {
		// Posted with runOnUiThread so the popup can be requested from any thread. On the UI
		// thread the block runs at once.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView tv = new TextView(mActivity);
				// Semi-transparent black background behind white text, 210dp wide.
				tv.setBackgroundColor(Color.parseColor("#90000000"));
				tv.setText(text);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(dip2px(4), dip2px(4), dip2px(4), dip2px(4));

				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(dip2px(210), LinearLayout.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(llParams);

				customPopWindow = new CustomPopWindow.Builder(mActivity)
						.setView(tv)
						.setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
						.setBackGroundLevel(0.7f)//控制屏幕黑色背景
						.setOutsideTouchable(true)
						.create();
				// Drops 10px below the anchor's bottom edge with no horizontal shift.
				customPopWindow.showAsDropDown(anchor,0,10);//在anchor正下方显示,xoff y off为离anchor的偏移量

			}
		});
	}

	/**
	 * 找回密码第一步：填写用户名和验证码
	 */
	private void showFindPsdStep1() {
		// Page 5. Back returns to the official bind page, from which the forgot-password link
		// opened this step.
		showPage = 5;
		setTitleTxt(lang.retrieveTitle());
		mainLayout.removeAllViews();

		viewUtils.setLang(lang);
		View.OnClickListener nextlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the user name before the code, and shows only the first error found.
				if (TextUtils.isEmpty(userEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
				} else if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
				} else {
					// 根据返回的手机和邮箱，显示相应页面
					Bundle param = new Bundle();
					// Kept in a field because the later phone retrieval request reads userNameStr
					// rather than its own parameter.
					userNameStr = userEt.getText().toString();
					param.putString("user_name",
							userNameStr);
					param.putString("usercode",
							vcodeEt.getText().toString());
					param.putString("setup", "Setup1");
					// Step "Setup1" returns the phone and email on the account. Both present leads
					// to the choice page, only a phone to the phone page, only an email to the
					// email page, and neither to the error page.
					TorlaRia.findPsw(mActivity, param,
							new TorlaRia.FindpswListener() {
								@Override
								public void onComplete(final int retCode,
													   final String retMsg, final String mobile,
													   final String email) {
									// On a non-zero code the server message is shown and the page
									// stays as it is.
									if (retCode != 0) {
										mActivity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												BeldelinToastUtil.showMessage(mActivity,
														retMsg);
											}
										});
									} else if (!TextUtils.isEmpty(mobile)
											&& !TextUtils.isEmpty(email)) {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showFindPsdStep2(mobile, email,
														userNameStr);

											}
										});
									} else if (!TextUtils.isEmpty(mobile)) {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showFindPsdByPhone(mobile,
														userNameStr);

											}
										});

									} else if (!TextUtils.isEmpty(email)) {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showFindPsdByEmail(email,
														userNameStr);

											}
										});

									} else {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showFindPsdErr();
											}
										});
									}
								}
							});

				}
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};
		// Rows are found by position: child 0 is the user-name row and child 1 the code row, each
		// holding an EditText tagged "editTag".
		LinearLayout layout = viewUtils.findPsdStep1(nextlistener,
				cancelListener);
		View usernameLay = layout.getChildAt(0);
		userEt = (EditText) usernameLay.findViewWithTag("editTag");

		View vcodeEtLayout = layout.getChildAt(1);
		vcodeEt = (EditText) vcodeEtLayout.findViewWithTag("editTag");

		mainLayout.addView(layout);
	}

	/**
	 * 找回方式选择界面
	 */
	private void showFindPsdStep2(final String mobile, final String email,
			final String userName) {
		// Page 6. Back returns to step 1.
		showPage = 6;
		setTitleTxt(lang.retrieveTitle());
		mainLayout.removeAllViews();

		View.OnClickListener nextlistenner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked value of 1 picks phone retrieval; any other value picks email.
				if (viewUtils.checked == 1) {
					showFindPsdByPhone(mobile, userName);
				} else {
					showFindPsdByEmail(email, userName);
				}

			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};
		LinearLayout layout = viewUtils.findPsdStep2(nextlistenner,
				cancelListener);
		mainLayout.addView(layout);

	}

	/**
	 * 根据手机找回密码
	 */
	private void showFindPsdByPhone(final String mobile, final String userName) {
		// Page 7. Back returns to step 1.
		showPage = 7;
		setTitleTxt(lang.retrieveTitle());
		mainLayout.removeAllViews();

		View.OnClickListener nextlistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle param = new Bundle();
				// The user name is sent only if step 1 stored one. The code is read from vcodeEt,
				// which this method points at its own code box before any click can happen.
				if (!TextUtils.isEmpty(userNameStr)) {
					param.putString("user_name",
							userNameStr);
				}
				param.putString("usercode",
						vcodeEt.getText().toString());
				// "Setup2" with verify_type "mobile" checks the phone code. Success opens the
				// change-password page for the same user.
				param.putString("setup", "Setup2");
				param.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, param,
						new TorlaRia.FindpswListener() {
							@Override
							public void onComplete(final int retCode,
									final String retMsg, String mobile,
									String email) {

								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (retCode == 0) {
											showChangePsw(userName);
										} else {
											BeldelinToastUtil.showMessage(
													mActivity, retMsg);
										}

									}
								});

							}
						});
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};

		// The label shows the phone number. Child 1 of the returned layout is the code row.
		LinearLayout layout = viewUtils.findPsdWays("Number :" + mobile,
				nextlistener, cancelListener);
		View vcodeEtLayout = layout.getChildAt(1);
		vcodeEt = (EditText) vcodeEtLayout.findViewWithTag("editTag");
		mainLayout.addView(layout);
	}

	/**
	 * 通过邮箱找回密码
	 */
	private void showFindPsdByEmail(String email, final String userName) {
		// Shares page number 7 with phone retrieval, so back from either one goes to step 1.
		showPage = 7;
		setTitleTxt(lang.mailRetrieveTitle());
		mainLayout.removeAllViews();

		View.OnClickListener nextlistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the phone page, an empty code is caught here before any request is sent.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
				} else {
					Bundle param = new Bundle();
					param.putString("user_name",
							userName);
					param.putString("usercode",
							vcodeEt.getText().toString());
					param.putString("setup", "Setup2");
					param.putString("verify_type", "email");
					TorlaRia.findPsw(mActivity, param,
							new TorlaRia.FindpswListener() {
								@Override
								public void onComplete(final int retCode,
										final String retMsg, String mobile,
										String email) {

									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (retCode == 0) {
												showChangePsw(userName);
											} else {
												BeldelinToastUtil.showMessage(
														mActivity, retMsg);
											}

										}
									});

								}
							});
				}
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};

		LinearLayout layout = viewUtils.findPsdWays("E-mail :" + email,
				nextlistener, cancelListener);
		View vcodeEtLayout = layout.getChildAt(1);
		vcodeEt = (EditText) vcodeEtLayout.findViewWithTag("editTag");
		mainLayout.addView(layout);

	}

	/**
	 * 更改密码界面（找回密码页面）
	 */
	public void showChangePsw(final String username) {
		// Page 11. Back returns to step 1. The title is a fixed English string, not taken from
		// lang.
		showPage = 11;
		setAutoBtn(false);
		setTitleTxt("Change Password");
		mainLayout.removeAllViews();

		// Rows by position: 1 is the code, 2 the new password and 3 the OK/Cancel buttons. This
		// local vcodeEt hides the field of the same name.
		LinearLayout layout = viewUtils.changPasswordByCode(username);
		View vcodeLayout = layout.getChildAt(1);
		final EditText vcodeEt = (EditText) vcodeLayout.findViewWithTag("editTag");
		View passwordLayout = layout.getChildAt(2);
		final EditText passwordEt = (EditText) passwordLayout.findViewWithTag("editTag");
		View btnLayout = layout.getChildAt(3);
		TextView okBtn = (TextView) btnLayout.findViewWithTag("OKBTN");
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty inputs return silently, with no toast.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					return;
				} else if (TextUtils.isEmpty(passwordEt.getText().toString())) {
					return;
				} else {
					Bundle param = new Bundle();
					param.putString("user_name",
							username);
					param.putString("usercode",
							vcodeEt.getText().toString());
					param.putString("password",
							passwordEt.getText().toString());
					// "Setup3" sends the code and the new password. Success opens the official
					// bind page; failure shows the server message.
					param.putString("setup", "Setup3");
					TorlaRia.findPsw(mActivity, param,
							new TorlaRia.FindpswListener() {
								@Override
								public void onComplete(final int retCode,
										final String retMsg, String mobile,
										String email) {
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (retCode == 0) {
												showOfficalBindView();
											} else {
												BeldelinToastUtil.showMessage(
														mActivity, retMsg);
											}
										}
									});
								}
							});
				}

			}
		});
		TextView cancelBtn = (TextView) btnLayout.findViewWithTag("CANCELBTN");
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(layout);
	}

	/**
	 * 显示找回密码异常提示
	 */
	private void showFindPsdErr() {
		// Leaves showPage at 5 from step 1, so back from this page returns to the official bind
		// page. Its next button does nothing; only Cancel acts.
		setTitleTxt(lang.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener nextlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		LinearLayout layout = viewUtils.findPsdErrPage(nextlistener,
				cancelListener);
		mainLayout.addView(layout);

	}

	private void showSignUpDetial() {
		// Page 8, shared with the simple form. No listeners are attached here, so this page's
		// buttons depend entirely on signUpDetial.
		showPage = 8;
		setTitleTxt(lang.signUpTitle());
		mainLayout.removeAllViews();

		mainLayout.addView(viewUtils.signUpDetial());
	}

	/**
	 * 弹出注册页
	 */
	private void showSignUpSimple() {
		// Page 8. Back returns to the official bind page.
		showPage = 8;
		setTitleTxt(lang.signUpTitle());
		mainLayout.removeAllViews();

		viewUtils.setLang(lang);
		View.OnClickListener okOnclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("dfp_autoName:" + TorlaRia.getAutoName());

				// Checks run in order: name, then password, then confirmation. The first failure
				// shows a toast and stops.
				String name = userName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
					return;
				}

				String password = psd.getText().toString();
				if (TextUtils.isEmpty(password)) {
					BeldelinToastUtil.showMessage(mActivity, lang.passwordErr());
					return;
				}

				String confirm_password = confirmPsd.getText().toString();
				// Confirmation must be present and match exactly. The password is sent as typed,
				// as login sends it.
				if (TextUtils.isEmpty(confirm_password)
						|| !password.equals(confirm_password)) {
					BeldelinToastUtil.showMessage(mActivity,
							lang.confirmPsdErr());
					return;
				}

				// Registers with the current auto name and isbindtype "1" through officalRegist.
				Bundle param = new Bundle();
				param.putString("username", name);
				param.putString("userpass",
						password);
				param.putString("auto_name", TorlaRia.getAutoName());
				param.putString("isbindtype", "1");
				TorlaRia.officalRegist(mActivity, param,
						new TorlaRia.LoginListener() {
							@Override
							public void onComplete(final int retCode,
									final String retMsg,
									final BeldelinEntity userEntity) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (retCode == 0)// 注册成功
										{
											// Setting page 2 makes the onBackPressed below rebuild
											// the main page, as back from the official bind page
											// does.
											showPage = 2;
											bindDialog.onBackPressed();
											BeldelinToastUtil.showMessage(
													mActivity,
													lang.registSucNotice());
											BeldelinToastUtil.showMessage(
													mActivity,
													userEntity.getUname());
											TorlaRia.setUser(userEntity);
										} else {
											// A failure toast shows the raw code and message in
											// place of a localized text.
											BeldelinToastUtil.showMessage(
													mActivity, "error:retcode:"
															+ retCode
															+ " retmsg:"
															+ retMsg);
										}
									}
								});
							}
						});
			}
		};

		View.OnClickListener backPressListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};

		// The three boxes are found through their row tags and stored in fields for the OK
		// listener above.
		LinearLayout layout = viewUtils.signUpSimple(okOnclickListener,
				backPressListener);
		View userNameLayout = layout
				.findViewWithTag("TAG_USERLL");
		userName = (EditText) userNameLayout.findViewWithTag("editTag");

		View passwordLayout = layout
				.findViewWithTag("TAG_PSDLL");
		psd = (EditText) passwordLayout.findViewWithTag("editTag");

		View cPassWordLayout = layout
				.findViewWithTag("TAG_CONFIRM_PSDLL");
		confirmPsd = (EditText) cPassWordLayout.findViewWithTag("editTag");
		mainLayout.addView(layout);

		// Optional tip under the form, shown only when the setting is non-empty.
		String tip = BeldelinConf.getParam("regist_interface_tip");
		TextView tv = viewUtils.getTextview(tip);
		if (!TextUtils.isEmpty(tip)) {
			mainLayout.addView(tv);
		}
	}

	/**
	 * 官方账号的绑定界面
	 *
	 */
	public void showOfficalBindView() {
		// Page 2. Back returns to the main page.
		showPage = 2;
		mainLayout.removeAllViews();
		setTitleTxt(lang.bindingTitle());

		LinearLayout layout = viewUtils.creatEditView();
		// Two separate creatEditView rows, each with one EditText tagged "editTag", set up as user
		// name and password by their hints.
		final EditText usernameEt = (EditText) layout.findViewWithTag("editTag");
		usernameEt.setHint(lang.userNameTxt());
		mainLayout.addView(layout);

		LinearLayout playout = viewUtils.creatEditView();
		final EditText password = (EditText) playout.findViewWithTag("editTag");
		password.setHint(lang.passwordTxt());
		mainLayout.addView(playout);

		// forget password
		LinearLayout findPassWrodLayout = new LinearLayout(mActivity);
		mainLayout.addView(findPassWrodLayout);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dip2px(29));
		llp.setMargins(dip2px(25), 0, dip2px(25), 0);
		findPassWrodLayout.setLayoutParams(llp);
		findPassWrodLayout.setGravity(Gravity.RIGHT);

		TextView findPasswordTv = new TextView(mActivity);
		findPasswordTv.setText(lang.forgetPswTxt());
		findPasswordTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 下划线
		findPasswordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		findPasswordTv.setTextColor(Color.parseColor("#a7a8a8"));
		findPasswordTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFindPsdStep1();
			}
		});
		findPassWrodLayout.addView(findPasswordTv);

		// ok,cancel button
		LinearLayout btnlayout = viewUtils.creatSubBtns();
		TextView okbtn = (TextView) btnlayout.findViewWithTag("OKBTN");
		okbtn.setText(lang.okTxt());
		okbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in fields so a confirm-dialog resend uses the same credentials.
				userNamestr = usernameEt.getText().toString();
				psdStr = password.getText().toString();
				if (TextUtils.isEmpty(userNamestr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
				} else if (TextUtils.isEmpty(psdStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.passwordErr());
				} else {
					// First attempt with confirm flag "0".
					officalBindApi("0", userNamestr, psdStr);
				}

			}
		});

		TextView canclebtn = (TextView) btnlayout.findViewWithTag("CANCELBTN");
		canclebtn.setText(lang.cancelTxt());
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(btnlayout);

		// 注册账号
		LinearLayout signUpLayout = new LinearLayout(mActivity);
		signUpLayout.setOrientation(LinearLayout.HORIZONTAL);
		signUpLayout.setPadding(0, dip2px(10), 0, 0);
		mainLayout.addView(signUpLayout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(dip2px(25), 0, dip2px(25), 0);
		signUpLayout.setLayoutParams(lp);
		signUpLayout.setGravity(Gravity.RIGHT);

		TextView accountTv = new TextView(mActivity);
		accountTv.setText(lang.accountTxt());
		accountTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 下划线
		accountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		accountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		accountTv.setTextColor(Color.parseColor("#d7d0c5"));
		signUpLayout.addView(accountTv);

		TextView registTv = new TextView(mActivity);
		registTv.setText(lang.signUpTxt());
		registTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 下划线
		registTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		registTv.setTextColor(Color.parseColor("#2ba785"));
		registTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BeldelinConf.getConf();
				// A setting of "1" opens the detailed sign-up form; any other value, or none,
				// opens the simple form.
				if ("1".equals(BeldelinConf.getParam("regist_interface"))) {
					showSignUpDetial();
				} else {
					showSignUpSimple();
				}
			}
		});

		signUpLayout.addView(registTv);

	}

	@Override
	public void onBackPressed() {
		// The base handling runs first, then the page switch. Pages 2–4 go to the main page, 5 and
		// 8 to official bind, and 6, 7 and 11 to retrieval step 1. Page 1 and every other value,
		// including 9 and 10, dismiss.
		super.onBackPressed();
		// Posted to the UI thread because bind callbacks call this method. The switch reads
		// showPage when it runs, not when it is posted.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (showPage) {
				case 1:
					dismiss();
					break;
				case 2:
					showMainBindView();
					break;
				case 3:
					showMainBindView();
					break;
				case 4:
					showMainBindView();
					break;
				case 5:
					showOfficalBindView();
					break;
				case 6:
					showFindPsdStep1();
					break;
				case 7:
					showFindPsdStep1();
					break;
				case 8:
					showOfficalBindView();
					break;
				case 11:
					showFindPsdStep1();
					break;
				default:
					dismiss();
					break;
				}
			}
		});

	}

	/**
	 * 关闭绑定流程，根据绑定状态回调结果
	 */

	@Override
	public void dismiss() {
		// A bind confirm of "2" takes precedence over everything below: it reports code 2 with the
		// restart notice, shows the same text as a toast and closes.
		if ("2".equals(TorlaRia.getUserEntity().getBindConfirm())) {// 绑定中
			bindlistener.onComplete(2, lang.reStartGameNotice(), null);
			BeldelinToastUtil.showMessage(mActivity, lang.reStartGameNotice());
			super.dismiss();
			return;

		}

		// Opened from settings: reports code 0 with a fixed message and the current user, whatever
		// the bind state.
		if (isFromSetting) {// 玩家点击设置进入
			bindlistener.onComplete(0, "关闭", TorlaRia.getUserEntity());
			super.dismiss();
			return;
		}
		// 1.账号绑定结果通知
		final List<String> AlistBindresultSuc = Arrays.asList("1", "5", "6");
		final List<String> AlistBindresultcancel = Arrays.asList("3", "5");
		// Each result report fires only when the dialog closes on the page that owns it: 1 for
		// account, 9 for mobile, 10 for email. Closing elsewhere reports nothing. On that page only
		// the first report that matches fires, so one close gives one result.
		if (AlistBindresultSuc.contains(TorlaRia.getBindState())
				&& (showPage == 1)) {// 账号绑定成功
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if ("2".equals(TorlaRia.getBindState()) && (showPage == 1)) {// 账号绑定失败

            bindlistener.onComplete(-1, lang.bindAccountErr(),
					TorlaRia.getUserEntity());
		// 2.账号绑定取消通知
		} else if (AlistBindresultcancel.contains(TorlaRia.getBindState())
				&& (showPage == 1)) {// 账号绑定取消
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if (AlistBindresultcancel.contains(TorlaRia.getBindState())
				&& (showPage == 1)) {// 账号绑定取消

			bindlistener.onComplete(-2, lang.bindAccountErr(),
					TorlaRia.getUserEntity());
		}

		// 3.手机绑定
		if (AlistBindresultSuc.contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)) {// 手机绑定成功
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if ("2".equals(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)) {// 手机绑定失败
			bindlistener.onComplete(-1, lang.bindMobileErr(),
					TorlaRia.getUserEntity());
		} else if (AlistBindresultcancel
				.contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)) {// 手机绑定取消
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if (AlistBindresultcancel
				.contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)) {// 手机绑定取消

			bindlistener.onComplete(-2, lang.bindMobileErr(),
					TorlaRia.getUserEntity());
		}

		// 4.email绑定
		if (AlistBindresultSuc.contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)) {// email绑定成功
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if ("2".equals(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)) {// email绑定失败
			bindlistener.onComplete(-1, lang.bindEmailErr(),
					TorlaRia.getUserEntity());
		} else if (AlistBindresultcancel.contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)) {// email绑定取消
			bindlistener.onComplete(0, lang.bindNotice(),
					TorlaRia.getUserEntity());
		} else if (AlistBindresultcancel.contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)) {// email绑定取消

			bindlistener.onComplete(-2, lang.bindEmailErr(),
					TorlaRia.getUserEntity());
		}

		// Reached on every path that did not return early, even when none of the checks above
		// reported anything.
		super.dismiss();
	}

	/**
	 * facebook绑定请求，type为二次确认标识
	 */
	private void facebookBindApi(String type) {
		// Type "0" is a first attempt and "1" a confirmed retry. A non-zero reply shows its
		// message. A confirm of "3" opens the confirm dialog. Otherwise a confirm of "2" first
		// dismisses the dialog, then the success toast shows and the main page is rebuilt.
		TorlaRia.facebookAppBind(mActivity, type, new LoginListener() {

			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity userEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							// A confirm of "3" means the server wants a second confirmation. The
							// toast shows the raw state value before the confirm dialog opens.
							if ("3".equals(userEntity.getBindConfirm())) {// 二次确认
								BeldelinToastUtil.showMessage(mActivity,
										userEntity.getBindConfirm());
								BeldelinActivityUtil.start(mActivity, new DialogActivity(
										"facebook", lang.facebookBindNotice()));

							} else {
								if ("2".equals(userEntity.getBindConfirm())) {// 绑定中
									dismiss();

								}
								// This branch is reached only with retCode 0, so the toast and the
								// rebuild always follow whenever the confirm is not "3", even
								// right after dismiss.
								if (retCode == 0) {// 绑定成功
									BeldelinToastUtil.showMessage(mActivity,
											retMsg);
									showMainBindView();

								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Same reply handling as the Facebook bind, except that it first hides the progress dialog.
	 */
	private void googleBindApi(final String type) {
		TorlaRia.googleAppBind(mActivity, type, new LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity userEntity) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						BeldelinToastUtil.hideProgressDialog();

						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(userEntity.getBindConfirm())) {// 二次确认
								BeldelinToastUtil.showMessage(mActivity,
										userEntity.getBindConfirm());
								BeldelinActivityUtil.start(mActivity, new DialogActivity(
										"google", lang.googleBindNotice()));
							} else {
								if ("2".equals(userEntity.getBindConfirm())) {// 绑定中
									dismiss();
								}

								if (retCode == 0) {// 绑定成功
									BeldelinToastUtil
											.showMessage(mActivity, retMsg);
									showMainBindView();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Official bind. bindconfirm carries "0" or "1", and isbindtype "1" marks a native bind.
	 */
	private void officalBindApi(String type, String username, String password) {
		Bundle param = new Bundle();
		param.putString("username", username);
		param.putString("userpass", password);
		param.putString("isbindtype", "1");// 原生绑定
		param.putString("bindconfirm", type);
		TorlaRia.officalBind(mActivity, param, new LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity userEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(userEntity.getBindConfirm())) {// 二次确认
								BeldelinToastUtil.showMessage(mActivity,
										userEntity.getBindConfirm());
								BeldelinActivityUtil.start(mActivity, new DialogActivity(
										"offical", lang.officalBindNotice()));
							} else {

								if ("2".equals(userEntity.getBindConfirm())) {// 绑定中
									dismiss();

								}

								if (retCode == 0) {// 绑定成功
									BeldelinToastUtil.showMessage(mActivity,
											retMsg);
									// The bind runs from page 2, so this back press returns to the
									// main page.
									bindDialog.onBackPressed();
								}
							}
						}
					}
				});

			}
		});

	}

	/**
	 * Phone bind with the entered number and code. Success goes back from page 3 to the main page.
	 * Unlike the other binds, no toast shows the confirm state.
	 */
	private void mobileBindApi(String type, String mobile, String code) {
		Bundle param = new Bundle();
		param.putString("mobile", mobile);
		param.putString("code", code);
		param.putString("bindconfirm", type);
		TorlaRia.mobileBind(mActivity, param, new LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity entity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(entity.getBindConfirm())) {// 二次确认
								BeldelinActivityUtil.start(mActivity, new DialogActivity(
										"mobile", lang.mobileBindNotice()));
							} else {
								if ("2".equals(entity.getBindConfirm())) {// 绑定中
									dismiss();
								}
								if (retCode == 0) {// 绑定成功
									BeldelinToastUtil.showMessage(mActivity,
											retMsg);
									onBackPressed();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Email bind with the entered address and code. Success goes back from page 4 to the main
	 * page.
	 */
	private void emailBindApi(String type, String email, String code) {
		Bundle param = new Bundle();
		param.putString("email", email);
		param.putString("code", code);
		param.putString("bindconfirm", type);
		TorlaRia.emailBind(mActivity, param, new LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity userEntity) {

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(userEntity.getBindConfirm())) {// 二次确认
								BeldelinToastUtil.showMessage(mActivity,
										userEntity.getBindConfirm());
								BeldelinActivityUtil.start(mActivity, new DialogActivity(
										"email", lang.emailBindNotice()));

							} else {
								if ("2".equals(userEntity.getBindConfirm())) {// 绑定中
									dismiss();

								}

								if (retCode == 0) {// 绑定成功
									BeldelinToastUtil.showMessage(mActivity,
											retMsg);
									bindDialog.onBackPressed();
								}

							}
						}

					}
				});

			}
		});
	}

	// show phoneBindView
	public void showPhoneBindView() {
		// Page 3. Back returns to the main page.
		showPage = 3;
		mainLayout.removeAllViews();
		setTitleTxt(lang.bindingTitle());
		viewUtils.setLang(lang);
		// Phone title
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is shared by the number row, image-code views and label, so all
		// of them get the same 2dp top margin.
		llp.setMargins(0, dip2px(2), 0, 0);
		LinearLayout phoneLayout = viewUtils.creatInputView2(lang.mobileTxt());
		phoneLayout.setLayoutParams(llp);
		mainLayout.addView(phoneLayout);
		final EditText phoneEt = (EditText) phoneLayout.findViewWithTag("editTag");

		// image code layout
		LinearLayout phoneCodeLayout = viewUtils.creatVcodeLayout();
		phoneCodeLayout.setLayoutParams(llp);
		LinearLayout usercodeLayout = viewUtils.creatInputView2(lang.vCodeTxt());
		usercodeLayout.setLayoutParams(llp);
		final EditText usercodeEt = (EditText) usercodeLayout.findViewWithTag("editTag");

		// code title
		TextView codeTv = new TextView(mActivity);
		codeTv.setText(lang.codeTxt());
		codeTv.setLayoutParams(llp);
		codeTv.setPadding(dip2px(20), 0, 0, 0);
		codeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		codeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		codeTv.setTextColor(Color.parseColor("#000000"));
		mainLayout.addView(codeTv);

		// code layout
		LinearLayout codeLayout = viewUtils.creatInputViewWithBtn("", 190);
		View codeEtLayout = codeLayout.getChildAt(0);
		final EditText codeEt = (EditText) codeEtLayout.findViewWithTag("editTag");

		final TextView sendbtn = (TextView) codeLayout.findViewWithTag("buttonTag");
		sendbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// GetCode
				String code = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(code)) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
					return;
				}
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.mobileErr());
				} else {
					refreshCode(sendbtn,lang.sendTxt());
					TorlaRia.getMobileCode(mActivity, "bind",
							phoneEt.getText().toString(), code);
				}
			}
		});
		// Added after the send row, so the image-code input and image appear below it even though
		// they were built earlier.
		mainLayout.addView(codeLayout);
		mainLayout.addView(usercodeLayout);
		mainLayout.addView(phoneCodeLayout);

		// ok,cancel button
		LinearLayout btnlayout = viewUtils.creatSubBtns();
		// Expects creatSubBtns to have set LinearLayout.LayoutParams. Only the margins are changed
		// here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnlayout
				.getLayoutParams();
		lp.setMargins(0, dip2px(0), 0, dip2px(2));
		btnlayout.setLayoutParams(lp);
		TextView okbtn = (TextView) btnlayout.findViewWithTag("OKBTN");
		okbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 绑定手机
				// OK checks the number and then the SMS code. The image code is not needed for the
				// bind itself.
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
					return;
				}
				mobileBindApi("0", mobileStr, mobileCodeStr);
			}
		});
		TextView canclebtn = (TextView) btnlayout.findViewWithTag("CANCELBTN");
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(btnlayout);

		// Optional tip at the bottom, shown only when the setting is non-empty.
		String tip = BeldelinConf.getParam("bindmobile_interface_tip");
		TextView tv = viewUtils.getTextview(tip);
		if (!TextUtils.isEmpty(tip)) {
			mainLayout.addView(tv);
		}
	}

	// 邮箱绑定
	// show emailBindView
	public void showEmailBindView() {
		// Page 4. Back returns to the main page. Unlike the phone page, there is no image code, so
		// sending a code needs only the address.
		showPage = 4;
		mainLayout.removeAllViews();
		setTitleTxt(lang.bindingTitle());
		viewUtils.setLang(lang);
		// Email title
		LinearLayout mailLayout = viewUtils.creatInputView2(lang.emailTxt());
		mainLayout.addView(mailLayout);
		final EditText emailEt = (EditText) mailLayout.findViewWithTag("editTag");

		// code title
		TextView codeTv = new TextView(mActivity);
		codeTv.setText(lang.codeTxt());
		codeTv.setPadding(dip2px(20), 0, 0, 0);
		codeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		codeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		codeTv.setTextColor(Color.parseColor("#000000"));
		mainLayout.addView(codeTv);

		LinearLayout codeLayout = viewUtils.creatInputViewWithBtn("", 190);
		mainLayout.addView(codeLayout);
		View codeEtLayout = codeLayout.getChildAt(0);
		final EditText codeEt = (EditText) codeEtLayout.findViewWithTag("editTag");

		final TextView sendbtn = (TextView) codeLayout.findViewWithTag("buttonTag");
		sendbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 获取验证码按钮
				emailStr = emailEt.getText().toString();
				if (TextUtils.isEmpty(emailStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.emailErr());
				} else {
					TorlaRia.getEmailCode(mActivity, "bind",
							emailEt.getText().toString());
				}

			}
		});

		// ok,cancel button
		LinearLayout btnlayout = viewUtils.creatSubBtns();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnlayout
				.getLayoutParams();
		// Larger margins than the phone page, which holds fewer rows.
		lp.setMargins(0, dip2px(24), 0, dip2px(10));
		btnlayout.setLayoutParams(lp);
		TextView okbtn = (TextView) btnlayout.findViewWithTag("OKBTN");
		okbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emailStr = emailEt.getText().toString();
				if (TextUtils.isEmpty(emailStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.emailErr());
					return;
				}
				emailCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(emailCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
					return;
				}
				emailBindApi("0", emailStr, emailCodeStr);

			}
		});
		TextView canclebtn = (TextView) btnlayout.findViewWithTag("CANCELBTN");
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(btnlayout);

	}

	/**
	 * Inner class, so the confirm buttons can read the outer dialog's saved input and lang, and
	 * call its bind methods.
	 */
	class DialogActivity extends BeldelinActivityControl {

		DialogActivity(String channel, String msg) {
			this.channel = channel;
			this.msg = msg;
		}

		/**
		 * Channel keys matched by the switch in showConfirmdDialog: google, facebook, offical,
		 * email and mobile.
		 */
		String channel = "";
		String msg = "";

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The dialog is built only once the hosting activity exists, because BeldelinDialog
			// needs that activity.
			showConfirmdDialog(channel, msg);
		}

		@Override
		public void onDestroy() {

			super.onDestroy();
		}

		/**
		 * Cancel closes the dialog and finishes the host activity. OK resends the bind for the
		 * channel with flag "1", then finishes. An unknown channel sends nothing but still
		 * finishes.
		 */
		private void showConfirmdDialog(final String channel, final String msg) {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setMessage(msg);

			dialog.setNegativeButton(lang.cancelTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			});
			dialog.setPositiveButton(lang.okTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 二次确认后重新发起绑定
					switch (channel) {
					case "google":
						googleBindApi("1");
						break;
					case "facebook":
						facebookBindApi("1");
						break;
					case "offical":
						// Uses the credentials from the last OK press on the official bind page,
						// not values read again from the screen.
						officalBindApi("1", userNamestr, psdStr);
						break;
					case "email":
						emailBindApi("1", emailStr, emailCodeStr);
						break;
					case "mobile":
						mobileBindApi("1", mobileStr, mobileCodeStr);
						break;
					default:
						break;
					}
					// Finishes right after the resend starts, so the reply is handled by the bind
					// method's callback on the outer dialog.
					activity.finish();
				}
			});
			dialog.show();
		}

	}
}
