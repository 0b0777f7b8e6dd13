/*
 * Drives the account SDK's request API against the server that ServerRule runs for the class, then
 * reads the server's data to check the outcome. Each request gets a callback from callBack that
 * stores the answer or a TalAccErrorMsg in an AtomicReference. success and error turn the main
 * looper until that reference is set, and fail if the answer is of the other kind. setUp
 * initialises the SDK and signs out a leftover session. signOut waits for pending app requests
 * before signing out, so sessions do not leak between tests.
 */
package com.garrora.user.fusion.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The account SDK against the stand-in account service: sign-in by password and by SMS code stores
 * the session the app reads (TalAccApiFactory.getTalAccSession), wrong credentials and an empty
 * phone give the SDK's messages, and a signed-in account sets its grade. Runs without the app's
 * start (Application), which this part does not need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalAccLoginTest {
    /**
     * The phone and password of the account the server's data holds as user 10001, as the password
     * test checks.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "abc123";

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // A login status of 1 is a signed-in session; logout(0) clears it so each test starts
        // signed out.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    /** Robolectric keeps the account SDK's session between test classes: sign out again. */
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
    public void passwordLoginStoresSession() {
        // success fails the test on a refusal and returns the token answer, whose code is checked
        // at the end of this test.
        TalAccResp.TokenResp resp = success(loginByPwd(PHONE, PASSWORD));
        ITalAccSessionApi session = TalAccApiFactory.getTalAccSession();
        assertEquals(1, session.getLoginStatus());
        // The server maps the session's token back to a user, so the session holds a token the
        // server issued.
        JsonObject user = server.server().data().userByToken(session.getToken());
        assertEquals("10001", user.get("user_id").getAsString());
        // The code is the one the app trades at its own server for the user info.
        assertNotNull(server.server().data().takeLoginCode(resp.code));
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() {
        assertEquals("账号或密码错误", error(loginByPwd(PHONE, "wrong1")).getMsg());
        assertEquals("请输入手机号", error(loginByPwd("", PASSWORD)).getMsg());
        // Neither refusal may leave a session behind.
        assertEquals(0, TalAccApiFactory.getTalAccSession().getLoginStatus());
    }

    @Test
    public void smsCodeLoginUsesTheLastIssuedCode() {
        AtomicReference<Object> sent = new AtomicReference<>();
        // The SMS request is awaited so the code is in the server's sms_codes data before the test
        // reads it.
        TalAccApiFactory.getTalAccRequestApi().sendSmsCode(null, new TalAccReq.SendSmsCodeReq("CN", PHONE, "0"), callBack(sent));
        success(sent);
        String code = server.server().data().object("sms_codes").getAsJsonObject(PHONE).get("code").getAsString();
        // Picks a six-digit code other than the issued one: 000001 when the issued code is 000000,
        // else 000000.
        String wrong = code.equals("000000") ? "000001" : "000000";

        assertEquals("验证码错误，请重新输入", error(loginByCode(wrong)).getMsg());
        assertEquals(0, TalAccApiFactory.getTalAccSession().getLoginStatus());
        success(loginByCode(code));
        assertEquals(1, TalAccApiFactory.getTalAccSession().getLoginStatus());
        // A code signs in once.
        TalAccApiFactory.getTalAccSession().logout(0);
        // After logout the same code is tried again and must be refused with some message.
        assertFalse(error(loginByCode(code)).getMsg().isEmpty());
    }

    @Test
    public void signedInAccountSetsItsGrade() {
        success(loginByPwd(PHONE, PASSWORD));
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        // Grade id 7 is sent; the test then expects the account's grade_name to hold the matching
        // name.
        req.grade_id = "7";
        AtomicReference<Object> edited = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, callBack(edited));
        success(edited);
        // The account is found by user id 10001, the one the password sign-in uses.
        JsonObject user = server.server().data().find("accounts", "user_id", "10001");
        assertEquals("初一", user.get("grade_name").getAsString());
    }

    private AtomicReference<Object> loginByPwd(String phone, String pwd) {
        AtomicReference<Object> result = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq(phone, pwd), callBack(result));
        return result;
    }

    private AtomicReference<Object> loginByCode(String code) {
        AtomicReference<Object> result = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByCode(null, new TalAccReq.LoginByCodeReq("CN", PHONE, code), 0, 0, callBack(result));
        return result;
    }

    /**
     * Each callback sets one value. A success with a null body is stored as a plain Object so
     * await still sees an answer, and success then returns that Object.
     */
    private static <T> TalAccApiCallBack<T> callBack(AtomicReference<Object> result) {
        return new TalAccApiCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t == null ? new Object() : t);
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                result.set(error);
            }
        };
    }

    /** Runs the main looper until the request's callback has run. */
    private static Object await(AtomicReference<Object> result) {
        // Gives up after 30 seconds. Idling the main looper runs callbacks posted there, and the 5
        // ms sleep gives the network threads time.
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> T success(AtomicReference<Object> result) {
        Object answer = await(result);
        if (answer instanceof TalAccErrorMsg) {
            // The SDK's message goes into the failure text, so a refusal shows why.
            throw new AssertionError("refused: " + ((TalAccErrorMsg) answer).getMsg());
        }
        // Unchecked cast: T is whatever the caller assigns the result to, so a wrong type only
        // fails at that assignment.
        return (T) answer;
    }

    private static TalAccErrorMsg error(AtomicReference<Object> result) {
        Object answer = await(result);
        if (!(answer instanceof TalAccErrorMsg)) {
            throw new AssertionError("not refused");
        }
        return (TalAccErrorMsg) answer;
    }
}
