/*
 * Connects the entity-class operations to the live room's business framework by holding one pager
 * view and relaying calls to it. The constructor only stores the HTTP action and the sign flag.
 * The pager is built in a task posted to the main handler, started by loadEntityClassPager or by
 * the first showContentView. That task then copies the stored sign flag, HTTP action and time
 * offset into the pager. The lifecycle, message, courseware, notice, topic and sitDown callbacks
 * have empty bodies here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

/**
 * Forwards each call to an EntityClassPager that is created lazily. Until the pager exists, every
 * forwarding method other than showContentView does nothing and every getter returns false.
 */
public class EntityClassBll extends BusinessBaseBll implements EntityClassAction {
    /**
     * Null until the creation task posted by loadEntityClassPager runs. Each relay checks it
     * first, and the guard inside that task makes sure it is assigned only once.
     */
    EntityClassPager entityClassPager;
    /**
     * Holds the constructor value, which is copied into the pager at creation. setSign never
     * updates this field, so a setSign call made while the pager is still null has no effect.
     */
    boolean mIsSign;
    private LiveHttpAction mHttpBusiness;
    /**
     * Read only during pager creation, so a value set after the pager exists does not reach the
     * pager.
     */
    private long sysTimeOffset;

    public EntityClassBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction httpBusiness, boolean isSign) {
        super(context, liveViewAction, getInfo);
        mHttpBusiness = httpBusiness;
        mIsSign = isSign;
    }

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    @Override
    public void loadEntityClassPager() {
        // The pager is created inside a task posted to the main handler, so entityClassPager stays
        // null until that task runs. Other calls made in between are ignored.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // loadEntityClassPager can run again, either directly or through showContentView.
                // Without this check, a second pager and a second root view would be added.
                if (entityClassPager != null) {
                    return;
                }
                entityClassPager = new EntityClassPager(mContext, mGetInfo);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The root view fills its parent at the entity-class level of the view manager.
                mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_ENTITY_CLASS, entityClassPager.getRootView(), params);
                // State is pushed in only after the view is added, and it comes from the stored
                // fields, not from relay calls made earlier.
                entityClassPager.setSign(mIsSign);
                entityClassPager.setLiveHttpAction(mHttpBusiness);
                entityClassPager.setSysTimeOffset(sysTimeOffset);
            }
        });
    }

    @Override
    public void setSign(boolean isSign) {
        if (entityClassPager != null) {
            entityClassPager.setSign(isSign);
        }
    }

    @Override
    public boolean getEntityState() {
        if (entityClassPager != null) {
            return entityClassPager.getShowState();
        }
        return false;
    }

    @Override
    public void startHeadAnim() {
        if (entityClassPager != null) {
            entityClassPager.startHeadAnim();
        }
    }

    @Override
    public void startSeatedAnim() {
        if (entityClassPager != null) {
            entityClassPager.startSeatedAnim();
        }
    }

    @Override
    public void showClassOverContentView() {
        if (entityClassPager != null) {
            entityClassPager.showClassOverContentView();
        }
    }

    @Override
    public void showIvHead() {
        if (entityClassPager != null) {
            entityClassPager.showIvHead();
        }
    }

    @Override
    public void showCameraHead() {
        if (entityClassPager != null) {
            entityClassPager.showCameraHead();
        }
    }

    @Override
    public void hideIvHead() {
        if (entityClassPager != null) {
            entityClassPager.hideIvHead();
        }
    }

    @Override
    public boolean getBeforeClassClose() {
        if (entityClassPager != null) {
            return entityClassPager.getBeforeClassClose();
        }
        return false;
    }

    @Override
    public boolean getAfterClassClose() {
        if (entityClassPager != null) {
            return entityClassPager.getAfterClassClose();
        }
        return false;
    }

    @Override
    public void sitDown(int isSitDown) {

    }

    @Override
    public void updateStudentData(String msg) {
        if (entityClassPager != null) {
            entityClassPager.updateStudentData(msg);
        }
    }

    @Override
    public void onPrivateMessage(boolean isTeacherMsg, String pointTitle, String messageBody, String msgTime, String messageInfo, String messageSense) {

    }

    @Override
    public void receiveFromCourseware(JSONObject object) {

    }

    @Override
    public void onTopic(LiveTopic mGetInfo, JSONObject object, boolean isLive) {

    }

    @Override
    public void onNotice(String id, String notice, JSONObject integral, int time) {

    }

    @Override
    public void hideContentView() {
        if(entityClassPager!=null){
            entityClassPager.hideContentView();
        }
    }

    /**
     * Hides the content view once playback opens, which has the same effect as hideContentView.
     */
    @Override
    public void onPlayOpenSuccess() {
        if (entityClassPager != null) {
            entityClassPager.hideContentView();
        }
    }

    @Override
    public void showContentView() {
        // On first use this only schedules creation, so showing is scheduled to run after it.
        if(entityClassPager==null){
            loadEntityClassPager();
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the field is assigned only inside the creation task.
                    if (entityClassPager != null) {
                        entityClassPager.showContentView();
                    }
                }
            });
        } else {
            entityClassPager.showContentView();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
