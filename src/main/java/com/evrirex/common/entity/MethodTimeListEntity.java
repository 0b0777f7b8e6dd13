/*
 * Collects method timing entries during app start and sends them once as an analytics debug event.
 * addAppCreateMethod appends timings to an app-level list. appOnCreate turns the main list into
 * offsets from its first entry and keeps only the entries flagged as key. It then attaches the
 * app-level list, sends both with the process name, and clears the app-level list. The process
 * name is read only when appOnCreate runs, so it must be set before that call to appear in the
 * report.
 */
package com.evrirex.common.entity;

import android.app.Activity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MethodTimeListEntity {
    static String TAG = "MethodTimeListEntity";
    protected Logger logger = LoggerFactory.getLogger(TAG);
    private ArrayList<MethodTimeEntity> methodTimeEntities = new ArrayList<>();
    private ArrayList<MethodTimeEntity> appMethodTimeEntities = new ArrayList<>();
    private MethodTimeEntity methodTimeEntity1;
    private int activityIndex = 0;
    private String processName;

    public MethodTimeListEntity() {
        logger.setLogMethod(false);
    }

    public void launchOnCreate() {

    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public static void addMethod(String method, boolean key) {

    }

    public static void addActivityMethod(Activity activity, String method,
                                         boolean key) {
        addMethod(method, key);
    }

    /**
     * Stores the time exactly as given. appOnCreate later reports these times without subtracting
     * a baseline, and it skips the first entry in this list.
     */
    public void addAppCreateMethod(String method, long time) {
        MethodTimeEntity methodTimeEntity = new MethodTimeEntity(method, time);
        appMethodTimeEntities.add(methodTimeEntity);
        logger.d("addAppCreateMethod:method=" + methodTimeEntity.method + ",time=" + time);
    }

    public void onWindowFocus(Activity activity) {
    }

    public void add(MethodTimeEntity methodTimeEntity) {
    }

    public void appOnCreate() {
        // The main list's size is recorded even when it is zero. In that case nothing is built or
        // sent, and the app-level list is not cleared.
        activityIndex = methodTimeEntities.size();
        if (activityIndex != 0) {
            try {
                // The first entry is the baseline and is not reported itself. With a baseline time
                // of 1000, a key entry at 1250 is sent as the string "250".
                MethodTimeEntity methodAdd = methodTimeEntities.get(0);
                JSONArray methodandtimejson = new JSONArray();
                for (int index = 1; index < methodTimeEntities
                        .size(); index++) {
                    MethodTimeEntity methodTimeEntity = methodTimeEntities
                            .get(index);
                    logger.d("appOnCreate:method=" + methodTimeEntity.method
                            + ",time="
                            + (methodTimeEntity.time - methodAdd.time));
                    if (methodTimeEntity.isKey) {
                        JSONObject object = new JSONObject();
                        object.put("method", methodTimeEntity.method);
                        object.put("time", methodTimeEntity.time
                                - methodAdd.time + "");
                        methodandtimejson.put(object);
                    }
                }
                HashMap<String, String> methodtimes = new HashMap<String, String>();
                methodtimes.put("logtype", "appOnCreateV2");
                // Appending an empty string turns a null process name into the text "null" instead
                // of leaving the map value null.
                methodtimes.put("processname", processName + "");
                methodtimes.put("methodandtime", methodandtimejson + "");
                JSONArray appMethodandtimejson = new JSONArray();
                for (int index = 1; index < appMethodTimeEntities
                        .size(); index++) {
                    MethodTimeEntity methodTimeEntity = appMethodTimeEntities
                            .get(index);
                    JSONObject object = new JSONObject();
                    object.put("method", methodTimeEntity.method);
                    object.put("time", methodTimeEntity.time + "");
                    appMethodandtimejson.put(object);
                }
                // Cleared only after its JSON has been built, so a later report does not resend
                // these entries. The main list is not cleared here.
                appMethodTimeEntities.clear();
                methodtimes.put("appmethodandtime", appMethodandtimejson + "");
                UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), AppConfig.LOG_ACTIVITY_CREAT, methodtimes);
            } catch (Exception e) {
                // Any failure while building the JSON or sending the event is caught and passed to
                // the crash reporter. When that happens, nothing is sent.
                XrsCrashReport.postCatchedException(e);
            }
        }
    }
}
