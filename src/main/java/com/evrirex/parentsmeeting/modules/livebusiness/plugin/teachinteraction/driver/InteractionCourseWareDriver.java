/*
 * Routes live-room messages to an InteractionCourseWareBll, which loads, closes and syncs
 * interactive courseware. onMessage dispatches on the message type: "mode" closes,
 * "slide_3v3_test" either loads or closes depending on its pub flag, "130", "10140" and "10141" go
 * through onPrivateMessage, and "10150" is forwarded as a sync message. The interactId field is
 * shared state that stops a repeated publish of the same interaction from loading again. The
 * constructor builds the bll, with false as its last argument where the playback driver passes
 * true, and registers two buttons that show or hide a pager directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionCourseWareDriver extends GroupClassDriver {
    private InteractionCourseWareBll interactionBll;
    /**
     * Id of the last loaded interaction; it starts empty, so a publish whose interactId is missing
     * or empty matches it and is skipped.
     */
    private String interactId = "";

    public InteractionCourseWareDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        interactionBll = new InteractionCourseWareBll(liveRoomProvider.getWeakRefContext().get(), this, liveRoomProvider, false);
        mDLLoggerToDebug.d("InteractionCourseWareDriver create");
        addTestLogic();

    }

    /**
     * Shared by both button listeners, so the state set by one button decides what the other does.
     */
    boolean isShow = false;

    /**
     * Adds two buttons through addTestButton: the first shows a pager with two fixed page ids and
     * false, the second shows one id with true.
     */
    private void addTestLogic() {
        Button button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setText("教学互动-多");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(59494);
                arrayList.add(59493);
                // Once isShow is true, a click on either button hides the pager instead of showing
                // one.
                if (!isShow) {
                    isShow = true;
                    interactionBll.showInteractivePager(arrayList, false);
                } else {
                    interactionBll.hideInteractivePager();
                }
                // Reports the click to Sensors Data auto-tracking, which pairs with the
                // @SensorsDataInstrumented annotation on this method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLiveRoomProvider.addTestButton(button);
        Button button2 = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button2.setText("教学互动-单");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(59494);
                if (!isShow) {
                    isShow = true;
                    interactionBll.showInteractivePager(arrayList, true);
                } else {
                    interactionBll.hideInteractivePager();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLiveRoomProvider.addTestButton(button2);
    }

    /**
     * No-op; the bll is released in onDestroy instead.
     */
    @Override
    public void destroyInteractiveBll() {

    }

    /**
     * No-op; this driver builds its bll in the constructor rather than here.
     */
    @Override
    protected void initBll(ILiveRoomProvider liveRoomProvider) {

    }

    /**
     * Only releases the bll; nothing else is torn down here.
     */
    @Override
    public void onDestroy() {
        if (interactionBll != null) {
            interactionBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String receiverJson) {
        switch (type) {
            // A mode change closes any open courseware.
            case "mode":
                if (interactionBll != null) {
                    interactionBll.closeCourseWare();
                }
                break;
            case "slide_3v3_test":
                try {
                    JSONObject jsonObject = new JSONObject(receiverJson);
                    // The payload sits under a key with the same name as the message type; without
                    // it the message is ignored.
                    JSONObject slideJsn = jsonObject.optJSONObject("slide_3v3_test");
                    if (slideJsn == null) {
                        return;
                    }
                    // Missing fields fall back to the opt defaults: false, 0 or an empty string.
                    boolean pub = slideJsn.optBoolean("pub");
                    int packageId = slideJsn.optInt("packageId");
                    String pageIds = slideJsn.optString("pageIds");
                    int coursewareId = slideJsn.optInt("coursewareId");
                    long pubTime = slideJsn.optLong("pubTime");
                    String pageType = slideJsn.optString("pageType");
                    slideJsn.optString("eventtype");
                    // Example: last id "", message pub true with interactId "a1" loads and stores
                    // "a1"; another "a1" returns early. A pub false closes whatever id it carries
                    // and leaves interactId unchanged, so republishing "a1" after the close is
                    // still skipped.
                    if (pub) {
                        if (interactionBll == null) {
                            return;
                        }
                        if (TextUtils.equals(interactId,slideJsn.optString("interactId"))) {
                            return;
                        }
                        interactId = slideJsn.optString("interactId");
                        mDLLoggerToDebug.d(interactId + "onNotice loadCourseWare");
                        if (interactionBll != null) {
                            interactionBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime, interactId, pageType);
                        }
                    } else {
                        if (interactionBll != null) {
                            interactionBll.closeCourseWare();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            // These three types share one handler, which dispatches on the "type" field inside the
            // body rather than on this switch key, so a "130" message acts only if its body type
            // is 10140 or 10141.
            case "130":
            case "10140":
            case "10141":
                onPrivateMessage(receiverJson);
                break;
            case "10150":
                if (interactionBll != null) {
                    interactionBll.onSyncMessage(type, receiverJson);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Body type 10140 goes to the bll's onMessage and 10141 to setMultResultData, and other types
     * are ignored. A parse failure is only printed and is not sent to LiveCrashReport as the slide
     * path does.
     */
    private void onPrivateMessage(String receiverJson) {
        try {
            JSONObject jsonObject = new JSONObject(receiverJson);
            int type = jsonObject.optInt("type");
            if (type == 10140) {
                mDLLoggerToDebug.d("InteractionCourseWareDriver  type = 10140, data = " + receiverJson);
                interactionBll.onMessage(receiverJson);
            } else if (type == 10141) {
                mDLLoggerToDebug.d("InteractionCourseWareDriver  type = 10141, data = " + receiverJson);
                interactionBll.setMultResultData(receiverJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same null-guarded load that onMessage performs inline.
     */
    private void open(int packageId, String pageIds, int coursewareId, long pubTime,String interactId,String pageType) {
        if (interactionBll != null) {
            interactionBll.loadCourseWare(packageId, pageIds, coursewareId, pubTime,interactId,pageType);
        }
    }

    /**
     * Same null-guarded close that onMessage performs inline.
     */
    private void close() {
        if (interactionBll != null) {
            interactionBll.closeCourseWare();
        }
    }

}
