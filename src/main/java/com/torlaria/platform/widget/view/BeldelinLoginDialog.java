/*
 * Builds a multi-page login dialog whose pages are all rebuilt inside the single mainLayout
 * container from the base dialog. Each page builder clears that container, records its page number
 * in showPage and wires click handlers that check input and call TorlaRia login, registration or
 * password-recovery methods. Results come back through listeners: success reports to the caller's
 * LoginListener, sets islogin and dismisses the dialog, while failure shows a toast. A nested
 * DialogActivity asks the user to confirm a login when no account is bound or when the server
 * answers with code 100, and the retry then sends confirm_status "1". onBackPressed uses showPage
 * and isDefualt to choose the previous page, and dismiss reports a -101 cancel to a non-null
 * listener whenever no login has succeeded.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.BeldelinViewUtils;

/**
 * 登录的dialog，包含登录中的各个页面
 */
public class BeldelinLoginDialog extends BeldelinBaseAppDialog{
	// 记录当前显示的页面, 0:默认显示, 1:kunlun登录页, 2:更多登录方式, 3:kunlun快速注册, 4:找回密码的第一页,5:找回密码第二页,6:找回密码验证页,7:手机登录,8:邮箱登录,9:修改密码,10:账号密码登录页
	private int showPage = 0;
	// 返回监听
	TorlaRia.LoginListener listener;
	//是否已登录
	boolean islogin = false;
	//在首页按返回键时是否关闭dialog，默认不关闭
	private  boolean canClose = false;
	/**
	 * Activity used to build every view, to post work to the UI thread and to start
	 * DialogActivity; it is the same context handed to the base dialog constructor.
	 */
	Activity mActivity;
	BeldelinLang lang;
	/**
	 * Source of every user-visible string on these pages; the pages that call viewUtils.setLang
	 * also hand it to the view factory.
	 */
	SwiftLang swiftLang;
	/**
	 * Factory for input rows and buttons. The pages find the EditText and button views inside its
	 * layouts by the tags editTag, buttonTag, OKBTN and CANCELBTN, and by child index, so those
	 * tags and indexes must match what it produces.
	 */
	BeldelinNewViewUtils viewUtils;
	
	public BeldelinLoginDialog(Activity context, boolean isfinish, TorlaRia.LoginListener listener) {
			super(context, 298);
			mActivity = context;
			canClose = isfinish;
			lang = BeldelinLang.getInstance();
			swiftLang = SwiftLang.getInstance();
			viewUtils = new BeldelinNewViewUtils(mActivity);
			this.listener = listener;
	}
	
	/**
	 * onBackPressed reads canClose only when back is pressed, so a change made here applies to the
	 * next back press on a home page.
	 */
	public void setCanClose(boolean canClose){
		this.canClose = canClose;
	}
	
	
	/**
	 * 程序登录后回调.
	 */
	TorlaRia.LoginListener mloginlistener = new TorlaRia.LoginListener() {
		// Shared by auto-login and mobile login. The result is posted to the UI thread before any
		// toast, listener call or dismiss touches the dialog.
		@Override
		public void onComplete(int retCode,String retMsg, final BeldelinEntity beldelinEntity) {// 登录回调
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success islogin is set before dismiss so that dismiss does not also send
					// the -101 cancel; on failure the caller gets a null entity and the dialog
					// stays open for another try.
					if (retCode == 0) {// 登录成功
						listener.onComplete(0, retMsg, beldelinEntity);
						islogin = true;
						dismiss();
					} else {
						BeldelinToastUtil.showMessage(mActivity, retMsg);
						listener.onComplete(retCode, retMsg, null);
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loginDialog holds this dialog itself. The first page shown is the beldelin login page,
		// and defualLoginDialog can replace it after creation.
		loginDialog = this;
		beldelinLoginPage();
	}
 
	BeldelinLoginDialog loginDialog;
	/**
	 * kunlun登录界面.
	 */	
	private void beldelinLoginPage(){
			// Builds page 1: the auto-login button, an optional account and password form, a
			// scroll area of social login buttons, the sign-up link and an optional tip. Each
			// block is added only when its BeldelinConf flag equals "1"; because the literal is
			// the receiver of equals, a null flag simply counts as off.
			mainLayout.removeAllViews();
			showPage = 1;
			this.setAutoBtn(true);
			this.setAutoTxt(swiftLang.autoLoginTxt());
			this.setImg();
			this.setAutoLoginListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Auto-login results go through mloginlistener, which does the UI-thread
					// posting, the success report and the dismissal.
					TorlaRia.autoLogin(mActivity, mloginlistener);
				}
			});
			// 设置输入账号
			LinearLayout userLL = viewUtils.creatEditView();
			// creatEditView returns a row whose EditText carries the tag editTag; the cast relies
			// on that.
			final EditText usernameEt = (EditText) userLL.findViewWithTag("editTag");
			usernameEt.setHint(swiftLang.userNameTxt());
			//设置输入密码
			LinearLayout psdLL = viewUtils.creatEditView();
			final EditText password = (EditText) psdLL.findViewWithTag("editTag");
			password.setHint(swiftLang.passwordTxt());
			//设置忘记密码入口
			LinearLayout forgetLL = new LinearLayout(mActivity);
			LinearLayout.LayoutParams forgetLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, dip2px(14));
			forgetLayoutParams.setMargins(dip2px(25), 0, dip2px(25), 0);
			forgetLL.setLayoutParams(forgetLayoutParams);
			forgetLL.setGravity(Gravity.RIGHT);
			TextView forgetTv = new TextView(mActivity);
			forgetTv.setText(swiftLang.forgetPswTxt());
			forgetTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			forgetTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(12));
			forgetTv.setTextColor(Color.parseColor("#a7a8a8"));
			forgetTv.setIncludeFontPadding(false);
			forgetTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens recovery step 1 (page 4); back from there returns to this page or to
					// the default page, depending on isDefualt.
					showFindPsdStep1();
				}
			});
			forgetLL.addView(forgetTv);
			// 设置登录按钮
			LinearLayout signLL = viewUtils.creatBindBtn("#2ba785", 1, swiftLang.signInTxt());
			// An empty username or password stops with a toast before any request. Otherwise the
			// login goes straight to officalApiLogin with confirm_status "0", without the
			// bound-account check that simpleLoginPage performs.
			signLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String username = usernameEt.getText().toString();
					if(TextUtils.isEmpty(username)){
						BeldelinToastUtil.showMessage(mActivity, swiftLang.userNameErr());
						return;
					}
					String psdstr = password.getText().toString();
					if(TextUtils.isEmpty(psdstr)){
						BeldelinToastUtil.showMessage(mActivity, swiftLang.passwordErr());
						return;
					}
					Bundle params = new Bundle();
					params.putString("username",username);
					// The username and the password are sent as typed, as registration sends them.
					params.putString("userpass",psdstr);
					params.putString("auto_name",TorlaRia.getAutoName());
					params.putString("confirm_status", "0");
					officalApiLogin(params);
				}
			});
			View lineView = new View(mActivity);
			lineView.setBackgroundResource(R.drawable.invalid_name);
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dip2px(3));
			lineParams.setMargins(dip2px(30), dip2px(5), dip2px(30), dip2px(0));
			lineView.setLayoutParams(lineParams);
			// All views above are created regardless of the flag; only adding them to the page
			// depends on account_login being "1".
			if("1".equals(BeldelinConf.getParam("account_login"))){
				mainLayout.addView(userLL);
				mainLayout.addView(psdLL);
				mainLayout.addView(forgetLL);
				mainLayout.addView(signLL);
				mainLayout.addView(lineView);
			}
			//社交登录
			ScrollView sv = new ScrollView(mActivity);
			// Height in dp of the social area: 170 normally and 100 when isScreenChange() returns
			// true, so dip2px(100) replaces dip2px(170).
			int svHeight = 170;
			if(isScreenChange()){
				svHeight = 100;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dip2px(svHeight));
			sv.setLayoutParams(params);
			mainLayout.addView(sv);
			LinearLayout demoLL = new LinearLayout(mActivity);
			demoLL.setOrientation(LinearLayout.VERTICAL);
			// The same params object is given to the scroll view and to its inner column, so both
			// get the full width and the chosen height.
			demoLL.setLayoutParams(params);
			demoLL.setGravity(Gravity.CENTER);
			sv.addView(demoLL);
			LinearLayout googleLL = viewUtils.creatBindBtn("#dd4b39", R.drawable.google_plus,swiftLang.googleLoginTxt());
			googleLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Passes "0" as the first-attempt confirm status; a reply with code 100
						// leads to a confirmation and a retry with "1".
						googleApiLogin("0");
				}
			});
			if("1".equals(BeldelinConf.getParam("google_login"))){
				demoLL.addView(googleLL);
			}
			LinearLayout facebookLL = viewUtils.creatBindBtn("#315096", R.drawable.facebook, swiftLang.facebookLoginTxt());
			facebookLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					facebookApiLogin("0");
				}
			});
			if("1".equals(BeldelinConf.getParam("facebook_login"))){
				demoLL.addView(facebookLL);
			}
			LinearLayout moreLL = viewUtils.creatBindBtn("#2ba785", 1, swiftLang.moreLoginsTxt());
			moreLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moreLoginPage();
				}
			});
			// The more-logins button follows sms_login through isShowMore, because SMS login is
			// the only option that the more-logins page adds besides its back button.
			if(isShowMore()){
				demoLL.addView(moreLL);
			}
			//账号区域
			LinearLayout accountLL = new LinearLayout(mActivity);
			accountLL.setOrientation(LinearLayout.HORIZONTAL);
			accountLL.setPadding(0,dip2px(5),0, 0);
			// The account and sign-up links go inside the scroll column rather than into
			// mainLayout, and also only when account_login is "1".
			if("1".equals(BeldelinConf.getParam("account_login"))){
				demoLL.addView(accountLL);
			}
			LinearLayout.LayoutParams accountLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			accountLayoutParams.setMargins(dip2px(25), 0, dip2px(25), 0);
			accountLL.setLayoutParams(accountLayoutParams);
			accountLL.setGravity(Gravity.RIGHT);
			//“账号”tv
			TextView accountTv = new TextView(mActivity);
			accountTv.setText(swiftLang.accountTxt());
			accountTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			accountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			accountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
			accountTv.setTextColor(Color.parseColor("#a7a8a8"));
			accountLL.addView(accountTv);
			//注册tv
			TextView registTv = new TextView(mActivity);
			registTv.setText(swiftLang.signUpTxt());
			registTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			registTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
			registTv.setTextColor(Color.parseColor("#2ba785"));
			registTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSignUpSimple();
				}
			});
			accountLL.addView(registTv);
			// The tip text comes from configuration; its TextView is built even for an empty or
			// null tip but is added only when the tip is non-empty.
			String tip = BeldelinConf.getParam("login_interface_tip");
			TextView tipView = viewUtils.getTextview(tip);
			if(!TextUtils.isEmpty(tip)){
				mainLayout.addView(tipView);
			}
	}
	/**
	 * 更多登录方式页面.
	 */
	private void moreLoginPage(){
		// Page 2 lists the SMS login button when sms_login is "1", followed by a back button.
		showPage = 2;
		mainLayout.removeAllViews();
		this.setAutoBtn(false);
		this.setTitleTxt(swiftLang.moreLoginTitle());
		//社交登录
		ScrollView sv = new ScrollView(mActivity);
		// Fixed 175dp scroll height, shared with the inner column through the same params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, dip2px(175));
		sv.setLayoutParams(params);
		mainLayout.addView(sv);
		LinearLayout voluntaryLL = new LinearLayout(mActivity);
		voluntaryLL.setOrientation(LinearLayout.VERTICAL);
		voluntaryLL.setLayoutParams(params);
		voluntaryLL.setGravity(Gravity.CENTER);
		sv.addView(voluntaryLL);
		//手机登录
		LinearLayout msgLL = viewUtils.creatBindBtn("#86c9ef", R.drawable.message, swiftLang.messageLoginTxt());
		msgLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneLoginView();
			}
		});
		if("1".equals(BeldelinConf.getParam("sms_login"))){
			voluntaryLL.addView(msgLL);
		}
		//邮箱登录（按钮不加入页面）
		LinearLayout emailLL = viewUtils.creatBindBtn("#ff9900", R.drawable.email, swiftLang.emailLoginTxt());
		emailLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailBindView();
			}
		});
		
		//返回
		LinearLayout backLL = viewUtils.creatBindBtn("#2ba785", 1, swiftLang.backTxt());
		backLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is routed through onBackPressed so that showPage 2 picks the right home
				// page.
				onBackPressed();
			}
		});
		voluntaryLL.addView(backLL);
	}
	
	
	/**
	 * facebook、google、官方账号都未绑定时返回true
	 */
	public boolean isBindAccount()
	{
		// Reads the current user entity from TorlaRia on each call. For example, no Facebook name,
		// no Google name and no official name gives true, and the callers then show a confirmation
		// before logging in.
		String facebookBind = TorlaRia.getUserEntity().getFbUserName();
		String googleBind = TorlaRia.getUserEntity().getGgUserName();
		String officialBind = TorlaRia.getUserEntity().getOfficialName();
		return TextUtils.isEmpty(facebookBind) && TextUtils.isEmpty(googleBind) && TextUtils.isEmpty(officialBind);
	}
	
	/**
	 * 是否显示更多登录方式，短信登录开启时显示。
	 */
	public boolean isShowMore()
	{
		// A missing or null sms_login flag gives false, so the more-logins button stays hidden.
		if("1".equals(BeldelinConf.getParam("sms_login"))){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * 手机登录页面.
	 */	
	public void showPhoneLoginView(){
		// Page 7. The order of the addView calls, not the order in which rows are created, sets
		// the layout on screen: phone row, code label, code row with send button, usercode row,
		// creatVcodeLayout row, then OK and cancel.
		showPage = 7;
		mainLayout.removeAllViews();
		this.setTitleTxt(swiftLang.loginTile());
		viewUtils.setLang(swiftLang);
		LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLL.setMargins(0, dip2px(0), 0, 0);
		// creatInputView2 gives a labeled row whose EditText is found by editTag.
		LinearLayout phoneLL = viewUtils.creatInputView2(swiftLang.mobileTxt());
		phoneLL.setLayoutParams(paramsLL);
		mainLayout.addView(phoneLL);
		EditText phoneEt = (EditText) phoneLL.findViewWithTag("editTag");
		TextView codeTip = new TextView(mActivity);
		codeTip.setText(swiftLang.codeTxt());
		codeTip.setPadding(dip2px(20), 0, 0, 0);
		codeTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		codeTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
		codeTip.setTextColor(Color.parseColor("#000000"));
		mainLayout.addView(codeTip);
		// Child 0 of this row holds the field for the code the user receives; the send button is
		// found by buttonTag anywhere in the row.
		LinearLayout btnLL = viewUtils.creatInputViewWithBtn("", 150);
		btnLL.setLayoutParams(paramsLL);
		View codeLL = btnLL.getChildAt(0);
		EditText codeEt = (EditText) codeLL.findViewWithTag("editTag");
		LinearLayout usercodeLL = viewUtils.creatInputView2(swiftLang.vCodeTxt());
		usercodeLL.setLayoutParams(paramsLL);
		final EditText usercodeEt = (EditText) usercodeLL.findViewWithTag("editTag");
		final TextView btnTv = (TextView)btnLL.findViewWithTag("buttonTag");
		// Sending a code needs both the usercodeEt value and a phone number. The usercodeEt check
		// runs first, so with both empty the user sees the vCode error.
		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usercodeStr = usercodeEt.getText().toString();
				if(TextUtils.isEmpty(usercodeStr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.vCodeErr());
					return;
				}
				if(TextUtils.isEmpty(phoneEt.getText().toString())){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.mobileErr());
					return;
				}
				// The send button is refreshed before the request so it shows its countdown state
				// at once.
				refreshCode(btnTv, swiftLang.sendTxt());
				// Requests a code for the purpose "login" with the number and the usercodeEt
				// value; the outcome of this request is not observed here.
				TorlaRia.getMobileCode(mActivity,"login",phoneEt.getText().toString(),usercodeStr);
			}
		});
		mainLayout.addView(btnLL);
		LinearLayout vcodeLL = viewUtils.creatVcodeLayout();
		LinearLayout.LayoutParams vcodeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		vcodeParams.setMargins(0, 0, 0, 0);
		vcodeLL.setLayoutParams(vcodeParams);
		mainLayout.addView(usercodeLL);
		mainLayout.addView(vcodeLL);
		LinearLayout subLL = viewUtils.creatSubBtns();
		LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams) subLL.getLayoutParams();
		subParams.setMargins(0, dip2px(0), 0, dip2px(8));
		subLL.setLayoutParams(subParams);
		TextView okBtn = (TextView) subLL.findViewWithTag("OKBTN");
		// Logging in needs the phone and the received code from codeEt. Both values are also kept
		// in mobileStr and mobileCodeStr, and the outcome goes through mloginlistener.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileStr = phoneEt.getText().toString();
				if(TextUtils.isEmpty(mobileStr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if(TextUtils.isEmpty(mobileCodeStr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.codeErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("mobile",mobileStr);
				params.putString("code",mobileCodeStr);
				TorlaRia.mobileLogin(mActivity,params,mloginlistener);
			}
		});
		// Cancel goes through onBackPressed, which maps page 7 to the more-logins page.
		TextView cancelBtn = (TextView) subLL.findViewWithTag("CANCELBTN");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(subLL);

	}

	/**
	 * 第一步，找回密码，输入用户名获取短信或邮箱
	 */
	EditText userEt;
	/**
	 * Shared code field: step 1 assigns it and the phone and email recovery pages reassign it, so
	 * each click handler reads the field built by whichever page ran last.
	 */
	EditText vcodeEt;
	
	/**
	 * Page 4. On OK the request uses setup "Setup1", and the mobile and email in the reply pick
	 * the next page: only an email goes to email recovery, only a mobile to phone recovery, and
	 * both to step 2, where the user chooses.
	 */
	private void showFindPsdStep1(){
		showPage = 4;
		this.setAutoBtn(false);
		this.setTitleTxt(swiftLang.retrieveTitle());
		mainLayout.removeAllViews();
		viewUtils.setLang(swiftLang);
		View.OnClickListener okClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = userEt.getText().toString();
				if(TextUtils.isEmpty(username)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.userNameErr());
					return;
				}
				String vcode = vcodeEt.getText().toString();
				if(TextUtils.isEmpty(vcode)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.codeErr());
					return;
				}
				Bundle params = new Bundle();
				// userNameStr keeps the name for the later steps; the phone recovery page reads
				// this field rather than its own parameter.
				userNameStr = userEt.getText().toString();
				params.putString("user_name",userNameStr);
				params.putString("usercode",vcodeEt.getText().toString());
				params.putString("setup","Setup1");
				// Every branch of this listener posts its toast or page change with runOnUiThread,
				// so the callback thread never touches views.
				TorlaRia.findPsw(mActivity, params, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, final String mobile, final String email) {
						if(retcode !=0){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity,retmsg);
								}
							});
						}else{
							// Success with neither a mobile nor an email shows the recovery error page.
							if(TextUtils.isEmpty(mobile)){
								if(!TextUtils.isEmpty(email)){//没有获取手机号，只获取了邮箱
									mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											showFindPsdByEmail(email,userNameStr);
										}
									});
								}else{
									mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											showFindPsdErr();
										}
									});
								}
							}else{
								if(TextUtils.isEmpty(email)){	//获取了手机，没有获取邮箱
									mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											showFindPsdByPhone(mobile,userNameStr);
										}
									});
								}else{//手机和邮箱都获取到了
									mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											showFindPsdStep2(mobile, email,userNameStr);
										}
									});
								}
							}	
						}
					}
				});
			}
		};
		View.OnClickListener jumpClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// findPsdStep1 returns a layout whose child 0 is the user row and child 1 the code row;
		// these indexes must match that layout.
		LinearLayout findLl = viewUtils.findPsdStep1(okClick, jumpClick);
		View userLl = findLl.getChildAt(0);
		userEt = (EditText) userLl.findViewWithTag("editTag");
		View vcodeLl = findLl.getChildAt(1);
		vcodeEt = (EditText) vcodeLl.findViewWithTag("editTag");
		// IME_ACTION_DONE gives the keyboard a done action on the last field of the form.
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(findLl);
	}
	
	/**
	 * 找回密码，第二步，手机和邮箱都可用时才有这一步
	 * @param phone
	 * @param email
	 */
	private void showFindPsdStep2(final String phone,final String email,final String userName){
		// Page 5 opens only when both contacts came back. viewUtils.checked holds the choice made
		// in the step-2 layout: 1 means phone, any other value means email.
		showPage = 5;
		this.setAutoBtn(false);
		this.setTitleTxt(swiftLang.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener nextClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewUtils.checked==1){
					showFindPsdByPhone(phone,userName);
				}else{
					showFindPsdByEmail(email,userName);
				}
			}
		};
		View.OnClickListener cancelClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		LinearLayout findLl = viewUtils.findPsdStep2(nextClick, cancelClick);
		mainLayout.addView(findLl);
	}

	/**
	 * 第三步，找回密码，输入手机收到的验证码
	 * @param phone
	 */
	private void showFindPsdByPhone(String phone,final String userName){
		// Page 6 for phone: OK sends setup "Setup2" with verify_type "mobile" and the code, and
		// success opens the new-password page for userName; failure toasts and stays.
		showPage =6;
		this.setAutoBtn(false);
		this.setTitleTxt(swiftLang.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				// user_name is sent only when userNameStr is non-empty; step 1 sets it before this
				// page can open.
				if(!TextUtils.isEmpty(userNameStr)){
					params.putString("user_name",userNameStr);
				}
				// vcodeEt here is the field reassigned below for this page, not the one from step
				// 1.
				params.putString("usercode",vcodeEt.getText().toString());
				params.putString("setup","Setup2");
				params.putString("verify_type","mobile");
				TorlaRia.findPsw(mActivity, params, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String phone, String email) {
						if(retcode ==0){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
								}
							});
						}else{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity,retmsg);
								}
							});
						}
					}
				});
			}
		};
		View.OnClickListener jumpClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// The label is "Number :" followed by the phone; child 1 of the layout is the code row
		// that the OK handler reads through vcodeEt.
		LinearLayout findLl = viewUtils.findPsdWays("Number :"+phone, okClick, jumpClick);
		View vcodeLl = findLl.getChildAt(1);
		vcodeEt = (EditText) vcodeLl.findViewWithTag("editTag");
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(findLl);
	}

	/**
	 * 第三步，找回密码，输入邮箱收到的验证码
	 * @param email
	 */
	private void showFindPsdByEmail(String email,final String userName){
		// Email counterpart of the phone page: the same Setup2 request with verify_type "email",
		// but user_name is always sent, taken from the parameter.
		showPage = 6;
		this.setAutoBtn(false);
		this.setTitleTxt(swiftLang.mailRetrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("user_name",userName);
				params.putString("usercode",vcodeEt.getText().toString());
				params.putString("setup","Setup2");
				params.putString("verify_type","email");
				TorlaRia.findPsw(mActivity, params, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String phone, String email) {
						if(retcode ==0){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
								}
							});
						}else{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity,retmsg);
								}
							});
						}
					}
				});
			}
		};
		View.OnClickListener jumpClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// Child 1 is again the code row; the label is "E-mail :" followed by the address.
		LinearLayout findLl = viewUtils.findPsdWays("E-mail :"+email, okClick, jumpClick);
		View vcodeLl = findLl.getChildAt(1);
		vcodeEt = (EditText) vcodeLl.findViewWithTag("editTag");
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(findLl);
	}
	
	/*
	 * 第四步，找回密码，输入验证码并重新输入新密码页面
	 */
	public void showChangePsw(final String userName)
	{
		// Page 9 reads the code and new password from children 1 and 2 of the layout and the
		// buttons from child 3, then sends setup "Setup3". An empty code or password returns
		// without a toast.
		showPage = 9;
		this.setAutoBtn(false);
		this.setTitleTxt("Change Password");
		mainLayout.removeAllViews();
		LinearLayout changePswLL = viewUtils.changPasswordByCode(userName);
		View vcodeLl = changePswLL.getChildAt(1);
		// This local vcodeEt shadows the field of the same name, so the field set by the earlier
		// recovery pages is left as it was.
		final EditText vcodeEt = (EditText) vcodeLl.findViewWithTag("editTag");
		View newpswLl = changePswLL.getChildAt(2);
		final EditText passwordEt = (EditText) newpswLl.findViewWithTag("editTag");
		View btnLL = changePswLL.getChildAt(3);
		TextView okBtn = (TextView) btnLL.findViewWithTag("OKBTN");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(vcodeEt.getText().toString())){
					return;
				}
				if(TextUtils.isEmpty(passwordEt.getText().toString())){
					return;
				}
				Bundle params = new Bundle();
				params.putString("user_name",userName);
				params.putString("usercode",vcodeEt.getText().toString());
				params.putString("password", passwordEt.getText().toString());
				params.putString("setup","Setup3");
				TorlaRia.findPsw(mActivity, params, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String phone, String email) {
						if(retcode ==0){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// After a successful reset this always goes to the beldelin
									// login page, even when the default dialog was the home page.
									beldelinLoginPage();
								}
							});
						}else{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity,retmsg);
								}
							});
						}
					}
				});
			}
		});
		TextView cancel = (TextView) btnLL.findViewWithTag("CANCELBTN");
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(changePswLL);
	}
	
	
	/**
	 * 找回密码失败页面
	 */
	private void showFindPsdErr(){
		// Reached when step 1 succeeds without a mobile or an email. showPage is not set here, so
		// it keeps the 4 from step 1 and back returns to the home page.
		this.setTitleTxt(swiftLang.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		View.OnClickListener backClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		LinearLayout findLl = viewUtils.findPsdErrPage(okClick, backClick);
		mainLayout.addView(findLl);
	}
	
	
	/**
	 * 第一步，快速注册
	 */
	EditText userName;
	EditText psd;
	EditText confirmPsd;
	/**
	 * Page 3. After the checks the registration goes to officalRegist with isbindtype "0", and a
	 * successful registration counts as a login: the entity is reported to the caller and the
	 * dialog closes.
	 */
	private void showSignUpSimple(){
		showPage = 3;
		this.setTitleTxt(swiftLang.signUpTitle());
		this.setAutoBtn(false);
		mainLayout.removeAllViews();
		viewUtils.setLang(swiftLang);
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = userName.getText().toString();
				if(TextUtils.isEmpty(username)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.userNameErr());
					return;
				}
				String psdstr = psd.getText().toString();
				if(TextUtils.isEmpty(psdstr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.passwordErr());
					return;
				}
				String confirmPsdstr = confirmPsd.getText().toString();
				if(TextUtils.isEmpty(confirmPsdstr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.confirmPsdErr());
					return;
				}
				// Both empty-confirm and mismatch show the same confirmPsdErr message. The
				// password is sent as typed, as at login.
				if(!psdstr.equals(confirmPsdstr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.confirmPsdErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("username",username);
				params.putString("userpass",psdstr);
				params.putString("auto_name",TorlaRia.getAutoName());
				params.putString("isbindtype", "0");
				TorlaRia.officalRegist(mActivity, params, new TorlaRia.LoginListener() {
					
					@Override
					public void onComplete(final int retCode, final String retMsg,final BeldelinEntity beldelinEntity) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// islogin is set before dismiss so that dismiss skips the -101
								// cancel report.
								if(retCode == 0){
									//注册成功，结束登录页面
									BeldelinToastUtil.showMessage(mActivity, swiftLang.registSucNotice());
									//登录成功
									listener.onComplete(0, retMsg, beldelinEntity);
									islogin = true;
									dismiss();
								}else{
									// A failure shows the raw code and message, for example
									// "error:retcode:5 retmsg:" followed by the message for code
									// 5, and leaves the form filled for another try.
									BeldelinToastUtil.showMessage(mActivity, "error:retcode:"+retCode+" retmsg:"+retMsg);
								}
							}
						});
					}
				});
				
			}
		};
		View.OnClickListener cancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		LinearLayout simpleLL = viewUtils.signUpSimple(okClick, cancelClick);
		// The rows are found by tag rather than by child index, so this lookup does not depend on
		// their order inside the signUpSimple layout.
		View userLL = simpleLL.findViewWithTag("TAG_USERLL");
		userName = (EditText) userLL.findViewWithTag("editTag");
		View psdLL = simpleLL.findViewWithTag("TAG_PSDLL");
		psd = (EditText) psdLL.findViewWithTag("editTag");
		View confirmPsdLL = simpleLL.findViewWithTag("TAG_CONFIRM_PSDLL");
		confirmPsd = (EditText) confirmPsdLL.findViewWithTag("editTag");
		confirmPsd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(simpleLL);
		
		// Same tip rule as the login page, but read from regist_interface_tip.
		String tip = BeldelinConf.getParam("regist_interface_tip");
		TextView tipView = viewUtils.getTextview(tip);
		if(!TextUtils.isEmpty(tip)){
			mainLayout.addView(tipView);
		}
	}
	
	/***
	 * Email登录入口页面.
	 */
	public void showEmailBindView()
	{
		// Page 8 holds an email field, a code field with a send button, and OK and cancel; back
		// from it goes to the more-logins page.
		showPage = 8;
		mainLayout.removeAllViews();
		this.setTitleTxt(swiftLang.bindingTitle());
		
		LinearLayout emaiLL = viewUtils.creatInputView(swiftLang.emailTxt(), 170, 30, 30);
		mainLayout.addView(emaiLL);
		
		final EditText emailEt = (EditText) emaiLL.findViewWithTag("editTag");
		LinearLayout codeLL = viewUtils.creatInputViewWithBtn(swiftLang.codeTxt(), 108);
		mainLayout.addView(codeLL);
		
		View codellLL = codeLL.getChildAt(0);
		final EditText codeEt = (EditText) codellLL.findViewWithTag("editTag");
		TextView getCodeBtn = (TextView) codeLL.findViewWithTag("buttonTag");
		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever text is in the email field, including an empty string, with the
				// purpose "login"; the outcome is not observed here.
				TorlaRia.getEmailCode(mActivity,"login",emailEt.getText().toString());
			}
		});
		LinearLayout buttomLL = viewUtils.creatSubBtns();
		LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) buttomLL.getLayoutParams();
		paramsLL.setMargins(0, dip2px(24), 0, dip2px(10));
		buttomLL.setLayoutParams(paramsLL);
		TextView okBtn = (TextView) buttomLL.findViewWithTag("OKBTN");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 emailStr = emailEt.getText().toString();
				if(TextUtils.isEmpty(emailStr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.emailErr());
					return;
				}
				emailCodeStr = codeEt.getText().toString();
				if(TextUtils.isEmpty(emailCodeStr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.codeErr());
					return;
				}
			}
			
		});
		TextView cancelBtn = (TextView) buttomLL.findViewWithTag("CANCELBTN");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}			
		});
		mainLayout.addView(buttomLL);
	}
	/**
	 * 手机登录所需变量
	 */
	String  mobileStr = "";
	String mobileCodeStr = "";
	/**
	 * 找回密码所需用户名
	 */
	String userNameStr = "";
	/**
	 * 邮箱登录所需变量
	 */
	String emailStr = "";
	String emailCodeStr = "";
	/**
	 * 显示默认弹窗.
	 */
	private boolean isDefualt = false;
	/**
	 * Setting isDefualt makes back navigation from pages 10, 3, 4 and 2 return here instead of to
	 * the beldelin login page. Nothing in this class resets it to false.
	 */
	public void defualLoginDialog(){
		// Page 0 shows an auto-login button, Google and Facebook buttons each behind its flag,
		// login and sign-up buttons behind account_login, and the optional tip.
		showPage = 0;
		mainLayout.removeAllViews();
		setAutoBtn(false);
		setImg();
		isDefualt = true;
		LinearLayout autoLoginLL = viewUtils.creatBindBtn("#eb904d", 1, swiftLang.autoLoginBtnTxt());
		autoLoginLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TorlaRia.autoLogin(mActivity, mloginlistener);
			}
		});
		mainLayout.addView(autoLoginLL);
		LinearLayout googleLL = viewUtils.creatBindBtn("#dd4b39", R.drawable.google_plus,swiftLang.googleLoginTxt());
		googleLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no bound account, the social login first goes through DialogActivity with
				// confirm_status "0"; otherwise it logs in directly with "0".
				if(isBindAccount()){
					Bundle params = new Bundle();
					params.putString("confirm_status", "0");
					BeldelinActivityUtil.start(mActivity, new DialogActivity("google", swiftLang.loginNotice(),params));
				}else{
					googleApiLogin("0");
				}
			}
		});
		if("1".equals(BeldelinConf.getParam("google_login"))){
			mainLayout.addView(googleLL);
		}
		LinearLayout facebookLL = viewUtils.creatBindBtn("#315096", R.drawable.facebook, swiftLang.facebookLoginTxt());
		facebookLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isBindAccount()){
					Bundle params = new Bundle();
					params.putString("confirm_status", "0");
					BeldelinActivityUtil.start(mActivity, new DialogActivity("facebook", swiftLang.loginNotice(),params));
				}else{
					facebookApiLogin("0");
					
				}
			}
		});
		if("1".equals(BeldelinConf.getParam("facebook_login"))){
			mainLayout.addView(facebookLL);
		}
		LinearLayout buttomLL = viewUtils.creatSubBtns();
		LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) buttomLL.getLayoutParams();
		paramsLL.setMargins(0, dip2px(22), 0, dip2px(26));
		buttomLL.setLayoutParams(paramsLL);
		TextView okBtn = (TextView) buttomLL.findViewWithTag("OKBTN");
		// The OK and cancel buttons from creatSubBtns are restyled and reused as login and sign-up
		// buttons, each 97 by 32 dp, with a 20dp gap before sign-up.
		okBtn.setText(swiftLang.loginBtnTxt());
		okBtn.setPadding(0, 0, 0, 0);
		okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		okBtn.setLayoutParams(new LinearLayout.LayoutParams(dip2px(97), dip2px(32)));
		okBtn.setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(22), 0, 0, Color.parseColor("#2ba785")));
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login opens page 10 to enter credentials instead of logging in at once.
				simpleLoginPage();
			}
		});
		TextView cancelBtn = (TextView)buttomLL.findViewWithTag("CANCELBTN");
		cancelBtn.setText(swiftLang.signUpTxt());
		cancelBtn.setPadding(0, 0, 0, 0);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(11));
		cancelBtn.setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(20), 0, 0, Color.parseColor("#2ba785")));
		LinearLayout.LayoutParams cancelOarms = new LinearLayout.LayoutParams(dip2px(97), dip2px(32));
		cancelOarms.setMargins(dip2px(20), 0, 0, 0);
		cancelBtn.setLayoutParams(cancelOarms);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSignUpSimple();
			}
		});
		if("1".equals(BeldelinConf.getParam("account_login"))){
			mainLayout.addView(buttomLL);
		}
		String tip = BeldelinConf.getParam("login_interface_tip");
		TextView tipView = viewUtils.getTextview(tip);
		if(!TextUtils.isEmpty(tip)){
			mainLayout.addView(tipView);
		}
	}
	/**
	 * 社交登录输入账号密码页面
	 */
	private void simpleLoginPage()
	{
		// Page 10 repeats the account form of page 1, but checks isBindAccount before sending.
		mainLayout.removeAllViews();
		showPage = 10;
		this.setTitleTxt(swiftLang.loginTile());
		LinearLayout userLL = viewUtils.creatEditView();
		// The margins are changed in place on the params object the row already holds.
		LinearLayout.LayoutParams paramsuserLL = (LinearLayout.LayoutParams) userLL.getLayoutParams();
		paramsuserLL.setMargins(dip2px(25), dip2px(5), dip2px(25), dip2px(8));
		final EditText usernameEt = (EditText) userLL.findViewWithTag("editTag");
		usernameEt.setHint(swiftLang.userNameTxt());
		mainLayout.addView(userLL);
		LinearLayout psdLL = viewUtils.creatEditView();
		final EditText password = (EditText) psdLL.findViewWithTag("editTag");
		password.setHint(swiftLang.passwordTxt());
		mainLayout.addView(psdLL);
		
		//设置忘记密码入口
		LinearLayout forgetLL = new LinearLayout(mActivity);
		mainLayout.addView(forgetLL);
		LinearLayout.LayoutParams forgetLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, dip2px(29));
		forgetLayoutParams.setMargins(dip2px(25), 0, dip2px(25), 0);
		forgetLL.setLayoutParams(forgetLayoutParams);
		forgetLL.setGravity(Gravity.RIGHT);
		TextView forgetTv = new TextView(mActivity);
		forgetTv.setText(swiftLang.forgetPswTxt());
		forgetTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		forgetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(12));
		forgetTv.setTextColor(Color.parseColor("#a7a8a8"));
		forgetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFindPsdStep1();
			}
		});
		forgetLL.addView(forgetTv);
		
		
		LinearLayout buttomLL = viewUtils.creatSubBtns();
		LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) buttomLL.getLayoutParams();
		paramsLL.setMargins(0, dip2px(8), 0, dip2px(10));
		buttomLL.setLayoutParams(paramsLL);
		TextView okBtn = (TextView) buttomLL.findViewWithTag("OKBTN");
		okBtn.setText(swiftLang.okTxt());
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEt.getText().toString();
				if(TextUtils.isEmpty(username)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.userNameErr());
					return;
				}
				String psdstr = password.getText().toString();
				if(TextUtils.isEmpty(psdstr)){
					BeldelinToastUtil.showMessage(mActivity, swiftLang.passwordErr());
					return;
				}
				// The bundle is built as on page 1 and is passed whole to DialogActivity, so a
				// confirmed login still carries the username and password.
				Bundle params = new Bundle();
				params.putString("username",username);
				params.putString("userpass",psdstr);
				params.putString("auto_name",TorlaRia.getAutoName());
				params.putString("confirm_status", "0");
				if(isBindAccount()){ //未绑定任何账号，先弹窗确认
					BeldelinActivityUtil.start(mActivity, new DialogActivity("offical", swiftLang.loginNotice(),params));
				}else{//直接调登录
					officalApiLogin(params);
				}
			}
		});
		TextView cancelBtn = (TextView) buttomLL.findViewWithTag("CANCELBTN");
		cancelBtn.setText(swiftLang.cancelTxt());
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mainLayout.addView(buttomLL);
	}
	/**
	 * Shows a confirmation dialog for one login channel inside a separate activity started with
	 * BeldelinActivityUtil. The channel values handled are "google", "facebook" and "offical".
	 * "email", "mobile" and any unknown channel do nothing except finish the activity.
	 */
	class DialogActivity extends BeldelinActivityControl{
		String channel = "";
		String msg = "";
		/**
		 * For "offical" this bundle carries the credentials; for the social channels it only
		 * carries confirm_status.
		 */
		Bundle params;
		/*
		 * 构造
		 */
		DialogActivity(String channel,String msg,Bundle params)
		{
			this.channel = channel;
			this.msg = msg;
			this.params = params;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The confirmation appears as soon as the activity is created, using the values from
			// the constructor rather than from savedInstanceState.
			super.onCreate(savedInstanceState);
			showConfirmdDialog(channel, msg, params);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
	/**
	 * 已绑定的账号是否请求登录
	 * 
	 * @param channel 社交: google (google+) facebook ; 官方账号(快账号)："offical"
	 * @param msg 提示内容.
	 * @param params 社交：传 "confirm_status"，"0" ->首次登录 "1"-> 再次登录; 官方账号(快账号)：传入 "confirm_status"、"username"、"userpass"
	 */
	private void showConfirmdDialog(final String channel,String msg, final Bundle params)
	{
		// The activity field used here is inherited from BeldelinActivityControl and is not
		// mActivity.
		BeldelinDialog dialog = new BeldelinDialog(activity);
		dialog.setMessage(msg);
		dialog.setNegativeButton(swiftLang.cancelTxt(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pop, int which) {
				// Cancel closes the popup and the activity and reports -101 "user cancel." when a
				// listener is set; the login dialog itself stays open.
				pop.dismiss();
				activity.finish();
				if(listener!=null){
					listener.onComplete(-101, "user cancel.", null);
				}
			}
		});
		dialog.setPositiveButton(swiftLang.okTxt(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pop, int which) {
				// A switch on a String needs channel to be non-null, and every caller in this
				// class passes a literal. OK calls the login method for the channel with the
				// stored confirm_status, for example "1" after a code-100 reply.
				switch (channel) {
				case "google":
					googleApiLogin(params.getString("confirm_status"));
					break;
				case "facebook":
					facebookApiLogin(params.getString("confirm_status"));
					break;
				case "offical":
					officalApiLogin(params);
					break;
				case "email":
					break;
				case "mobile":
					break;
				default:
					break;
				}
				// The activity finishes right after the login call starts, without waiting for its
				// result.
				activity.finish();
			}
		});
		dialog.show();
	}
	
	}
	/**
	 * Code 0 reports success and dismisses. Code 100 switches confirm_status to "1" in the same
	 * bundle and asks for confirmation, whose OK calls this method again with "1". Any other code
	 * shows a toast and reports the failure with a null entity. The outcome is posted to the UI
	 * thread.
	 */
	public void facebookApiLogin(String confirm_status)
	{
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirm_status);
		TorlaRia.facebookAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			
			@Override
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				final String msg = retMsg;
				final int retcode = retCode;
				final BeldelinEntity entity = beldelinEntity;
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(retcode == 0){
							listener.onComplete(0, msg, entity);
							islogin = true;
							dismiss();
						}else if(retcode == 100){
							params.putString("confirm_status", "1");
							BeldelinActivityUtil.start(mActivity, new DialogActivity("facebook", msg,params));
						}else{
							BeldelinToastUtil.showMessage(mActivity, msg);
							listener.onComplete(retcode, msg, null);
						}
					}
				});
			}
		});
	}
	/**
	 * Google counterpart: the status string itself goes to googleAppLogin, and the bundle only
	 * carries confirm_status into DialogActivity on code 100.
	 */
	public void googleApiLogin(String confirm_status)
	{
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirm_status);
		TorlaRia.googleAppLogin(mActivity, confirm_status, new TorlaRia.LoginListener() {	
			@Override
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				final String msg = retMsg;
				final int retcode = retCode;
				final BeldelinEntity entity = beldelinEntity;
				if(retcode == 0){
					listener.onComplete(0, msg, entity);
					islogin = true;
					dismiss();
				}else if(retcode == 100){
					params.putString("confirm_status", "1");
					BeldelinActivityUtil.start(mActivity, new DialogActivity("google", msg,params));
				}else{
					BeldelinToastUtil.showMessage(mActivity, msg);
					listener.onComplete(retcode, msg, null);
				}
			}
		},false);
	}

    /**
     * Official account login with the caller's bundle. On code 100 that same bundle is changed to
     * confirm_status "1" and handed to DialogActivity, so the retry sends the same username and
     * password.
     */
    public void officalApiLogin(final Bundle params)
    {
    	TorlaRia.officalLogin(mActivity, params, new TorlaRia.LoginListener() {
			
			@Override
			public void onComplete(int retCode, String retMsg,BeldelinEntity beldelinEntity) {
				final String msg = retMsg;
				final int retcode = retCode;
				final BeldelinEntity entity = beldelinEntity;
				if(retcode == 0){
					listener.onComplete(0, msg, entity);
					islogin = true;
					dismiss();
				}else if(retcode == 100){
					params.putString("confirm_status", "1");
					BeldelinActivityUtil.start(mActivity, new DialogActivity("offical", msg,params));
				}else{
					BeldelinToastUtil.showMessage(mActivity, msg);
					listener.onComplete(retcode, msg, null);
				}
			}
    	});
    }

    @Override
	public void dismiss() {
		// Every close path runs through here. Unless a login succeeded first, the caller receives
		// -101 "login cancle"; the success paths set islogin before calling dismiss so that this
		// report is skipped.
		if(listener!=null&&!islogin){
			listener.onComplete(-101, "login cancle", null);
		}
		super.dismiss();
	}
    
    /**
     * Back navigation depends on showPage, which each page builder sets. Pages 10, 3, 4 and 2
     * return to whichever home page was built last: the default dialog if defualLoginDialog ran,
     * otherwise the beldelin login page. Pages 5, 6 and 9 all go back to the first step of password
     * recovery. Pages 7 and 8 go back to the more-logins page. Any other value, including 0 and 1,
     * closes the dialog only when canClose is true.
     */
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	// The page switch is posted to the UI thread and runs after super.onBackPressed has
    	// returned.
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("dfp:onback:"+showPage);
				switch (showPage) {
				case 10:
				case 3:
				case 4:
				case 2:
					if(isDefualt){
						defualLoginDialog();
					}else{
						beldelinLoginPage();
					}
					break;
				case 5:
					showFindPsdStep1();
					break;
				case 6:
					showFindPsdStep1();
					break;
				case 9:
					showFindPsdStep1();
					break;
				case 7:
				case 8:
					moreLoginPage();
					break;

				default: //首页等其他页面，允许时关闭dialog
					// With canClose false, back on page 0 or page 1 changes nothing and the dialog
					// stays open.
					if(canClose){
						dismiss();
					}
					break;
				}
			}
		});
		
	}

}
