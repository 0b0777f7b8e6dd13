/*
 * Connects the playback mark feature to the live room. A BackMarkV2Bll creates and edits marks,
 * and a BigLiveMarkListBackBll shows and steps through the mark list; both are built from the room
 * provider's plan and live-room data. Until initializeMarkV2 and initializeMarkListV2 run, the
 * null checks make the button handlers do nothing, though doMarkClickEvent still logs the click.
 * Observers tie the two together: a created mark is passed to the list, and the list's edit action
 * goes back to the mark logic. Both add their views through the provider over the "all" region,
 * and onDestroy tears down whichever was created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

public class LiveBackMarkV2Bll implements IBigBackMark {

    /**
     * Stays null until initializeMarkV2 runs.
     */
    private BackMarkV2Bll mBackMarkV2Bll;

    /**
     * Stays null until initializeMarkListV2 runs.
     */
    private BaseMarkListBackBll mYwMarkListBackBll;

    private ILiveRoomProvider mLiveRoomProvider;

    private Context mContext;

    private BaseLivePluginDriver mDriver;

    /**
     * Time of the last error toast in milliseconds. It starts at 0, so the first error always
     * shows.
     */
    private long lastShowToastMillions;

    private LifecycleOwner mOwner;

    /**
     * Last enable state sent to the media controller. It starts false, so an initial
     * setEnable(false) sends nothing.
     */
    private boolean enableMark;

    public LiveBackMarkV2Bll(ILiveRoomProvider liveRoomProvider,
                             Context context,
                             LifecycleOwner lifecycleOwner,
                             BaseLivePluginDriver driver) {
        mLiveRoomProvider = liveRoomProvider;
        mContext = context;
        mOwner = lifecycleOwner;
        mDriver = driver;
    }

    @Override
    public void onPositionChanged(long position) {

    }

    @Override
    public void onReceiveScreenshot(String filePath, long seiTime, long videoPos) {

    }

    @Override
    public void onMarkListClick() {
        // 点击清单按钮，显示
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.showMarkList();
        }
    }

    @Override
    public void doMarkClickEvent() {
        // A refused click returns before logging. When the mark logic is missing, the click is
        // still logged.
        if (mBackMarkV2Bll != null && !mBackMarkV2Bll.checkCanClick()) {
            return;
        }
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.onClickMark(Constant.posX, Constant.posY, Constant.width, Constant.height);
        }
        BackMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
    }

    @Override
    public void onMarkForwardClick() {
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onMarkForwardClick();
        }
    }

    @Override
    public void onMarkNextClick() {
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onMarkNextClick();
        }
    }

    @Override
    public void onModeChange(String mode) {
        // Every mode except exactly "1" counts as train mode, null included. For example, "1"
        // gives false and "0" gives true.
        boolean mIsTrainMode = !TextUtils.equals("1", mode);
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.setIsTrainMode(mIsTrainMode);
        }
    }

    public void initializeMarkListV2(String getUrl) {
        // This pager view is given to the list logic and then added to the room under the tag
        // "mark_list".
        YwMarkListPagerView markListPagerView = new YwMarkListPagerView(mContext, mLiveRoomProvider.getDLLogger());
        mYwMarkListBackBll = new BigLiveMarkListBackBll(mContext, getUrl, mLiveRoomProvider.getHttpManager(),
                mLiveRoomProvider.getDLLogger(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId()
                );
        // These values are sent as extra parameters with every mark list request. Numeric ids are
        // turned into strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageFrom", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom());
        map.put("stuCouId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getStuCouId()));
        map.put("courseId", String.valueOf(mLiveRoomProvider.getDataStorage().getLiveRoomData().getCourseId()));
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getLiveRoomData() != null) {
            map.put("fromSubType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getFromSubType());
            map.put("entryType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getEntryType());
        }
        mYwMarkListBackBll.setExtraParamMap(map);
        mYwMarkListBackBll.setObserver(new BaseMarkListBackBll.Observer() {
            @Override
            public void onItemClickModify(MarkItemEntityV2 itemEntity, View modifyView, int position) {
                // The edit action is logged even when the mark logic does not exist yet.
                BackMarkLog.clickItemMyMarkEdit(mLiveRoomProvider.getDLLogger());
                if (mBackMarkV2Bll != null) {
                    mBackMarkV2Bll.onModifyMark(modifyView, itemEntity);
                }
            }

            @Override
            public void addView(BaseLivePluginView view, String tag) {
                addViewInternal(view, tag);
            }

            @Override
            public long getDuration() {
                // Reports a duration of 0 when there is no playback provider.
                if (mLiveRoomProvider != null) {
                    if (mLiveRoomProvider.getPlaybackProvider() != null) {
                        return mLiveRoomProvider.getPlaybackProvider().getPlayDuration();
                    }
                }
                return 0;
            }
        });
        // The listener is attached to the pager view before the view is added to the room.
        mYwMarkListBackBll.initYwMarkListener(markListPagerView);
        mLiveRoomProvider.addView(mDriver, markListPagerView, "mark_list", new LiveViewRegion("all"));

    }

    public void initializeMarkV2(String getUrl) {
        // The plan id arrives as a string. An empty id leaves the int at 0; a non-numeric id makes
        // Integer.parseInt throw.
        int bizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String plainId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        int mPlanId = 0;
        if (!TextUtils.isEmpty(plainId)) {
            mPlanId = Integer.parseInt(plainId);
        }
        mBackMarkV2Bll = new BackMarkV2Bll(mContext, mLiveRoomProvider.getHttpManager(),
                mLiveRoomProvider.getDLLogger(), mOwner, 57);
        mBackMarkV2Bll.initialize(bizId,
                mPlanId,
                getUrl,
                new BaseBackMarkV2Bll.BackObserver() {
                    @Override
                    public void onMarkSuccess(String newMarkId, long pos, List<MarkItemEntityV2> markItemEntities, boolean isBackV2) {
                        if (mYwMarkListBackBll != null) {
                            // Hands the new mark id, position and entries to the list so it can
                            // show the new mark.
                            mYwMarkListBackBll.onMarkSuccess(newMarkId, pos, markItemEntities, isBackV2);
                        }

                    }

                    @Override
                    public void onMarkFailure(String errorMsg) {
                        // Each failure is logged with its message, but the toast is throttled by
                        // showErrorToastInternal.
                        UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                        showErrorToastInternal("标记失败，请重试");
                    }

                    @Override
                    public void dismissMediaControl() {
                        MediaControllerEventBridge.mediaControlShow(LiveBackMarkV2Bll.class, false);
                    }

                    @Override
                    public void setEnable(boolean enable) {
                        super.setEnable(enable);
                        // Only changes reach the media controller. For example, the calls true,
                        // true, false produce two events.
                        if (enableMark == enable) {
                            return;
                        }
                        enableMark = enable;
                        setMarkEnable(enableMark);
                    }

                    @Override
                    public void addView(BaseLivePluginView view, String tag) {
                        addViewInternal(view, tag);
                    }

                    @Override
                    public void removeView(BaseLivePluginView view) {
                        removeViewInternal(view);
                    }
                });
    }

    private void showErrorToastInternal(String errorMessage) {
        // If the last toast was at 10000 and this call comes at 12500, the gap of 2500 is at most
        // 3000 and the toast is skipped. A call at 13001 shows the toast and resets the time.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        BigLiveToast.showToast(errorMessage, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    private void addViewInternal(BaseLivePluginView view, String tag) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.addView(mDriver, view, tag, new LiveViewRegion("all"));
        }
    }

    private void removeViewInternal(
            BaseLivePluginView view) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(view);
        }
    }

    private void setMarkEnable(boolean enable) {
        // Sent through the bridge with YwMarkDriver as the source class.
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enable);
    }

    /**
     * Mark logic is destroyed before the list; each one only if it was created.
     */
    public void onDestroy() {
        if (mBackMarkV2Bll != null) {
            mBackMarkV2Bll.onDestroy();
        }
        if (mYwMarkListBackBll != null) {
            mYwMarkListBackBll.onDestroy();
        }
    }
}
