/*
 * Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android), the payment screen, which no registry
 * serves. There is no billing here: started with the charge (extra "com.pingplusplus.android.PaymentActivity.CHARGE"),
 * it finishes at once with RESULT_OK and the extra "pay_result" = "cancel", so nothing is ever paid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
