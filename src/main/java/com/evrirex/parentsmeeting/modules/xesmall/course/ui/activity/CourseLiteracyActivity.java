/*
 * Copies the same H5 JSON parameters as CourseFilterActivity under a different route, putting each
 * top-level key into courseBll before init. It adds no app source id and leaves the timing hooks
 * as FilterActivity defines them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.Iterator;

import org.json.JSONObject;

@Route(path = "/mall/literacyCourseList/xrsmodule")
public class CourseLiteracyActivity extends FilterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Empty values are dropped by putParamMap; malformed JSON is caught and the activity is
        // finished.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.optString(key);
                courseBll.putParamMap(key, value);
            }
            convertLocationToStyleType();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
