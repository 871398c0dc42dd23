/*
 * Routes game calls for application and activity lifecycle, login, relogin, role submission,
 * purchase, web pages and exit through one shared instance to a single BeldelinProxyStub. initStub
 * chooses that stub from the meta-data loaded by TorlaRia.initMetaData. onCreate or init must run
 * first, since most entry points that use the stub return without effect while stub is null. Most
 * calls switch to the activity's UI thread before reaching the stub. Optional stub hooks (server
 * id, role info, onNewIntent, onStart) are found by reflection and skipped when absent. Several
 * calls record the activity in a weak reference that isRunning checks, and onDestroy may wipe the
 * shared meta-data.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton facade that forwards lifecycle, login and payment calls to one BeldelinProxyStub chosen
 * from the "Beldelin.channel" meta-data, falling back to BeldelinProxyStubImpl.
 */
public class BeldelinProxy {
    private static final String TAG = "BeldelinProxy";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object; the
     * private constructor keeps it the only one.
     */
    private static final BeldelinProxy instance = new BeldelinProxy();

    private BeldelinProxy() {
    }

    public static BeldelinProxy getInstance() {
        return instance;
    }

    /**
     * Null until onCreate or init has run; initStub never replaces it once it is set.
     */
    public BeldelinProxyStub stub;
    public Bundle roleInfo = new Bundle();
    /**
     * Holds the wrapper built by setPurchaseSuccessListener, not the game's own listener.
     */
    public TorlaRia.PurchaseListener purchaseListener;
    public TorlaRia.LogoutListener logoutListener;

    private Long start = 0L;

    public Bundle gameInfo = new Bundle();
    /**
     * Refreshed by init, doLogin, reLogin, purchase and onResume. It is weak so the proxy does not
     * keep a finished activity alive; isRunning reads it.
     */
    WeakReference<Activity> activityWeakRef;
    public static final String YSDK_LOGIN_TYPE = "ysdk_login";

    /**
     * Returns TorlaRia's static bundle itself rather than a copy, so changes made through it, such
     * as the clear in onDestroy, affect anyone else reading TorlaRia.metaData.
     */
    public Bundle getMetaData() {
        return TorlaRia.metaData;
    }

    /**
     * Defaults to true when the meta-data has no "Beldelin.canChangeAccount" key; an explicit false
     * turns switching off.
     */
    public boolean canChangeAccount() {
        boolean canChangeAccount = true;
        Bundle metaData = getMetaData();
        if (metaData.containsKey("Beldelin.canChangeAccount")) {
            canChangeAccount = metaData.getBoolean("Beldelin.canChangeAccount");
        }
        return canChangeAccount;
    }

    /**
     * Only the "ysdk_login" key is stored and other keys are ignored. For that key, value must be
     * an Integer: any other type throws ClassCastException, and null throws NullPointerException
     * on unboxing.
     */
    public void setGameInfo(String key, Object value){
        if (YSDK_LOGIN_TYPE.equals(key)) {
            gameInfo.putInt(key, (Integer) value);
        }
    }

    /**
     * Builds the class name from the channel, e.g. channel "abc" loads
     * com.beldelin.platform.android.gamecenter.abc.BeldelinProxyStubImpl4abc. Empty channels, channels
     * containing "beldelin", and a stub already set skip the lookup, so the first stub chosen stays
     * for the process.
     */
    private void initStub(Context context) {
        String channel = getMetaData().getString("Beldelin.channel");
        if (channel != null && !"".equals(channel) && !channel.contains("beldelin") && stub == null) {
            try {
                // newInstance needs a public no-argument constructor. A missing class, a failing
                // constructor, or a class that is not a BeldelinProxyStub throws; the error is
                // logged and stub stays null for the fallback below.
                stub = (BeldelinProxyStub) Class.forName("com.beldelin.platform.android.gamecenter." + channel + ".BeldelinProxyStubImpl4" + channel).newInstance();
            } catch (Exception e) {
                BeldelinUtil.logd(TAG, "Beldelin.channel:" + e.getMessage());
            }
        }
        if (stub == null) {
            stub = new BeldelinProxyStubImpl();
        }
    }

    public void onCreate(Application app) {
        // Meta-data must be loaded before initStub, because initStub reads "Beldelin.channel" from
        // it.
        TorlaRia.initMetaData(app);
        initStub(app);
        if (stub != null) {
            stub.onCreate(app);
        }
    }

    public void init(final Activity activity, final TorlaRia.initCallback initCallback) {
        this.activityWeakRef = new WeakReference<>(activity);
        TorlaRia.initMetaData(activity);
        initStub(activity);
        // initStub has just set stub, so no null check is needed here; the wrapper passes code and
        // extra unchanged to the caller's callback.
        stub.init(activity, new TorlaRia.initCallback() {
            @Override
            public void onComplete(int code, Object extra) {
                initCallback.onComplete(code, extra);
            }
        });
    }

    public void setLogoutListener(TorlaRia.LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void doLogin(final Activity activity, final TorlaRia.LoginListener loginListener) {
        // With no activity or no stub the call returns, and loginListener is never called.
        if (activity == null || stub == null) {
            return;
        }
        this.activityWeakRef = new WeakReference<>(activity);
        // The stub's login runs on the UI thread, so its result reaches loginListener later and
        // unchanged.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stub.doLogin(activity, new TorlaRia.LoginListener() {
                    @Override
                    public void onComplete(int code, String message, BeldelinEntity data) {
                        loginListener.onComplete(code, message, data);
                    }
                });
            }
        });
    }

    /**
     * Reflection finds only a setBeldelinServerId declared on the stub's own class, so an inherited
     * method is not called. A missing method is silently ignored. stub must be set first, and a
     * null stub's NullPointerException is swallowed by the catch.
     */
    public void setBeldelinServerId(String serverId, Context context) {
        BeldelinUtil.logd(TAG, "setBeldelinServerId:" + serverId);
        // The server id reaches TorlaRia before the stub is tried, so it is recorded even when the
        // stub declares no such method.
        TorlaRia.initServer(serverId, context);
        try {
            Method setBeldelinServerId = stub.getClass().getDeclaredMethod("setBeldelinServerId", String.class);
            setBeldelinServerId.setAccessible(true);
            if (setBeldelinServerId != null) {
                setBeldelinServerId.invoke(stub, serverId);
            }
        } catch (Exception e) {
        }
    }

    public void reLogin(final Activity activity, final TorlaRia.LoginListener loginListener) {
        if (activity == null || stub == null) {
            return;
        }
        if(loginListener == null){
            BeldelinUtil.logd(TAG, "relogin error loginListener is null");
            return;
        }
        this.activityWeakRef = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.reLogin(activity, new TorlaRia.LoginListener() {
                    @Override
                    public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
                        // The stub's login result is held until the update check finishes. The
                        // check's own val and desc are dropped, and loginListener receives the
                        // original retCode, retMsg and entity.
                        BeldelinUpdater.getInstance().checkUpdate(activity, new BeldelinUpdater.Callback() {
                            @Override
                            public void onComplete(int val, String desc) {
                                loginListener.onComplete(retCode, retMsg, beldelinEntity);
                            }
                        });
                    }
                });
            }
        });
    }

    @Deprecated
    public void setRoleInfo(Bundle data) {
        BeldelinUtil.logd(TAG, "setRoleInfo");
        this.roleInfo = data;
    }

    public void submitRoleInfo(Activity activity, Bundle data) {
        BeldelinUtil.logd(TAG, "submitRoleInfo:" + data);
        // TorlaRia receives the role data first. The stub's own submitRoleInfo, when declared on
        // its class, runs afterwards, and any failure there is logged rather than thrown.
        TorlaRia.sendRoleInfo(activity, data);

        try {
            Method submitRoleInfo = stub.getClass().getDeclaredMethod("submitRoleInfo", Activity.class, Bundle.class);
            if (submitRoleInfo != null) {
                submitRoleInfo.setAccessible(true);
                submitRoleInfo.invoke(stub, activity, data);
            }
        } catch (Exception e) {
            BeldelinUtil.logd(TAG, "submitRoleInfo error:" + e.getMessage());
        }
    }

    public void purchase(final Activity activity, final String name, final String productId, final String productType, final int point, final int price, final String partnersOrderId, final TorlaRia.PurchaseDialogListener dialogListener) {
        if (activity == null || stub == null) {
            return;
        }
        this.activityWeakRef = new WeakReference<>(activity);
        // Adds one entry to the order's extra data before the stub starts payment; for example,
        // point 600 yields the string price":"600. The value comes from point, not price.
        List list = new ArrayList<String>();
        list.add("price\":\"" + point);
        TorlaRia.setPayOrderExt(list);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The stub receives every argument, including price, on the UI thread.
                stub.purchase(activity, name, productId, productType, point, price, partnersOrderId, dialogListener);
            }
        });
    }

    public void setPurchaseSuccessListener(final TorlaRia.PurchaseListener purchaseSuccessListener) {
        TorlaRia.setPurchaseSuccessListener(purchaseSuccessListener);
        // The stored wrapper branches on result. A result of 0 reports the payChannel parameter
        // and payOrderId to TorlaRia.orderListUtil when that is set, without telling the game. A
        // result of 100 or more reaches the game's listener with 100 subtracted, so 101 becomes 1
        // and 100 becomes 0. Any other value reaches neither.
        this.purchaseListener = new TorlaRia.PurchaseListener() {
            @Override
            public void onComplete(int result, String payOrderId) {
                if (result == 0 && TorlaRia.orderListUtil != null) {
                    Bundle data = new Bundle();
                    data.putString("channel", BeldelinConf.getParam("payChannel"));
                    data.putString("oid", payOrderId);
                    TorlaRia.orderListUtil.platFormPurchase(data, null);
                }
                if (result >= 100) {
                    purchaseSuccessListener.onComplete(result - 100, payOrderId);
                }
            }
        };
    }

    public void showWeb(final Activity activity, final String url, final TorlaRia.DialogListener listener) {
        // An error while building or showing the dialog reaches the listener as -12, as a page
        // that fails to load does. activity must be non-null.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(activity, url);
                    dialog.showWeb(listener);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onComplete(-12, e.getMessage());
                    }
                }
            }
        });
    }

    public void exit(final Activity activity, final TorlaRia.ExitCallback exitCallback) {
        // A null activity returns without calling exitCallback. Otherwise the choice below is made
        // on the UI thread: with no stub, onNodialog is called directly instead of a stub exit
        // flow.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stub == null) {
                    exitCallback.onNodialog();
                } else {
                    stub.exit(activity, exitCallback);
                }
            }
        });
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // As in onStart below, only a method declared on the stub's own class is
                    // found. A missing method, or an exception thrown inside it, is swallowed, so
                    // no failure is reported.
                    Method onNewIntentMethod = stub.getClass().getDeclaredMethod("onNewIntent", Activity.class, Intent.class);
                    onNewIntentMethod.setAccessible(true);
                    if (onNewIntentMethod != null) {
                        onNewIntentMethod.invoke(stub, activity, intent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void onStart(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same reflective lookup as onNewIntent, with the Activity as the
                    // only parameter.
                    Method onStartMethod = stub.getClass().getDeclaredMethod("onStart", Activity.class);
                    onStartMethod.setAccessible(true);
                    if (onStartMethod != null) {
                        onStartMethod.invoke(stub, activity);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * This and the plain lifecycle forwards that follow return early for a null activity or stub,
     * and otherwise call the stub on the UI thread.
     */
    public void onStop(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onStop(activity);
            }
        });
    }

    public void onResume(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        // Among the lifecycle forwards only onResume refreshes activityWeakRef, so after a resume
        // isRunning checks the resumed activity.
        this.activityWeakRef = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onResume(activity);
            }
        });
    }

    public void onPause(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onPause(activity);
            }
        });
    }

    public void onRestart(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onRestart(activity);
            }
        });
    }

    public void onDestroy(final Activity activity) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onDestroy(activity);

                // The progress dialog is hidden after the stub's own teardown has run.
                BeldelinToastUtil.hideProgressDialog();

                // Unless "Beldelin.notClearInfo" is set, destroy wipes the shared meta-data and the
                // BeldelinConf bundle, so a later call needs initMetaData again. When the flag is
                // set it is used once and reset, so only the next destroy is skipped.
                if(!getMetaData().getBoolean("Beldelin.notClearInfo")){
                    getMetaData().clear();
                    BeldelinConf.getBundle("").clear();
                }else {
                    getMetaData().putBoolean("Beldelin.notClearInfo",false);
                }
            }
        });
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        if (activity == null || stub == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stub.onActivityResult(activity, requestCode, resultCode, data);
            }
        });
    }

    boolean isRunning() {
        // Returns false before any method has recorded an activity, and false once the recorded
        // activity has been collected or has begun finishing.
        return activityWeakRef != null && activityWeakRef.get() != null && !activityWeakRef.get().isFinishing();
    }
}
