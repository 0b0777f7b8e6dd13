/*
 * Screen that lets the signed-in user switch between the student role and the parent role, where
 * role value 2 means parent and any other value is shown as student. Tapping a role card only
 * marks it as pending through refreshRoleStatus, which stores it in the role field. The switch
 * button hands that pending role to the presenter, and results come back through the
 * ChangeRoleView methods. On success the role is saved, both display states are refreshed and a
 * message with what 1003 is broadcast; when the device limit is reached, a confirmation dialog can
 * retry the switch silently.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.ChangeRoleNoticeDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.ChangeRolePersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.ChangeRolePersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.view.ChangeRoleView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.RoleView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换身份
 */
@Route(path = "/fusionlogin/changerole")
public class ChangeRoleActivity extends XesBaseActivity implements ChangeRoleView {


    private LogInTextView ltvChangeView;
    private ChangeRolePersenter changeRolePersenter;
    private RoleView rvStuRoleView;
    private RoleView rvParentRoleView;
    private View vRoleParentDesc;
    private View vRoleStuDesc;
    private ConfirmAlertDialog confirmAlertDialog;


    /**
     * Caller tag from the intent; stays null when the JSON extra is used, so the notice dialog is
     * then not suppressed.
     */
    private String from;
    private int source;
    /**
     * Pending role chosen on screen, written only by refreshRoleStatus; this is what the switch
     * button submits, not necessarily the saved role.
     */
    private int role;

    private static final String KEY_FROM = "from";
    private static final String KEY_SOURCE = "source";

    /**
     * initView must run before initData, because initData draws the current role into views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_change);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        changeRolePersenter = new ChangeRolePersenterImpl(this);

        // This local shadows the field; the field is still set, because refreshRoleStatus assigns
        // this.role.
        int role = UserBll.getInstance().getMyUserInfoEntity().getRole();
        refreshRoleStatus(role);
        refreshRoleSelect(role);
        Intent intent = getIntent();
        String jsonParam = intent.getStringExtra("extrakey_jsonparam");
        // A JSON extra takes priority and supplies only source; if it fails to parse, source stays
        // 0.
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject object = new JSONObject(jsonParam);
                source = object.optInt(KEY_SOURCE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            from = intent.getStringExtra(KEY_FROM);
            source = intent.getIntExtra(KEY_SOURCE, 0);
        }
        // Page-show event carrying user type, grade and the source that opened the screen.
        Map<String, String> map = new HashMap<>();
        map.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
        map.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
        map.put("switch_status_source",String.valueOf(source));
        XrsBury.showBury4id("show_05_02_041",map);
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        ltvChangeView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                map.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                // Reports 1 when the pending role is parent and 0 otherwise.
                map.put("switch_login_status",String.valueOf(role == 2 ? 1 : 0));
                map.put("switch_status_source",String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_044",map);
                // Submits the pending role, which may equal the current one if no other card was
                // tapped.
                changeRolePersenter.changeRole(role);
            }
        });
        rvParentRoleView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Marks parent as pending and shows its description, but the selected marker waits
                // for a successful switch.
                refreshRoleStatus(2);
                Map<String, String> map = new HashMap<>();
                map.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                map.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                map.put("switch_status_source",String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_041",map);
            }
        });
        rvStuRoleView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                refreshRoleStatus(1);
                Map<String, String> map = new HashMap<>();
                map.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                map.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                map.put("switch_status_source",String.valueOf(source));
                XrsBury.clickBury4id("click_05_02_042",map);
            }
        });
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "身份切换");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });
        mTitleBar.setHideBottomLine();
        rvStuRoleView = findViewById(R.id.role_stu);
        rvParentRoleView = findViewById(R.id.role_parent);
        vRoleParentDesc = findViewById(R.id.v_role_parent_desc);
        vRoleStuDesc = findViewById(R.id.v_role_stu_desc);
        rvStuRoleView.setRole("学员");
        rvParentRoleView.setRole("家长");
        rvStuRoleView.setImageRes(R.drawable.role_stu);
        rvParentRoleView.setImageRes(R.drawable.role_parent);
        ltvChangeView = findViewById(R.id.change_role);
        ltvChangeView.setText(R.string.change_role_to_student);
    }


    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    /**
     * Shows the failure text only when the presenter supplies one.
     */
    @Override
    public void changeRoleError(String error) {
        if (!TextUtils.isEmpty(error))
            XesToastUtils.showToast(error);
    }

    /**
     * Success path: persists the role, then makes both the pending highlight and the selected
     * marker match it.
     */
    @Override
    public void changeRole(int role) {
        XesToastUtils.showToast("切换成功");
        UserBll.getInstance().saveUserRole(role);
        refreshRoleStatus(role);
        refreshRoleSelect(role);
        // The same Message instance is posted to EventBus and to the STUDYCENTER channel of the
        // message center.
        Message message = new Message();
        message.what = 1003;
        EventBus.getDefault().post(message);
        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
        // Opened from the study center, the follow-up notice is skipped; a null from does not
        // match, so the notice may show.
        if (!TextUtils.equals("studycenter", from)) {
            showRoleChangeDialog();
        }
    }

    /**
     * Shown when the account for the target role is signed in on the maximum number of devices.
     */
    @Override
    public void showMaxDeviceDialog(int role) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        String roleStr = role == 2 ? "家长" : "学员";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "当前处于%s身份的帐号登录设备数已达上限，继续登录将会使另一台设备登出", roleStr));
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.setVerifyShowText("继续");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing continue retries with the role passed to this dialog, through the
                // silent variant of the switch.
                changeRolePersenter.changeRoleSilence(role);
            }
        });
        confirmAlertDialog.showDialog();

    }


    /**
     * 设置角色显示
     *
     * @param role
     */
    private void refreshRoleSelect(int role) {
        // Selected marker: role 2 selects the parent card; every other value selects the student
        // card.
        boolean isParent = role == 2;
        rvStuRoleView.setRoleSelect(!isParent);
        rvParentRoleView.setRoleSelect(isParent);
    }

    /**
     * 刷新角色描述状态
     *
     * @param role
     */
    private void refreshRoleStatus(int role) {
        // Records the pending role read later by the switch button and by showRoleChangeDialog.
        this.role = role;
        boolean isParent = (role == 2);
        vRoleParentDesc.setVisibility(isParent ? View.VISIBLE : View.GONE);
        vRoleStuDesc.setVisibility(isParent ? View.GONE : View.VISIBLE);
        rvParentRoleView.setBackgroundSelect(isParent);
        rvStuRoleView.setBackgroundSelect(!isParent);
    }

    /**
     * 切换身份以后的弹窗提示
     */
    private void showRoleChangeDialog() {
        // The notice applies only after switching to parent; for example, role 1 returns at once.
        int role = this.role;
        if (role != 2) {
            return;
        }
        // The flag defaults to true and is cleared before the dialog opens, so the notice appears
        // at most once while the stored flag stays false.
        boolean show = ShareDataManager.getInstance().getBoolean("sp_role_dialog_notice_show", true, 1);
        if (show) {
            ShareDataManager.getInstance().put("sp_role_dialog_notice_show", false, 1);
            new ChangeRoleNoticeDialog(this).showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration done in initEvent.
        EventBus.getDefault().unregister(this);
    }
}
