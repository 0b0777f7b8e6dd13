package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;

import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ServerRule;

/**
 * The subject page as a feed card opens it (extrakey_jsonparam with the channel): the channel's
 * sections from the stand-in for the chosen textbook edition; another edition reloads them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectHomeActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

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

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheEditionsSectionsAndReloadsOnAnotherEdition() throws Exception {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        XesGradeUtils.saveXesSelectGradId("1");
        Intent intent = new Intent().putExtra("extrakey_jsonparam", "{\"channelId\":\"2\"}");
        ActivityController<SubjectHomeActivity> controller = Robolectric.buildActivity(SubjectHomeActivity.class, intent).setup();
        settle();
        Activity activity = controller.get();
        View page = activity.getWindow().getDecorView();
        assertTrue(find(page, "数学") != null);
        assertTrue(find(page, "人教版同步课") != null);
        assertTrue(find(page, "初中几何专题") == null);

        Dialog editions = ShadowDialog.getLatestDialog();
        find(editions.getWindow().getDecorView(), "北师大版").performClick();
        settle();
        assertTrue(find(page, "北师大版同步课") != null);
        assertFalse(find(page, "人教版同步课") != null);
        controller.pause().stop().destroy();
    }

    /** A sync class section whose header has its own show and click parameters but no public ones. */
    @Test
    public void parsesASyncClassSectionWhoseHeaderHasNoPublicParameters() throws Exception {
        JSONObject page = new JSONObject("{\"public\":{\"channelId\":\"2\"},\"sectionList\":[{\"templateId\":208,"
                + "\"headerMsg\":{\"showParameter\":{\"pos\":1},\"clickParameter\":{\"pos\":1}}}]}");
        assertEquals(1, Template.parseTemplateList(page, null).size());
    }
}
