/*
 * Runs Google Play in-app billing over the Play Store's AIDL billing service. It binds to that
 * service, starts purchase flows, sends finished purchases to the game server and consumes them on
 * Play, and lists promotions, SKU details and owned subscriptions; only subscription replacement
 * uses the BillingClient library. A purchase runs purchase, then bindService, which consumes owned
 * items first, then a server order, the Play buy intent, onActivityResult, consumePurchase and
 * consume, and finally the stored listener. One eager singleton holds the binding, the service
 * proxy, the current purchase listener and the last purchase type for every activity, so the host
 * must forward onActivityResult, onResume and onDestroy to it.
 */
package com.torlaria.platform.android.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import com.torlaria.platform.android.BeldelinDataEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.BeldelinOrderListUtil;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GooglePlaySdk {
    /**
     * Result callback: code is a Play response code (0 to 8) or a helper code (-1001 and below),
     * msg is its text from the tables below, and entity is the payload, which may be null on
     * failure.
     */
    public static interface FinishedListener<T> {
        public void onFinished(int code, String msg, T entity);
    }

    /**
     * Request code for the buy intent; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 9003;

    /**
     * Billing API level used for every AIDL call except the level-6 extra-params buy intent in
     * getBuyIntent.
     */
    private static final int API_VERSION = 3;
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final String PURCHASE_SUBS = "subs";

    private static final String TAG = "beldelin.GooglePlaySdk";
    /**
     * Texts for Play response codes, indexed directly by the code, so entry n starts with "n:".
     */
    private static final String[] iab_msgs = {"0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable", "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};
    /**
     * Prefix for every tracking tag built here, e.g. "GoogleVPayment" or "GoogleVConsumePurchase".
     */
    public final String payTag = "GoogleV";
    /**
     * Texts for helper codes, indexed by -1000 - code, so -1005 maps to entry 5, "-1005:User
     * cancelled"; entry 0 serves as the OK text.
     */
    private static final String[] iabhelper_msgs = {"0:OK/", "-1001:Remote exception during initialization", "-1002:Bad response received", "-1003:Purchase signature verification failed", "-1004:Send intent failed", "-1005:User cancelled", "-1006:Unknown purchase response",
            "-1007:Missing token", "-1008:Unknown error", "-1009:Subscriptions not available", "-1010:Invalid consumption attempt",};

    /**
     * Set by getBuyIntent for each purchase. consume reads it to decide whether to send
     * subscription fields, and onActivityResult reads it to build the Purchase, so it always holds
     * the type of the last buy intent made.
     */
    private String mPurchaseTyep = "inapp";
    /**
     * True from a successful Context.bindService until the service disconnects or onDestroy runs;
     * mService is set only once the connection arrives, so bind can be true while mService is
     * still null.
     */
    private boolean bind = false;
    private IInAppBillingService mService = null;
    private ServiceConnection mServiceConn = null;
    /**
     * Listener of the purchase flow in progress. purchase clears it and sets it only once the buy
     * intent has launched, and onActivityResult reports to it.
     */
    private FinishedListener<Purchase> mFinishedListener = null;
    /**
     * Holds a listener from a bindService call made while the binding was still pending; the
     * connection callback uses it only when the call that started the binding passed null.
     */
    private FinishedListener<List<Purchase>> mWaitingListener = null;

    private static final GooglePlaySdk instance = new GooglePlaySdk();

    public static GooglePlaySdk getInstance() {
        return instance;
    }

    private GooglePlaySdk() {
    }

    /**
     * Builds the message from the code and posts the listener call onto BeldelinToastUtil's
     * handler. Examples: 7 gives "7:Item Already Owned"; -1005 gives index 5, "-1005:User
     * cancelled"; -1020 gives index 20, out of range, so "-1020:Unknown IAB Helper Error"; -5 is
     * above -1000 but negative, so "-5:Unknown".
     */
    private <T> void callback(final FinishedListener<T> listener, final int code, final T entity) {
        if (listener == null)
            return;
        BeldelinToastUtil.handler.post(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                if (code <= -1000) {
                    int index = -1000 - code;
                    if (index >= 0 && index < iabhelper_msgs.length) {
                        msg = iabhelper_msgs[index];
                    } else {
                        msg = String.valueOf(code) + ":Unknown IAB Helper Error";
                    }
                } else {
                    if (code >= 0 && code < iab_msgs.length) {
                        msg = iab_msgs[code];
                    } else {
                        msg = String.valueOf(code) + ":Unknown";
                    }
                }
                listener.onFinished(code, msg, entity);
            }
        });
    }

    /**
     * Binds to the Play billing service if needed, and once it is connected runs
     * consumeAllPurchases, which gives the listener every owned in-app purchase. A null listener
     * is allowed; it only binds and consumes.
     */
    public void bindService(final Activity activity, final FinishedListener<List<Purchase>> listener) {
        BeldelinUtil.logd(TAG, "bindService:" + bind);
        BeldelinTrackingUtills.getInstance(activity).getErrTag(payTag + "Payment");

        // Three cases: not bound starts a binding, bound and connected works at once, and bound
        // but not yet connected parks the listener.
        if (!bind) {
            final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // Binding is tried only when the Play Store package has a service for the billing
            // action; otherwise the listener gets 3 (Billing Unavailable) on a new thread with a
            // null list.
            final List<ResolveInfo> list = activity.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (list != null && !list.isEmpty()) {
                // bind records whether binding started; if Context.bindService returns false, the
                // next call tries again.
                bind = activity.bindService(serviceIntent, mServiceConn = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        bind = false;
                        mService = null;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        BeldelinUtil.logd(TAG, "mServiceConn onServiceConnected");
                        if (service != null) {
                            mService = IInAppBillingService.Stub.asInterface(service);
                        }
                        // Work starts here and not after bindService returns, because mService is
                        // only usable after this callback. The waiting listener is cleared so it
                        // is not answered twice.
                        consumeAllPurchases(activity, listener != null ? listener : mWaitingListener);
                        mWaitingListener = null;
                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                if (listener == null)
                    return;
                new Thread() {
                    public void run() {
                        listener.onFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "", null);
                    }
                }.start();
            }
        } else {
            if (mService != null) {
                consumeAllPurchases(activity, listener);
            } else if (listener != null) {
                // Still binding: answered when the service connects.
                mWaitingListener = listener;
            }
        }
    }

    /**
     * On a worker thread, because getPurchases and consume make synchronous binder and server
     * calls. The listener gets 0 and the full owned list when there is at least one purchase, and
     * 8 (Item not owned) with an empty list otherwise.
     */
    private void consumeAllPurchases(final Activity activity, final FinishedListener<List<Purchase>> listener) {
        new Thread() {
            public void run() {
                List<Purchase> purchases = getPurchases(activity, "inapp");
                int code = purchases == null ? 6 : (purchases.size() > 0 ? 0 : 8);
                if (code != 0) {
                    if (listener != null) {
                        listener.onFinished(code, "", purchases);
                    }
                    return;
                }

                // Only purchases carrying an order id (developer payload) are reported and consumed
                for (Purchase pur : purchases) {
                    if (!TextUtils.isEmpty(pur.getDeveloperPayload())) {
                        consume(activity, pur, true);
                    }
                }
                if (listener != null) {
                    code = purchases.size() > 0 ? 0 : 8;
                    listener.onFinished(code, "", purchases);
                }
            }
        }.start();
    }

    /**
     * Pages through owned items of the given type ("inapp" or "subs"), following
     * INAPP_CONTINUATION_TOKEN until it is empty or missing. A page with a non-OK code adds
     * nothing but its token is still followed. Any exception, including a null mService before
     * connection, ends the loop and returns the items gathered so far.
     */
    public List<Purchase> getPurchases(final Activity activity, final String type) {
        List<Purchase> items = new ArrayList<Purchase>();
        String continuationToken = null;
        try {
            do {
                BeldelinUtil.logd(TAG, "Calling getPurchases with continuation token: " + continuationToken);
                Bundle ownedItems = mService.getPurchases(API_VERSION, activity.getPackageName(), type, continuationToken);

                if (ownedItems.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK) {
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    // The data and signature lists are parallel: entry i of one goes with entry i
                    // of the other.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        items.add(new Purchase(type, purchaseDataList.get(i), signatureList.get(i)));
                    }
                }
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                BeldelinUtil.logd("dfp order:", ownedItems.toString());
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return items;
    }


    /**
     * Returns owned in-app items that carry no developer payload, which are items not bought
     * through purchase here (purchase always sets the server order id as payload). The listener
     * gets 0 with the list, or 8 if none, through callback.
     */
    public void getPromotions(final Activity activity, final FinishedListener<List<Purchase>> listener) {
        bindService(activity, new FinishedListener<List<Purchase>>() {
            @Override
            public void onFinished(int code, String msg, List<Purchase> entity) {
                List<Purchase> purchases = new ArrayList<Purchase>();
                if (entity != null) {
                    for (Purchase pur : entity) {
                        if (TextUtils.isEmpty(pur.getDeveloperPayload())) {
                            purchases.add(pur);
                        }
                    }
                }
                code = entity == null ? 6 : (purchases.size() > 0 ? 0 : 8);
                callback(listener, code, purchases);
            }
        });
    }

    /**
     * Sends one purchase to the server (only when isPurchase) and then consumes it on Play.
     * Returns Play's consume response, 6 if the consume call throws, or 3 when the service is not
     * bound and connected. The Play consume step runs whatever the server replied.
     */
    private int consume(final Activity activity, final Purchase purchase, boolean isPurchase) {
        BeldelinUtil.logd(TAG, "consume:" + purchase);
        int responseCode = BILLING_RESPONSE_RESULT_ERROR;

        BeldelinTrackingUtills.getInstance(activity).reportAction(payTag + "ConsumePurchase", purchase.getOrderId(), "");
        final String tag = BeldelinTrackingUtills.getInstance(activity).getErrTag(payTag + "ConsumePurchase");
        final String tag_sus = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(payTag + "ConsumePurchase");
        if (isPurchase) {
            Bundle params = new Bundle();
            params.putString("channel", "googleplay");
            params.putString("signture_data", purchase.getOriginalJson());
            params.putString("signture", purchase.getSignature());
            // goods_id joins SKU and payload with three underscores, e.g. "gem_100___A123", and
            // the payload is sent again as order_id.
            params.putString("goods_id", purchase.getSku() + "___" + purchase.getDeveloperPayload());
            params.putString("order_id", purchase.getDeveloperPayload());
            params.putString("pay_partners_order_id", TorlaRia.getPartenersOrderId());
            params.putString("accessToken", TorlaRia.getAccessToken());

            // Depends on the type of the last buy intent, not on the purchase passed in.
            if (PURCHASE_SUBS.equals(mPurchaseTyep)) {
                params.putString("subscription", "new");
                params.putString("purchaseToken", purchase.getToken());
            }
            // The reply is read as "code:..." text; its first field other than "0" or "400" is
            // reported under the consume error tag.
            String ret = BeldelinOrderListUtil.getInstance(activity).platFormPurchase(params);
            // After each server report, unfinished purchases are handled once more.
            BeldelinOrderListUtil.getInstance(activity).doUnFinishedPurchase();
            if (!"0".equals(ret.split(":")[0]) && !"400".equals(ret.split(":")[0])) {
                BeldelinTrackingUtills.getInstance(activity).reportAction(tag, purchase.getOrderId(), "");

            }
        }

        // All three must be set: mServiceConn and bind are cleared in onDestroy, and mService is
        // cleared on disconnect.
        if (bind && mServiceConn != null && mService != null) {
            try {
                responseCode = mService.consumePurchase(API_VERSION, activity.getPackageName(), purchase.getToken());
                BeldelinTrackingUtills.getInstance(activity).reportAction(tag_sus, purchase.getOrderId(), "");
            } catch (Exception e) {
                responseCode = BILLING_RESPONSE_RESULT_ERROR;
                Log.e(TAG, e.getMessage(), e);
                BeldelinTrackingUtills.getInstance(activity).reportError(tag, e.getMessage(), "GooglePlaySdk.consume");
            }
        } else {
            responseCode = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        return responseCode;
    }

    /**
     * Runs consume on a new thread and sends its code and the purchase back through callback. A
     * purchase is sent to the server only when it has an order id; without one it is only consumed
     * on Play.
     */
    public void consumePurchase(final Activity activity, final Purchase purchase, final FinishedListener<Purchase> listener) {
        new Thread() {
            @Override
            public void run() {
                int code = consume(activity, purchase, !TextUtils.isEmpty(purchase.getOrderId()));
                callback(listener, code, purchase);
            }
        }.start();
    }

    /**
     * Starts a buy: shows progress, binds (which consumes earlier owned items first), gets an
     * order from the server, asks Play for a buy intent with the order id as developer payload and
     * launches it. Every path ends in TorlaRia.purchaseClose, either straight away on failure or
     * through mFinishedListener after onActivityResult.
     */
    protected void purchase(final Activity activity, final String sku, final int age, final String puschaseType, final String goodsType) {
        BeldelinToastUtil.showProgressDialog(activity, "", BeldelinLang.getInstance().loading());
        // Cleared so that a result for an earlier flow that arrives before this flow launches
        // finds no listener.
        mFinishedListener = null;
        BeldelinTrackingUtills.getInstance(activity).reportAction(payTag + "Payment", sku, "");
        bindService(activity, new FinishedListener<List<Purchase>>() {
            @Override
            public void onFinished(int code, String msg, List<Purchase> entity) {

                if (code != BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE && mService != null) {
                    String tag = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(payTag + "Payment");
                    BeldelinTrackingUtills.getInstance(activity).reportAction(tag, sku, "");
                }

                // Each entry holds a key and value joined by a quote-colon-quote fragment, e.g.
                // goodsId\":\"gem_100; they are handed to setPayOrderExt before getOrder so that
                // the order request includes them.
                List<String> ext = new ArrayList<String>();
                ext.add("goodsId\":\"" + sku);
                ext.add("goodsType\":\"" + goodsType);
                ext.add("deviceInfo\":\"" + Build.BRAND + " " + Build.MODEL);
                // "true" unless binding reported Billing Unavailable; age is added only when
                // positive.
                ext.add("support\":\"" + (code != BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
                ext.add("V\":\"" + API_VERSION);
                if (age > 0) {
                    ext.add("age\":\"" + age);
                }

                TorlaRia.setPayOrderExt(ext);
                // The order is requested even when billing is unavailable; the ext above then
                // tells the server that billing is not supported.
                BeldelinDataEntity result = TorlaRia.getOrder("googleplay");

                BeldelinTrackingUtills.getInstance(activity).reportAction(payTag + "GetOrder", sku, "");
                String tag = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(payTag + "GetOrder");
                String tag_err = BeldelinTrackingUtills.getInstance(activity).getErrTag(payTag + "GetOrder");
                if (code != BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE && mService != null) {
                    String order_id = null;
                    Bundle buyIntentBundle = null;
                    Bundle extraParams = null;
                    try {
                        // Throws when the result or its order_id is missing; the catch below
                        // reports the server's retcode when it is non-zero and otherwise the
                        // exception, and sets code 6.
                        JSONObject orderInfo = BeldelinUtil.parseJson(result.getData());
                        BeldelinUtil.logd(TAG, "order info:" + orderInfo.toString());

                        order_id = orderInfo.getString("order_id");
                        extraParams = new Bundle();
                        // accountId is the MD5 of the user id and is passed only through the
                        // level-6 extra-params call.
                        extraParams.putString("accountId", BeldelinUtil.md5(TorlaRia.getUserId()));

                        buyIntentBundle = getBuyIntent(activity.getPackageName(), sku, order_id, extraParams, puschaseType);
                        code = buyIntentBundle.getInt("RESPONSE_CODE");
                        if (code == BILLING_RESPONSE_RESULT_OK) {
                            BeldelinTrackingUtills.getInstance(activity).reportAction(tag, order_id, "");
                            BeldelinTrackingUtills.getInstance(activity).reportAction(payTag + "Purchase", order_id, "");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // The listener is set after the launch; its result comes later through
                            // onActivityResult, which is matched by REQUEST_CODE.
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
                            mFinishedListener = new FinishedListener<Purchase>() {
                                @Override
                                public void onFinished(int code, String msg, Purchase entity) {
                                    BeldelinToastUtil.hideProgressDialog();
                                    TorlaRia.purchaseClose(code, msg);
                                }
                            };
                            // Returning skips the error message below, which every other path
                            // reaches.
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        if (result != null && result.getRetCode() != BILLING_RESPONSE_RESULT_OK) {
                            BeldelinTrackingUtills.getInstance(activity).reportAction(tag_err, "retcode:" + result.getRetCode() + " retmsg:" + result.getRetMsg(), "");
                        } else {
                            BeldelinTrackingUtills.getInstance(activity).reportError(tag_err, e.getMessage(), "GooglePlaySdk.purchase");
                        }
                        code = BILLING_RESPONSE_RESULT_ERROR;
                    }
                }
                BeldelinToastUtil.hideProgressDialog();
                String lang = TorlaRia.getLang();
                String errStartWith = "";
                // Japanese users get a Japanese error prefix before the Play message, e.g. for
                // code 6 the prefix followed by "6:Error".
                if ("jp".equals(lang) || "ja".equals(lang)) {
                    errStartWith = "チャージエラー：";
                }
                BeldelinToastUtil.showMessage(activity, errStartWith + iab_msgs[code]);
                TorlaRia.purchaseClose(code, iab_msgs[code]);
            }
        });
    }

    /**
     * Also records puschaseType in mPurchaseTyep for the later consume and result steps. Level 6
     * is needed for extra params; when Play does not report level 6 as supported for this type,
     * the level-3 call is used and extraParams is dropped.
     */
    private Bundle getBuyIntent(String packageName, String sku, String developerPayload, Bundle extraParams, String puschaseType) throws RemoteException {
        Bundle buyIntentBundle;
        mPurchaseTyep = puschaseType;
        // API 6 supports extra params; otherwise fall back to the API 3 call
        if (mService.isBillingSupported(6, packageName, puschaseType) == BILLING_RESPONSE_RESULT_OK) {
            BeldelinUtil.logd(TAG, "use getBuyIntentExtraParams:" + extraParams);
            buyIntentBundle = mService.getBuyIntentExtraParams(6, packageName,
                    sku, puschaseType, developerPayload, extraParams);
        } else {
            BeldelinUtil.logd(TAG, "use getBuyIntent");
            buyIntentBundle = mService.getBuyIntent(API_VERSION, packageName,
                    sku, puschaseType, developerPayload);
        }
        return buyIntentBundle;
    }

    /**
     * Looks up in-app SKU details after binding. The listener gets Play's response code with the
     * DETAILS_LIST strings; the code stays 6 with an empty list when the reply has no code or the
     * call throws, and any non-OK reply also gives an empty list.
     */
    public void getSkuDetails(final Activity activity, final ArrayList<String> skuList, final FinishedListener<ArrayList<String>> listener) {
        bindService(activity, new FinishedListener<List<Purchase>>() {
            @Override
            public void onFinished(int code, String msg, List<Purchase> entity) {
                int response = BILLING_RESPONSE_RESULT_ERROR;
                ArrayList<String> responseList = new ArrayList<String>();
                try {
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = mService.getSkuDetails(API_VERSION, activity.getPackageName(), "inapp", querySkus);
                    if (skuDetails.containsKey("RESPONSE_CODE"))
                        response = skuDetails.getInt("RESPONSE_CODE");

                    if (response == BILLING_RESPONSE_RESULT_OK && skuDetails.containsKey("DETAILS_LIST")) {
                        responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                callback(listener, response, responseList);
            }
        });
    }

    /**
     * paramers maps a subscription SKU to a partner order id. Each owned subscription whose SKU is
     * a key gets a Google subscription order built from its purchase token; SKUs not in the bundle
     * are skipped.
     */
    public void getSubsPurchases(final Activity activity, final Bundle paramers) {
        bindService(activity, new FinishedListener<List<Purchase>>() {
            @Override
            public void onFinished(int code, String msg, List<Purchase> entity) {
                List<Purchase> purchases = getPurchases(activity, PURCHASE_SUBS);
                if (purchases != null && purchases.size() > 0) {
                    for (int i = 0; i < purchases.size(); i++) {
                        if (paramers.containsKey(purchases.get(i).getSku())) {
                            List<String> ext = new ArrayList<String>();
                            ext.add("goodsId\":\"" + purchases.get(i).getSku());
                            ext.add("support\":\"" + (code != BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
                            ext.add("V\":\"" + API_VERSION);
                            // Ext and partner order id are set right before each
                            // getGoogleSubsOrder call, so each matching subscription goes with its
                            // own values.
                            TorlaRia.setPayOrderExt(ext);
                            TorlaRia.setPartenersOrderId(paramers.getString(purchases.get(i).getSku()));
                            TorlaRia.getGoogleSubsOrder(activity, "google", purchases.get(i).getToken());
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces subscription oldSku with newSku through BillingClient, not the AIDL service. It
     * connects, looks up newSku as a SUBS item, and launches the replace flow with DEFERRED
     * proration.
     */
    public void updateSubsPurchases(final Activity activity, final String oldSku, final String newSku, final TorlaRia.PurchaseListener listener) {
        final BillingClient billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> list) {
                    }
                }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuls = new ArrayList<>();
                    skuls.add(newSku);
                    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    skuDetailsParamsBuilder.setSkusList(skuls).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .setOldSku(oldSku)
                                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                                    .build();
                            BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                            if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Code 0 here means the replace flow launched, not that the change
                                // finished.
                                listener.onComplete(0, "update subs success.");
                                BeldelinUtil.logd(TAG, "update subs success.");
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reported as -1 when the BillingClient connection drops.
                listener.onComplete(-1, "connect google err.");
                BeldelinUtil.logd(TAG, "connect google err.");
            }
        });
    }

    /**
     * Rebinds with no listener, so owned in-app items with a payload are sent and consumed again
     * once connected.
     */
    public void onResume(final Activity activity) {
        if (!bind) {
            bindService(activity, null);
        }
    }

    /**
     * Unbinds if bound and resets the binding state so the next bindService starts a new binding;
     * unbind errors are ignored.
     */
    public void onDestroy(final Activity activity) {
        if (bind && mServiceConn != null) {
            try {
                activity.unbindService(mServiceConn);
            } catch (Exception e) {
            }
            bind = false;
            mService = null;
            mServiceConn = null;
        }
    }

    /**
     * Handles the buy intent's result. Results from other request codes are ignored. OK with data
     * goes to consumePurchase when the purchase has a payload; cancel reports -1005; anything else
     * reports 6.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        final String tag = BeldelinTrackingUtills.getInstance(activity).getErrTag(payTag + "Purchase");
        final String tag_sus = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(payTag + "Purchase");
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {

            try {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                BeldelinUtil.logd("dfp purchase:", purchaseData);
                String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (purchaseData == null || signature == null) {
                    if (mFinishedListener != null) {
                        // Index 6 of the helper table is used for the message with code 6.
                        mFinishedListener.onFinished(BILLING_RESPONSE_RESULT_ERROR, iabhelper_msgs[BILLING_RESPONSE_RESULT_ERROR], null);
                        BeldelinTrackingUtills.getInstance(activity).reportAction(tag, iabhelper_msgs[BILLING_RESPONSE_RESULT_ERROR], "");
                    }
                    return;
                }
                Purchase purchase = new Purchase(mPurchaseTyep, purchaseData, signature);
                // A purchase with a payload goes to the server and Play through consumePurchase,
                // which answers mFinishedListener later through callback; one without a payload is
                // reported as success here directly.
                if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    consumePurchase(activity, purchase, mFinishedListener);
                    BeldelinTrackingUtills.getInstance(activity).reportAction(tag_sus, purchase.getOrderId(), "");
                } else {
                    mFinishedListener.onFinished(0, iabhelper_msgs[0], purchase);
                    BeldelinTrackingUtills.getInstance(activity).reportAction(tag_sus, purchase.getOrderId(), "");
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult:" + e.getMessage(), e);
                BeldelinTrackingUtills.getInstance(activity).reportError(tag, e.getMessage(), "");
                if (mFinishedListener != null)
                    mFinishedListener.onFinished(BILLING_RESPONSE_RESULT_ERROR, iabhelper_msgs[BILLING_RESPONSE_RESULT_ERROR], null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mFinishedListener != null) {
                // Code -1005 with helper text 5, "-1005:User cancelled", is tracked under the
                // cancel tag.
                mFinishedListener.onFinished(-1005, iabhelper_msgs[5], null);
                String tag_cancel = BeldelinTrackingUtills.getInstance(activity).getCancelTag(payTag + "Purchase");
                BeldelinTrackingUtills.getInstance(activity).reportAction(tag_cancel, iabhelper_msgs[5], "");

            }
        } else {
            if (mFinishedListener != null) {
                mFinishedListener.onFinished(BILLING_RESPONSE_RESULT_ERROR, iabhelper_msgs[BILLING_RESPONSE_RESULT_ERROR], null);
                BeldelinTrackingUtills.getInstance(activity).reportAction(tag, iabhelper_msgs[BILLING_RESPONSE_RESULT_ERROR], "");
            }
        }
    }

}
