/*
 * Builds one EntityClassPager on demand, attaches it to the live room, and passes the
 * EntityClassAction calls on to it. The pager is built directly when called on the main thread;
 * calls from other threads are posted through LiveMainHandler. The sign state, HTTP manager and
 * time offset are handed to the pager once, when it is built. Until the pager exists, the
 * forwarding calls do nothing and the state queries return false. A show request is the exception:
 * it is remembered and replayed after the load. Several interface methods have empty bodies here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import android.os.Looper;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.XesLog;

public class EntityClassBll implements EntityClassAction {
    private String TAG = "EntityClassBll";
    /**
     * Created at most once, by loadEntityClassPagerRun, and never set back to null in this class,
     * so every forwarding method checks it for null first.
     */
    EntityClassPager entityClassPager;
    /**
     * A show request waiting for the pager. Only loadEntityClassPagerRun consumes this flag, and
     * only showContentView sets it.
     */
    boolean show = false;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    private String mInitModuleJsonStr;
    private LiveHttpManager mHttpBusiness;
    /**
     * Read only when the pager is built; setSign passes its value to an existing pager and does
     * not change this field.
     */
    boolean mIsSign;
    /**
     * Read only when the pager is built; a later setSysTimeOffset call updates this field but does
     * not reach a pager that already exists.
     */
    private long sysTimeOffset;

    public EntityClassBll(ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String mInitModuleJsonStr, boolean mIsSign) {
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        // mLiveRoomProvider is dereferenced here, so it must not be null.
        this.mHttpBusiness = mLiveRoomProvider.getHttpManager();
        this.mIsSign = mIsSign;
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

    @Override
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    @Override
    public void onMessage(String eventType, String data) {
    }

    @Override
    public void loadEntityClassPager() {
        // Comparing the main looper with the current thread's looper detects calls made off the
        // main thread. Those calls post the build and return at once, so the pager does not exist
        // yet when they return.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadEntityClassPagerRun();
                }
            });
            return;
        }
        loadEntityClassPagerRun();
    }

    public void loadEntityClassPagerRun() {
        // This guard makes repeated loads harmless, for example a posted load that runs after a
        // direct load has already built the pager.
        if (entityClassPager != null) {
            XesLog.dt(TAG, "loadEntityClassPager:entityClassPager!=null");
            return;
        }
        entityClassPager = new EntityClassPager(mLiveRoomProvider, mInitModuleJsonStr);
        mLiveRoomProvider.addView(baseLivePluginDriver, entityClassPager, "classview", new LiveViewRegion("live_video"));
        entityClassPager.setSign(mIsSign);
        entityClassPager.setLiveHttpAction(mHttpBusiness);
        entityClassPager.setSysTimeOffset(sysTimeOffset);
        // Replays a show requested while the pager was null; the flag is cleared first, so the
        // replay happens once.
        if (show) {
            show = false;
            entityClassPager.showContentView();
        }
    }

    @Override
    public void updateStudentData(String studentData) {
        if (entityClassPager != null) {
            entityClassPager.updateStudentData(studentData);
        }
    }

    @Override
    public void setSign(boolean sign) {
        if (entityClassPager != null) {
            entityClassPager.setSign(sign);
        }
    }

    @Override
    public void updateEnergy(int energy, int count) {
    }

    @Override
    public boolean getEntityState() {
        // Like the two close queries, this returns false until the pager has been built.
        if (entityClassPager != null) {
            return entityClassPager.getShowState();
        }
        return false;
    }


    @Override
    public void sitDown(int seat) {
    }

    @Override
    public void startHeadAnim() {
        if (entityClassPager != null) {
            entityClassPager.startHeadAnim();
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
    public void startSeatedAnim() {
        if (entityClassPager != null) {
            entityClassPager.startSeatedAnim();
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
    public void hideContentView() {
        // Clearing the flag first cancels a show that is still waiting for a posted load;
        // otherwise the load would show the content after this hide.
        show = false;
        if (entityClassPager != null) {
            entityClassPager.hideContentView();
        }
    }

    @Override
    public void showContentView() {
        // Before the pager exists, the show is recorded and a load is started. The load replays
        // the show, at once on the main thread or when the posted load runs.
        if (entityClassPager == null) {
            show = true;
            loadEntityClassPager();
        } else {
            entityClassPager.showContentView();
        }
    }
}
