/*
 * Edits one profile field chosen by the editType extra: "realName", "passport", or anything else
 * (including a missing extra), which means the nickname. onCreate picks the title and fills the
 * input with the current value from the cached user info. The save button calls save, which sends
 * the trimmed text to the account service. On success the cached profile is updated, the new value
 * is returned to the caller under a key named after the field, and the screen closes. On error a
 * toast shows the service message.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.toast.XesToast;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * 修改昵称(editType nickName)、真实姓名(realName)或学而思帐号(passport)：提交到帐号服务，成功后更新本地资料，
 * 把新值按 editType 放进结果返回
 */
public class SettingMineInfoActivity extends XesActivity {
    /**
     * Read once in onCreate and used again by save and by its success callback, so all three steps
     * branch on the same value.
     */
    private String editType;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mine_info);
        editType = getIntent().getStringExtra("editType");
        MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        String title;
        String current;
        // The same three-way choice is repeated in save and in onSuccess, so adding a field means
        // changing all three places.
        if ("realName".equals(editType)) {
            title = "修改姓名";
            current = userInfo.getRealName();
        } else if ("passport".equals(editType)) {
            title = "修改帐号";
            current = userInfo.getTalName();
        } else {
            title = "修改昵称";
            current = userInfo.getNickName();
        }
        mTitleBar = new AppTitleBar(this, title);
        etContent = findViewById(R.id.et_setting_mine_info_content);
        etContent.setText(current);
        TextView tvTips = findViewById(R.id.tv_setting_mine_info_tips);
        // Optional hint: when the extra is absent or empty the tips view is set to GONE, so no
        // blank line takes up space.
        String tips = getIntent().getStringExtra("realNameModTips");
        tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        tvTips.setText(tips);
        findViewById(R.id.tv_setting_mine_info_save).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The text is trimmed before saving, so input of only spaces counts as empty: for
                // example "  " becomes "" and is rejected.
                save(etContent.getText().toString().trim());
            }
        });
    }

    private void save(final String value) {
        // Empty input shows a toast and returns before any request is made.
        if (TextUtils.isEmpty(value)) {
            new XesToast(this).show("内容不能为空");
            return;
        }
        // The account SDK is initialised before its request API is used below.
        LoginTalAccUtils.initTalAccSDK();
        // Only the one field that matches editType is filled, and the others stay unset in the
        // request.
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        if ("realName".equals(editType)) {
            req.realname = value;
        } else if ("passport".equals(editType)) {
            req.talName = value;
        } else {
            req.nickname = value;
        }
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp response) {
                // The cached profile is read again when the callback runs instead of reusing the
                // one read in onCreate.
                MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
                Intent intent = new Intent();
                // The result extra key is "realName", "passport" or "nickName", so the caller
                // reads the key that matches the editType it sent.
                if ("realName".equals(editType)) {
                    UserInfoEdit.edit(userInfo).setRealName(value).commit();
                    intent.putExtra("realName", value);
                } else if ("passport".equals(editType)) {
                    userInfo.setTalName(value);
                    intent.putExtra("passport", value);
                } else {
                    UserInfoEdit.edit(userInfo).setNickName(value).commit();
                    intent.putExtra("nickName", value);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(TalAccErrorMsg errMsg) {
                super.onError(errMsg);
                // The toast is skipped when the activity is already finishing, because the reply
                // arrives asynchronously and the user may have left by then.
                if (!isFinishing()) {
                    new XesToast(SettingMineInfoActivity.this).show(errMsg.getMsg());
                }
            }
        });
    }
}
