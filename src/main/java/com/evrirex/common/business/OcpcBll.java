/*
 * Reports attribution data, a channel code plus custom data, to the server for an event type such
 * as activation or registration, and tries again on failure. A per-type flag kept in
 * mShareDataManager under "sp_ocpo_openinstall_cache_type_" plus the type becomes 1 on success.
 * When called with isRepeat false, a type whose flag is nonzero is not reported again.
 * getOpenInstallData asks OpenInstall for install data and feeds the channel and data into
 * apiOcpcReportData. getTrackId separately reads a track id and a callback value from a content
 * provider and stores them in shared data.
 */
package com.evrirex.common.business;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.sharebusiness.http.OcpcHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;

import org.json.JSONObject;

public class OcpcBll extends BaseBll {
    private final OcpcHttpManager ocpcHttpManager;
    /**
     * This package name is passed to the provider query as its selection argument.
     */
    private static final String TEST_PACKAGE_NAME = "com.evrirex.parentsmeeting";

    /** 激活 */
    public static final String SOURCE_TYPE_ACTIVATE = "1";
    /** 注册 */
    public static final String SOURCE_TYPE_REGISTER = "2";
    /** 首次登录 */
    public static final String SOURCE_TYPE_FIRST_LOGIN = "3";
    /** 购买 */
    public static final String SOURCE_TYPE_BUY = "4";

    /** 唤醒 */
    public static final String SOURCE_TYPE_WAKEUP = "5";




    public OcpcBll(Context context) {
        super(context);
        ocpcHttpManager = new OcpcHttpManager(context);
    }


    /**
     * 上报激活数据
     */
    public void apiOcpcReportData(String type, String channel_code, String data, int isUserData) {
        // The first attempt starts with count 0 and isRepeat false, so the success flag is
        // checked.
        apiOcpcReportData(type, channel_code, data, false, isUserData, 0);
    }

    /**
     * 上报激活数据
     */
    public void apiOcpcReportData(String type, String channel_code, String data, boolean isRepeat, int isUserData, int count) {
        // Retries pass the caller's isRepeat through unchanged, so with false each retry checks
        // the flag again before sending.
        if(!isRepeat) {
            int cacheType = mShareDataManager.getInt("sp_ocpo_openinstall_cache_type_" + type, 0, isUserData);
            if (0 != cacheType) {
                return;
            }
        }
        // The report is sent when at least one of channel_code and data is non-empty.
        if (TextUtils.isEmpty(channel_code) && TextUtils.isEmpty(data)) {
            return;
        }

        // finalCount is the number of this attempt. A first call with count 0 gives 1, and retries
        // continue while finalCount is below 5, so at most five requests are sent in total, 20
        // seconds apart.
        final int finalCount = count + 1;
        ocpcHttpManager.apiOcpcReportData(channel_code, data, type, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only a success response sets the flag to 1, stored with the same isUserData
                // argument used when reading it.
                OcpcBll.this.mShareDataManager.put("sp_ocpo_openinstall_cache_type_" + type,
                        1, isUserData);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                OcpcBll.this.logger.d("api Ocpo report data count = " + finalCount);
                if (finalCount < 5) {
                    // The retry is posted to the main-thread handler with a delay of 20000 ms.
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apiOcpcReportData(type, channel_code, data, isRepeat, isUserData, finalCount);
                        }
                    }, 20000L);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                OcpcBll.this.logger.d("api Ocpo report data count = " + finalCount);
                // A transport failure follows the same retry rule as a server error.
                if (finalCount < 5) {
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apiOcpcReportData(type, channel_code, data, isRepeat, isUserData, finalCount);
                        }
                    }, 20000L);
                }
            }
        });
    }

    public void getOpenInstallData() {
        getOpenInstallData(SOURCE_TYPE_ACTIVATE, 2);
    }

    public void getOpenInstallData(String type) {
        getOpenInstallData(type, 2);
    }

    /**
     * isUserData is passed through unchanged to the shared-data reads and writes. The overloads
     * above use the type "1" (activation) and the value 2 as defaults.
     */
    public void getOpenInstallData(String type, final int isUserData) {
        // 获取待安装数据
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                String channelCode = appData.getChannel();
                //获取自定义数据
                String bindData = appData.getData();
                logger.d("open install getInstall : installData = " + appData.toString());

                apiOcpcReportData(type, channelCode, bindData, isUserData);
            }
        });
    }


    /**
     * Only COLUMN (0) and INDEX_TRACKID (4) are read below, where column 4 holds JSON text with a
     * "callback" field.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final int COLUMN = 0;
    private static final int INDEX_REFERRER = 0;
    /**
     * 未使用
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    /**
     * 点击下载时间
     */
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    private static final int INDEX_TRACKID = 4;

    /**
     * When the stored channel value is "-1", the method returns without querying. Column 4 is
     * parsed for "callback" only when the cursor has more than four columns, and column 0 is
     * stored as the track id when it is non-empty. Any exception, for example from JSON parsing or
     * an empty cursor, is printed and swallowed. The cursor is always closed in finally.
     */
    public void getTrackId() {
        Cursor cr = null;
        try {
            String value = mShareDataManager.getString("xes_common_huawei_split_package_register_channel_key", "", 2);
            // "-1" stored under this key stops any further provider lookups.
            if ("-1".equals(value)) {
                return;
            }
            Uri uri = Uri.parse(PROVIDER_URI);
            cr = ContextManager.getContext().getContentResolver().query(uri, null, null, new String[]{TEST_PACKAGE_NAME}, null);
            String trackId = null;
            String callback = null;
            if (cr != null) {
                cr.moveToFirst();
                if (cr.getColumnCount() > INDEX_TRACKID) {
                    String trackJson = cr.getString(INDEX_TRACKID);
                    logger.d("trackJson=" + trackJson);
                    callback = new JSONObject(trackJson).optString("callback", "");
                }
                trackId = cr.getString(COLUMN);
                logger.d("trackId=" + trackId);
                if (!TextUtils.isEmpty(trackId)) {
                    // The track id overwrites the value under the key that the "-1" check above
                    // reads, and it is also sent as a debug analytics event.
                    mShareDataManager.put("xes_common_huawei_split_package_register_channel_key", trackId, 2);
                    UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "xes_common_huawei_split_package_register_channel_key", "trackId:" + trackId);
                }
                if (!TextUtils.isEmpty(callback)) {
                    mShareDataManager.put("xes_common_huawei_split_package_register_callback_key", callback, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
    }
}
