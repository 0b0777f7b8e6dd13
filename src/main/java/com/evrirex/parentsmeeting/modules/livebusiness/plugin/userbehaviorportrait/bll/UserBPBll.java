/*
 * Records how a student interacts with live interactive content and reports it through the plugin
 * driver's logger under the user_bp_event label. An interaction start event turns on touch
 * tracking, schedules a snapshot of the view tree five seconds later and loads the tap-burst
 * limits from remote config. The matching end event sends the collected tap points. Taps passed to
 * dispatchTouchEvent inside the rectangle of the "ppt" anchor view are counted, and a fast burst
 * of nearby taps captures the window. Screenshot events can also ask for a capture, and the JPEG
 * is either uploaded at once or held in uploadFile until a later event uploads or discards it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.bll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.entity.ViewNode;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * des： 行为画像Bll
 */

public class UserBPBll {
    BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Module id of the current interaction: -100 when the start event has none, reset to 0 on end.
     */
    private int moudleId = 0;
    private boolean touchStart = false;
    private boolean eventStart = false;
    /**
     * Number of taps in the current burst, each within 100 px of the burst anchor (clickX,
     * clickY).
     */
    private int clickCount = 0;
    /**
     * Time the current burst started, in milliseconds: the first press of the burst, or the tap
     * that started a new anchor.
     */
    private long clickTime = 0;
    private long preClickTime = 0;
    private float clickX = 0;
    private float clickY = 0;

    /**
     * Screen rectangle of the "ppt" anchor view, fetched on first use and then cached for the life
     * of this object.
     */
    private Rect pptRect;
    private String interactionid;
    private String h5Url;
    private XesCloudUploadBusiness mCloudUploadBusiness;
    ILiveRoomProvider mLiveRoomProvider;
    /**
     * The three config values use -1 to mean "not yet read"; once read, a missing or unparsable
     * value becomes 0.
     */
    private int monitorInteraction = -1;
    private int liveBusyClickCheckTime = -1;
    private int liveBusyClickCheckCount = -1;
    /**
     * Static, so these flags are shared by every instance: whether a capture is running, whether
     * the next capture is uploaded right away, and whether it came from a tap burst (1.2 log) or a
     * screenshot event (1.4 log).
     */
    static boolean screenShoting = false;
    static boolean canUpload = true;
    static boolean touchShot = false;
    /**
     * Capture held back because canUpload was false; an action 2 event uploads it and an action 3
     * event deletes it.
     */
    File uploadFile;
    /**
     * Interaction id of the last capture requested by a screenshot event, matched against later
     * action 2 and 3 events.
     */
    String shotInteractionid;
    Runnable sreenShotRunnable;
    InteractionScreenShotEvent screenShotEvent;

    Rect globalRect;

    public UserBPBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    public void onDestroy() {
        // Stops the delayed view-tree snapshot posted by onEventStart, so it cannot run after the
        // plugin is gone.
        LiveMainHandler.removeCallbacks(uploadNodeViews);
    }

    public void onInteractionEvent(PluginEventData pluginEventData) {
        // The flag is read from config only once; until it equals 1, both interaction and
        // screenshot events are ignored.
        if (monitorInteraction == -1) {
            String monitorInteractionStr = PzcenterBll.getInstance().getConfigure("monitorInteraction");
            monitorInteraction = XesConvertUtils.tryParseInt(monitorInteractionStr, 0);
        }
        if (monitorInteraction != 1) {
            if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
                baseLivePluginDriver.getDLLoggerToDebug().d("onInteractionEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }
        final int ACTION_OPTION = pluginEventData.getInt("action_option");
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("onInteractionEvent  ACTION_OPTION = " + ACTION_OPTION);
        }
        // action_option 1 ends the interaction; any other value, including a missing one, is
        // treated as a start.
        if (ACTION_OPTION == 1) {
            //结束
            onEventEnd();
        } else {
            onEventStart(pluginEventData);
        }
    }

    public void onEventStart(PluginEventData data) {
        // Tap points from an earlier interaction are dropped only when the id changes; a repeated
        // start with the same id keeps adding to them.
        if (!TextUtils.isEmpty(interactionid)) {
            if (!interactionid.equals(data.optString("interactionId", ""))) {
                //如果有遗留的点击点，需要清空
                pointList.clear();
            }
        }
        clickCount = 0;
        eventStart = true;
        interactionid = data.optString("interactionId", "");
        moudleId = data.optInt("moudleId", -100);
        h5Url = data.optString("h5Url", "");

        // Both limits are reloaded if either is still unread. If either resolves to 0, the burst
        // check in dispatchTouchEvent never fires.
        if (liveBusyClickCheckTime == -1 || liveBusyClickCheckCount == -1) {
            String liveBusyClickCheckTimeStr = PzcenterBll.getInstance().getConfigure("liveBusyClickCheckTime");
            liveBusyClickCheckTime = XesConvertUtils.tryParseInt(liveBusyClickCheckTimeStr, 0);
            String liveBusyClickCheckCountStr = PzcenterBll.getInstance().getConfigure("liveBusyClickCheckCount");
            liveBusyClickCheckCount = XesConvertUtils.tryParseInt(liveBusyClickCheckCountStr, 0);
        }
        // Each start posts another delayed snapshot; only onDestroy removes it.
        LiveMainHandler.postDelayed(uploadNodeViews, 5000);
    }


    public void onEventEnd() {
        eventStart = false;
        // Must run before interactionid, h5Url and moudleId are reset, because the click log reads
        // all three.
        uploadClickSnoLog(interactionid);
        interactionid = "";
        h5Url = "";
        moudleId = 0;
        clickCount = 0;
    }


    public void dispatchTouchEvent(MotionEvent ev) {
        if (!eventStart) {
            return;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                    touchStart = true;
                    // The press only sets the anchor at the start of a burst; later presses keep
                    // the first anchor and start time.
                    if (clickCount == 0) {
                        clickX = ev.getRawX();
                        clickY = ev.getRawY();
                        clickTime = System.currentTimeMillis();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (touchStart) {
                    touchStart = false;
                    // A tap counts only if both the press and the release fall inside the ppt
                    // rectangle.
                    if (!touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                        break;
                    }
                    addClickPoint(ev.getRawX(), ev.getRawY());
                    // A release near the anchor extends the burst. A far one starts a new burst
                    // with a count of 1, so scattered taps never add up.
                    if (checkViewClick(ev.getRawX(), ev.getRawY(), clickX, clickY)) {
                        clickCount++;
                        preClickTime = System.currentTimeMillis();
                    } else {
                        clickX = ev.getRawX();
                        clickY = ev.getRawY();
                        clickCount = 1;
                        clickTime = System.currentTimeMillis();
                    }
                    // Taps made while a capture is running are not counted toward the next burst.
                    if (screenShoting) {
                        clickCount = 0;
                    }
                    // With a count limit of 3 and a time limit of 2000 ms, the fourth nearby tap
                    // fires only if it comes within 2000 ms of the burst start. State is reset
                    // first so the next burst starts fresh.
                    if (clickCount > liveBusyClickCheckCount && System.currentTimeMillis() - clickTime <= liveBusyClickCheckTime
                            && liveBusyClickCheckCount > 0 && liveBusyClickCheckTime > 0) {
                        clickCount = 0;
                        clickX = 0;
                        clickY = 0;
                        canUpload = true;
                        touchShot = true;
                        doScreenShot();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchStart = false;
            default:
                break;
        }
    }

    /**
     * Bounds are inclusive and compared with raw screen coordinates, which match the screen-space
     * rectangle from the provider.
     */
    private boolean touchEventInPPT(float x, float y) {
        if (pptRect == null) {
            pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        }
        if (y >= pptRect.top && y <= pptRect.bottom) {
            if (x >= pptRect.left && x <= pptRect.right) {
                return true;
            }
        }
        return false;
    }

    private boolean checkViewClick(float rawX, float rawY, float preX, float preY) {
        // Near means inside a 200 x 200 px square centred on the anchor. For an anchor at (500,
        // 300), a release at (590, 390) counts and one at (610, 300) does not.
        if (rawX >= preX - 100 && rawX <= preX + 100 && rawY >= preY - 100 && rawY <= preY + 100) {
            addToLog("checkViewClick ----> true  ,x=" + rawX + " ,y=" + rawY + ", viewX=" + preX + " ," + "viewY=" + preY);
            return true;
        } else {
            addToLog("checkViewClick ----> false  ,x=" + rawX + " ,y=" + rawY + ", viewX=" + preX + " ," +
                    "viewY=" + preY);
            return false;
        }
    }


    private List<Point> pointList = new ArrayList<>();

    private void addClickPoint(float x, float y) {
        // Each point stores the raw coordinates and the system date, for serialisation into the
        // click logs.
        Point point = new Point(x, y, DateUtil.getSysDate());
        pointList.add(point);
    }

    private void uploadClickSnoLog(String interactionId) {
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("1.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            // The point list is turned into JSON by fastjson and parsed back into an array, whose
            // string form is what gets logged.
            JSONArray pointArray = JSONArray.parseArray(JSON.toJSONString(pointList));
            if (pointArray != null) {
                logHashMap.put("points", pointArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadClickSnoLog ----> points: " + logHashMap.getData().get("points"));
        }
        // The list is cleared even when no logger is available, so points never carry over past an
        // interaction end.
        pointList.clear();
    }

    /**
     * The burst log sends the current points without clearing them, so the same points also appear
     * in the end-of-interaction click log.
     */
    private void uploadBusyClickSnoLog(String interactionId, String imgUrl) {
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("freClick");
            logHashMap.addSno("1.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            JSONArray pointArray = JSONArray.parseArray(JSON.toJSONString(pointList));
            if (pointArray != null) {
                logHashMap.put("points", pointArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            logHashMap.put("imgUrl", imgUrl);
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadBusyClickSnoLog ----> points: " + logHashMap.getData().get("points") + " ,imgUrl:" + imgUrl);
        }
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("uploadBusyClick imgUrl = " + imgUrl);
        }
    }


    private void doScreenShot() {
        // A capture already in progress wins, and this request is dropped.
        if (screenShoting) {
            return;
        }
        // Any capture still held from an earlier screenshot event is deleted here; a new capture
        // replaces it.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
        if (sreenShotRunnable == null) {
            sreenShotRunnable = new Runnable() {
                @Override
                public void run() {
                    screenShoting = true;
                    startShotScreen();
                }
            };
        }
        // The capture runs later on the main handler, and screenShoting becomes true only when it
        // starts.
        if (sreenShotRunnable != null) {
            LiveMainHandler.post(sreenShotRunnable);
        }
    }


    private void startShotScreen() {
        try {
            Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
            View dBackView = activity.getWindow().getDecorView();
            // The decor view's drawing cache provides the bitmap of the whole window, and it is
            // destroyed once the file is written.
            dBackView.setDrawingCacheEnabled(true);
            dBackView.buildDrawingCache();
            Bitmap bitmap = dBackView.getDrawingCache();
            if (bitmap != null) {
                // Files go to parentsmeeting/save on external storage, named by the current
                // millisecond time.
                File mPath = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/" + "save");
                if (!mPath.exists()) {
                    mPath.mkdirs();
                }
                File file = new File(mPath, System.currentTimeMillis() + ".jpg");


                //输出图片文件
                XesImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);


                dBackView.destroyDrawingCache();
                // Burst captures always upload. Screenshot-event captures keep the file only when
                // the event's action_option was 0.
                if (canUpload) {
                    uploadImage(file, touchShot);
                } else {
                    uploadFile = file;
                }
            } else {
                // With no bitmap, a log is still sent with an empty image URL. The exception is a
                // held screenshot-event capture, which sends nothing.
                if(touchShot){
                    uploadBusyClickSnoLog(interactionid,"");
                } else {
                    if(canUpload) {
                        uploadScreenShotSnoLog("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch block as well, so a failed capture does not leave later captures
        // blocked.
        screenShoting = false;
    }

    /**
     * The touchShot parameter hides the static flag, so the callbacks use the value from when the
     * upload began, not a later one.
     */
    private void uploadImage(final File file, final boolean touchShot) {
        String filePath = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(filePath);
                // Uploaded as type 1 into the LIVE_MARK cloud directory; the uploader is created
                // on first use from the room context.
                cloudUploadEntity.setType(1);
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mLiveRoomProvider.getWeakRefContext().get());
                }
                mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onSuccess(XesCloudResult bean) {
                        // The local file is deleted on both success and error; only success
                        // supplies a URL, and error logs an empty one.
                        file.delete();
                        if(touchShot){
                            uploadBusyClickSnoLog(interactionid,bean.getHttpPath());
                        } else {
                            uploadScreenShotSnoLog(bean.getHttpPath());
                        }
                    }

                    @Override
                    public void onProgress(XesCloudResult bean, int currentSize) {
                    }

                    @Override
                    public void onError(XesCloudResult bean) {
                        file.delete();
                        if(touchShot){
                            uploadBusyClickSnoLog(interactionid,"");
                        } else {
                            uploadScreenShotSnoLog("");
                        }
                    }
                });
            } else {
                if(touchShot){
                    uploadBusyClickSnoLog(interactionid,"");
                } else {
                    uploadScreenShotSnoLog("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Details come from the last screenshot event; without one, only the image URL is logged.
     */
    private void uploadScreenShotSnoLog(String imgUrl) {
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("screenShot");
            logHashMap.addSno("1.4").addStable("1");
            if (screenShotEvent != null) {
                logHashMap.addInteractionId(screenShotEvent.getInteractionId());
                logHashMap.put("h5Url", screenShotEvent.getH5Url());
                logHashMap.put("snoType", screenShotEvent.getEventType());
            }
            logHashMap.put("imgUrl", imgUrl);
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadScreenShotSnoLog ----> imgUrl:" + imgUrl);
        }
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("uploadScreenShot imgUrl = " + imgUrl);
        }
        // After any screenshot log the held capture is no longer needed, so it is deleted.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
    }

    public void onScreenShotEvent(PluginEventData data) {
        if (monitorInteraction == -1) {
            String monitorInteractionStr = PzcenterBll.getInstance().getConfigure("monitorInteraction");
            monitorInteraction = XesConvertUtils.tryParseInt(monitorInteractionStr, 0);
        }
        if (monitorInteraction != 1) {
            if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
                baseLivePluginDriver.getDLLoggerToDebug().d("onScreenShotEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }

        final int ACTION_OPTION = data.getInt("action_option");
        if (baseLivePluginDriver.getDLLoggerToDebug() != null) {
            baseLivePluginDriver.getDLLoggerToDebug().d("onScreenShotEvent  ACTION_OPTION = " + ACTION_OPTION);
        }
        switch (ACTION_OPTION) {
            // Action 2: if the held capture belongs to this interaction, upload it and stop.
            // Otherwise a running capture is allowed to upload directly, and with nothing running
            // a log with an empty URL is sent.
            case 2:
                String cancelId = data.optString("interactionId", "");
                if (cancelId.equals(shotInteractionid)) {
                    if (uploadFile != null && uploadFile.exists()) {
                        uploadImage(uploadFile, false);
                        return;
                    }
                }
                if (screenShoting) {
                    canUpload = true;
                } else {
                    uploadScreenShotSnoLog("");
                }
                break;
            // Action 3: the held capture for this interaction is deleted without being uploaded.
            case 3:
                String hiddenId = data.optString("interactionId", "");
                if (hiddenId.equals(shotInteractionid)) {
                    if (uploadFile != null && uploadFile.exists()) {
                        uploadFile.delete();
                        uploadFile = null;
                    }
                }
                break;
            default:
                // Any other action requests a new capture, unless one is already running.
                if (screenShoting) {
                    return;
                }
                prasePluginDataTOBean(data);
                shotInteractionid = data.optString("interactionId", "");
                int showType = data.optInt("action_option", 0);
                // action_option 0 captures and holds the file for a later 2 or 3 event; any other
                // value uploads it right away.
                canUpload = !(showType == 0);
                touchShot = false;
                doScreenShot();
                break;

        }
    }

    /**
     * Reuses one event object and overwrites every field, so only the most recent screenshot event
     * is kept.
     */
    private void prasePluginDataTOBean(PluginEventData data) {
        if (screenShotEvent == null) {
            screenShotEvent = new InteractionScreenShotEvent();
        }
        screenShotEvent.setAction(data.optInt("action_option", 0));
        screenShotEvent.setMoudleId(data.optInt("moudleId", -100));
        screenShotEvent.setInteractionId(data.optString("interactionId", ""));
        screenShotEvent.setH5Url(data.optString("h5Url", ""));
        screenShotEvent.setEventType(data.optString("eventType", ""));
    }

    private Runnable uploadNodeViews = new Runnable() {
        @Override
        public void run() {
            uploadScreenViews();
        }
    };

    /**
     * Snapshots the live room's root layout: the class name, visibility and visible screen bounds
     * of its children. Nothing is logged if the root is missing or has no children.
     */
    private void uploadScreenViews() {
        Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
        View screenView = activity.findViewById(R.id.live_root_constraintLayout);
        if(screenView==null){
            return;
        }
        List<ViewNode> viewNodes = getAllChildViews(screenView);
        if (viewNodes == null || viewNodes.isEmpty()) {
            return;
        }
        if (baseLivePluginDriver.getDLLogger() != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("screenView");
            // Logged against the interaction current when the delayed task runs, which may be
            // empty if the interaction has ended.
            logHashMap.addSno("1.3").addStable("1").addInteractionId(interactionid);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            JSONArray pointArray = JSONArray.parseArray(JSON.toJSONString(viewNodes));
            if (pointArray != null) {
                logHashMap.put("nodeviews", pointArray.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            baseLivePluginDriver.getDLLogger().log2SnoClick("user_bp_event", logHashMap.getData());
            addToLog("uploadScreenViews ----> nodeviews: " + logHashMap.getData().get("nodeviews"));
        }
        viewNodes.clear();
    }

    /**
     * 获取view中所有的子View
     */
    private List<ViewNode> getAllChildViews(View v) {
        // Walks only the direct children of v, not deeper descendants. A view that is not a
        // ViewGroup yields an empty list.
        List<ViewNode> nodeViewList = new ArrayList<>();
        if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                try {
                    //获取可见的坐标区间
                    if (globalRect == null) {
                        globalRect = new Rect();
                    }
                    // One Rect is reused for every child. This works because ViewNode receives the
                    // four int coordinates, not the Rect.
                    child.getGlobalVisibleRect(globalRect);
                    ViewNode node = new ViewNode(child.getClass().getSimpleName(), child.getVisibility(), globalRect.left, globalRect.right, globalRect.top,
                            globalRect.bottom);
                    nodeViewList.add(node);
                    addToLog("SimpleName=" + node.getName() + " ,Visibility=" + node.getVisibility() + " ,left=" + node.getLeft() + " ," +
                            "right=" + node.getRight() + " ,top=" + node.getTop() + " ,bottom=" + node.getBottom());
                } catch (Exception e) {
                    addToLog("Exception = " + e.getMessage());
                }
            }
        }
        return nodeViewList;
    }


    private void addToLog(String log) {
    }
}
