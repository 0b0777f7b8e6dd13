/*
 * Holds one courseware page message synced between clients, built from JSON by parse and then
 * checked with isValid before use. getKey names the page, taken from a supplied dbKey or else
 * built from the live key, courseware id and page id. equal compares two pages by that key, the
 * board type and the timestamp. The signal text and the Size are derived lazily from the parsed
 * fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.text.TextUtils;
import android.util.Size;

import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多端同步课件消息bean
 */
public class CourseWareBean {
    /** 课件id */
    public String courseWareId;
    /** 当前页图片url */
    public String imgUrl;
    public long timestamp;
    public int blackBoardType;
    /** 课件页id */
    public String pageId;
    public String specificLiveKey;
    /** 回放条播放时间 */
    public long playbackBeginTime;
    /** 幻灯片主信令 */
    public Object signal;
    private String signalStr;
    public int width;                // 宽高比例
    public int height;
    public String subImgUrl;        // 长控件用，子图url
    public List<List<Float>> subImgLocation;    // 长控件用，子图所在大图的位置

    /** 互动课件id，取更新时的时间戳 */
    private String interactionId = "";

    /** 课件识别key，为空时由 specificLiveKey、courseWareId、pageId 拼接 */
    private String dbKey;

    /** 由宽高生成的尺寸，首次获取时创建 */
    private Size exactlySize = null;

    /** 课件有效性判断 */
    public boolean isValid() {
        // All four checks must pass, so a missing timestamp, which parses as 0, makes the bean
        // invalid.
        return !TextUtils.isEmpty(courseWareId) && !TextUtils.isEmpty(pageId) && timestamp > 0
                && !TextUtils.isEmpty(imgUrl);
    }

    /**
     * Returns null only for a null input; absent fields become empty strings or zero through the
     * opt getters instead of failing.
     */
    public static CourseWareBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CourseWareBean bean = new CourseWareBean();

        String wareId = json.optString("courseWareId");
        if (TextUtils.isEmpty(wareId)) {
            // 兼容另一种字段写法
            wareId = json.optString("coursewareId");
        }
        // The camel-cased key is read first, and a zero or negative value falls back to the
        // lower-case key.
        long timestamp = json.optLong("timeStamp");
        if (timestamp <= 0) {
            // 兼容另一种字段写法
            timestamp = json.optLong("timestamp");
        }

        bean.dbKey = json.optString("dbKey");

        bean.courseWareId = wareId;
        bean.imgUrl = json.optString("imgUrl");
        bean.pageId = json.optString("pageId");
        bean.blackBoardType = json.optInt("blackBoardType");
        bean.specificLiveKey = json.optString("specificLiveKey");
        bean.timestamp = timestamp;
        // Only a JSON object is kept here; any other value type leaves signal null.
        bean.signal = json.optJSONObject("signal");
        bean.width = json.optInt("width");
        bean.height = json.optInt("height");
        bean.subImgUrl = json.optString("subImgUrl");
        JSONArray subImgLoc = json.optJSONArray("subImgLocation");
        // Each inner array is one location entry, and empty or non-array entries are skipped, so
        // the list can be shorter than the JSON array.
        if(subImgLoc != null){
            List<List<Float>> subImgloacation = new ArrayList<>();
            for(int i=0 ; i<subImgLoc.length() ; i++){
                JSONArray loc = subImgLoc.optJSONArray(i);
                if(loc == null || loc.length() == 0) continue;
                List<Float> subloc = new ArrayList<>();
                for(int j=0 ; j<loc.length() ; j++){
                    // optDouble yields NaN for a non-numeric entry, and that NaN is kept as a
                    // float.
                    Double d = loc.optDouble(j);
                    if(d != null){
                        subloc.add(d.floatValue());
                    }
                }
                subImgloacation.add(subloc);
            }

            bean.subImgLocation = subImgloacation;
        }
        return bean;
    }

    public String getKey() {
        // A literal "null" string counts as absent. Example: live key "k1", courseware "w2" and
        // page "p3" with no dbKey give "k1_w2_p3".
        return !TextUtils.isEmpty(dbKey)
                && !dbKey.equalsIgnoreCase("null")
                ? dbKey : (specificLiveKey + "_" + courseWareId + "_" + pageId);
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void updateInteractionId() {
        // interactionId stays an empty string until this is first called.
        interactionId = System.currentTimeMillis() + "";
    }

    public String getSignalStr() {
        if (signal == null) {
            return null;
        }
        // A JSONObject signal is turned into text on every call without being stored, while other
        // types are serialized once through JsonUtil and reused.
        if (TextUtils.isEmpty(signalStr)) {
            if (signal instanceof JSONObject) {
                return ((JSONObject) signal).toString();
            }
            signalStr = JsonUtil.toJson(signal);
        }
        return signalStr;
    }

    public Size getExactlySize() {
        // Built on the first call and then reused, so later changes to width or height do not
        // reach the returned Size.
        if (exactlySize != null) {
            return exactlySize;
        }
        exactlySize = new Size(width, height);
        return exactlySize;
    }

    /**
     * Matches on board type, key and timestamp only, so fields such as imgUrl may differ.
     */
    public boolean equal(CourseWareBean bean) {
        if (bean == null) {
            return false;
        }
        return blackBoardType == bean.blackBoardType
                && TextUtils.equals(getKey(), bean.getKey())
                && timestamp == bean.timestamp;
    }

    @Override
    public String toString() {
        return "CourseWareBean{" +
                "courseWareId='" + courseWareId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", timestamp=" + timestamp +
                ", blackBoardType=" + blackBoardType +
                ", pageId='" + pageId + '\'' +
                ", specificLiveKey='" + specificLiveKey + '\'' +
                ", signalStr='" + signalStr + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
