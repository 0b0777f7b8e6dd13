package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for JD Pay's pay screen (not served): finishes at once with the answer "not paid"
 * (payStatus JDP_PAY_FAIL) in the "jdpay_Result" extra, result code 1024.
 */
public class AuthorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("payStatus", "JDP_PAY_FAIL");
            result.put("errorCode", "JDP_NOT_PAID");
            result.put("orderId", getIntent().getStringExtra("orderId"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        data.putExtra("jdpay_Result", result.toString());
        setResult(JDPayAuthor.JDPAY_RESULT_CODE, data);
        finish();
    }
}
