/*
 * Stand-in for the UnionPay billing SDK (com.unionpay.UPPayAssistEx). No payment service can be had
 * here: no payment page opens and nothing is paid, as if the user cancelled.
 */
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";

    /**
     * @return 0: the call was taken; the payment stays unpaid
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i(TAG, "payment of order " + orderInfo + " cancelled: no UnionPay here");
        return 0;
    }
}
