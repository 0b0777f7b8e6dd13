/*
 * Course-list filter screen opened by route with an optional JSON parameter string. onCreate
 * copies each top-level key of that JSON into courseBll's request parameters, and also a stored
 * app source id when one exists. Only then does it call init from FilterActivity. Timing hooks
 * bracket an open-to-request span and a request-to-rendered span under this class's tag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;

import java.util.Iterator;

import org.json.JSONObject;

@Route(path = "/mall/syncCourseList/xrsmodule")
public class CourseFilterActivity extends FilterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init is called after parsing, so whatever it reads from courseBll already holds these
        // values.
        String paramJson = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(paramJson)) {
            parseH5Param(paramJson);
        }
        init();
    }

    /**
     * 解析H5传值
     */
    private void parseH5Param(String json) {
        // Values go through putParamMap, so keys with empty values are dropped, and optString
        // turns nested objects or arrays into their JSON text. Malformed JSON is caught and the
        // activity is finished.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                courseBll.putParamMap(key, value);
            }
            // Read with an empty default and added only when non-empty, after the JSON keys, so it
            // replaces any "xeswx_sourceid" the JSON sent.
            String xesWxId = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
            if (!TextUtils.isEmpty(xesWxId)) {
                courseBll.putParamMap("xeswx_sourceid", xesWxId);
            }
            // Runs after every key has been copied, so it sees the final parameter map.
            convertLocationToStyleType();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void startOpenBury() {
        // Each start is matched to its end by the same tag and span name, and detachTimeBury drops
        // all spans under the tag.
        TimeMonitorHelper.start("CourseFilterActivity", "open_to_request");
    }

    @Override
    protected void endOpenBury() {
        TimeMonitorHelper.end("CourseFilterActivity", "open_to_request");
    }

    @Override
    protected void startRenderBury() {
        TimeMonitorHelper.start("CourseFilterActivity", "request_to_rendered");
    }

    @Override
    protected void endRenderBury() {
        TimeMonitorHelper.end("CourseFilterActivity", "request_to_rendered");
    }

    @Override
    protected void detachTimeBury() {
        TimeMonitorHelper.detachTimeMonitor("CourseFilterActivity");
    }
}
