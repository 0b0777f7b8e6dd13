package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The personal info page: the account's reviewed nickname and its student number (the stand-in's
 * review state and app setting) and the new task's progress, no error shown; its nickname editor starts with that nickname, sends
 * nothing when empty, and saves a new one through the account service, locally and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMineInfoActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
        server.server().data().reset();
    }

    @Test
    public void editsTheNicknameThroughTheAccountService() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);

        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setNickName("").commit();

        // The page takes the account's nickname from its review state (passed) and shows its student number.
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        waitFor(() -> "小明".equals(UserBll.getInstance().getMyUserInfoEntity().getNickName())
                && info.findViewById(R.id.rl_mine_info_child_account).getVisibility() == View.VISIBLE);
        assertEquals("小明", UserBll.getInstance().getMyUserInfoEntity().getNickName());
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_mine_info_child_account).getVisibility());
        // The new task's bar shows the profile steps the account has filled, all but the avatar.
        ProgressBar progress = info.findViewById(R.id.progress_bar_personal_info);
        waitFor(() -> progress.getProgress() == 6);
        assertEquals(6, progress.getProgress());
        assertEquals("完善资料可得 20金币", ((TextView) info.findViewById(R.id.tv_personal_info_new_task_tips)).getText().toString());
        assertFalse(ShadowToast.showedToast("net request error(404)"));
        // The nickname row opens the editor for the nickname.
        info.findViewById(R.id.rl_mine_info_child_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(SettingMineInfoActivity.class.getName(), edit.getComponent().getClassName());

        SettingMineInfoActivity activity = Robolectric.buildActivity(SettingMineInfoActivity.class, edit).setup().get();
        EditText content = activity.findViewById(R.id.et_setting_mine_info_content);
        assertEquals("小明", content.getText().toString());
        // Empty: nothing is sent.
        content.setText(" ");
        activity.findViewById(R.id.tv_setting_mine_info_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        content.setText("小明同学");
        // The save button takes one tap per second.
        waitFor(() -> false, 1100);
        activity.findViewById(R.id.tv_setting_mine_info_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("小明同学", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
        assertEquals("小明同学", UserBll.getInstance().getMyUserInfoEntity().getNickName());
        assertEquals("小明同学", server.server().data().userByToken(TalAccApiFactory.getTalAccSession().getToken()).get("nickname").getAsString());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        waitFor(condition, 30000);
    }

    private static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
