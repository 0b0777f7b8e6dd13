package com.evrirex.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.business.sharebusiness.http.GrowthSystemHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Growth system (user levels and missions): after a page's mission is done (a lesson watched,
 * a recitation finished) it asks the server for the mission's toast and shows it, at most once a
 * day per mission. Mission types are the server's ids, e.g. "6" recitation, "8"/"9" lesson plans.
 */
public class GrowthSystemBll {
    private final Context mContext;
    private final GrowthSystemHttpManager mHttpManager;

    public GrowthSystemBll(Context context) {
        mContext = context;
        mHttpManager = new GrowthSystemHttpManager(context);
    }

    /** Reports the mission complete and shows the toast the server returns for it. */
    public void toast(final String missionId) {
        if (TextUtils.isEmpty(missionId)) {
            return;
        }
        final String key = ShareBusinessConfig.SP_GROWTH_SYSTEM_TOAST_DATE + "_" + missionId;
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(ShareDataManager.getInstance().getString(key, "", ShareDataManager.SHAREDATA_USER))) {
            return;
        }
        mHttpManager.toast(missionId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                String text = null;
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    text = json.optString("toast", json.optString("text", json.optString("msg")));
                }
                if (!TextUtils.isEmpty(text)) {
                    ShareDataManager.getInstance().put(key, today, ShareDataManager.SHAREDATA_USER);
                    XesToastUtils.showToast(text);
                }
            }
        });
    }

    /** Reports a mission complete without showing anything. */
    public void complete(String missionId) {
        if (TextUtils.isEmpty(missionId)) {
            return;
        }
        mHttpManager.complete(missionId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        });
    }

    public Context getContext() {
        return mContext;
    }
}
