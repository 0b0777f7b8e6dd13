package com.evrirex.parentsmeeting.modules.contentcenter.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import host.AppHost;
import server.ServerRule;

/**
 * The reader's delivery address page as an activity's link opens it (the app's scheme with the
 * activity code): an empty form is refused with the page's message; a filled one is saved on the
 * stand-in and shows again when the page opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderAddressAddActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void signOut() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void anAddressIsRefusedEmptyThenSavedAndShownAgain() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Signing in starts the offline downloads, which bind the app's download service.
        AppHost.bindOfflineDownloadService(RuntimeEnvironment.getApplication());
        signIn();
        ActivityController<ReaderAddressAddActivity> page = open();
        ReaderAddressAddActivity activity = page.get();
        activity.findViewById(R.id.btn_reader_address_add_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写收货人姓名", toast());

        ((EditText) activity.findViewById(R.id.et_reader_address_add_name)).setText("王小明");
        ((EditText) activity.findViewById(R.id.et_reader_address_add_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_reader_address_add_detail)).setText("长安街 1 号");
        activity.findViewById(R.id.rl_reader_address_add_city).performClick();
        activity.findViewById(R.id.tv_reader_address_add_confirm).performClick();
        activity.findViewById(R.id.btn_reader_address_add_save).performClick();
        settle();
        assertEquals("保存成功", toast());
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();

        page = open();
        activity = page.get();
        assertEquals("王小明", ((TextView) activity.findViewById(R.id.et_reader_address_add_name)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_reader_address_add_phone_num)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_reader_address_add_city)).getText().toString().contains("东城区"));
        assertFalse(activity.isFinishing());
        page.pause().stop().destroy();
    }

    private static ActivityController<ReaderAddressAddActivity> open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=contentcenter/logisticsAddress&en=0&d=" + Uri.encode("{\"p\":{\"code\":\"read2026\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ReaderAddressAddActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ReaderAddressAddActivity> page = Robolectric.buildActivity(ReaderAddressAddActivity.class, started).setup();
        settle();
        return page;
    }

    private static void signIn() throws InterruptedException {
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
        settle();
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /** The text of the app's shared toast (XesToastUtils sets it on the toast's own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
