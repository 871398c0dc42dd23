// Stand-in for the Play Store's billing service: a store in this process that answers unpaid unless a test sets it to pay.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static Context context;
    private static boolean paying;
    private static final List<Owned> owned = new ArrayList<>();

    private static class Owned {
        final String packageName, type, sku, token, json, signature;

        Owned(String packageName, String type, String sku, String token, String json, String signature) {
            this.packageName = packageName;
            this.type = type;
            this.sku = sku;
            this.token = token;
            this.json = json;
            this.signature = signature;
        }
    }

    /** The context shows the buy screen; without one the store cannot sell. */
    public Store(Context context) {
        if (context != null) {
            Store.context = context.getApplicationContext();
        }
    }

    /** For tests only: true makes every buy pay. */
    public static synchronized void setPaying(boolean paying) {
        Store.paying = paying;
    }

    /** A buy: the purchase JSON and its signature, now owned, if the user pays; else null. */
    public static synchronized String[] buy(String packageName, String sku, String type, String developerPayload) {
        if (!paying) {
            return null;
        }
        Random random = new Random();
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
        purchase.put("packageName", packageName);
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", developerPayload == null ? "" : developerPayload);
        purchase.put("purchaseToken", token);
        String json = new JSONObject(purchase).toString();
        String signature;
        try {
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        owned.add(new Owned(packageName, type, sku, token, json, signature));
        return new String[]{json, signature};
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    /** The store sells whatever sku it is asked for. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("productId", sku);
            item.put("type", type);
            details.add(new JSONObject(item).toString());
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, null);
    }

    /** BUY_INTENT opens BuyActivity, which pays or not and returns the answer to the buyer. */
    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        if (context == null) {
            return response(BILLING_UNAVAILABLE);
        }
        synchronized (Store.class) {
            for (Owned p : owned) {
                if (p.packageName.equals(packageName) && p.type.equals(type) && p.sku.equals(sku)) {
                    return response(ITEM_ALREADY_OWNED);
                }
            }
        }
        Intent buy = new Intent(context, BuyActivity.class)
                .putExtra("packageName", packageName)
                .putExtra("sku", sku)
                .putExtra("type", type)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** All owned items come in one page. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (Store.class) {
            for (Owned p : owned) {
                if (p.packageName.equals(packageName) && p.type.equals(type)) {
                    data.add(p.json);
                    signatures.add(p.signature);
                }
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (Store.class) {
            for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
                Owned p = it.next();
                if (p.packageName.equals(packageName) && p.token.equals(purchaseToken)) {
                    it.remove();
                    return OK;
                }
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
