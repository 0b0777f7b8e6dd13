/*
 * Feeds a tracking monitor with device, network, user and app details, and checks log records
 * before they are stored for upload. getMonitorInfo first registers a CheckHelper callback that
 * turns each incoming JSON log record into a TrackCheckEntity, drops blacklisted events and hands
 * the result to UnionBuryDataProcess. It then returns an anonymous MonitorHelperImpl whose getters
 * read application singletons on each call. The two double-write switches and the event blacklist
 * are instance state shared by that provider and the check callback: setConfigBury fills them from
 * shared preferences, and needFiltration and getBlackList read the list.
 */
package com.evrirex.common.util;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ixlatra.pushsdk.utils.NetworkUtils;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.CheckHelper;
import com.evrirex.lib.unifylog.UnifyLogEntity;
import com.xw.monitor.entity.TrackCheckEntity;
import com.xw.monitor.track.MonitorHelperImpl;
import com.xw.monitor.track.XwxBizTrackInit;
import com.xw.monitor.track.entity.UnionBuryDataProcess;
import com.xw.monitor.track.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MonitorTrackHelper {
    // 双写埋点开关
    boolean spBusDoubleBury = false;
    /**
     * Both double-write switches stay false until setConfigBury reads them from ShareDataManager.
     * The blacklist below starts with three built-in event names, and setConfigBury adds
     * preference entries to it.
     */
    boolean spDevDoubleBury = false;

    // 不需要双写埋点的事件名
    ArrayList<String> doubleBuryDevBlackList = new ArrayList<>(Arrays.asList("IRCMessage", "irc_backup", "xl_ppt"));

    /**
     * 监听埋点校验回调
     */
    private static void initCheckTrack() {
        // The callback gets the raw JSON of each log record plus a logger type, and any exception
        // thrown inside it is caught and logged at the end, so a bad record is skipped and not
        // stored.
        CheckHelper.addCheckInfo(new CheckHelper.CheckInfo() {
            @Override
            public void invoke(String content, int loggerType) {
                try {
                    // A record that does not parse to an entity throws on purpose, so it reaches
                    // the outer catch and nothing is stored.
                    UnifyLogEntity unifyLogEntity = JsonUtil.getEntityFromJson(content, UnifyLogEntity.class);
                    if (unifyLogEntity == null)
                        throw new Exception("other");
                    TrackCheckEntity dataEntity = new TrackCheckEntity();
                    dataEntity.sys = new TrackCheckEntity.Sys();
                    dataEntity.bus = new TrackCheckEntity.Bus();
                    // Every checked record gets a fixed app_id and the current device time in
                    // milliseconds, written as a decimal string.
                    dataEntity.app_id = "1";
                    dataEntity.client_time = "" + System.currentTimeMillis();
                    dataEntity.sys.ab_group = "";
                    if (unifyLogEntity.sys != null) {
                        dataEntity.client_id = unifyLogEntity.sys.clientIdentifier;
                        dataEntity.user_id = unifyLogEntity.sys.user_id;
                        dataEntity.sys.bury_type = unifyLogEntity.sys.type;
                        dataEntity.sys.loguniId = unifyLogEntity.sys.loguniId;
                    }
                    if (unifyLogEntity.bus != null) {
                        // These short extras keys are copied as they are into source, previous
                        // bury, previous page, page name and bury id.
                        dataEntity.sys.source_id = unifyLogEntity.bus.extras.get("xeswx_sourceid");
                        dataEntity.sys.pre_bury_id = unifyLogEntity.bus.extras.get("pi");
                        dataEntity.sys.pre_page_id = unifyLogEntity.bus.extras.get("ppi");
                        try {
                            // bus.data is expected to be a Map; a cast or JSON failure here is
                            // only logged, so the record still goes on with the level and business
                            // fields left unset.
                            Map map = (Map) unifyLogEntity.bus.data;
                            dataEntity.sys.level_one = (String) map.get("levelone");
                            dataEntity.sys.level_two = (String) map.get("leveltwo");
                            dataEntity.sys.level_three = (String) map.get("levelthree");
                            // The business info is stored as a JSON string under
                            // "businessinfo$json" and is expanded into a map for the check entity.
                            String businessinfo_json = (String) map.get("businessinfo$json");
                            dataEntity.bus.data = JsonUtil.jsonToMap(businessinfo_json);
                        } catch (Exception e) {
                            Log.e("initCheckTrack", e.toString());
                        }
                        dataEntity.bus.page_name = unifyLogEntity.bus.extras.get("cpi");
                        dataEntity.sys.bury_id = unifyLogEntity.bus.extras.get("i");
                        // Blacklisted event ids are dropped before storing. The check runs only
                        // when bus is present, so a record without bus is never filtered.
                        if (XwxBizTrackInit.monitorHelperInfo.needFiltration(unifyLogEntity.bus.eventid)) {
                            return;
                        }
                    }
                    // Routing: records whose loglevel is "business" store the built entity. Other
                    // records store the raw JSON string only when loggerType is -1, and otherwise
                    // store the entity. For example, loglevel "info" with loggerType -1 stores the
                    // unparsed content.
                    if (unifyLogEntity.sys != null && TextUtils.equals(unifyLogEntity.sys.loglevel, "business")) {
                        UnionBuryDataProcess.checkUploadBuryData_bury_store(dataEntity);
                    } else {
                        if (loggerType == -1) {
                            UnionBuryDataProcess.checkUploadBuryData_log2_store(content);
                        } else {
                            UnionBuryDataProcess.checkUploadBuryData_bury_store(dataEntity);
                        }
                    }


                } catch (Exception e) {
                    Log.e("MonitorTrackHelper_ERRO", e.getMessage());
                }
            }
        });
    }

    /**
     * The check callback is registered before the provider is built, so checking is already active
     * by the time the caller gets the provider.
     */
    public MonitorHelperImpl getMonitorInfo() {
        initCheckTrack();
        return new MonitorHelperImpl() {
            @Override
            public String getAppVersionName() {
                return AppUtils.getAppVersionName(ContextManager.getApplication());
            }

            @Override
            public String getResolution() {
                return DeviceInfoUtil.getResolution();
            }

            @Override
            public String getOsVersion() {
                return DeviceInfo.getOsVersion();
            }

            @Override
            public String getOs() {
                return System.getProperty("os.name");
            }

            @Override
            public String getLanguage() {
                return DeviceInfo.getLanguage();
            }

            @Override
            public String getBrand() {
                return DeviceInfoUtil.getInstance().getBrand();
            }

            @Override
            public String getDeviceModel() {
                return DeviceInfoUtil.getInstance().getDeviceModel();
            }

            @Override
            public String getCarrier() {
                TelephonyManager telephonyManager = ContextCompat.getSystemService(ContextManager.getApplication(), TelephonyManager.class);
                return telephonyManager.getNetworkOperatorName();
            }

            @Override
            public String getUA() {
                return System.getProperty("http.agent");
            }

            @Override
            public String getCityName() {
                // A missing city name is reported as "", never null.
                String s = UserBll.getInstance().getMyUserInfoEntity().getCityName();
                return s == null ? "" : s;
            }

            @Override
            public String getProvinceName() {
                try {
                    // The most recent saved province JSON is parsed on each call. A parse failure,
                    // or a null entity that throws on getName, ends in the empty catch, and "" is
                    // returned.
                    ProvinceEntity provinceEntity = JsonUtil.getEntityFromJson(XesProvinceUtils.getMostNewProvinceEntityString(), ProvinceEntity.class);
                    return provinceEntity.getName();
                } catch (Exception e) {

                }
                return "";
            }

            @Override
            public String getIpAddress() {
                return NetworkUtils.getIpAddressString();
            }

            @Override
            public String getSession() {
                return UmsAgent.getAppSession();
            }

            @Override
            public String getNetworkName() {
                return NetworkUtils.getNameByCode(NetworkUtils.getNetworkState(ContextManager.getApplication()));
            }

            @Override
            public String getAppChannel() {
                return AppBll.getAppChannel();
            }

            @Override
            public UserInfoEntity getUserInfoEntity() {
                MyUserInfoEntity mUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                // The numeric user type is turned into a string by concatenation. For example, 2
                // becomes "2".
                return new UserInfoEntity(mUserInfoEntity.getUserType() + "", mUserInfoEntity.getRole(), mUserInfoEntity.getStuId());
            }

            @Override
            public String getUUID() {
                return AppBll.getInstance().getAppInfoEntity().getAppUUID();
            }

            @Override
            public void log(String tag, String msg) {
                Loger.d(tag, msg);
            }

            @Override
            public boolean getConfigBusDoubleBury() {
                return spBusDoubleBury;
            }

            @Override
            public boolean getConfigDevDoubleBury() {
                return spDevDoubleBury;
            }

            @Override
            public boolean setConfigBury() {
                // The switches and the dev blacklist are read from preference store mode 2, and
                // both switches default to false.
                spBusDoubleBury = ShareDataManager.getInstance().getBoolean("bus_double_bury", false, 2);
                spDevDoubleBury = ShareDataManager.getInstance().getBoolean("dev_double_bury", false, 2);
                try {
                    // Blacklist entries are stored as a JSON string array. A read or parse failure
                    // only logs, and the list keeps what it already has.
                    String double_bury_black = ShareDataManager.getInstance().getString("double_bury_dev_black", "", 2);
                    List<String> devBlackList = JsonUtil.jsonToList(double_bury_black, String.class);
                    doubleBuryDevBlackList.addAll(devBlackList);
                    Log.d("@@@:::Add—doubleBuryDevBlackList", double_bury_black);
                } catch (Exception e) {
                    Log.e("setConfigBury", e.getMessage());
                }
                Log.e("@@@:::setConfigBury2", (spBusDoubleBury || spDevDoubleBury) + "");
                // Returns true if either switch is on. For example, bus true and dev false gives
                // true.
                return spBusDoubleBury || spDevDoubleBury;
            }

            @Override
            public boolean needFiltration(String eventId) {
                // The match is exact and case-sensitive against the built-in and configured event
                // names.
                return doubleBuryDevBlackList.contains(eventId);
            }

            @Override
            public List<String> getBlackList() {
                // This returns the live list, so a caller who changes it also changes what
                // needFiltration matches.
                return doubleBuryDevBlackList;
            }
        };
    }


    /**
     * The private constructor makes Lazy.INSTANCE the only way to get an instance.
     */
    private MonitorTrackHelper() {

    }

    public static class Lazy {
        /**
         * The JVM creates the instance when Lazy is first used, and class initialization does this
         * once, so it is thread-safe without locks.
         */
        public static final MonitorTrackHelper INSTANCE = new MonitorTrackHelper();
    }
}
