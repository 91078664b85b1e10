// Stand-in for the payment provider's screen (Ping++ PaymentActivity, reached as <package>.wxapi.WXPayEntryActivity
// with the charge under "com.pingplusplus.android.PaymentActivity.CHARGE"): no payment service runs here, so it takes
// no money and answers at once, unpaid, with pay_result "fail".
package com.garvono.shicui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
    /** The pay_result it answers. Only test code may change it (e.g. to "success"). */
    public static String payResult = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult)
                .putExtra("error_msg", "success".equals(payResult) ? "" : "payment_unavailable").putExtra("extra_msg", ""));
        finish();
    }
}
