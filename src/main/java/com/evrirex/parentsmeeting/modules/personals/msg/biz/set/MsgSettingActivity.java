/*
 * Shows the message and call notification settings as one list of MsgDisturbEntity rows and
 * applies taps on them. onCreate seeds the list with a push row at index 0 and a notification-bar
 * row at index 1. Each onResume reads the system notification switch and the resident notification
 * switch into those two rows. It then loads the server rows once, adding a fixed bottom row unless
 * this is a subject app, or otherwise just redraws. Taps come back from the row delegates through
 * msgClick: the push row leads to the system notification settings, the notification-bar row flips
 * the resident notification locally, and any other row sends a change request and flips its status
 * only when the request succeeds.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.ui.adapter.RCommonExAdapter;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置
 */
public class MsgSettingActivity extends XesActivity {
    RecyclerView rvContent;
    RCommonExAdapter adapter;
    /**
     * The fixed last row with view type DISTURB_BOTTOM. Both load callbacks append it after the
     * server rows unless AppBaseInfo.isSubjectApp() is true.
     */
    MsgDisturbEntity bottom;
    private DataLoadView mDataLoadView;

    /**
     * Created lazily in setPushStatus on the first onResume, before getMsgData and
     * setCommonMsgStatus use it; pushClick checks it for null.
     */
    private MsgStackBll msgStackBll;
    /**
     * "1" when system notifications are enabled and "0" otherwise. It is compared with the stored
     * switch value and sent as a page-view parameter.
     */
    private String turnSwitch = "0";

    /**
     * Refreshed from ResidentNotificationManager on every setMsgStatus call, including when the
     * list is empty.
     */
    private boolean residentOpen = true;


    /**
     * True until the first onResume, so server rows are loaded once per activity and later resumes
     * only redraw.
     */
    boolean isAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        initView();
        initDataLoadView();
        // Must run before the first onResume so that setPushStatus and setMsgStatus find the two
        // fixed rows.
        setDefaultData();
        initEvent();

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "消息与电话通知");
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FFFFFF);
        rvContent = (RecyclerView) findViewById(R.id.rv_msg_setting_content);
        rvContent.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initDataLoadView() {
        mDataLoadView = (DataLoadView) findViewById(R.id.dlv_msg_content_list);
        mDataLoadView.setShowLoadingBackground(false);
    }

    private void showLoadingView() {
        mDataLoadView.hideErrorView();
        mDataLoadView.showLoadingView();
    }

    private void hideLoadingView() {
        mDataLoadView.hideErrorView();
        mDataLoadView.hideLoadingView();
    }

    private void initEvent() {
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * Created on first use and reused for every later change request.
     */
    DataLoadDialog uploadDialog;

    private void showDialog() {
        if (uploadDialog == null) {
            uploadDialog = new DataLoadDialog(this);
        }
        uploadDialog.show();
    }

    private void closeDialog() {
        if (uploadDialog != null) uploadDialog.dismiss();
    }

    /**
     * 推送点击
     */
    private void pushClick() {
        // The warning dialog appears at most once, as tracked by msgStackBll, and only while
        // notifications are still enabled. Otherwise the user goes straight to the system
        // notification settings.
        if (msgStackBll != null && !msgStackBll.isCloseDialogShowed() && NotificationEnableUtil.isEnableNotification
                (this)) {
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(this, ContextManager.getApplication(), false, 2);
            dialog.initInfo("真的要关闭消息推送吗？", "你可能错过直播，请开启消息提醒功能");
            // The cancel button, labelled to continue closing, is the one that opens the system
            // settings. The verify button, labelled cancel, only records the choice.
            dialog.setCancelShowText("继续关闭").setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NotificationEnableUtil.startNotification(MsgSettingActivity.this);
                    BuryUtil.click(R.string.click_05_140_001, "1");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    BuryUtil.click(R.string.click_05_140_001, "2");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setVerifyShowText("取消").showDialog();
            // Marked as shown as soon as it is displayed, whichever button is pressed later.
            msgStackBll.setCloseDialogShowed();
            BuryUtil.show(R.string.show_05_140_001);
        } else {
            NotificationEnableUtil.startNotification(MsgSettingActivity.this);
        }
        // Recorded in both branches, whether or not the dialog appeared.
        BuryUtil.click4("click_05_02_035");
    }


    private void setTypeStatus(ImageView ivOpen, boolean isOpen) {
        if (isOpen) {
            ivOpen.setImageResource(R.drawable.ic_button_setting_on);
        } else {
            ivOpen.setImageResource(R.drawable.ic_button_setting_off);
        }
        ivOpen.setTag(isOpen);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // setPushStatus runs first because it creates msgStackBll, which getMsgData needs on the
        // first resume.
        setPushStatus();
        setMsgStatus();
        // The first resume loads the server rows, and both load callbacks redraw the list
        // themselves.
        if (isAdd) {
            getMsgData();
            isAdd = false;
        } else {
            refreshData();
        }
    }

    /**
     * Builds a new notification-bar entity from the current state each time instead of editing the
     * existing one.
     */
    private void setMsgStatus() {
        residentOpen = ResidentNotificationManager.getInstance().isResidentNotifyOpen();
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        MsgDisturbEntity entity1 = new MsgDisturbEntity();
        entity1.setMsg("开启通知栏快捷入口，展示最新课程安排");
        entity1.setTitle("通知栏快捷入口");
        entity1.setViewType(MsgDisturbConfig.DISTURB_NOTIFICATION);
        // The row exists only while system notifications are enabled. Then it replaces index 1 if
        // that is already a notification row, or it is inserted there; when notifications are
        // disabled it is removed from index 1. Example: [push, notification, rows…] with
        // notifications turned off becomes [push, rows…].
        if (NotificationEnableUtil.isEnableNotification(this)) {
            if (residentOpen) {
                entity1.setStatus(MsgDisturbConfig.DISTURB_OPEN);
            } else {
                entity1.setStatus(MsgDisturbConfig.DISTURB_CLOSE);
            }
            if (msgList.size() > 1 && msgList.get(1).getViewType() == MsgDisturbConfig.DISTURB_NOTIFICATION) {
                msgList.set(1, entity1);
            } else {
                msgList.add(1, entity1);
            }
        } else {
            if (msgList.size() > 1 && msgList.get(1).getViewType() == MsgDisturbConfig.DISTURB_NOTIFICATION) {
                msgList.remove(1);
            }
        }
    }

    private void setPushStatus() {
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        // Index 0 is always the push row, because later edits only touch index 1 or append to the
        // end.
        if (NotificationEnableUtil.isEnableNotification(this)) {
            msgList.get(0).setStatus(MsgDisturbConfig.DISTURB_OPEN);
            turnSwitch = "1";
        } else {
            msgList.get(0).setStatus(MsgDisturbConfig.DISTURB_CLOSE);
            turnSwitch = "0";
        }
        // The stored value defaults to "1", and the server is called only when the live switch
        // differs from it. Example: stored "1" with notifications now off sends "0". The empty
        // callback ignores the result.
        String sp = ShareDataManager.getInstance().getString("sp_notification_switch", "1", 2);
        if (msgStackBll == null) {
            msgStackBll = new MsgStackBll(this);
        }
        if (!TextUtils.equals(sp, turnSwitch)) {
            AppBll.getInstance().updateMsgTurnSwitch(turnSwitch, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy, and EventBus is unregistered after it.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, MsgSettingActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Reports the push switch as tstzkg and the resident switch as tzlkg, each "1" or "0". Returns
     * null only if building the JSON fails.
     */
    @Override
    protected Object getPvBuryParams() {
        try {
            JSONObject params = new JSONObject();
            params.put("tstzkg", turnSwitch);
            params.put("tzlkg", ResidentNotificationManager.getInstance().isResidentNotifyOpen() ? "1" : "0");
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    List<MsgDisturbEntity> msgList = null;

    /**
     * The notification row added here is replaced or removed by setMsgStatus on each resume.
     */
    private void setDefaultData() {
        msgList = new ArrayList<>();
        MsgDisturbEntity entity = new MsgDisturbEntity();
        entity.setMsg("开启或关闭" + SDKInfo.appName + "的推送通知，可在手机“设置”-“通用”中设置");
        entity.setTitle("接受推送通知");
        entity.setViewType(MsgDisturbConfig.DISTURB_PUSH);
        MsgDisturbEntity entity1 = new MsgDisturbEntity();
        entity1.setMsg("开启通知栏快捷入口，展示最新课程安排");
        entity1.setTitle("通知栏快捷入口");
        entity1.setViewType(MsgDisturbConfig.DISTURB_NOTIFICATION);
        msgList.add(entity);
        msgList.add(entity1);

        // Kept out of msgList for now so it lands after the server rows once they arrive.
        bottom = new MsgDisturbEntity();
        bottom.setViewType(MsgDisturbConfig.DISTURB_BOTTOM);


    }

    /**
     * Index of the row whose change request is in flight. setCommonMsgStatus sets it and
     * dataCallBack reads it, and only one index is held at a time.
     */
    int position = 1;

    /**
     * The status flips only after the server accepts the change. On failure the row keeps its old
     * status and a toast asks the user to set it again. Example: an OPEN row sent with open=0
     * becomes CLOSE on success.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            if (msgList.get(position).getStatus() == MsgDisturbConfig.DISTURB_OPEN) {
                msgList.get(position).setStatus(MsgDisturbConfig.DISTURB_CLOSE);
            } else {
                msgList.get(position).setStatus(MsgDisturbConfig.DISTURB_OPEN);
            }
            refreshData();
            closeDialog();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            XesToastUtils.showToast("修改失败，请重新设置");
            closeDialog();
        }
    };

    /**
     * Server rows are appended after the two fixed rows and followed by the bottom row; on failure
     * only the bottom row is added. Both paths redraw the list and hide the loading view.
     */
    AbstractBusinessDataCallBack callback = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // objects[0] is cast to the list of server rows without a check.
            List<MsgDisturbEntity> list = (List<MsgDisturbEntity>) objects[0];
            msgList.addAll(list);
            if (!AppBaseInfo.isSubjectApp()) {
                msgList.add(bottom);
            }
            refreshData();
            hideLoadingView();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (!AppBaseInfo.isSubjectApp()) {
                msgList.add(bottom);
            }
            refreshData();
            hideLoadingView();
        }
    };

    /**
     * The first call builds the adapter over msgList itself, so later edits to that list appear
     * after notifyDataSetChanged without a new adapter.
     */
    private void refreshData() {
        if (adapter == null) {
            adapter = new RCommonExAdapter<MsgDisturbEntity>(mContext, msgList) {
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);

                }

                @Override
                protected void onItemClickListener(View v, ViewHolder holder) {
                }
            };
            // The delegate for each row is chosen by isShowView on its view type: 1 for the push
            // row, 5 for the bottom row, and 3 or 4 for the switch row.
            adapter.addItemViewDelegate(new MsgPushItem(this, msgClick));
            adapter.addItemViewDelegate(new MsgDisturbLineItem(this));
            adapter.addItemViewDelegate(new MsgDisturbItem(this, msgClick));
            rvContent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Shared by both tapping delegates, and dispatches on the tapped entity's view type.
     */
    public MsgClickInterface msgClick = new MsgClickInterface() {
        @Override
        public void click(MsgDisturbEntity entity, int pos) {
            if (entity.getViewType() == MsgDisturbConfig.DISTURB_PUSH) {
                // pushClick only opens settings or a dialog. The push row's status is read again
                // from the system on the next onResume.
                pushClick();
                refreshData();
            } else if (entity.getViewType() == MsgDisturbConfig.DISTURB_NOTIFICATION) {
                // isOpen is the opposite of the row's current status. setMsgStatus then rebuilds
                // the row from the manager's new state.
                boolean isOpen = (entity.getStatus() != MsgDisturbConfig.DISTURB_OPEN);
                ResidentNotificationManager.getInstance().switchResidentNotify(isOpen);

                setMsgStatus();

                refreshData();
            } else {
                buryClick(entity);
                setCommonMsgStatus(entity, pos);
            }
        }
    };


    /**
     * action is the row's current status code as text, and type is the row's own type string.
     */
    private void buryClick(MsgDisturbEntity entity) {
        Map<String, String> map = new HashMap<>();

        map.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity()
                .getGradeCode());
        map.put("province_id", UserBll.getInstance().getMyUserInfoEntity().getAreaCode());
        map.put("action", entity.getStatus() + "");
        map.put("type", entity.getType());
        XrsBury.clickBury4id("click_05_02_054", map);
    }

    public interface MsgClickInterface {
        void click(MsgDisturbEntity entity, int pos);
    }

    /**
     * open asks for the opposite of the current status: 0 when the row is OPEN, 1 otherwise. The
     * loading dialog stays open until dataCallBack dismisses it on success or failure.
     */
    private void setCommonMsgStatus(MsgDisturbEntity entity, int pos) {
        position = pos;
        int open;
        if (msgList.get(position).getStatus() == MsgDisturbConfig.DISTURB_OPEN) {
            open = 0;
        } else {
            open = 1;
        }
        showDialog();
        msgStackBll.msgStatusChange(entity.getType(), open, dataCallBack);
    }


    /**
     * 获取数据
     */
    private void getMsgData() {
        // The loading view stays until one of the callback's two paths hides it.
        showLoadingView();
        msgStackBll.getMsgData(callback);
    }
}
