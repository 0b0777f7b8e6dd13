package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for JD Pay's JDPayAuthor (not served). No JD Pay is reachable here: author() opens
 * AuthorActivity, which answers "not paid" to the calling activity with result code 1024 and a
 * "jdpay_Result" JSON, as JD Pay returns its outcome.
 */
public class JDPayAuthor {
    public static final int JDPAY_RESULT_CODE = 1024;
    public static final int JDPAY_REQUEST_CODE = 1024;

    public void author(Activity activity, String orderId, String merchant, String appKey, String signData) {
        Intent intent = new Intent(activity, AuthorActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("merchant", merchant);
        activity.startActivityForResult(intent, JDPAY_REQUEST_CODE);
    }
}
