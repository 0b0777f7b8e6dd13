/*
 * Manages H5 popups in two ways, dispatching on the payload's orientationType. Landscape pagers
 * are built through NewCommonH5Factory and kept in hashMap keyed by h5Url. A repeated URL reloads
 * the existing pager, and a pager is removed when a close arrives by signal or through its own
 * callback. Portrait popups (orientationType 1) run in CommonH5VerticalActivity and are tracked
 * only by isVerticalH5Show. That flag is set when the activity starts and cleared by a close
 * request or setVerticalCloseStatus; closing one posts an ExamH5Event over EventBus. onModeChange
 * and closeAllCommonH5Pager both empty the map.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveCommonH5Manager implements NewCommonH5ManagerAction {
    private Context context;
    private LiveViewAction liveViewAction;
    /**
     * Keyed by h5Url, not interactId, so two signals with the same URL share one pager.
     */
    private HashMap<String, NewCommonH5Pager> hashMap = new HashMap<>();
    private LiveGetInfo liveGetInfo;
    /**
     * 是否是回放
     */
    private boolean isPlayBack;

    /**
     * 竖屏互动弹框当前是否正在显示
     */
    private boolean isVerticalH5Show;

    private NewLiveCommonH5Manager() {
    }

    public NewLiveCommonH5Manager(Context mContext, LiveViewAction liveViewAction, LiveGetInfo mGetInfo,
                                  boolean isPlayback) {
        this.context = mContext;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = mGetInfo;
        this.isPlayBack = isPlayback;
    }

    @Override
    public void sentDataToLoad(JSONObject jsonObject) {
        if (jsonObject == null || hashMap == null) {
            return;
        }
        // optInt gives 0 for a missing field, so any value other than 1, including none, takes the
        // landscape path.
        int orientationType = jsonObject.optInt("orientationType");
        if (orientationType == 1) {
            loadVerticalCommonH5Pager(jsonObject);
        } else {
            loadCommonH5Pager(jsonObject);
        }
    }

    @Override
    public void sentDataToClose(JSONObject jsonObject) {
        if (jsonObject == null || hashMap == null) {
            return;
        }
        int orientationType = jsonObject.optInt("orientationType");
        if (orientationType == 1) {
            // The portrait close ignores the payload's contents, because at most one portrait
            // popup is tracked.
            closeVerticalCommonH5Pager();
        } else {
            closeCommonH5Pager(jsonObject);
        }
    }

    @Override
    public void closeAllCommonH5Pager() {
        if (hashMap != null) {
            // Each pager is destroyed before the map is cleared in one step after the loop.
            for (String key : hashMap.keySet()) {
                NewCommonH5Pager self = hashMap.get(key);
                self.onDestroy();
            }
            hashMap.clear();
        }
    }

    @Override
    public HashMap<String, NewCommonH5Pager> getAllCommonH5Pager() {
        // Returns the manager's own map, so changes made by the caller affect the pagers tracked
        // here.
        return hashMap;
    }

    @Override
    public NewCommonH5Pager getCommonH5PagerById(String id) {
        // A null or empty id yields null without touching the map.
        if (!TextUtils.isEmpty(id) && hashMap != null) {
            return hashMap.get(id);
        }
        return null;
    }

    @Override
    public void setVerticalCloseStatus() {
        isVerticalH5Show = false;
    }

    @Override
    public void onModeChange() {
        // 关闭所有原生h5互动弹框
        if (hashMap != null) {
            // Removing through the iterator lets entries be dropped during iteration. Pagers get
            // modeChange here rather than onDestroy.
            Iterator<String> keyIterator = hashMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                NewCommonH5Pager self = hashMap.get(key);
                self.modeChange();
                keyIterator.remove();
            }
        }
    }

    public void loadCommonH5Pager(JSONObject jsonObject) {
        String h5Url = jsonObject.optString("h5Url");
        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("当前页面url为空");
            return;
        }
        // A pager already open for this URL is reloaded instead of duplicated; the new payload is
        // not passed to it.
        if (hashMap.containsKey(h5Url)) {
            NewCommonH5Pager pager = getCommonH5PagerById(h5Url);
            pager.reLoad();
            LCH5Log.log("当前页面已存在,重新加载");
            return;
        }
        NewCommonH5Pager isPager = NewCommonH5Factory.getCommonH5Pager(context, liveViewAction, liveGetInfo, isPlayBack, jsonObject);
        // When a pager asks to close itself, a payload holding only its h5Url is built. It then
        // goes through the same path as a signalled close, so handlePubFalse sees just that field.
        isPager.setCallBack(new NewCommonH5Pager.CallBack() {
            @Override
            public void callBackClose(String h5Url) {
                JSONObject o = new JSONObject();
                try {
                    o.put("h5Url", h5Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeCommonH5Pager(o);
            }
        });
        hashMap.put(h5Url, isPager);
    }

    private void loadVerticalCommonH5Pager(JSONObject jsonObject) {
        // Only one portrait popup at a time: further loads are ignored until the flag is cleared.
        if (isVerticalH5Show) {
            return;
        }
        // Defaults to 10 000 ms. It is replaced by the "h5TimeoutMS" property of plugin 523 when
        // that parses as an int; any failure, including a missing value, keeps the default.
        int h5TimeoutMS = 10 * 1000;
        try {
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(523, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String h5Url = jsonObject.optString("h5Url");
        // Missing ratio or ids arrive as 0 or "" in the extras.
        int ratio = jsonObject.optInt("ratio");
        String interactId = jsonObject.optString("interactId");
        String operationId = jsonObject.optString("operationId");
        Intent intent = new Intent(context, CommonH5VerticalActivity.class);
        intent.putExtra("isPlayBack", isPlayBack);
        intent.putExtra("interactId", interactId);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("ratio", ratio);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS", h5TimeoutMS);
        intent.putExtra("stuId", liveGetInfo.getStuId());
        intent.putExtra("stuCouId", liveGetInfo.getStuCouId());
        intent.putExtra("classId", liveGetInfo.getStudentLiveInfo().getClassId());
        intent.putExtra("courseId", liveGetInfo.getStudentLiveInfo().getCourseId());
        intent.putExtra("coachId", liveGetInfo.getTeacherId());
        intent.putExtra("planId", liveGetInfo.getId());
        intent.putExtra("mainTeacherId", liveGetInfo.getMainTeacherId());
        try {
            // extraUrlArgs is forwarded only when the payload has it. The plugin's properties
            // overwrite payload keys of the same name, and the fixed live-info fields below
            // overwrite both; a payload courseTitle survives unless the plugin also defines
            // courseTitle.
            JSONObject urlArgsJson = jsonObject.optJSONObject("extraUrlArgs");
            if (urlArgsJson != null) {
                LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(523);
                JSONObject jsonObject1 = new JSONObject(GSONUtil.toJson(livePlugin.properties));
                Iterator<String> it = jsonObject1.keys();
                while (it.hasNext()) {// 遍历插件属性，添加到urlArgsJson
                    String key = it.next();
                    urlArgsJson.put(key, jsonObject1.get(key));
                }
                urlArgsJson.put("bizId", liveGetInfo.getBizId());
                urlArgsJson.put("planId", liveGetInfo.getId());
                urlArgsJson.put("switchGrade", liveGetInfo.getGrade());
                // Sends the first subject id, or "" when there are none.
                urlArgsJson.put("switchSubject", liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0 ? liveGetInfo.getSubjectIds()[0] : "");
                urlArgsJson.put("outline", liveGetInfo.getOutlineId());
                urlArgsJson.put("originPlanId", liveGetInfo.getStudentLiveInfo().getOriPlanId());
                urlArgsJson.put("skinType", liveGetInfo.getSkinType());
                intent.putExtra("extraUrlArgs", urlArgsJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
        // The flag is set right after starting the activity; it does not wait for the page to
        // load.
        isVerticalH5Show = true;
    }

    public void closeCommonH5Pager(JSONObject jsonObject) {
        String h5Url = jsonObject.optString("h5Url");
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }
        if (hashMap == null) {
            return;
        }
        NewCommonH5Pager pager = hashMap.get(h5Url);
        if (pager == null) {
            return;
        }
        // The pager gets the close payload before it is dropped from the map.
        pager.handlePubFalse(jsonObject);
        hashMap.remove(h5Url);
    }

    public void closeVerticalCommonH5Pager() {
        ExamH5Event event = new ExamH5Event();
        // The activity is not referenced here, so the close is broadcast as a "forceResult" event.
        // The flag is cleared at once, without waiting for the activity to finish.
        event.setType("forceResult");
        EventBus.getDefault().post(event);
        isVerticalH5Show = false;
    }
}
