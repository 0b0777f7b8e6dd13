/*
 * Drives the address edit and list pages against the local server held by ServerRule, with a
 * student signed in by password in setUp. Each test builds AddressEditActivity from an intent,
 * types into its fields and clicks its buttons. Requests are answered on other threads, so waitFor
 * and settle pump the main looper between steps. list() opens a fresh AddressManagerActivity to
 * read back what the server now holds. tearDown waits for requests still in flight before it signs
 * out, so no late answer lands in the next test.
 */
package com.evrirex.parentsmeeting.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.business.AppBll;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The address book (settings' address row): an address added on the edit page is listed, edited
 * and deleted through the account service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AddressManagerActivityTest {

    /**
     * One server for the whole class, started around all its tests; tests read its data store
     * through server.server().data().
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Runs before every test because Robolectric gives each test a fresh Application, and the
        // SDK must be set up before the login call below.
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        // The callback may arrive off the main thread; it stores either the token response or the
        // error message, so any non-null value means the login has answered.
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
        // waitFor returns after 30 s even if the login never answered; the assertion below then
        // fails with "null" as its message.
        waitFor(() -> login.get() != null);
        // On failure the message is the account service's error text stored by onError.
        assertTrue(String.valueOf(login.get()), AppBll.getInstance().isAlreadyLogin());
    }

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Signs out only when the session reports status 1; logging out of an already signed-out
        // session is skipped.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
    }

    @Test
    public void addsEditsAndDeletesAnAddress() {
        // add: name, phone, the first region of the picker and the street
        Activity edit = startEdit(null);
        ((TextView) edit.findViewById(R.id.et_address_edit_name)).setText("王小明");
        ((TextView) edit.findViewById(R.id.et_address_edit_phone)).setText("13800000001");
        ((TextView) edit.findViewById(R.id.et_address_edit_addressdetail)).setText("学院路1号");
        // Lets the page's pending requests and posted work finish before the region row is used.
        settle();
        // Opening the region picker and confirming at once accepts its preselected first region,
        // which must fill the city label.
        edit.findViewById(R.id.rl_address_edit_city).performClick();
        edit.findViewById(R.id.tv_address_edit_confirm).performClick();
        assertFalse(((TextView) edit.findViewById(R.id.tv_address_edit_city)).getText().toString().isEmpty());
        edit.findViewById(R.id.btn_address_edit_save).performClick();
        // The page finishes only after the save request succeeds; if it never does, waitFor gives
        // up after 30 s and the assertion fails.
        waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());

        // Read back through a new list page, so the values come from the server rather than from
        // the edit page's fields.
        AddressEntity saved = onlyAddress();
        assertEquals("王小明", saved.getName());
        assertEquals("学院路1号", saved.getAddressDetail());

        // edit the street
        edit = startEdit(saved);
        ((TextView) edit.findViewById(R.id.et_address_edit_addressdetail)).setText("学院路2号");
        // The entity passed in the extras turns this into an edit of that address rather than a
        // second add.
        edit.findViewById(R.id.btn_address_edit_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("学院路2号", onlyAddress().getAddressDetail());

        // delete, confirmed in the dialog
        edit = startEdit(onlyAddress());
        // The delete action is only offered for an existing address (the page opened without
        // extras hides it); it asks for confirmation in a dialog.
        edit.findViewById(R.id.tv_address_edit_action_delete).performClick();
        // Runs the looper so the dialog is actually shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_vcdialog_verify is the dialog's confirming button.
        dialog.getWindow().getDecorView().findViewById(R.id.tv_vcdialog_verify).performClick();
        waitFor(edit::isFinishing);
        // A fresh list page must now load an empty list.
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void refusesAnAddressWithoutNameOrPhone() {
        // The name is checked before the phone, so each save shows exactly one of the two toasts,
        // and the page sends nothing while either is missing.
        Activity edit = startEdit(null);
        ((TextView) edit.findViewById(R.id.et_address_edit_addressdetail)).setText("学院路1号");
        edit.findViewById(R.id.btn_address_edit_save).performClick();
        // toast() reads the text from the app's own toast layout.
        assertEquals("请填写收货人姓名", toast());
        ((TextView) edit.findViewById(R.id.et_address_edit_name)).setText("王小明");
        edit.findViewById(R.id.btn_address_edit_save).performClick();
        assertEquals("请填写手机号", toast());
        // Gives any request that had been sent time to reach the server before its address
        // collection is checked.
        settle();
        assertFalse(edit.isFinishing());
        // No address was stored.
        assertEquals(0, server.server().data().list("addresses").size());
    }

    @Test
    public void addPageOpenedWithoutExtrasAsksBeforeBackDropsTheEdits() {
        // Unlike startEdit(null), which still puts the "addressEdit" key (with a null value), this
        // intent carries no extras at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class);
        Activity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        settle();
        // A new address has nothing to delete, so the delete action is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_address_edit_action_delete).getVisibility());
        ((TextView) edit.findViewById(R.id.et_address_edit_name)).setText("王小明");

        // A down and an up event make a full back press, as the system delivers it.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // An edited form is not dropped at once: the page stays open behind the confirmation
        // dialog.
        assertFalse(edit.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Confirming discards the edits and closes the page.
        dialog.getWindow().getDecorView().findViewById(R.id.tv_vcdialog_verify).performClick();
        assertTrue(edit.isFinishing());
    }

    /**
     * Returns null when no toast was shown; otherwise reads tv_common_toast from the toast's
     * custom view, since the app puts its text there rather than in a plain toast.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Opens the edit page with the given address under "addressEdit"; null gives the add page,
     * which still carries the key.
     */
    private static Activity startEdit(AddressEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressEdit", entity);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start and resume before settle lets its first
        // requests answer.
        ActivityController<AddressEditActivity> controller = Robolectric.buildActivity(AddressEditActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Builds a new manager page on each call; a non-null adapter means the list request has
     * answered.
     */
    private static ListView list() {
        AddressManagerActivity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_address_manager_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Fails unless exactly one address is listed, then returns that address.
     */
    private static AddressEntity onlyAddress() {
        ListView list = list();
        assertEquals(1, list.getAdapter().getCount());
        return (AddressEntity) list.getAdapter().getItem(0);
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        // Never fails by itself: after 30 s it returns with the condition still false, and the
        // caller's next assertion reports it.
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Runs the main looper for 200 rounds, and on while the app's requests on their way answer (at most 30 s). */
    private static void settle() {
        long end = System.currentTimeMillis() + 30000;
        // && binds tighter than ||, so the first 200 rounds always run (about 1 s at 5 ms each,
        // deadline or not). After that the loop goes on only while OkHttp still has running calls
        // and the 30 s are not up. For example, at round 200 with two calls running and 5 s left
        // it keeps going; past the deadline it stops even with calls running.
        for (int round = 0; round < 200 || OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0
                && System.currentTimeMillis() < end; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // A last pass runs the callbacks that the final answered call posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns an interrupt into an AssertionError so the helpers need not declare
     * InterruptedException.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
