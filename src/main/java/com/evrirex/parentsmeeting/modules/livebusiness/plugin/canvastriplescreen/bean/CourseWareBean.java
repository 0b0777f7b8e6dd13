/*
 * Holds one courseware page record read from JSON. The two parse overloads turn a Gson JsonObject
 * into an org.json JSONObject through its text, then read fields, accepting two spellings for the
 * id and the timestamp. getKey derives an identity from the stored dbKey, or else from the live
 * key, courseware id and page id. equalBean compares beans on that key, the board type and the
 * timestamp. Signal text and size are derived on demand and kept in private fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean;

import android.text.TextUtils;
import android.util.Size;

import com.google.gson.JsonObject;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseWareBean {

    public String courseWareId;
    /**
     * coursewarelist url
     */
    public String imgUrl;
    public long timestamp;
    public int blackBoardType;
    public String pageId;
    public String specificLiveKey;
    public Object signal;
    /**
     * 数据库保存的key
     */
    private String dbKey;
    public int width;
    public int height;
    public long playbackBeginTime;

    /**
     * Requires a non-empty courseWareId, pageId and imgUrl and a positive timestamp; width,
     * height, signal and the sub image fields are not checked.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(courseWareId) || TextUtils.isEmpty(pageId)
                || timestamp <= 0 || TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for null input, or when the Gson text fails to parse as a JSONObject; the
     * JSONException is printed and not rethrown.
     */
    public static CourseWareBean parse(JsonObject jsonObject) {
        if(jsonObject == null){
            return  null;
        }
        JSONObject courseWareObject = null;
        try {
            String string = jsonObject.toString();
            courseWareObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (courseWareObject == null) {
            return null;
        }
        return parse(courseWareObject);
    }

    /**
     * Absent keys fall back to the opt defaults: empty strings, zero numbers, and null for signal
     * when it is not a JSON object.
     */
    public static CourseWareBean parse(JSONObject courseWareObject) {
        if (courseWareObject == null) {
            return null;
        }
        CourseWareBean courseWareBean = new CourseWareBean();
        // Reads "courseWareId" first and uses "coursewareId" only when the first is empty.
        String courseWareId = courseWareObject.optString("courseWareId");
        if (TextUtils.isEmpty(courseWareId)) {
            courseWareId = courseWareObject.optString("coursewareId");
        }
        // Prefers "timeStamp" and falls back to "timestamp" when the first is zero, negative or
        // absent.
        long timeStamp = courseWareObject.optLong("timeStamp");
        if (timeStamp <= 0) {
            timeStamp = courseWareObject.optLong("timestamp");
        }
        courseWareBean.dbKey = courseWareObject.optString("dbKey");
        courseWareBean.courseWareId = courseWareId;
        courseWareBean.imgUrl = courseWareObject.optString("imgUrl");
        courseWareBean.pageId = courseWareObject.optString("pageId");
        courseWareBean.blackBoardType = courseWareObject.optInt("blackBoardType");
        courseWareBean.specificLiveKey = courseWareObject.optString("specificLiveKey");
        courseWareBean.timestamp = timeStamp;
        courseWareBean.signal = courseWareObject.optJSONObject("signal");
        courseWareBean.width = courseWareObject.optInt("width");
        courseWareBean.height = courseWareObject.optInt("height");
        courseWareBean.subImgUrl = courseWareObject.optString("subImgUrl");
        // subImgLocation stays null when the key is absent or not an array; for example
        // [[0.1,0.2],[],null] becomes [[0.1,0.2]].
        JSONArray locationArray = courseWareObject.optJSONArray("subImgLocation");
        if (locationArray != null) {
            List<List<Float>> locations = new ArrayList<>();
            for (int i = 0; i < locationArray.length(); i++) {
                JSONArray pointArray = locationArray.optJSONArray(i);
                // skip missing or empty entries
                if (pointArray != null && pointArray.length() != 0) {
                    List<Float> point = new ArrayList<>();
                    for (int j = 0; j < pointArray.length(); j++) {
                        // A non-numeric entry yields NaN from optDouble and is kept as a NaN
                        // float.
                        double value = pointArray.optDouble(j);
                        point.add((float) value);
                    }
                    locations.add(point);
                }
            }
            courseWareBean.subImgLocation = locations;
        }
        return courseWareBean;
    }

    public String getKey() {
        // Example: specificLiveKey "L1", courseWareId "c9" and pageId "p3" give "L1_c9_p3"; null
        // fields appear as the text "null".
        if (TextUtils.isEmpty(dbKey) || dbKey.equalsIgnoreCase("null")) {
            return specificLiveKey + "_" + courseWareId + "_" + pageId;
        }
        return dbKey;
    }
    /**
     * Empty until updateInteractionId stamps the current time in milliseconds.
     */
    private String interactionId = "";

    public String getInteractionId() {
        return interactionId;
    }

    public void updateInteractionId() {
        this.interactionId = "" + System.currentTimeMillis();
    }

    private String signalStr;

    public String getSignalStr() {
        if (signal == null) {
            return null;
        }
        // A JSONObject signal, which parse sets, is converted to text on each call and never
        // cached; any other object is serialized once with JsonUtil and stored.
        if (TextUtils.isEmpty(signalStr)) {
            if(signal instanceof JSONObject){
                return ((JSONObject) signal).toString();
            }
            signalStr = JsonUtil.toJson(signal);
        }
        return signalStr;
    }

    public boolean equalBean(CourseWareBean now) {
        if (now == null) {
            return false;
        }
        // imgUrl, signal, width and height take no part in the comparison.
        boolean equal = blackBoardType == now.blackBoardType && TextUtils.equals(getKey(), now.getKey()) && timestamp == now.timestamp;
        return equal;
    }

    @Override
    public String toString() {
        // signalStr prints null unless getSignalStr has already cached a value.
        return "CourseWareBean{" +
                "courseWareId='" + courseWareId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", timestamp=" + timestamp +
                ", blackBoardType=" + blackBoardType +
                ", pageId='" + pageId + '\'' +
                ", specificLiveKey='" + specificLiveKey + '\'' +
                ", signalStr='" + signalStr + '\'' +
                ", width='" + width +  '\'' +
                ", height='" + height +  '\'' +
                '}';
    }
    //扩展
    public String subImgUrl;
    /**
     * Each inner list is one entry of floats as read from "subImgLocation".
     */
    public List<List<Float>> subImgLocation;
    //扩展
    private Size exactlySize = null;

    /**
     * Built from width and height on the first call and then reused, so later changes to width or
     * height are not reflected.
     */
    public Size getExactlySize() {
        if (exactlySize != null) {
            return exactlySize;
        }
        exactlySize = new Size(width,height);
        return exactlySize;
    }


}
