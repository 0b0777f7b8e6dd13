/*
 * Runs the achievement panel for a 3v3 live room. The constructor reads streak settings from
 * CorrectBll, attaches the panel to the "chat_message" region and, on that first attach only,
 * fetches honour data over HTTP into mAchieveData. The fetched data is pushed to the view and
 * broadcast through AchieveEventBridge. Later, update() applies initial or gold-adding requests to
 * the same entity and, in "in-class" mode, posts streak messages to chat. Energy-fly events from
 * the plugin bus animate an icon along a Bezier curve to the group energy anchor, then report the
 * energy to PkBridge. onDestroy undoes the bus registration and any pending mode-change re-attach.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http.AchievementHttpResponsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.AchieveViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.CorrectConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.ArrayList;
import java.util.List;

public class Achievement3v3Bll implements IAchievementAction {
    /**
     * 页面日志的TAG
     */
    private String TAG = "AchievementBll";

    /**
     * 容器层
     */
    private RelativeLayout mContainerLayout;
    /**
     * UI层
     */
    private BaseAchieveView mAchieveView;
    private AchievementHttpManager mHttpManager;
    private AchievementHttpResponsParser mParser;
    private Context mContext;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private DLLoggerToDebug mLogtf;

    //成就数据
    private AchievementEntity mAchieveData;
    /**
     * Passed both to the view factory and to the honour request, so the view type and the request
     * depend on it.
     */
    private boolean isPlayBack;

    //连对配置 3：累计  其他：持续
    private int continueSupport = 1;
    //最大支持连对的个数
    private int maxCorrectCount = -1;
    private EnergyFly energyFly;
    /**
     * Count of the last CorrectConfig entry, or -1 when there are no configs; it is set only in
     * the constructor.
     */
    private int count = -1;
    /**
     * Re-attaches with isIborn false, so no new HTTP request is made; any data already held is
     * re-applied to the new view through refeshUi.
     */
    private Runnable modeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            attachView(false);
        }
    };

    /**
     * 实例化
     *
     * @param context
     */
    public Achievement3v3Bll(Context context, ILiveRoomProvider ILiveRoomProvider, BaseLivePluginDriver pluginDriver,
                             boolean isPlayBack) {
        // Example: three configs give maxCorrectCount 3 and count from configs.get(2).
        List<CorrectConfig> configs = CorrectBll.getInstance().getCorrectConfigs();
        continueSupport = CorrectBll.getInstance().getContinueSupport();

        if (configs != null && configs.size() > 0) {
            maxCorrectCount = configs.size();
            count = configs.get(maxCorrectCount - 1).getCount();
        }
        this.mContext = context;
        this.mILiveRoomProvider = ILiveRoomProvider;
        mBaseLivePluginDriver = pluginDriver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), "AchievementBll");
        // Must run after the context, provider, driver and isPlayBack fields are set, because
        // attachView and the honour request it starts use all of them.
        attachView(true);
        energyFly = new EnergyFly();
        // Registered under "achieve"; onDestroy unregisters the same observer under the same key.
        PluginEventBus.register(mBaseLivePluginDriver, "achieve", energyFly);
    }

    /**
     * 挂载view
     */
    private void attachView(boolean isIborn) {
        // Drops the previous panel before the factory builds a new one, so a re-attach leaves only
        // one achievement view in the room; on the first call the field is still null.
        if (mAchieveView != null) {
            mILiveRoomProvider.removeView(mAchieveView);
        }
        mAchieveView = new AchieveViewFactory().creatAchieveView(mILiveRoomProvider, isPlayBack, mContext, true);
        XrsCrashReport.d(TAG, "attachView:mAchieveView=null?" + (mAchieveView == null));
        if (mAchieveView != null) {
            // Outside "in-class" mode the code reserves 28dp for the PK view and announces an 81dp
            // achievement width. In that mode the panel is added but hidden with GONE.
            if (!isTeacherMode()) {
                MessageActionBridge.layoutPKView(getClass(), XesDensityUtils.dp2px(28));
                AchieveEventBridge.achieveWidth(getClass(), XesDensityUtils.dp2px(81));
            } else {
                mAchieveView.setVisibility(View.GONE);
            }
            LiveViewRegion region = new LiveViewRegion("chat_message");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, mAchieveView, "achievement", region);
            // Asks the class PK plugin for its width. If "viewWitch" is non-zero and wider than
            // the current right margin, the margin becomes that width plus 12dp. Example: viewW
            // 200px at density 3 gives a margin of 200 + 36 = 236px.
            PluginActionData array = mILiveRoomProvider.doPluginAction(PluginActionData.obtainData("class_pk_action"));
            if (array != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (mAchieveView
                        .getLayoutParams());
                int viewW = array.getInt("viewWitch");
                if (layoutParams.rightMargin < viewW && viewW != 0) {
                    layoutParams.rightMargin = viewW + XesDensityUtils.dp2px(12);
                    mAchieveView.setLayoutParams(layoutParams);
                }
            }
            // On re-attach, this keeps the new view from showing an empty state when data was
            // already loaded.
            if (mAchieveData != null) {
                refeshUi(mAchieveData);
            }
            // Only the first attach fetches data; later attaches reuse mAchieveData.
            if (isIborn) {
                intData();
            }
        }
    }

    @Override
    public void onModeChange(String mode) {
        // Delays the re-attach by 2000 ms; onDestroy removes the pending runnable.
        LiveMainHandler.postDelayed(modeChangeRunnable, 2000);
    }

    @Override
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(modeChangeRunnable);
        PluginEventBus.unregister("achieve", energyFly);
    }

    /**
     * "in-class" here also gates chat messages in sendAchieveChangeMsg and mirrors the check in
     * getAnchorViews.
     */
    private boolean isTeacherMode() {
        return TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode(),
                "in-class");
    }

    /**
     * 获取战绩数据
     */
    private void intData() {
        if (mHttpManager == null) {
            mHttpManager = new AchievementHttpManager(mILiveRoomProvider.getHttpManager());
        }
        // Integer.parseInt throws if the plan id is not numeric. Any exception is caught here and
        // only printed, so no request is sent and no toast is shown.
        try {
            int stuId = Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            int courseId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            int classId = mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            String initModuleJsonStr = mBaseLivePluginDriver.getInitModuleJsonStr();
            // The "honourGet" value from this plugin's init module config is passed as the request
            // tag.
            String getTag = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "honourGet");
            mHttpManager.requestHonour(stuId, courseId, classId, getTag, isPlayBack, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new AchievementHttpResponsParser();
                    }
                    // The parsed result replaces mAchieveData even when it is null. In that case
                    // nothing is broadcast or drawn, and later updates start from a fresh entity.
                    mAchieveData = mParser.parseAchievement(responseEntity);
                    if (mAchieveData != null) {
                        sentAchieveData(mAchieveData);
                        refeshUi(mAchieveData);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // The response may be null; an empty server message falls back to the built-in
                    // failure text.
                    String errMsg = responseEntity != null ? responseEntity.getErrorMsg() : "";
                    if (XesStringUtils.isEmpty(errMsg)) {
                        errMsg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(errMsg);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (XesStringUtils.isEmpty(msg)) {
                        msg = "本场成就数据获取失败";
                    }
                    XesToastUtils.showToast(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the fetch and after every updateData, so other plugins always receive the
     * latest gold and streak state.
     */
    private void sentAchieveData(AchievementEntity mAchieveData) {
        AchieveEventBridge.achieveData(getClass(), mAchieveData);
    }

    /**
     * 刷新ui
     */
    private void refeshUi(AchievementEntity achieveData) {
        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setGoldNum(achieveData.getGold());
        updateRequest.setContiRights(achieveData.getContiRights());
        updateRequest.setRightLabel(achieveData.getRightLabel());
        // Type 1 marks the request as initialization, the same type update() treats as a full
        // refresh.
        updateRequest.setUpdateType(1);
        updateRequest.setEffectLevel(achieveData.getEffectLevel());
        if (mAchieveView != null) {
            mAchieveView.updateUi(updateRequest);
        }
    }

    @Override
    public void update(UpdateRequest updateRequest) {
        // Used only for the log line below; it stays null until data has loaded.
        String data = null;
        if (mAchieveData != null) {
            data = mAchieveData.toString();
        }
        if (updateRequest != null) {
            mLogtf.d("update glodNum" + updateRequest.getGoldNum() + ",goldType" + updateRequest.getUpdateType()
                    + ",achieveData=" + data);
            // Type 1 stores the data first and then redraws; type 2 redraws first and then stores.
            // Any other type is only logged.
            switch (updateRequest.getUpdateType()) {
                case 1: {//初始化
                    updateData(1, updateRequest);
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(updateRequest);
                    }
                }
                break;

                case 2: {//加金币
                    if (mAchieveView != null) {
                        mAchieveView.updateUi(updateRequest);
                    }
                    updateData(2, updateRequest);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * 刷新本地成就数据
     */
    private void updateData(int updateType, UpdateRequest updateRequest) {
        if (updateRequest != null) {
            if (mAchieveData == null) {
                mAchieveData = new AchievementEntity();
            }
            if (1 == updateType) {
                if (updateRequest.getRightLabel() >= 0) {
                    notifyRightLabelChange(updateRequest.getRightLabel());//连对消息通知
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }//不同步金币
                mAchieveData.setGold(mAchieveData.getGold());
                sentAchieveData(mAchieveData);
            } else if (2 == updateType) {
                int glodTotal = mAchieveData.getGold();
                glodTotal += updateRequest.getGoldNum();
                mAchieveData.setGold(glodTotal);
                mAchieveData.setAddGold(updateRequest.getGoldNum());
                if (updateRequest.getRightLabel() >= 0) {
                    notifyRightLabelChange(updateRequest.getRightLabel());//连对消息通知
                    mAchieveData.setRightLabel(updateRequest.getRightLabel());
                }
                sentAchieveData(mAchieveData);
            }
        }
    }

    /**
     * 累计连对
     */
    private void notifyRightLabelChangeAccumulate(int rightLabel) {
        // Returns before any message while no data exists.
        if (mAchieveData == null) {
            return;
        }

        int achieveData_rightLabel = mAchieveData.getRightLabel();

        // A message is sent when there are no configs or the label differs from the stored one.
        // Example with configs present: stored 2 and new 3 sends getMsg(3); stored 3 and new 3
        // sends nothing.
        if (maxCorrectCount == -1 || achieveData_rightLabel != rightLabel) {

            //连对>=0
            if (rightLabel >= 0) {
                //连对数
                if (rightLabel >= 1) {
                    String msg = getMsg(rightLabel);
                    if (!TextUtils.isEmpty(msg)) {
                        sendAchieveChangeMsg(msg);
                    }
                } else {
                    //最后一个连对的数小于1
                    if (mAchieveData.getRightLabel() >= 1) {
                        String msg = CorrectBll.getInstance().getInterruptConf();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "连对终止，重新来过吧~";
                        }
                        sendAchieveChangeMsg(msg);
                    }
                }
            }
        }
    }

    /**
     * 持续连对
     */
    private void notifyRightLabelChangeContinuous(int rightLabel) {
        //连对>=0
        if (rightLabel >= 0 && mAchieveData != null) {
            //连对数
            if (rightLabel >= 2) {
                String msg = getMsg(rightLabel);
                if (!TextUtils.isEmpty(msg)) {
                    sendAchieveChangeMsg(msg);
                }
            } else {
                //连对数小于2
                if (mAchieveData.getRightLabel() >= 2 && rightLabel == 0) {
                    String msg = CorrectBll.getInstance().getInterruptConf();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "连对终止，重新来过吧~";
                    }
                    sendAchieveChangeMsg(msg);
                }
            }
        }
    }

    /**
     * 通知连对变化
     */
    private void notifyRightLabelChange(int rightLabel) {
        // Each call goes to exactly one of the two streak rules, chosen by the CorrectBll setting
        // read in the constructor.
        if (continueSupport == 3) {
            notifyRightLabelChangeAccumulate(rightLabel);
        } else {
            notifyRightLabelChangeContinuous(rightLabel);
        }
    }

    /**
     * Example: with continueSupport 1 and no CorrectBll text for 4, the text comes from
     * AchieveLabelUtil.getRightLabelMsg(4). With continueSupport 3 an empty text stays empty and
     * the callers skip it.
     */
    private String getMsg(int rightLabel) {
        String remindMsg = CorrectBll.getInstance().getRightLabelMsg(rightLabel);
        if (continueSupport != 3 && TextUtils.isEmpty(remindMsg)) {
            remindMsg = AchieveLabelUtil.getRightLabelMsg(rightLabel);
        }
        return remindMsg;
    }

    private void sendAchieveChangeMsg(String msg) {
        // Messages reach chat only in "in-class" mode, as a "系统通知" entry of type 3; in other modes
        // they are dropped.
        if (isTeacherMode()) {
            MessageActionBridge.showMsgInChat(getClass(), "系统通知", msg, 3);
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // In "in-class" mode the anchor is the group plugin's "my gold" rectangle, wrapped in a
        // one-item list, or null if that plugin gives no data. Otherwise the view's own anchors
        // are used, or null without a view.
        if ("in-class".equals(mILiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            PluginActionData data = PluginActionData.obtainData("group_action");
            data.setParamName("group_action_my_gold");
            PluginActionData data1 = mILiveRoomProvider.doPluginAction(data);
            if (data1 != null) {
                AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
                anchorViewInfo.setX(data1.getInt("mygoldx"));
                anchorViewInfo.setY(data1.getInt("mygoldy"));
                anchorViewInfo.setWidth(data1.getInt("mygoldw"));
                anchorViewInfo.setHeight(data1.getInt("mygoldh"));
                ArrayList<AnchorViewInfo> infos = new ArrayList<AnchorViewInfo>();
                infos.add(anchorViewInfo);
                return infos;
            }
            return null;
        }
        if (mAchieveView == null) {
            return null;
        }
        return mAchieveView.getAnchorViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // The container takes precedence when it is set; otherwise the visibility goes to the
        // panel itself.
        if (mContainerLayout != null) {
            mContainerLayout.setVisibility(visibility);
        } else if (mAchieveView != null) {
            mAchieveView.setVisibility(visibility);
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return mAchieveData;
    }

    @Override
    public PluginActionData onAction(PluginActionData pluginActionData) {
        // Totals are exported only once data exists, while achieve_width is always 48dp in pixels.
        if (mAchieveData != null) {
            pluginActionData.putInt("achieve_gold_total", mAchieveData.getGold());
            pluginActionData.putInt("achieve_energy_total", mAchieveData.getEnergy());
            pluginActionData.putInt("rightLabel", mAchieveData.getRightLabel());
        }
        int dp = XesDensityUtils.dp2px(48);
        pluginActionData.putInt("achieve_width", dp);
        return pluginActionData;
    }


    /**
     * Flies a view from its current margins to the anchor, shrinking it to the anchor width, and
     * removes it from its parent when the move ends. It returns the move animator so callers can
     * attach listeners. The view must have MarginLayoutParams with pixel width and height.
     */
    public ValueAnimator updateGold(AnchorViewInfo mangoldViewInfo, View analysicsPanelView) {
        final int x = mangoldViewInfo.getX();
        final int y = mangoldViewInfo.getY();
        final int width = mangoldViewInfo.getWidth();
        final int height = mangoldViewInfo.getHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (analysicsPanelView
                .getLayoutParams());
        final ValueAnimator moveAnimator;
        final ValueAnimator scaleAnimator;
        //沿贝塞尔曲线从当前位置飞到目标位置
        Point startPoint = new Point(layoutParams.leftMargin, layoutParams.topMargin);
        // Centres the view on the anchor. Example: anchor x 100 and width 40 with a view width of
        // 120 gives an end x of 100 - (120 - 40) / 2 = 60.
        final Point endPoint = new Point(x - (layoutParams.width - width) / 2, y - (layoutParams.height - height) / 2);
        // The control point sits halfway across at a fixed y of 40px, so the path arcs toward the
        // top of the screen.
        Point controllPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2.0f, 40);
        moveAnimator = ValueAnimator.ofObject(new BezierEvaluator(controllPoint), startPoint, endPoint);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) (analysicsPanelView
                        .getLayoutParams());
                // Each frame writes the curve point into the top and left margins, so the view
                // moves through relayout rather than translation.
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                LayoutParamsUtil.setViewLayoutParams(analysicsPanelView, layoutParams);
            }
        });

        // Added before the caller's listener, so the view is detached before the caller's end
        // callback runs.
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup vParent = (ViewGroup) analysicsPanelView.getParent();
                if (vParent != null) {
                    vParent.removeView(analysicsPanelView);
                }
            }
        });
        moveAnimator.setDuration(500);
        // Scales uniformly from 1 to the anchor width over the view width, for example 40 / 117 ≈
        // 0.34. The scale is skipped when the widths match.
        if (width != layoutParams.width) {
            scaleAnimator = ValueAnimator.ofFloat(1, (float) width / layoutParams.width);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float scale = (Float) animation.getAnimatedValue();
                    analysicsPanelView.setScaleX(scale);
                    analysicsPanelView.setScaleY(scale);
                }
            });
            scaleAnimator.setDuration(500);
        } else {
            scaleAnimator = null;
        }

        // Both animators are 500 ms long and play together.
        AnimatorSet animatorSet = new AnimatorSet();
        if (scaleAnimator != null) {
            animatorSet.playTogether(scaleAnimator);
        }
        animatorSet.playTogether(moveAnimator);
        animatorSet.start();
        return moveAnimator;
    }

    /**
     * Handles only "achieve_energy_fly" events. It asks the group plugin for the "my energy"
     * anchor, whose rectangle still uses the "mygold" keys. If the plugin gives no data, the
     * energy is reported to PkBridge at once without animation.
     */
    private class EnergyFly implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("achieve_energy_fly".equals(pluginEventData.getOperation())) {
                final int newAddEnergy = pluginEventData.getInt("newAddEnergy");
                final int pluginId = pluginEventData.getInt("pluginId");
                PluginActionData data = PluginActionData.obtainData("group_action");
                data.setParamName("group_action_my_energy");
                PluginActionData data1 = mILiveRoomProvider.doPluginAction(data);
                if (data1 != null) {
                    AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
                    anchorViewInfo.setX(data1.getInt("mygoldx"));
                    anchorViewInfo.setY(data1.getInt("mygoldy"));
                    anchorViewInfo.setWidth(data1.getInt("mygoldw"));
                    anchorViewInfo.setHeight(data1.getInt("mygoldh"));

                    ImageView imageView = new ImageView(mILiveRoomProvider.getWeakRefContext().get());
                    imageView.setImageResource(R.drawable.live_business_icon_energy_primary);
                    float density = XesScreenUtils.getScreenDensity();
                    // A 39dp icon in pixels; for example, density 3 gives 117px.
                    int bigener = (int) (39 * density);
                    RelativeLayout.LayoutParams layoutParams = new
                            RelativeLayout.LayoutParams(bigener, bigener);
                    // The start point is centred horizontally. Vertically it uses the anchor's
                    // height rather than the icon's, then shifts 2dp right and 33dp down.
                    int beginLeft = (XesScreenUtils.getScreenWidth() - bigener) / 2;
                    int beginTop = (XesScreenUtils.getScreenHeight() - anchorViewInfo.getHeight()) / 2;
                    layoutParams.leftMargin = (int) (beginLeft + density * 2);
                    layoutParams.topMargin = (int) (beginTop + density * 33);

                    EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mILiveRoomProvider
                            .getWeakRefContext().get());
                    emptyRelePlugView.addView(imageView, layoutParams);
                    // The wrapper covers the "all" region under the "achievement_fly" key, so the
                    // icon can fly anywhere on screen.
                    mILiveRoomProvider.addView(mBaseLivePluginDriver, emptyRelePlugView,
                            "achievement_fly", new LiveViewRegion("all"));

                    ValueAnimator valueAnimator = updateGold(anchorViewInfo, imageView);
                    if (valueAnimator != null) {
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            // The energy is reported only after the flight ends, and the wrapper
                            // is removed at the same time.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mILiveRoomProvider.removeView(emptyRelePlugView);
                                PkBridge.onEnergyAdd(Achievement3v3Bll.class, pluginId, newAddEnergy);
                            }
                        });
                    }
                } else {
                    PkBridge.onEnergyAdd(Achievement3v3Bll.class, pluginId, newAddEnergy);
                }
            }
        }
    }

    @Override
    public String getActionName() {
        // The name under which this component's actions are identified.
        return "achieve_action";
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter adapter) {
        return false;
    }
}
