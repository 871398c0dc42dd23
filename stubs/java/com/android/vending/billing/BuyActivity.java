// Stand-in for the Play Store's purchase screen: pays or not as the Store says, and returns the answer to the buyer.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent buy = getIntent();
        String[] purchase = Store.buy(buy.getStringExtra("packageName"), buy.getStringExtra("sku"),
                buy.getStringExtra("type"), buy.getStringExtra("developerPayload"));
        Intent answer = new Intent();
        if (purchase == null) {
            setResult(RESULT_CANCELED, answer.putExtra("RESPONSE_CODE", 1));
        } else {
            setResult(RESULT_OK, answer.putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", purchase[0])
                    .putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
        }
        finish();
    }
}
