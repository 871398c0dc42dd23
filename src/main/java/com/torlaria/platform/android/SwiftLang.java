/*
 * Supplies the display text for sign-in, registration, account-binding and password-reset screens,
 * with one overridable method per string. SwiftLang itself returns Simplified Chinese text. Each
 * nested subclass overrides some, all or none of those methods for one language and inherits the
 * base text for the rest. getInstance reads the code from TorlaRia.getLang(), lower-cases it,
 * picks the matching subclass and stores it in the static instance field, with the code kept in
 * lang, so repeated calls reuse one object until the code changes. A reference held across a
 * language change keeps returning the old language's strings, so reading through getInstance each
 * time picks up the current one.
 */
package com.torlaria.platform.android;

import java.util.Locale;

/**
 * Serves both as the default string set and as the base type of every language class below. To add
 * a string, add a method here with its Chinese text. Each subclass that does not override it then
 * returns that text, so the new call compiles and returns a non-null value for every language
 * before any translation exists.
 */
public class SwiftLang {
	
	/**
	 * Cache key that getInstance compares against the normalized language code. The initializer
	 * value only survives on an instance built with new SwiftLang() outside getInstance, because
	 * getInstance overwrites it on every object it creates. The field is package-private, so any
	 * class in this package that changes it on the cached object decides whether the next
	 * getInstance call hits or misses.
	 */
	String lang = "zh-cn";

    /**
     * Most recently built instance, shared by all callers of getInstance. It starts null, so the
     * first getInstance call always builds an object. After that it is only replaced on a cache
     * miss, and this class never resets it to null.
     */
    private static SwiftLang instance;

    /**
     * getInstance calls this constructor for unrecognized codes, and each nested subclass reaches
     * it through its implicit default constructor. It does no work. The object's strings come from
     * its methods, and its lang keeps the field initializer until getInstance overwrites it.
     */
    public SwiftLang() {

    }

    /**
     * Returns the strings for the language currently reported by TorlaRia.getLang(). The cached
     * instance is reused only while the lower-cased code is exactly the same as the one it was
     * built for. Any other code builds a new instance and replaces the cache. Each branch accepts
     * the listed aliases, and a code that matches no branch falls back to the base Simplified
     * Chinese strings.
     */
    public static SwiftLang getInstance() {
        // Locale.US makes the lower-casing independent of the device locale. Under a Turkish
        // default locale, toLowerCase() would turn "ID" into a dotless-i spelling that equals no
        // branch constant; here "ID" becomes "id" and selects LangID. This local variable shadows
        // the field of the same name, so instance.lang below is the cached object's field, not
        // this value. If getLang() returns null, this call throws NullPointerException before the
        // cache is consulted.
        String lang = TorlaRia.getLang().toLowerCase(Locale.US);
        // Example: getLang() returns "EN" and later "en". The first call builds LangEn and stores
        // "en". The second sees "en".equals("en") and returns that same object without allocating.
        // The key is the alias as given, not the class chosen, so moving from "zh-tw" to "tw"
        // misses and builds a fresh LangTW, although both codes map to that class.
        if (instance != null && instance.lang.equals(lang)) {
            return instance;
        }
        
        // Each branch compares a constant with the code by calling equals on the literal, and the
        // first match wins. No code appears in more than one branch, so reordering the branches
        // does not change which class a code gets. Several languages accept two spellings, a short
        // country-style form and the language code; for example, "jp" and "ja" both yield LangJP.
        if ("tw".equals(lang) || "zh-tw".equals(lang)) {
        	// LangTW overrides nothing, so this object returns the same Simplified Chinese text as
        	// the base class. Only its runtime type and its stored key differ from the object
        	// built for "zh-cn".
        	instance = new LangTW();
        } else if ("kr".equals(lang) || "ko".equals(lang)) {
            // LangKR is also empty, so "kr" and "ko" receive the base class strings. Translations
            // added to LangKR would take effect here with no change to this method.
            instance = new LangKR();
        } else if ("jp".equals(lang) || "ja".equals(lang)) {
            // LangJP declares no methods, so both "jp" and "ja" end up with the inherited base
            // text, as in the branches above.
            instance = new LangJP();
        } else if ("vn".equals(lang) || "vi".equals(lang)) {
            // LangVN declares no methods either, so "vn" and "vi" fall through to the inherited
            // base strings.
            instance = new LangVN();
        } else if ("cn".equals(lang)) {
        	// "cn" and "zh-cn" lead to different classes. LangCN keeps its own copy of the Chinese
        	// strings, while LangZH inherits the base ones. Editing a base Chinese string
        	// therefore changes what "zh-cn" shows, but leaves "cn" unchanged for every method
        	// LangCN overrides.
        	instance = new LangCN();
        }else if ("zh-cn".equals(lang)) {
            // LangZH is empty, so this branch returns exactly the base strings. The separate class
            // gives "zh-cn" its own type, so overrides can be added to it later without touching
            // the base.
            instance = new LangZH();
        } else if ("id".equals(lang)) {
            // Only the exact code "id" selects LangID. Like LangTH below, it declares no methods
            // and returns the base strings.
            instance = new LangID();
        } else if ("th".equals(lang)) {
            // "th" maps to LangTH, which has the inherited base text. Any other spelling of the
            // code reaches the final else.
            instance = new LangTH();
        } else if ("de".equals(lang)){
            // Matching is exact, with no prefix or region stripping. A code such as "de-AT"
            // becomes "de-at", equals none of the constants and falls to the base class, so a
            // caller wanting German strings must pass exactly "de".
            instance = new LangDE();
        } else if ("fr".equals(lang)){
            // "fr" selects LangFR. Like the other European branches, it has a single spelling and
            // no alias.
            instance = new LangFR();
        } else if ("it".equals(lang)){
            // "it" selects LangIT. The Locale.US lowering above matters for this constant too:
            // under a Turkish locale, "IT" would lower to a dotless-i spelling and miss this
            // branch.
            instance = new LangIT();
        } else if ("ru".equals(lang)){
            // "ru" selects LangRU, which, unlike LangDE or LangFR, also overrides loginNotice.
            instance = new LangRU();
        } else if ("tr".equals(lang)){
            // "tr" selects LangTR. It returns base strings only for the methods it leaves out,
            // such as loginNotice.
            instance = new LangTR();
        } else if ("pt".equals(lang)){
            // A regional Portuguese code such as "pt-BR" lowers to "pt-br" and matches nothing, so
            // only the bare "pt" reaches LangPT.
            instance = new LangPT();
        } else if ("ar".equals(lang)){
            // LangAR declares no methods, so "ar" yields the base Chinese strings under a distinct
            // type.
            instance = new LangAR();
        } else if ("nl".equals(lang)){
            // "nl" behaves the same way: LangNL is empty and inherits every base string.
            instance = new LangNL();
        } else if ("es".equals(lang)){
            // "es" selects LangES, a translated subclass that, like LangDE, leaves loginNotice to
            // the base class.
            instance = new LangES();
        } else if ("pl".equals(lang)){
            // LangPL is empty as well, so "pl" returns the base strings.
            instance = new LangPL();
        } else if ("en".equals(lang)){
            // "en" is the only code that reaches LangEn. A code of "en-US" lowers to "en-us" and
            // goes to the else branch, which returns Chinese text rather than English.
            instance = new LangEn();
        } else {
            // This fallback covers every code that no branch matches, and the unrecognized code
            // still becomes the stored key below. Example: two calls with "xx" build one SwiftLang
            // on the first call and return it on the second, since "xx".equals("xx") passes the
            // cache check.
            instance = new SwiftLang();
        }
        // Stores the lower-cased alias as the cache key. It must be set before returning, or the
        // cache check above would never match and every call would build a new instance.
        instance.lang = lang;
        // Every caller gets this same object until the code changes. A later switch replaces the
        // static field but not references already returned, which keep the language they were
        // built for.
        return instance;
    }

    // -------------tip------------------
    public String passwordErr() {

        // Each base method returns a fixed literal and takes no parameters or state, so the result
        // depends only on the runtime class. A call on an empty subclass such as LangZH dispatches
        // straight here.
        return "请输入密码！";
    }

    public String emailErr() {

        // emailErr is the message for a missing value, while emailTxt further down is the field
        // label. Translations override the two separately, so changing one never changes the
        // other.
        return "请输入邮箱";
    }

    public String backTxt() {

        return "返回";
    }

    public String bindNotice() {

        // The value is a close-button label rather than a sentence. Every translated subclass
        // overrides it with its own word for close, e.g. "Close" in LangEn and "Schließen" in
        // LangDE.
        return "关闭";
    }

    public String codeErr() {

        // codeErr pairs with the codeTxt label and vCodeErr with vCodeTxt. LangEn separates the
        // two pairs as "verification code" and "CAPTCHA:", so code that mixes them shows the wrong
        // prompt only in languages where the wordings differ.
        return "请输入验证码";
    }

    public String vCodeErr() {

        return "请输入图片验证码";
    }

    public String confirmPsdErr() {

        // confirmPsdErr is a message, while ConfirmPswTxt further down is the matching field
        // label. The names differ only slightly, so a call to the wrong one still compiles and
        // shows the other text.
        return "密码与确认密码不相符";
    }

    public String mobileErr() {

        return "手机号不能为空";
    }

    public String bindAccountErr() {

        // bindAccountErr, bindEmailErr and bindMobileErr are separate methods, so each binding
        // channel can word its requirement on its own. Each translated subclass shown overrides
        // all three together.
        return "必须绑定账号";
    }

    public String bindEmailErr() {

        return "必须绑定邮箱";
    }

    public String bindMobileErr() {

        return "必须绑定手机";
    }

    public String userNameErr() {

        // This text and passwordErr both end with a full-width exclamation mark, while the other
        // base errors here have none. Code that appends punctuation would double it on these two.
        return "请输入用户名！";
    }

    public String reStartGameNotice() {

        return "请重新启动游戏";
    }

    // --------------btn lable--------------

    public String sendTxt() {

        // Unlike its neighbours, this base value is Latin text. The empty subclasses, such as
        // LangZH and LangTW, return it unchanged. LangCN and LangTR return the same lower-case
        // word, while LangEn capitalizes it.
        return "send";
    }

    public String okTxt() {

        return "确定";
    }

    public String refreshTxt() {

        return "刷新";
    }

    public String signUpTxt() {

        // signUpTxt ends with a period, while signUpTitle further down has none. The two stay
        // separate so a subclass can word the link and the title differently; LangES, for
        // instance, returns "Registrarse" and "Registrar".
        return "注册.";
    }

    public String signInTxt() {

        // signInTxt, loginBtnTxt and loginTile all return the same word here and in LangEn. They
        // stay separate methods, so one can be reworded in a subclass without affecting the
        // others.
        return "登录";
    }

    public String autoLoginTxt() {

        // The base returns the same word for autoLoginTxt and autoLoginBtnTxt. LangEn splits them
        // into "Trial" and "Guest Login", so callers must pick the method for the place the text
        // appears rather than assume the two are interchangeable.
        return "试玩";
    }

    public String loginBtnTxt() {

        return "登录";
    }

    public String moreLoginsTxt() {

        // The trailing ellipsis belongs only to this text; moreLoginTitle returns the same phrase
        // without it. Translations keep that split, as in LangEn's "More Login Options..." and
        // "More Login Options".
        return "更多登录方式...";
    }

    public String cancelTxt() {

        return "取消";
    }

    public String forgetPswTxt() {

        // forgetPswTxt is a short prompt, while retrieveTitle returns a heading. LangEn returns
        // "Forgot Password?" and "Password Reset", so the two are not substitutes.
        return "忘记密码";
    }

    public String accountTxt() {

        // The value ends in a question mark. LangEn, LangRU and LangES add a trailing space after
        // it, so a string appended to their value stays separated by that space.
        return "没有账号?";
    }

    public String accountBindTxt() {

        // The four bind labels, accountBindTxt to messageBindTxt, each pair with a bind notice and
        // a bind error further down. Renaming a channel in one language means changing all three
        // methods in that subclass.
        return "账号绑定";
    }

    public String emailBindTxt() {

        return "邮箱绑定";
    }

    public String facebookBindTxt() {

        return "Facebook绑定";
    }

    public String googleBindTxt() {

        return "Google绑定";
    }

    public String messageBindTxt() {

        return "手机绑定";
    }

    public String facebookLoginTxt() {

        // The login-channel labels mirror the bind labels above. Some subclasses shorten them;
        // LangES returns only the brand name for facebookLoginTxt and googleLoginTxt.
        return "Facebook登录";
    }

    public String emailLoginTxt() {

        return "邮箱登录";
    }

    public String googleLoginTxt() {

        return "Google登录";
    }

    public String messageLoginTxt() {

        return "手机登录";
    }

    public String findPswByEmailTxt() {

        return "通过邮箱找回密码";
    }

    public String findPswByPhoneTxt() {

        return "通过手机号找回密码";
    }

    // ---------lab txt-----------------

    public String userNameTxt() {

        return "用户名";
    }

    public String passwordTxt() {

        // The three spaces between the characters are part of the value. LangCN returns the same
        // word without them, so the label's width differs between the "zh-cn" and "cn" results.
        return "密   码";
    }

    public String nikiNameTxt() {

        return "昵称";
    }

    public String emailTxt() {

        // emailTxt, vCodeTxt, mobileTxt and codeTxt end with a colon, while userNameTxt,
        // passwordTxt and countryTxt do not. A caller adding its own colon would double it on the
        // former.
        return "邮箱:";
    }

    public String countryTxt() {

        return "国籍";
    }

    public String ConfirmPswTxt() {

        return "确认密码";
    }

    public String vCodeTxt() {

        return "图片验证码:";
    }

    public String mobileTxt() {

        return "手机号:";
    }

    public String loginNotice() {

        // This is the base notice that LangDE, LangFR, LangIT, LangTR, LangPT and LangES inherit,
        // because they do not override loginNotice. Only LangEn, LangCN and LangRU replace it
        // among the subclasses shown.
        return "您当前没有绑定任何账号，如果操作切换，会丢失当前角色进度。";
    }

    public String facebookBindNotice() {

        return "facebook绑定，进度将被覆盖。";
    }

    public String googleBindNotice() {

        return "google绑定，进度将被覆盖。";
    }

    public String officalBindNotice() {

        // officalBindNotice is spelled as declared. The @Override annotation in each subclass
        // makes the compiler reject any override whose name drifts from this spelling, instead of
        // adding a new method that getInstance callers would never reach through this name.
        return "账号绑定，进度将被覆盖。";
    }

    public String mobileBindNotice() {

        return "手机绑定，进度将被覆盖。";
    }

    public String emailBindNotice() {

        return "邮箱绑定，进度将被覆盖。";
    }

    public String registSucNotice() {

        return "新账号注册并绑定成功";
    }

    public String findpswTxt() {

        // The "\n" splits the value into a heading line ending in a colon and an instruction line.
        // Each translation keeps the same two-part layout.
        return "密码重置:\n为了您的账号安全，重置密码请联系客服!";
    }

    public String findpswUnameTxt() {

        // The value also spans two lines: a translated label, followed by a second line that is
        // the same literal in each subclass that overrides this method.
        return "用户名:\nuser@mail.example";
    }

    public String codeTxt() {

        // codeTxt is the label for a plain code, and vCodeTxt above is the label for the image
        // code. LangIT returns "Verifica:" and "Codice:" for them, so swapping the calls swaps the
        // labels.
        return "验证码:";
    }

    public String autoLoginBtnTxt() {
        return "试玩";
    }

    public String bindingTitle() {

        // bindingTitle is a heading, separate from the channel-specific bind labels. LangEn
        // returns the single word "Bind" here.
        return "绑定";
    }

    public String birthTxt() {

        return "生日";
    }

    public String femaleTxt() {

        return "女";
    }

    public String maleTxt() {

        return "男";
    }

    public String loginTile() {

        return "登录";
    }

    public String mailRetrieveTitle() {

        // mailRetrieveTitle is a heading, while findPswByEmailTxt is a button label. LangEn
        // returns "Reset with Email" for both, but LangDE words them differently.
        return "邮箱找回";
    }

    public String moreLoginTitle() {

        return "更多登录方式";
    }

    public String retrieveTitle() {

        return "找回密码";
    }

    public String signUpTitle() {

        // signUpTitle is the heading counterpart of signUpTxt. In the base the two differ only by
        // the period.
        return "注册";
    }

    /**
     * Overrides every method of the base class with English text, so no call on it falls back to
     * Chinese. Like the other language classes it is static, which lets the static getInstance
     * write new LangEn() without an enclosing SwiftLang object. Its package-private access means
     * outside code only ever sees it as a SwiftLang.
     */
    static class LangEn extends SwiftLang {
        /**
         * The annotation makes the compiler check each name against the base class. ConfirmPswTxt
         * keeps the base capitalization, and a lower-case spelling here would be rejected instead
         * of silently adding an unrelated method.
         */
        @Override
        public String ConfirmPswTxt() {
            return "Confirm Password";
        }

        @Override
        public String accountBindTxt() {
            return "Bind with Account";
        }

        @Override
        public String accountTxt() {
            // The trailing space is part of the returned value, so text placed after it stays
            // separated.
            return "No account? ";
        }

        @Override
        public String autoLoginBtnTxt() {
            // autoLoginBtnTxt and autoLoginTxt return different English texts even though the base
            // returns one word for both.
            return "Guest Login";
        }

        @Override
        public String autoLoginTxt() {
            return "Trial";
        }

        @Override
        public String backTxt() {
            return "Back";
        }

        @Override
        public String bindAccountErr() {
            return "Bound account required";
        }

        @Override
        public String bindEmailErr() {
            return "Bound Email required";
        }

        @Override
        public String bindMobileErr() {
            return "Bound phone number required";
        }

        @Override
        public String bindNotice() {
            return "Close";
        }

        @Override
        public String bindingTitle() {
            return "Bind";
        }

        @Override
        public String birthTxt() {
            return "Birthday";
        }

        @Override
        public String cancelTxt() {
            return "Cancel";
        }

        @Override
        public String codeErr() {
            return "Please enter verification code";
        }

        @Override
        public String codeTxt() {
            return "Code:";
        }

        @Override
        public String confirmPsdErr() {
            return "Password does not match";
        }

        @Override
        public String countryTxt() {
            return "Country";
        }

        @Override
        public String emailBindNotice() {
            return "Bound with Email. Your progress will be overwritten.";
        }

        @Override
        public String emailBindTxt() {
            return "Bind with Email";
        }

        @Override
        public String emailErr() {
            return "Please enter your Email";
        }

        @Override
        public String emailLoginTxt() {
            return "Login with Email";
        }

        @Override
        public String emailTxt() {
            return "Email:";
        }

        @Override
        public String facebookBindNotice() {
            return "Bound with Facebook. Your progress will be overwritten.";
        }

        @Override
        public String facebookBindTxt() {
            return "Bind with Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            return "Login with Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Female";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Reset with Email";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Reset with Phone Number";
        }

        @Override
        public String findpswTxt() {
            // The "\n" keeps the heading and the instruction on separate lines, matching the base
            // layout.
            return "Reset Password:\nFor your account security, please contact our customer service to reset your password!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Username:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Forgot Password?";
        }

        @Override
        public String googleBindNotice() {
            return "Bound with Google. Your progress will be overwritten.";
        }

        @Override
        public String googleBindTxt() {
            return "Bind with Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Login with Google";
        }

        @Override
        public String loginBtnTxt() {
            return "Log In";
        }

        @Override
        public String loginNotice() {
            return "You have not bound you account yet. If you switch now, you will lose current progress.";
        }

        @Override
        public String loginTile() {
            return "Log In";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Reset with Email";
        }

        @Override
        public String maleTxt() {
            return "Male";
        }

        @Override
        public String messageBindTxt() {
            return "Bind with Phone";
        }

        @Override
        public String messageLoginTxt() {
            return "Login with Phone Number";
        }

        @Override
        public String mobileBindNotice() {
            return "Bound with phone number. Your progress will be overwritten.";
        }

        @Override
        public String mobileErr() {
            return "Phone number cannot be empty";
        }

        @Override
        public String mobileTxt() {
            return "Phone:";
        }

        @Override
        public String moreLoginTitle() {
            return "More Login Options";
        }

        @Override
        public String moreLoginsTxt() {
            return "More Login Options...";
        }

        @Override
        public String nikiNameTxt() {
            return "Nickname";
        }

        @Override
        public String officalBindNotice() {
            return "Bound with account. Your progress will be overwritten.";
        }

        @Override
        public String okTxt() {
            return "Confirm";
        }

        @Override
        public String passwordErr() {
            return "Please enter your password!";
        }

        @Override
        public String passwordTxt() {
            return "Password";
        }

        @Override
        public String reStartGameNotice() {
            return "Please reboot your game";
        }

        @Override
        public String refreshTxt() {
            return "Refresh";
        }

        @Override
        public String registSucNotice() {
            return "Successfully registered and linked to your new account";
        }

        @Override
        public String retrieveTitle() {
            return "Password Reset";
        }

        @Override
        public String sendTxt() {
            return "Send";
        }

        @Override
        public String signInTxt() {
            return "Log In";
        }

        @Override
        public String signUpTitle() {
            return "Register";
        }

        @Override
        public String signUpTxt() {
            return "Register";
        }

        @Override
        public String userNameErr() {
            return "Please enter your username!";
        }

        @Override
        public String userNameTxt() {
            return "Username";
        }

        @Override
        public String vCodeErr() {
            return "Enter the characters in the image";
        }

        @Override
        public String vCodeTxt() {
            return "CAPTCHA:";
        }
    }

    /**
     * Declares no methods, so every call returns the base class text. getInstance builds it for
     * "zh-cn".
     */
    static class LangZH extends SwiftLang {

    }

    /**
     * Also empty. getInstance builds it for "tw" and "zh-tw", and it returns the base strings.
     */
    static class LangTW extends SwiftLang {

    }

    /**
     * Overrides the base methods with its own Chinese literals, which largely equal the base ones.
     * Calls on it give the same text as LangZH except where a literal differs, such as
     * passwordTxt. A base text edit does not reach this class for any method it overrides.
     */
    static class LangCN extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "确认密码";
        }

        @Override
        public String accountBindTxt() {
            return "账号绑定";
        }

        @Override
        public String accountTxt() {
            return "没有账号?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "试玩";
        }

        @Override
        public String autoLoginTxt() {
            return "试玩";
        }

        @Override
        public String backTxt() {
            return "返回";
        }

        @Override
        public String bindAccountErr() {
            return "必须绑定账号";
        }

        @Override
        public String bindEmailErr() {
            return "必须绑定邮箱";
        }

        @Override
        public String bindMobileErr() {
            return "必须绑定手机";
        }

        @Override
        public String bindNotice() {
            return "关闭";
        }

        @Override
        public String bindingTitle() {
            return "绑定";
        }

        @Override
        public String birthTxt() {
            return "生日";
        }

        @Override
        public String cancelTxt() {
            return "取消";
        }

        @Override
        public String codeErr() {
            return "请输入验证码";
        }

        @Override
        public String codeTxt() {
            return "验证码:";
        }

        @Override
        public String confirmPsdErr() {
            return "密码与确认密码不相符";
        }

        @Override
        public String countryTxt() {
            return "国籍";
        }

        @Override
        public String emailBindNotice() {
            return "邮箱绑定，进度将被覆盖。";
        }

        @Override
        public String emailBindTxt() {
            return "邮箱绑定";
        }

        @Override
        public String emailErr() {
            return "请输入邮箱";
        }

        @Override
        public String emailLoginTxt() {
            return "邮箱登录";
        }

        @Override
        public String emailTxt() {
            return "邮箱:";
        }

        @Override
        public String facebookBindNotice() {
            return "facebook绑定，进度将被覆盖。";
        }

        @Override
        public String facebookBindTxt() {
            return "Facebook绑定";
        }

        @Override
        public String facebookLoginTxt() {
            return "Facebook登录";
        }

        @Override
        public String femaleTxt() {
            return "女";
        }

        @Override
        public String findPswByEmailTxt() {
            return "通过邮箱找回密码";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "通过手机号找回密码";
        }

        @Override
        public String findpswTxt() {
            return "密码重置:\n为了您的账号安全，重置密码请联系客服!";
        }

        @Override
        public String findpswUnameTxt() {
            return "用户名:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "忘记密码";
        }

        @Override
        public String googleBindNotice() {
            return "google绑定，进度将被覆盖。";
        }

        @Override
        public String googleBindTxt() {
            return "Google绑定";
        }

        @Override
        public String googleLoginTxt() {
            return "Google登录";
        }

        @Override
        public String loginBtnTxt() {
            return "登录";
        }

        @Override
        public String loginNotice() {
            return "您当前没有绑定任何账号，如果操作切换，会丢失当前角色进度。";
        }

        @Override
        public String loginTile() {
            return "登录";
        }

        @Override
        public String mailRetrieveTitle() {
            return "邮箱找回";
        }

        @Override
        public String maleTxt() {
            return "男";
        }

        @Override
        public String messageBindTxt() {
            return "手机绑定";
        }

        @Override
        public String messageLoginTxt() {
            return "手机登录";
        }

        @Override
        public String mobileBindNotice() {
            return "手机绑定，进度将被覆盖。";
        }

        @Override
        public String mobileErr() {
            return "手机号不能为空";
        }

        @Override
        public String mobileTxt() {
            return "手机号:";
        }

        @Override
        public String moreLoginTitle() {
            return "更多登录方式";
        }

        @Override
        public String moreLoginsTxt() {
            return "更多登录方式...";
        }

        @Override
        public String nikiNameTxt() {
            return "昵称";
        }

        @Override
        public String officalBindNotice() {
            return "账号绑定，进度将被覆盖。";
        }

        @Override
        public String okTxt() {
            return "确定";
        }

        @Override
        public String passwordErr() {
            return "请输入密码！";
        }

        @Override
        public String passwordTxt() {
            // Returns the password label without the spaces the base value contains.
            return "密码";
        }

        @Override
        public String reStartGameNotice() {
            return "请重新启动游戏";
        }

        @Override
        public String refreshTxt() {
            return "刷新";
        }

        @Override
        public String registSucNotice() {
            return "新账号注册并绑定成功";
        }

        @Override
        public String retrieveTitle() {
            return "找回密码";
        }

        @Override
        public String sendTxt() {
            // Keeps the same lower-case Latin word as the base.
            return "send";
        }

        @Override
        public String signInTxt() {
            return "登录";
        }

        @Override
        public String signUpTitle() {
            return "注册";
        }

        @Override
        public String signUpTxt() {
            return "注册.";
        }

        @Override
        public String userNameErr() {
            return "请输入用户名！";
        }

        @Override
        public String userNameTxt() {
            return "用户名";
        }

        @Override
        public String vCodeErr() {
            return "请输入图片验证码";
        }

        @Override
        public String vCodeTxt() {
            return "图片验证码:";
        }
    }

    /**
     * Empty; "kr" and "ko" get the inherited base strings through it.
     */
    static class LangKR extends SwiftLang {

    }

    /**
     * Empty; "jp" and "ja" get the inherited base strings through it.
     */
    static class LangJP extends SwiftLang {

    }

    /**
     * Empty; "vn" and "vi" get the inherited base strings through it.
     */
    static class LangVN extends SwiftLang {

    }

    /**
     * Empty; "th" gets the inherited base strings through it.
     */
    static class LangTH extends SwiftLang {

    }

    /**
     * Empty; "id" gets the inherited base strings through it.
     */
    static class LangID extends SwiftLang {

    }

    /**
     * Overrides most methods with German text. loginNotice is not among them, so that call returns
     * the base Simplified Chinese notice.
     */
    static class LangDE extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Passwort Bestätigen";
        }

        @Override
        public String accountBindTxt() {
            return "Konto binden";
        }

        @Override
        public String accountTxt() {
            return "Kein Konto?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Gast-Login";
        }

        @Override
        public String autoLoginTxt() {
            return "Probe";
        }

        @Override
        public String backTxt() {
            return "Zurück";
        }

        @Override
        public String bindAccountErr() {
            return "Gebundenes Konto erforderlich";
        }

        @Override
        public String bindEmailErr() {
            return "Gebundene E-Mail erforderlich";
        }

        @Override
        public String bindMobileErr() {
            return "Gebundene Telefonnummer erforderlich";
        }

        @Override
        public String bindNotice() {
            return "Schließen";
        }

        @Override
        public String bindingTitle() {
            return "Binden";
        }

        @Override
        public String birthTxt() {
            return "Geburtstag";
        }

        @Override
        public String cancelTxt() {
            return "Abbrechen";
        }

        @Override
        public String codeErr() {
            return "Bitte gebe den Verifizierungscode ein";
        }

        @Override
        public String codeTxt() {
            return "Code:";
        }

        @Override
        public String confirmPsdErr() {
            return "Passwort stimmt nicht überein";
        }

        @Override
        public String countryTxt() {
            return "Land";
        }

        @Override
        public String emailBindNotice() {
            return "Mit E-Mail gebunden. Dein Fortschritt wird überschrieben.";
        }

        @Override
        public String emailBindTxt() {
            return "E-Mail binden";
        }

        @Override
        public String emailErr() {
            return "Bitte gebe deine E-Mail-Adresse ein";
        }

        @Override
        public String emailLoginTxt() {
            return "Anmeldung mit E-Mail";
        }

        @Override
        public String emailTxt() {
            return "E-Mail:";
        }

        @Override
        public String facebookBindNotice() {
            return "Mit Facebook gebunden. Dein Fortschritt wird überschrieben.";
        }

        @Override
        public String facebookBindTxt() {
            return "Facebook binden";
        }

        @Override
        public String facebookLoginTxt() {
            return "Anmeldung mit Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Weiblich";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Mit E-Mail zurücksetzen";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Mit Telefonnummer zurücksetzen";
        }

        @Override
        public String findpswTxt() {
            return "Passwort zurücksetzen:\nFür die Sicherheit deines Kontos kontaktiere bitte unseren Kundendienst, um dein Passwort zurückzusetzen!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Benutzername:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Passwort Vergessen?";
        }

        @Override
        public String googleBindNotice() {
            return "Mit Google gebunden. Dein Fortschritt wird überschrieben.";
        }

        @Override
        public String googleBindTxt() {
            return "Google binden";
        }

        @Override
        public String googleLoginTxt() {
            return "Anmeldung mit Google";
        }

        @Override
        public String loginBtnTxt() {
            // loginBtnTxt, loginTile and signInTxt return the same German word here, but stay
            // separate overrides.
            return "Anmelden";
        }

        @Override
        public String loginTile() {
            return "Anmelden";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Zurücksetzen mit E-Mail";
        }

        @Override
        public String maleTxt() {
            return "Männlich";
        }

        @Override
        public String messageBindTxt() {
            return "Handy binden";
        }

        @Override
        public String messageLoginTxt() {
            return "Anmeldung mit Telefonnummer";
        }

        @Override
        public String mobileBindNotice() {
            return "Mit Telefonnummer gebunden. Dein Fortschritt wird überschrieben.";
        }

        @Override
        public String mobileErr() {
            return "Telefonnummer kann nicht leer sein";
        }

        @Override
        public String mobileTxt() {
            return "Handy:";
        }

        @Override
        public String moreLoginTitle() {
            return "Weitere Anmeldeoptionen";
        }

        @Override
        public String moreLoginsTxt() {
            return "Weitere Anmeldeoptionen ...";
        }

        @Override
        public String nikiNameTxt() {
            return "Nickname";
        }

        @Override
        public String officalBindNotice() {
            return "Mit Konto gebunden. Dein Fortschritt wird überschrieben.";
        }

        @Override
        public String okTxt() {
            return "Bestätigen";
        }

        @Override
        public String passwordErr() {
            return "Bitte gebe dein Passwort ein!";
        }

        @Override
        public String passwordTxt() {
            return "Passwort";
        }

        @Override
        public String reStartGameNotice() {
            return "Bitte starte das Spiel neu";
        }

        @Override
        public String refreshTxt() {
            return "Aktualisieren";
        }

        @Override
        public String registSucNotice() {
            return "Erfolgreiche Registrierung und Verknüpfung mit deinem neuen Konto";
        }

        @Override
        public String retrieveTitle() {
            return "Passwort Zurückkehren";
        }

        @Override
        public String sendTxt() {
            return "Senden";
        }

        @Override
        public String signInTxt() {
            return "Anmelden";
        }

        @Override
        public String signUpTitle() {
            return "Registrieren";
        }

        @Override
        public String signUpTxt() {
            return "Registrieren";
        }

        @Override
        public String userNameErr() {
            return "Bitte gebe deinen Benutzernamen ein!";
        }

        @Override
        public String userNameTxt() {
            return "Benutzername";
        }

        @Override
        public String vCodeErr() {
            return "Gebe die Zeichen im Bild ein";
        }

        @Override
        public String vCodeTxt() {
            return "Bild:";
        }
    }

    /**
     * Overrides most methods with French text. loginNotice is not overridden, so that call returns
     * the base notice.
     */
    static class LangFR extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Confirmer le Mot de Passe";
        }

        @Override
        public String accountBindTxt() {
            return "Lier avec Compte";
        }

        @Override
        public String accountTxt() {
            // The space before the question mark is part of the value, as it is in several other
            // French strings here.
            return "Pas de compte ?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Connexion Invitée";
        }

        @Override
        public String autoLoginTxt() {
            return "Essai";
        }

        @Override
        public String backTxt() {
            return "Retour";
        }

        @Override
        public String bindAccountErr() {
            return "Compte lié requis";
        }

        @Override
        public String bindEmailErr() {
            return "E-mail Lié requis";
        }

        @Override
        public String bindMobileErr() {
            return "Numéro de téléphone lié requis";
        }

        @Override
        public String bindNotice() {
            return "Fermer";
        }

        @Override
        public String bindingTitle() {
            return "Lier";
        }

        @Override
        public String birthTxt() {
            return "Date de Naissance";
        }

        @Override
        public String cancelTxt() {
            return "Annuler";
        }

        @Override
        public String codeErr() {
            return "Veuillez entrer le code de vérification";
        }

        @Override
        public String codeTxt() {
            return "Code:";
        }

        @Override
        public String confirmPsdErr() {
            return "Le mot de passe ne correspond pas";
        }

        @Override
        public String countryTxt() {
            return "Pays";
        }

        @Override
        public String emailBindNotice() {
            return "Lié avec un E-mail. Vos progrès seront écrasés.";
        }

        @Override
        public String emailBindTxt() {
            return "Lier avec e-mail";
        }

        @Override
        public String emailErr() {
            return "Veuillez entrer votre e-mail";
        }

        @Override
        public String emailLoginTxt() {
            return "Se connecter avec un e-mail";
        }

        @Override
        public String emailTxt() {
            return "E-mail:";
        }

        @Override
        public String facebookBindNotice() {
            return "Lié avec Facebook. Vos progrès seront écrasés.";
        }

        @Override
        public String facebookBindTxt() {
            return "Lier avec Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            return "Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Femme";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Réinitialisation avec un E-mail";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Réinitialisation avec un numéro de téléphone";
        }

        @Override
        public String findpswTxt() {
            return "Réinitialisation du mot de passe :\nPour la sécurité de votre compte, veuillez contacter notre service clientèle pour réinitialiser votre mot de passe !";
        }

        @Override
        public String findpswUnameTxt() {
            return "Nom d'utilisateur :\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Mot de passe oublié ?";
        }

        @Override
        public String googleBindNotice() {
            return "Lié avec Google. Vos progrès seront écrasés.";
        }

        @Override
        public String googleBindTxt() {
            return "Lier avec Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Connexion Google";
        }

        @Override
        public String loginBtnTxt() {
            return "Connexion";
        }

        @Override
        public String loginTile() {
            return "Connexion";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Réinitialisation par e-mail";
        }

        @Override
        public String maleTxt() {
            return "Homme";
        }

        @Override
        public String messageBindTxt() {
            return "Lier avec Tél";
        }

        @Override
        public String messageLoginTxt() {
            return "Connexion avec un numéro de téléphone";
        }

        @Override
        public String mobileBindNotice() {
            return "Lié avec un Numéro de téléphone. Vos progrès seront écrasés.";
        }

        @Override
        public String mobileErr() {
            return "Le numéro de téléphone ne peut pas être vide";
        }

        @Override
        public String mobileTxt() {
            return "Tél:";
        }

        @Override
        public String moreLoginTitle() {
            return "Plus d'options";
        }

        @Override
        public String moreLoginsTxt() {
            return "Plus d'options de connexion...";
        }

        @Override
        public String nikiNameTxt() {
            return "Nom";
        }

        @Override
        public String officalBindNotice() {
            return "Lié avec un Compte. Vos progrès seront écrasés.";
        }

        @Override
        public String okTxt() {
            return "Confirmer";
        }

        @Override
        public String passwordErr() {
            return "Veuillez entrer votre mot de passe !";
        }

        @Override
        public String passwordTxt() {
            return "Mot de passe";
        }

        @Override
        public String reStartGameNotice() {
            return "Veuillez relancer votre jeu";
        }

        @Override
        public String refreshTxt() {
            return "Actualiser";
        }

        @Override
        public String registSucNotice() {
            return "Enregistré avec succès et lié à votre nouveau compte";
        }

        @Override
        public String retrieveTitle() {
            return "Réinitialisation du mot de passe";
        }

        @Override
        public String sendTxt() {
            return "Envoyer";
        }

        @Override
        public String signInTxt() {
            return "Connexion";
        }

        @Override
        public String signUpTitle() {
            return "S'enregistrer";
        }

        @Override
        public String signUpTxt() {
            return "S'enregistrer.";
        }

        @Override
        public String userNameErr() {
            return "Veuillez entrer votre nom d'utilisateur !";
        }

        @Override
        public String userNameTxt() {
            return "Nom d'utilisateur";
        }

        @Override
        public String vCodeErr() {
            return "Entrez les caractères de l'image";
        }

        @Override
        public String vCodeTxt() {
            return "Image:";
        }
    }

    /**
     * Overrides most methods with Italian text. loginNotice is not overridden, so that call
     * returns the base notice.
     */
    static class LangIT extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Conferma Password";
        }

        @Override
        public String accountBindTxt() {
            return "Collega ad un Account";
        }

        @Override
        public String accountTxt() {
            return "Non hai un account?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Login come Ospite";
        }

        @Override
        public String autoLoginTxt() {
            return "Prova";
        }

        @Override
        public String backTxt() {
            return "Indietro";
        }

        @Override
        public String bindAccountErr() {
            return "Account collegato richiesto";
        }

        @Override
        public String bindEmailErr() {
            return "Email collegata richiesta";
        }

        @Override
        public String bindMobileErr() {
            return "Numero di telefono collegato richiesto";
        }

        @Override
        public String bindNotice() {
            return "Chiudi";
        }

        @Override
        public String bindingTitle() {
            return "Collega";
        }

        @Override
        public String birthTxt() {
            return "Data di nascita";
        }

        @Override
        public String cancelTxt() {
            return "Indietro";
        }

        @Override
        public String codeErr() {
            return "Inserisci il codice di verifica";
        }

        @Override
        public String codeTxt() {
            return "Verifica:";
        }

        @Override
        public String confirmPsdErr() {
            return "La password non corrisponde";
        }

        @Override
        public String countryTxt() {
            return "Paese";
        }

        @Override
        public String emailBindNotice() {
            return "Collegato a Email. I progressi verranno sovrascritti.";
        }

        @Override
        public String emailBindTxt() {
            return "Collega a e-mail";
        }

        @Override
        public String emailErr() {
            return "Inserisci il tuo indirizzo e-mail";
        }

        @Override
        public String emailLoginTxt() {
            return "Accedi con una E-mail";
        }

        @Override
        public String emailTxt() {
            return "E-mail:";
        }

        @Override
        public String facebookBindNotice() {
            return "Collegato a Facebook. I tuoi progressi saranno sovrascritti.";
        }

        @Override
        public String facebookBindTxt() {
            return "Collega a Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            return "Accedi con Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Donna";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Modifica tramite indirizzo e-mail";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Modifica tramite numero di telefono";
        }

        @Override
        public String findpswTxt() {
            return "Modifica Password:\nPer la sicurezza del tuo account, contatta il nostro servizio di assistenza per modificare la tua password!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Username:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Password dimenticata";
        }

        @Override
        public String googleBindNotice() {
            return "Collegato a Google. I tuoi progressi saranno sovrascritti.";
        }

        @Override
        public String googleBindTxt() {
            return "Collega a Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Accedi con Google";
        }

        @Override
        public String loginBtnTxt() {
            // loginBtnTxt, loginTile and signInTxt all return the same text here.
            return "Log In";
        }

        @Override
        public String loginTile() {
            return "Log In";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Recupera tramite Email";
        }

        @Override
        public String maleTxt() {
            return "Uomo";
        }

        @Override
        public String messageBindTxt() {
            return "Collega a Telefono";
        }

        @Override
        public String messageLoginTxt() {
            return "Accedi con Telefono";
        }

        @Override
        public String mobileBindNotice() {
            return "Collegato a Telefono. I tuoi progressi saranno sovrascritti.";
        }

        @Override
        public String mobileErr() {
            return "Il numero di telefono non può essere lasciato vuoto";
        }

        @Override
        public String mobileTxt() {
            return "Tel:";
        }

        @Override
        public String moreLoginTitle() {
            return "Altre opzioni di accesso";
        }

        @Override
        public String moreLoginsTxt() {
            return "Altre opzioni di accesso...";
        }

        @Override
        public String nikiNameTxt() {
            return "Nickname";
        }

        @Override
        public String officalBindNotice() {
            return "Collegato a Google. I tuoi progressi saranno sovrascritti.";
        }

        @Override
        public String okTxt() {
            return "Conferma";
        }

        @Override
        public String passwordErr() {
            return "Inserisci la tua password";
        }

        @Override
        public String passwordTxt() {
            return "Password";
        }

        @Override
        public String reStartGameNotice() {
            return "Riavvia il gioco";
        }

        @Override
        public String refreshTxt() {
            return "Aggiorna";
        }

        @Override
        public String registSucNotice() {
            return "Registrato con successo e collegato con il tuo nuovo account";
        }

        @Override
        public String retrieveTitle() {
            return "Recupera password";
        }

        @Override
        public String sendTxt() {
            return "Invia";
        }

        @Override
        public String signInTxt() {
            return "Log In";
        }

        @Override
        public String signUpTitle() {
            return "Registrati";
        }

        @Override
        public String signUpTxt() {
            return "Registrati.";
        }

        @Override
        public String userNameErr() {
            return "Inserisci il tuo username";
        }

        @Override
        public String userNameTxt() {
            return "Username";
        }

        @Override
        public String vCodeErr() {
            return "Inserisci le lettere che vedi nell'immagine";
        }

        @Override
        public String vCodeTxt() {
            return "Codice:";
        }
    }

    /**
     * Overrides every base method with Russian text, loginNotice included, so no call on it falls
     * back to Chinese.
     */
    static class LangRU extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Подтверждение пароля";
        }

        @Override
        public String accountBindTxt() {
            return "Привязка к аккаунту";
        }

        @Override
        public String accountTxt() {
            return "Нет аккаунта? ";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Гостевой вход";
        }

        @Override
        public String autoLoginTxt() {
            return "Проба";
        }

        @Override
        public String backTxt() {
            return "Назад";
        }

        @Override
        public String bindAccountErr() {
            return "Требуется привязка к аккаунту";
        }

        @Override
        public String bindEmailErr() {
            return "Требуется привязка к Email";
        }

        @Override
        public String bindMobileErr() {
            return "Требуется привязка к номеру телефона";
        }

        @Override
        public String bindNotice() {
            return "Закрыть";
        }

        @Override
        public String bindingTitle() {
            return "Привязка";
        }

        @Override
        public String birthTxt() {
            return "Д.Р.";
        }

        @Override
        public String cancelTxt() {
            return "Отменить";
        }

        @Override
        public String codeErr() {
            return "Введите код подтверждения";
        }

        @Override
        public String codeTxt() {
            return "Код:";
        }

        @Override
        public String confirmPsdErr() {
            return "Несоответствие пароля";
        }

        @Override
        public String countryTxt() {
            return "Страна";
        }

        @Override
        public String emailBindNotice() {
            return "Привязано к Email. Ваш прогресс будет переписан.";
        }

        @Override
        public String emailBindTxt() {
            return "Прив. к Email";
        }

        @Override
        public String emailErr() {
            return "Введите ваш Email";
        }

        @Override
        public String emailLoginTxt() {
            return "Вход через Email";
        }

        @Override
        public String emailTxt() {
            return "Email:";
        }

        @Override
        public String facebookBindNotice() {
            return "Привязано к Facebook. Ваш прогресс будет переписан.";
        }

        @Override
        public String facebookBindTxt() {
            return "Прив. к Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            return "Вход через Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Жен.";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Сброс с помощью Email";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Сброс с помощью номер телефона";
        }

        @Override
        public String findpswTxt() {
            return "Сброс пароля:\nВ целях безопасности аккаунта, пожалуйста, свяжитесь с нашей Службой поддержки, чтобы сбросить пароль!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Имя пользователя:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Забыли пароль?";
        }

        @Override
        public String googleBindNotice() {
            return "Привязано к Google. Ваш прогресс будет переписан.";
        }

        @Override
        public String googleBindTxt() {
            return "Прив. к Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Вход через Google";
        }

        @Override
        public String loginBtnTxt() {
            return "Вход";
        }

        @Override
        public String loginNotice() {
            // A Russian loginNotice, unlike LangDE and the other subclasses that inherit the base
            // notice.
            return "Вы не проводили привязку вашего аккаунта. В случае перехода, ваш текущий игровой прогресс будет потерян.";
        }

        @Override
        public String loginTile() {
            return "Вход";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Сброс с помощью Email";
        }

        @Override
        public String maleTxt() {
            return "Муж.";
        }

        @Override
        public String messageBindTxt() {
            return "Прив. к моб.тел.";
        }

        @Override
        public String messageLoginTxt() {
            return "Вход через тел.";
        }

        @Override
        public String mobileBindNotice() {
            return "Привязано к номеру телефона. Ваш прогресс будет переписан.";
        }

        @Override
        public String mobileErr() {
            return "Номер телефона не может быть пустым";
        }

        @Override
        public String mobileTxt() {
            return "Тел.:";
        }

        @Override
        public String moreLoginTitle() {
            return "Другие способы входа";
        }

        @Override
        public String moreLoginsTxt() {
            return "Другие способы входа...";
        }

        @Override
        public String nikiNameTxt() {
            return "Ник";
        }

        @Override
        public String officalBindNotice() {
            return "Привязано к аккаунту. Ваш прогресс будет переписан.";
        }

        @Override
        public String okTxt() {
            return "ОК";
        }

        @Override
        public String passwordErr() {
            return "Введите ваш пароль!";
        }

        @Override
        public String passwordTxt() {
            return "Пароль";
        }

        @Override
        public String reStartGameNotice() {
            return "Пожалуйста, перезагрузите игру";
        }

        @Override
        public String refreshTxt() {
            return "Обновить";
        }

        @Override
        public String registSucNotice() {
            return "Зарегистрировано и привязано к вашему новому аккаунту";
        }

        @Override
        public String retrieveTitle() {
            return "Сброс пароля";
        }

        @Override
        public String sendTxt() {
            return "Отправить";
        }

        @Override
        public String signInTxt() {
            return "Вход";
        }

        @Override
        public String signUpTitle() {
            return "Регистрация";
        }

        @Override
        public String signUpTxt() {
            return "Регистрация.";
        }

        @Override
        public String userNameErr() {
            return "Введите имя пользователя!";
        }

        @Override
        public String userNameTxt() {
            return "Лоигн";
        }

        @Override
        public String vCodeErr() {
            return "Введите знаки с изображения";
        }

        @Override
        public String vCodeTxt() {
            return "Капча:";
        }
    }

    /**
     * Overrides most methods with Turkish text. loginNotice is not overridden, so that call
     * returns the base notice.
     */
    static class LangTR extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Şifreyi Onaylayın";
        }

        @Override
        public String accountBindTxt() {
            return "Hesap Numarası Bağlama";
        }

        @Override
        public String accountTxt() {
            return "Hesabınız yok mu?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Misafir Girişi";
        }

        @Override
        public String autoLoginTxt() {
            return "Test";
        }

        @Override
        public String backTxt() {
            return "Geri Dön";
        }

        @Override
        public String bindAccountErr() {
            return "Hesap numarası kesin bağlanmalı";
        }

        @Override
        public String bindEmailErr() {
            // The leading and trailing spaces are part of the value, as in bindMobileErr below; a
            // layout that measures or centers the string includes them.
            return " Mail kesin bağlanmalı ";
        }

        @Override
        public String bindMobileErr() {
            return " Telefon numarası kesin bağlanmalı ";
        }

        @Override
        public String bindNotice() {
            return "Kapat";
        }

        @Override
        public String bindingTitle() {
            return "Bağlama";
        }

        @Override
        public String birthTxt() {
            return "Doğum Tarihi";
        }

        @Override
        public String cancelTxt() {
            return "İptal Et";
        }

        @Override
        public String codeErr() {
            return "Lütfen onay kodunu giriniz";
        }

        @Override
        public String codeTxt() {
            return "Onay Kodu:";
        }

        @Override
        public String confirmPsdErr() {
            return "Şifre aynı değil";
        }

        @Override
        public String countryTxt() {
            return "Ülke";
        }

        @Override
        public String emailBindNotice() {
            return "Maille bağlama, ilerleme örtülecektir.";
        }

        @Override
        public String emailBindTxt() {
            return "Maille Bağlama";
        }

        @Override
        public String emailErr() {
            return "Lütfen mail giriniz";
        }

        @Override
        public String emailLoginTxt() {
            return "Maille Giriş";
        }

        @Override
        public String emailTxt() {
            return "Mail:";
        }

        @Override
        public String facebookBindNotice() {
            return "facebook bağlama, ilerleme örtülecektir.";
        }

        @Override
        public String facebookBindTxt() {
            return "Facebook Bağlama";
        }

        @Override
        public String facebookLoginTxt() {
            return "Facebook Girişi";
        }

        @Override
        public String femaleTxt() {
            return "Kadın";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Maille şifremi kurtar";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Telefonla şifremi kurtar";
        }

        @Override
        public String findpswTxt() {
            return "Şifre Sıfırlama:\nGüvenliğiniz için, şifre sıfırlamak için Müşteri Hizmetlerimizle iletişime geçiniz!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Kullanıcı Adı:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Şifremi Unuttum";
        }

        @Override
        public String googleBindNotice() {
            return "google bağlama, ilerleme örtülecektir.";
        }

        @Override
        public String googleBindTxt() {
            return "Google Bağlama ";
        }

        @Override
        public String googleLoginTxt() {
            return "Google Girişi";
        }

        @Override
        public String loginBtnTxt() {
            return "Giriş";
        }

        @Override
        public String loginTile() {
            return "Giriş";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Maille Kurtar";
        }

        @Override
        public String maleTxt() {
            return "Erkek";
        }

        @Override
        public String messageBindTxt() {
            return "Telefonla Bağlama";
        }

        @Override
        public String messageLoginTxt() {
            return "Telefonla Giriş";
        }

        @Override
        public String mobileBindNotice() {
            return "Telofonla bağlama, ilerleme örtülecektir.";
        }

        @Override
        public String mobileErr() {
            return "Telefon numarası boş olamaz";
        }

        @Override
        public String mobileTxt() {
            return "Telefon Numarası:";
        }

        @Override
        public String moreLoginTitle() {
            return "Daha fazla giriş yöntemi";
        }

        @Override
        public String moreLoginsTxt() {
            return "Diğer Giriş Yöntemleri...";
        }

        @Override
        public String nikiNameTxt() {
            return "Nick";
        }

        @Override
        public String officalBindNotice() {
            return "Hesap numarası bağlama, ilerleme örtülecektir.";
        }

        @Override
        public String okTxt() {
            return "Tamam";
        }

        @Override
        public String passwordErr() {
            return "Lütfen şifrenizi giriniz!";
        }

        @Override
        public String passwordTxt() {
            return "Şifre";
        }

        @Override
        public String reStartGameNotice() {
            return "Lütfen oyunu yeniden başlatınız";
        }

        @Override
        public String refreshTxt() {
            return "Yenile";
        }

        @Override
        public String registSucNotice() {
            return "Yeni Kayıt ve Bağlama Başarılı";
        }

        @Override
        public String retrieveTitle() {
            return "Şifreyi Kurtar";
        }

        @Override
        public String sendTxt() {
            // Returns the same lower-case Latin word as the base.
            return "send";
        }

        @Override
        public String signInTxt() {
            return "Giriş";
        }

        @Override
        public String signUpTitle() {
            return "Kayıt";
        }

        @Override
        public String signUpTxt() {
            return "Kayıt.";
        }

        @Override
        public String userNameErr() {
            return "Lütfen kullanıcı adını giriniz!";
        }

        @Override
        public String userNameTxt() {
            return "Kullanıcı Adı";
        }

        @Override
        public String vCodeErr() {
            return "Lütfen şekil onay kodunu giriniz";
        }

        @Override
        public String vCodeTxt() {
            return "Şekil Onay Kodu:";
        }
    }

    /**
     * Overrides most methods with Portuguese text. loginNotice is not overridden, so that call
     * returns the base notice.
     */
    static class LangPT extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Confirmar Senha";
        }

        @Override
        public String accountBindTxt() {
            return "Vincular com Conta";
        }

        @Override
        public String accountTxt() {
            return "Sem conta?";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Login de Convidado";
        }

        @Override
        public String autoLoginTxt() {
            return "Teste";
        }

        @Override
        public String backTxt() {
            return "Voltar";
        }

        @Override
        public String bindAccountErr() {
            return "Requer conta vinculada";
        }

        @Override
        public String bindEmailErr() {
            return "Requer conta vinculada com o email";
        }

        @Override
        public String bindMobileErr() {
            return "Requer conta vinculada com o número de Telemóvel";
        }

        @Override
        public String bindNotice() {
            return "Fechar";
        }

        @Override
        public String bindingTitle() {
            return "Vincular";
        }

        @Override
        public String birthTxt() {
            return "Data de Nascimento";
        }

        @Override
        public String cancelTxt() {
            return "Cancelar";
        }

        @Override
        public String codeErr() {
            return "Introduza o código de verificação";
        }

        @Override
        public String codeTxt() {
            return "Códi.:";
        }

        @Override
        public String confirmPsdErr() {
            return "A senha não está correta";
        }

        @Override
        public String countryTxt() {
            return "País";
        }

        @Override
        public String emailBindNotice() {
            return "Vincular com Email. O seu progresso será substituído.";
        }

        @Override
        public String emailBindTxt() {
            return "Vincular com Email";
        }

        @Override
        public String emailErr() {
            return "Introduza o seu Email";
        }

        @Override
        public String emailLoginTxt() {
            return "Login com Email";
        }

        @Override
        public String emailTxt() {
            return "Email:";
        }

        @Override
        public String facebookBindNotice() {
            return "Vincular com Facebook. O seu progresso será substituído.";
        }

        @Override
        public String facebookBindTxt() {
            return "Vincular com Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            return "Login com Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Feminino";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Reiniciar com Email";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Reiniciar com Número de Telemóvel";
        }

        @Override
        public String findpswTxt() {
            return "Reiniciar senha:\nPor medidas de segurança, contacte o nosso suporte para reiniciar a sua senha!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Usuário:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "Esqueceu a senha?";
        }

        @Override
        public String googleBindNotice() {
            return "Vincular com Google. O seu progresso será substituído.";
        }

        @Override
        public String googleBindTxt() {
            return "Vincular com Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Login com Google";
        }

        @Override
        public String loginBtnTxt() {
            return "Log In";
        }

        @Override
        public String loginTile() {
            return "Log In";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Recuperar com Email";
        }

        @Override
        public String maleTxt() {
            return "Masculino";
        }

        @Override
        public String messageBindTxt() {
            return "Vincular com Telemóvel";
        }

        @Override
        public String messageLoginTxt() {
            return "Login com Telemóvel";
        }

        @Override
        public String mobileBindNotice() {
            return "Vincular com Telemóvel. O seu progresso será substituído.";
        }

        @Override
        public String mobileErr() {
            return "O número de Telemóvel não pode estar em branco";
        }

        @Override
        public String mobileTxt() {
            return "Telm:";
        }

        @Override
        public String moreLoginTitle() {
            return "Mais Opções de Login";
        }

        @Override
        public String moreLoginsTxt() {
            // This value is separate from moreLoginTitle, which returns the longer phrase.
            return "+ Opções de Login";
        }

        @Override
        public String nikiNameTxt() {
            return "Nickname";
        }

        @Override
        public String officalBindNotice() {
            return "Vincular com Conta. O seu progresso será substituído.";
        }

        @Override
        public String okTxt() {
            return "Confirmar";
        }

        @Override
        public String passwordErr() {
            return "Introduza a sua senha!";
        }

        @Override
        public String passwordTxt() {
            return "Senha";
        }

        @Override
        public String reStartGameNotice() {
            return "Por favor, reinicie o jogo.";
        }

        @Override
        public String refreshTxt() {
            return "Atualizar";
        }

        @Override
        public String registSucNotice() {
            return "Registado com sucesso e ligado à sua nova conta";
        }

        @Override
        public String retrieveTitle() {
            return "Recuperar Senha";
        }

        @Override
        public String sendTxt() {
            return "Enviar";
        }

        @Override
        public String signInTxt() {
            return "Log In";
        }

        @Override
        public String signUpTitle() {
            return "Registar";
        }

        @Override
        public String signUpTxt() {
            return "Registar";
        }

        @Override
        public String userNameErr() {
            return "Introduza o seu nome!";
        }

        @Override
        public String userNameTxt() {
            return "Usuário";
        }

        @Override
        public String vCodeErr() {
            return "Introduza os caracteres na imagem";
        }

        @Override
        public String vCodeTxt() {
            return "Imag.:";
        }
    }

    /**
     * Empty; "ar" gets the inherited base strings through it.
     */
    static class LangAR extends SwiftLang {

    }

    /**
     * Empty; "nl" gets the inherited base strings through it.
     */
    static class LangNL extends SwiftLang {

    }

    /**
     * Overrides most methods with Spanish text. loginNotice is not overridden, so that call
     * returns the base notice.
     */
    static class LangES extends SwiftLang {
        @Override
        public String ConfirmPswTxt() {
            return "Confirmar Contraseña";
        }

        @Override
        public String accountBindTxt() {
            return "Vincular con Cuenta";
        }

        @Override
        public String accountTxt() {
            // The trailing space is part of the value, as in LangEn and LangRU.
            return "¿No tienes una cuenta? ";
        }

        @Override
        public String autoLoginBtnTxt() {
            return "Sesión de Invitado";
        }

        @Override
        public String autoLoginTxt() {
            return "Prueba";
        }

        @Override
        public String backTxt() {
            return "Regresar";
        }

        @Override
        public String bindAccountErr() {
            return "Se requiere cuenta vinculada";
        }

        @Override
        public String bindEmailErr() {
            return "Se requiere Email vinculado";
        }

        @Override
        public String bindMobileErr() {
            return "Se requiere número móvil vinculado";
        }

        @Override
        public String bindNotice() {
            return "Cerrar";
        }

        @Override
        public String bindingTitle() {
            return "Vincular";
        }

        @Override
        public String birthTxt() {
            return "Cumpleaños";
        }

        @Override
        public String cancelTxt() {
            return "Cancelar";
        }

        @Override
        public String codeErr() {
            return "Favor de ingresar código de verificación";
        }

        @Override
        public String codeTxt() {
            return "Código:";
        }

        @Override
        public String confirmPsdErr() {
            return "La contraseña no coincide";
        }

        @Override
        public String countryTxt() {
            return "País";
        }

        @Override
        public String emailBindNotice() {
            return "Ya esta vinculado con un Email. Tu progreso se sobreescribirá.";
        }

        @Override
        public String emailBindTxt() {
            return "Vincular con Email";
        }

        @Override
        public String emailErr() {
            return "Favor de ingresar Email";
        }

        @Override
        public String emailLoginTxt() {
            return "Iniciar sesión con Email";
        }

        @Override
        public String emailTxt() {
            return "Email:";
        }

        @Override
        public String facebookBindNotice() {
            return "Ya esta vinculado con Facebook. Tu progreso se sobreescribirá.";
        }

        @Override
        public String facebookBindTxt() {
            return "Vincular con Facebook";
        }

        @Override
        public String facebookLoginTxt() {
            // Returns only the brand name, as googleLoginTxt does below.
            return "Facebook";
        }

        @Override
        public String femaleTxt() {
            return "Mujer";
        }

        @Override
        public String findPswByEmailTxt() {
            return "Restablecer con Email";
        }

        @Override
        public String findPswByPhoneTxt() {
            return "Restablecer con número móvil";
        }

        @Override
        public String findpswTxt() {
            return "Restablecer contraseña:\n¡Por seguridad de tu cuenta, favor de contactar a Servicio al Cliente para restablecer tu contraseña!";
        }

        @Override
        public String findpswUnameTxt() {
            return "Usuario:\nuser@mail.example";
        }

        @Override
        public String forgetPswTxt() {
            return "¿Olvidaste la contraseña?";
        }

        @Override
        public String googleBindNotice() {
            return "Ya esta vinculado con Google. Tu progreso se sobreescribirá.";
        }

        @Override
        public String googleBindTxt() {
            return "Vincular con Google";
        }

        @Override
        public String googleLoginTxt() {
            return "Google";
        }

        @Override
        public String loginBtnTxt() {
            return "Iniciar Sesión";
        }

        @Override
        public String loginTile() {
            return "Iniciar Sesión";
        }

        @Override
        public String mailRetrieveTitle() {
            return "Restablecer a través de Email";
        }

        @Override
        public String maleTxt() {
            return "Hombre";
        }

        @Override
        public String messageBindTxt() {
            return "Vincular con Móvil";
        }

        @Override
        public String messageLoginTxt() {
            return "Número móvil";
        }

        @Override
        public String mobileBindNotice() {
            return "Ya esta vinculado con un número móvil. Tu progreso se sobreescribirá.";
        }

        @Override
        public String mobileErr() {
            return "El campo de número móvil no puede estar vacío";
        }

        @Override
        public String mobileTxt() {
            return "Móvil:";
        }

        @Override
        public String moreLoginTitle() {
            return "Más opciones de inicio de sesión";
        }

        @Override
        public String moreLoginsTxt() {
            return "Más opciones...";
        }

        @Override
        public String nikiNameTxt() {
            return "Apodo";
        }

        @Override
        public String officalBindNotice() {
            return "Ya esta vinculado con una cuenta. Tu progreso se sobreescribirá.";
        }

        @Override
        public String okTxt() {
            return "Confirmar";
        }

        @Override
        public String passwordErr() {
            return "¡Favor de ingresar contraseña!";
        }

        @Override
        public String passwordTxt() {
            return "Contraseña";
        }

        @Override
        public String reStartGameNotice() {
            return "Favor de reiniciar el juego";
        }

        @Override
        public String refreshTxt() {
            return "Actualizar";
        }

        @Override
        public String registSucNotice() {
            return "Registro exitoso, se ha vinculado a tu nueva cuenta";
        }

        @Override
        public String retrieveTitle() {
            return "Restablecer contraseña";
        }

        @Override
        public String sendTxt() {
            return "Enviar";
        }

        @Override
        public String signInTxt() {
            return "Iniciar Sesión";
        }

        @Override
        public String signUpTitle() {
            return "Registrar";
        }

        @Override
        public String signUpTxt() {
            return "Registrarse";
        }

        @Override
        public String userNameErr() {
            return "¡Favor de ingresar nombre de usuario!";
        }

        @Override
        public String userNameTxt() {
            return "Usuario";
        }

        @Override
        public String vCodeErr() {
            return "Ingresar los caracteres de la imagen";
        }

        @Override
        public String vCodeTxt() {
            return "Captura:";
        }
    }

    /**
     * Empty; "pl" gets the inherited base strings through it.
     */
    static class LangPL extends SwiftLang {

    }
}
