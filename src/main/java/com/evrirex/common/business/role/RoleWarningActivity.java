/*
 * Dialog-style screen that asks a user to switch to the role a pending jump needs. It reads a key
 * from the intent JSON and looks up the target role and tab in RoleWarningBll's cache. If the
 * current role already matches, it opens home and closes without showing. Otherwise confirm calls
 * the identity-switch API, saves the new role, posts an EventBus message and jumps. Cancel drops
 * the cache entry and closes.
 */
package com.evrirex.common.business.role;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.RoleWarningEntity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.base.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类描述：跳转前判断当前是否为家长身份
 */
@Route(path = "/common/rolewarning/xrsmodule")
public class RoleWarningActivity extends XesBaseActivity {

    /**
     * Preferred dialog width in dp. setWidth shrinks it on narrow screens.
     */
    private static final int WIDTH = 360;
    /**
     * Margin in dp for each side; setWidth doubles it.
     */
    private static final int SIDE_MARGIN = 32;

    private View background;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private Button btnNegative;
    private Button btnPositive;

    private String unique;
    private int targetRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_warning);
        overridePendingTransition(R.anim.anim_slide_in_center_blur, 0);
        setFinishOnTouchOutside(false);

        // initView may already jump and finish when the role matches. onCreate still goes on to
        // set listeners and text afterwards.
        initView();
        setListeners();
        setData();
    }

    private boolean isLive() {
        return false;
    }

    /**
     * 初始化控件，设置背景框宽度并解析参数
     */
    private void initView() {
        background = findViewById(R.id.v_background);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
        setWidth();
        parseData();
        // Runs after parseData, so a role-match jump may already have started. It closes the
        // screen whenever checkPrivacyAlert returns true.
        checkFinishSelf();
    }

    private void checkFinishSelf() {
        if (XesPrivacyUtils.checkPrivacyAlert(ShareDataManager.getInstance(), false)) {
            finish();
        }
    }

    private void parseData() {
        String param = getIntent().getStringExtra("extrakey_jsonparam");
        // With no param, unique stays null and targetRole stays 0. No role check runs and the
        // prompt is shown.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                unique = json.optString(RoleWarningBll.KEY_UNIQUE);
                // Gives 0 when the key has no cache entry or the stored role is not numeric.
                targetRole = RoleWarningBll.getInstance().getTargetRole(unique);
                checkCurrentRole();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * 判断当前身份是否与需要跳转的身份一致，如果一致则直接跳转
     */
    private void checkCurrentRole() {
        MyUserInfoEntity entity = UserBll.getInstance().getMyUserInfoEntity();
        // On a match, nothing is shown or logged. Only on a mismatch is an exposure event sent.
        if (entity.getRole() == targetRole) {
            jumpToTargetPage();
            finish();
        } else {
            buryShow();
        }
    }

    /**
     * 设置点击事件
     */
    private void setListeners() {
        btnNegative.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                buryClick(false);
                // Discards the pending jump so its stored target is not reused.
                RoleWarningBll.getInstance().removeCache(unique);
                finish();
            }
        });
        btnPositive.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Buttons are disabled before the request so repeated taps cannot start a second
                // switch. Only changeRoleError re-enables them.
                disableButtons();
                buryClick(true);
                changeRoleToTarget();
            }
        });
    }

    private void setWidth() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int defaultWidth = XesDensityUtils.dp2px(WIDTH);
        int defaultSideMargin = 2 * XesDensityUtils.dp2px(SIDE_MARGIN);
        // Example at density 3 on a 1080px screen: width 1080, margins 2×96=192. 1080 <= 1272, so
        // the width becomes 888. A 1440px screen keeps 1080.
        if (screenWidth <= defaultWidth + defaultSideMargin) {
            defaultWidth = screenWidth - defaultSideMargin;
        }
        background.getLayoutParams().width = defaultWidth;
    }

    /**
     * 设置标题和副标题
     */
    private void setData() {
        // Built-in text, kept when the remote "roleDialog" config is missing or its fields are
        // empty.
        String title = "检测到当前账号为学生身份，是否需要切换至家长身份";
        String subtitle = "切换家长身份后将直接进入旁听直播间";

        RoleWarningEntity entity = GSONUtil.fromJson(PzcenterBll.getInstance().getConfigure("roleDialog"), RoleWarningEntity.class);
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getNormalTitle())) {
                title = entity.getNormalTitle();
            }
            if (!TextUtils.isEmpty(entity.getNormalDesc())) {
                subtitle = entity.getNormalDesc();
            }
        }
        tvTitle.setText(title);
        tvSubtitle.setText(subtitle);
    }

    /**
     * 跳转页面时具体的跳转动作
     */
    private void jumpToTargetPage() {
        // Home opens at the tab cached for this key. The same key is then handed to
        // RoleWarningJumpTask.
        JumpBll.getInstance(this).startMoudle(RoleWarningBll.getInstance().getHomeUri(unique));
        new RoleWarningJumpTask(unique).start();
    }

    private void disableButtons() {
        btnPositive.setClickable(false);
        btnNegative.setClickable(false);
        // Busy label while the request runs; enableButtons restores "确定".
        btnPositive.setText("切换中");
    }

    private void enableButtons() {
        btnPositive.setClickable(true);
        btnNegative.setClickable(true);
        btnPositive.setText("确定");
    }

    /**
     * 具体的切换身份动作
     */
    private void changeRoleToTarget() {
        // The account SDK is initialised before its identity API is used.
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.ChangeIdentityReq changeIdentityReq = new TalAccReq.ChangeIdentityReq(2, UserBll.getInstance().getTalToken());
        TalAccApiFactory.getTalAccIdentityChangeApi().switchIdentity(this, changeIdentityReq, new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
            @Override
            public void onSuccess(TalAccResp.ChangeIdentityResp changeIdentityResp) {
                // Only errCode 0 is treated as success. Any other code takes the same path as a
                // transport error.
                if (changeIdentityResp.getErrCode() == 0) {
                    //切换角色成功
                    BackUpTokenUtil.setToken(changeIdentityReq.tal_token);
                    UserBll.getInstance().saveUserRole(changeIdentityResp.getTalMode());
                    Message objEvent = new Message();
                    // Subscribers on the default EventBus that handle what 1003 are notified after
                    // the role is saved.
                    objEvent.what = 1003;
                    EventBus.getDefault().post(objEvent);
                    changeRoleSuccess();
                } else {
                    //切换角色失败
                    changeRoleError();
                }
            }

            @Override
            public void onError(TalAccErrorMsg talAccErrorMsg) {
                super.onError(talAccErrorMsg);
                changeRoleError();
            }
        });
    }

    private void changeRoleSuccess() {
        jumpToTargetPage();
        finish();
    }

    private void changeRoleError() {
        enableButtons();
        XesToastUtils.showToast("身份切换失败，请重试");
    }

    /**
     * Every close plays the slide-out animation, including early finishes from parseData and
     * checkFinishSelf.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_slide_out_center_blur);
    }

    /**
     * 获取埋点公共参数
     */
    private boolean setCommonBuryParams(Map<String, String> map) {
        // Returns false when no user info exists. Both event methods then skip sending.
        MyUserInfoEntity entity = UserBll.getInstance().getMyUserInfoEntity();
        if (entity != null) {
            map.put("province_id", entity.getAreaCode());
            map.put("hp_grade", entity.getGradeCode());
            map.put("user_type", entity.getUserTypeExt());
            return true;
        }
        return false;
    }

    private void buryShow() {
        Map<String, String> map = new HashMap<>();
        if (setCommonBuryParams(map)) {
            XrsBury.showBury4id("show_20_06_001", map);
        }
    }

    private void buryClick(boolean isPositive) {
        Map<String, String> map = new HashMap<>();
        if (setCommonBuryParams(map)) {
            // "1" marks confirm and "2" marks cancel.
            map.put("parents_hfive_popup_status", isPositive ? "1" : "2");
            XrsBury.clickBury4id("click_20_06_001", map);
        }
    }

}
