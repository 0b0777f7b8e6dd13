/*
 * Sends click and show tracking events for the orator feature and builds JSON parameter strings
 * from an OratorParams. Every method that reads OratorParams puts empty strings in place of all
 * fields when the params object is null, so callers may pass null. The older variants report
 * subject, class, course and plan ids, while the New variants report plan, subject, course and
 * scene ids. The X5 alert methods pass grade, course and subject as separate arguments, with event
 * ids read from string resources.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

import java.util.HashMap;
import java.util.Map;

public class OratorBuryUtil {


    /**
     * @param cliUrl
     * @param mOratorParams
     */
    public static void clickBury(String cliUrl, OratorParams mOratorParams) {
        Map<String, String> map = new HashMap<>();
        map.put("subject_id", mOratorParams == null ? "" : mOratorParams.getSubjectId());
        map.put("class_id", mOratorParams == null ? "" : mOratorParams.getClassId());
        map.put("course_id", mOratorParams == null ? "" : mOratorParams.getCourseId());
        map.put("plan_id", mOratorParams == null ? "" : mOratorParams.getPlanId());
        // The event id is the given cliUrl; this map carries class_id, which clickBuryNew replaces
        // with sceneId.
        XrsBury.clickBury4id(cliUrl, map);
    }

    /**
     * @param oratorParams
     */
    public static String getBuryParams(OratorParams oratorParams) {
        Map<String, String> map = new HashMap<>();
        map.put("subject_id", oratorParams == null ? "" : oratorParams.getSubjectId());
        map.put("class_id", oratorParams == null ? "" : oratorParams.getClassId());
        map.put("course_id", oratorParams == null ? "" : oratorParams.getCourseId());
        map.put("plan_id", oratorParams == null ? "" : oratorParams.getPlanId());
        // Returns the same four ids as clickBury as a JSON object string instead of sending an
        // event; getBuryParamsNew builds an identical map.
        return JsonUtil.toJson(map);
    }


    /**
     * @param cliUrl
     * @param mOratorParams
     */
    public static void clickBuryNew(String cliUrl, OratorParams mOratorParams) {
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", mOratorParams == null ? "" : mOratorParams.getPlanId());
        map.put("subject_id", mOratorParams == null ? "" : mOratorParams.getSubjectId());
        map.put("course_id", mOratorParams == null ? "" : mOratorParams.getCourseId());
        // sceneId takes the place of class_id from clickBury, and key names are sent exactly as
        // written, so renaming one changes the reported field.
        map.put("sceneId", mOratorParams == null ? "" : mOratorParams.getSceneId());
        XrsBury.clickBury4id(cliUrl, map);
    }


    /**
     * @param cliUrl
     * @param mOratorParams
     */
    public static void showBuryNew(String cliUrl, OratorParams mOratorParams) {
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", mOratorParams == null ? "" : mOratorParams.getPlanId());
        map.put("subject_id", mOratorParams == null ? "" : mOratorParams.getSubjectId());
        map.put("course_id", mOratorParams == null ? "" : mOratorParams.getCourseId());
        map.put("sceneId", mOratorParams == null ? "" : mOratorParams.getSceneId());
        // Same payload as clickBuryNew, reported as a show event instead of a click.
        XrsBury.showBury4id(cliUrl, map);
    }

    /**
     * @param oratorParams
     */
    public static String getBuryParamsNew(OratorParams oratorParams) {
        Map<String, String> map = new HashMap<>();
        map.put("subject_id", oratorParams == null ? "" : oratorParams.getSubjectId());
        map.put("class_id", oratorParams == null ? "" : oratorParams.getClassId());
        map.put("course_id", oratorParams == null ? "" : oratorParams.getCourseId());
        map.put("plan_id", oratorParams == null ? "" : oratorParams.getPlanId());
        return JsonUtil.toJson(map);
    }


    /**
     * @param oratorParams
     */
    public static void showX5LoadAlert(OratorParams oratorParams) {
        String gardeId = oratorParams == null ? "" : oratorParams.getGradeId();
        String courseId = oratorParams == null ? "" : oratorParams.getCourseId();
        String subjectId = oratorParams == null ? "" : oratorParams.getSubjectId();
        // After the event id taken from the string resource, arguments go in grade, course,
        // subject order.
        XrsBury.showBury(getString(R.string.show_03_124_005), gardeId, courseId, subjectId);
    }

    /**
     * @param oratorParams
     */
    public static void clickX5LoadAlert(OratorParams oratorParams) {
        String subjectId = oratorParams == null ? "" : oratorParams.getSubjectId();
        String gardeId = oratorParams == null ? "" : oratorParams.getGradeId();
        String courseId = oratorParams == null ? "" : oratorParams.getCourseId();
        // Here the order is subject, course, grade, so the two X5 events put the ids in different
        // argument positions.
        XrsBury.clickBury(getString(R.string.click_03_124_005), subjectId, courseId, gardeId);
    }


    /**
     * The overloads without OratorParams hand the event id straight to BuryUtil, and
     * clickParamsBury also passes caller-supplied params.
     */
    public static void clickBury(final String click_url) {
        BuryUtil.click4(click_url);
    }


    public static void clickParamsBury(final String click_url, Map<String, String> params) {
        BuryUtil.click4(click_url, params);
    }


    public static void showBury(final String show_url) {
        BuryUtil.show4(show_url);
    }

    /**
     * 通过strings的id 获取String
     *
     * @param id
     * @return
     */
    private static String getString(@StringRes int id) {
        // Resolves through the context from ContextManager, so it needs no Activity.
        return ContextManager.getContext().getResources().getString(id);
    }
}
