/*
 * Splits a semicolon-separated payment result string into its resultStatus and result values. Each
 * value is taken from between "key={" and the last closing brace of its segment, and other
 * segments such as memo are ignored.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.text.TextUtils;

/**
 * 支付宝支付结果: PayTask.pay's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus has to be tested first, because it also starts with "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // A missing prefix or no closing brace after it gives an empty string; for example,
        // "result={ok}" yields "ok". A value containing ";" is already cut by the split.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
