/*
 * Follows the help centre from the identity check's customer-service entry through to sending
 * feedback, reading ServerRule's data store to see what arrived. After the questions and notice
 * load, an empty submission must raise the 请填写反馈内容 toast and store nothing. A scene is then picked
 * in FeedBackTypeActivity and its result handed back to FeedBackActivity. A filled submission must
 * then be stored once with the picked type, label and name before the feedback page finishes.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirex.parentsmeeting.module.fusionlogin.activity.VerifyIdentityActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * The help centre as the login's identity check opens it (its router path): the server's questions and
 * notice; its 意见反馈 opens the feedback page, where a feedback with a scene picked on
 * FeedBackTypeActivity is sent and kept by the server, and an empty one is refused with the server's
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // The server is shared by the whole class, so the stored feedback is cleared here to keep
        // it out of other tests.
        server.server().data().reset();
    }

    @Test
    public void feedbackOfAChosenSceneIsSentAndAnEmptyOneRefused() {
        // The login's 忘记密码 page offers 无法修改？联系客服, which opens the help centre.
        Activity verify = Robolectric.buildActivity(VerifyIdentityActivity.class).setup().get();
        verify.findViewById(com.evrirex.parentsmeeting.module.fusionlogin.R.id.ll_verify_customer_service).performClick();
        Intent open = shadowOf(verify).getNextStartedActivity();
        // The customer-service entry must open HelpCenterActivity directly. Its intent is then
        // reused to build the page with the same extras.
        assertEquals(HelpCenterActivity.class.getName(), open.getComponent().getClassName());
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, open).setup().get();
        View root = help.getWindow().getDecorView();
        // The questions and the notice come from two requests that may finish in either order.
        waitFor(() -> texts(root).contains("如何进入直播课？") && texts(root).contains("客服工作时间 9:00-21:00"));
        assertTrue(texts(root).toString(), texts(root).contains("客服工作时间 9:00-21:00"));

        help.findViewById(R.id.tv_help_center_feedback).performClick();
        Intent feedbackIntent = shadowOf(help).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, feedbackIntent).setup().get();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(() -> toastShown("请填写反馈内容"));
        assertTrue(toastShown("请填写反馈内容"));
        // The refusal comes with nothing stored on the server.
        assertEquals(0, server.server().data().list("feedbacks").size());

        feedback.findViewById(R.id.tv_feedback_type).performClick();
        // The type page is opened for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent typeIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        FeedBackTypeActivity type = Robolectric.buildActivity(FeedBackTypeActivity.class, typeIntent).setup().get();
        ExpandableListView list = type.findViewById(R.id.els_feedback_type_content);
        list.expandGroup(2);
        // With only group 2 expanded, the flat list holds groups 0, 1 and 2 at positions 0 to 2
        // and group 2's first child at position 3. This therefore clicks that child, passing the
        // adapter's own child id.
        list.performItemClick(null, 3, list.getExpandableListAdapter().getChildId(2, 0));
        assertTrue(type.isFinishing());
        // The two activities are built separately, so the type page's result intent is handed to
        // the feedback page here as if the type page had returned.
        shadowOf(feedback).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(type).getResultIntent());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("回放打不开");
        ((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("13800000001");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        JsonArray kept = server.server().data().list("feedbacks");
        // Sending is asynchronous, so this waits until the server's feedback list holds exactly
        // one entry.
        waitFor(() -> kept.size() == 1);
        JsonObject sent = kept.get(0).getAsJsonObject();
        // These values are what the first child of group 2 carries through the type page's result
        // into the request.
        assertEquals("403", sent.get("type_id").getAsString());
        assertEquals("40301", sent.get("label_ids").getAsString());
        assertEquals("课程回放-回放无法播放", sent.get("type_name").getAsString());
        assertEquals("回放打不开", sent.get("content").getAsString());
        // Waits for the feedback page to close after a successful send, instead of asserting it at
        // once.
        waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A toast with the text was shown (XesToastUtils puts the text in the toast's own view). */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view are skipped, since their text cannot be found in a view
            // tree.
            if (toast.getView() != null && hasText(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth-first for a TextView with exactly this text. Unlike texts, it does not check
     * isShown.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the text of shown TextViews depth-first, as the page checks above use it.
     */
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
