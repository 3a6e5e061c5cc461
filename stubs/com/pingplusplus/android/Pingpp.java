package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

/**
 * Billing stand-in for the Ping++ payment SDK. No payment channel can be reached, so every charge
 * comes back unpaid: the activity's onActivityResult gets REQUEST_CODE_PAYMENT, RESULT_OK and
 * pay_result "fail". Only a test may make the next charge come back paid (payNextForTest).
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1001;

    private static boolean sPayNext;

    public static void createPayment(Activity activity, String charge) {
        Intent result = new Intent()
                .putExtra("pay_result", sPayNext ? "success" : "fail")
                .putExtra("error_msg", "")
                .putExtra("extra_msg", "");
        sPayNext = false;
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            // Unlike Ping++, the result reaches onActivityResult before createPayment returns.
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot hand the payment result to " + activity, e);
        }
    }

    /** For tests only: the next createPayment answers "success". */
    public static void payNextForTest() {
        sPayNext = true;
    }
}
