/*
 * Acts as the default BeldelinProxyStub when no channel-specific stub loads. Login, product info
 * and payment go through TorlaRia and Google Play. Lifecycle events reach GooglePlaySdk and,
 * depending on payChannel, the "amazon" or "onestore" billing classes loaded by reflection. init
 * must run before those channel checks, because it reads payChannel from the proxy's meta-data;
 * until then payChannel is null and the branches are skipped. After a successful login, and again
 * on onRestart, a Timer polls an indulge-time URL and stores the reply in BeldelinConf.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlaria.platform.android.google.GooglePlaySdk;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class BeldelinProxyStubImpl implements BeldelinProxyStub {
    private static final String TAG = "BeldelinProxyStubImpl";

    protected BeldelinProxy beldelinProxy;
    private String payChannel;
    /**
     * At most one indulge-time Timer is held here; each new schedule and each onStop cancel the
     * previous one.
     */
    private Timer timer;

    @Override
    public void init(Activity activity, TorlaRia.initCallback initCallback) {
        BeldelinUtil.logd(TAG, "init");

        beldelinProxy = BeldelinProxy.getInstance();
        payChannel = beldelinProxy.getMetaData().getString("Beldelin.payChannel");
        // initCallback is passed on to TorlaRia.getProductInfo rather than called here.
        TorlaRia.getProductInfo(activity, initCallback);
    }

    @Override
    public void doLogin(Activity activity, final TorlaRia.LoginListener loginListener) {
        BeldelinUtil.logd(TAG, "login");
        TorlaRia.login(activity,new TorlaRia.LoginListener(){
            @Override
            public void onComplete(int code, String message, BeldelinEntity beldelinEntity) {
                // The polling timer is started, or skipped by its guards, before the caller sees
                // the login result.
                setIndulgeTime(beldelinEntity);
                loginListener.onComplete(code,message,beldelinEntity);
            }
        });
    }

    //游戏切入后读取防沉迷配置的上报时间
    private void setIndulgeTime(final BeldelinEntity beldelinEntity){
        // Polling starts only for a non-null entity with retCode 0, a non-empty URL template, a
        // non-empty id card value and an indulge value other than "3". Any failed check returns
        // and leaves an existing timer running.
        if(beldelinEntity == null){
            return;
        }
        if(beldelinEntity.getRetCode() != 0){
            return;
        }
        if(BeldelinConf.getConf().getIndulgeTimeUrl().s().equals("")){
            return;
        }
        if("".equals(beldelinEntity.getIdcard())){
            return;
        }
        if("3".equals(beldelinEntity.getIndulge())){
            return;
        }
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
            BeldelinUtil.logd(TAG, "timer setIndulgeTime cancel" );
        }
        // The task runs on the Timer's own background thread, first after 1000 ms and then every
        // 300000 ms (five minutes), so the network call stays off the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BeldelinUtil.logd(TAG, "setIndulgeTime TimerTask run" );
                String url = BeldelinConf.getConf().getIndulgeTimeUrl().s( "&d=1&i=", beldelinEntity.getIdcard(),"&s=",beldelinEntity.getS(),"&p=",TorlaRia.getProductId());
                try {
                    String result = BeldelinUtil.openUrl(url,"GET",null,"");
                    // Only a non-empty, all-digit reply is stored: "120" becomes indulgeTime 120,
                    // while "12a" or an empty body leaves the old value. A digit string too large
                    // for an int makes Integer.valueOf throw, and the catch logs it.
                    if(!TextUtils.isEmpty(result) && TextUtils.isDigitsOnly(result)){
                        BeldelinConf.setParam("indulgeTime",Integer.valueOf(result));
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd(TAG, ":onException:" + e.getMessage());
                }
            }
        }, 1000, 300000);
    }

    @Override
    public void purchase(Activity activity, String name, String productId, String productType, int point, int price, String partnersOrderId, TorlaRia.PurchaseDialogListener dialogListener) {
        BeldelinUtil.logd(TAG, "activity:" + activity.toString() + "purchase:" + name + "," + point + "," + price + "," + partnersOrderId);
        beldelinPurchase(activity, name, productId, productType, point, partnersOrderId, dialogListener);
    }

    /**
     * The pending order, partnersOrderId with dialogListener, is registered with TorlaRia before
     * the Google Play purchase for productId and productType is launched.
     */
    private void beldelinPurchase(final Activity activity, String name, String productId, String productType, int point, String partnersOrderId, final TorlaRia.PurchaseDialogListener dialogListener) {
        TorlaRia.prepareSingleChannelPurchase(activity, partnersOrderId, dialogListener);
        TorlaRia.googlePlayPurchase(activity,productId,productType);
    }

    @Override
    public void exit(final Activity activity,final TorlaRia.ExitCallback beldelinExitCallback) {
        BeldelinUtil.logd(TAG, "exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeldelinUser.getInstance().exit(activity, beldelinExitCallback);
            }
        });
    }

    @Override
    public void onCreate(Application app) {
        BeldelinUtil.logd(TAG, "onCreate");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd(TAG, "onStop");
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
            BeldelinUtil.logd(TAG, "timer onStop cancel" );
        }
    }

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd(TAG, "onResume");
        // Google Play always receives the resume; the reflective class is tried only when
        // payChannel is "amazon".
        GooglePlaySdk.getInstance().onResume(activity);
        if ("amazon".equals(payChannel)) {
            try {
                Class iapClass = Class.forName("com.beldelin.platform.android.amazon.AmazonIAP");
                Method instance = iapClass.getMethod("instance",Context.class);
                // The static instance method is called with the Class as receiver and the
                // application context, which is also passed to onResume. Any failure is logged
                // with its stack trace.
                Object iap = instance.invoke(iapClass,activity.getApplicationContext());
                Method onResume = iapClass.getDeclaredMethod("onResume",Context.class);
                onResume.invoke(iap,activity.getApplicationContext());
            } catch (Exception e) {
                Log.e(TAG, "amazon onResume:"+e.getMessage()+":",e);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd(TAG, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd(TAG, "onRestart");
        // Restarts polling for TorlaRia's current user entity, which passes through the same
        // guards as after login.
        setIndulgeTime(TorlaRia.getUserEntity());
    }

    @Override
    public void onDestroy(Activity activity) {
        BeldelinUtil.logd(TAG, "onDestroy");
        GooglePlaySdk.getInstance().onDestroy(activity);
        if ("onestore".equals(payChannel)) {
            try {
                Class iapClass = Class.forName("com.beldelin.platform.android.onestore.OnestoreIAP");
                Method instance = iapClass.getMethod("getInstance",Activity.class);
                Object iap = instance.invoke(iapClass,activity);
                Method onDestroy = iapClass.getDeclaredMethod("onDestroy");
                onDestroy.invoke(iap);
            } catch (Exception e) {
                Log.e(TAG, "onestore onDestroy:"+e.getMessage()+":",e);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd(TAG, "onActivityResult: requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        GooglePlaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        if ("onestore".equals(payChannel)) {
            try {
                Class iapClass = Class.forName("com.beldelin.platform.android.onestore.OnestoreIAP");
                Method instance = iapClass.getMethod("getInstance",Activity.class);
                Object iap = instance.invoke(iapClass,activity);
                // The lookup asks for Integer parameters, not int, and invoke boxes requestCode
                // and resultCode to match. Any failure is logged with its stack trace.
                Method onActivityResult = iapClass.getDeclaredMethod("onActivityResult",Integer.class,Integer.class, Intent.class);
                onActivityResult.invoke(iap,requestCode,resultCode,data);
            } catch (Exception e) {
                Log.e(TAG, "onestore onActivityResult:"+e.getMessage()+":",e);
            }
        }
    }

    @Override
    public void reLogin(Activity activity,TorlaRia.LoginListener loginListener) {
        // Relogin goes straight to TorlaRia.BeldelinAppLogin, so unlike doLogin it does not start
        // indulge-time polling.
        TorlaRia.BeldelinAppLogin(activity, loginListener);
    }
}
