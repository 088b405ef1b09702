// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), which the registry does not serve.
// No payment is ever made here: pay() answers as a user who left the cashier without paying
// (resultStatus 6001). Only a test's own call to setNextResult may give another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        String result = nextResult;
        nextResult = null;
        if (result != null) {
            return result;
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** For tests only: the answer of the next pay() call. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
