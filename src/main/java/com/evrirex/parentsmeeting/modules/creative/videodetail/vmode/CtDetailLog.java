/*
 * A per-activity ViewModel that gathers the context for analytics events on the creative video
 * detail page and passes it to PlayerLog, CtDetailStrLog, CtPlayerLog and XrsBury. getInstance
 * returns the instance shared by one activity and attaches a weak reference to that activity.
 * setJsonParam supplies the page parameters (item, course, video type).
 * setCtLiteracyDetailHeadReturnData derives videotype and anthology_type from the header data, and
 * setBean then refines planId and videotype for each chapter. The event methods read this shared
 * state when they are called, so what they report depends on which setters ran before. Many of
 * them check jsonParam and, when it is missing, post a diagnostic exception instead of sending the
 * event.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CtDetailLog extends AndroidViewModel {
    /**
     * Serves as the logger name and as the tag on every XrsCrashReport call in this class.
     */
    private String TAG = "CtDetailLog";
    private Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Taken from jsonParam first; setBean later overwrites it with the selected chapter's id.
     */
    private String planId;
    /**
     * Empty until setPlayId runs; getBroadCastId and the album or broadcast events report it as
     * is.
     */
    private String playId = "";
    /**
     * Starts empty and is set to "1", "2" or "3" only by the branches in
     * setCtLiteracyDetailHeadReturnData and setBean; a branch that assigns nothing keeps the
     * earlier value.
     */
    private String videotype = "";
    /**
     * Taken from the header's chapter info, or "1" when there is none.
     */
    private String anthology_type = "";
    /**
     * These defaults are what show_07_01_008 reports until a caller sets the value through the
     * matching setter.
     */
    private String playsource = "1";
    private String duration_type = "";
    private String responsetime = "0";
    private String speed_type = "2";
    /**
     * 1 横屏      2 竖屏
     */
    private String video_screen = "2";

    /**
     * The ViewModel can outlive an activity instance across a configuration change, so the
     * activity is held weakly and is not kept alive by this object.
     */
    private WeakReference<FragmentActivity> fragmentActivity;

    /**
     * Null until setJsonParam runs; the getters fall back to defaults and many event methods
     * refuse to send while it is null.
     */
    private CtLiteracyJsonParam jsonParam;

    private CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData;


    public CtDetailLog(@NonNull Application application) {
        super(application);
        logger.setLogMethod(false);
    }

    public static CtDetailLog getInstance(FragmentActivity activity) {
        // ViewModelProviders returns the same instance for the same activity's store, so every
        // caller in one activity shares planId, playId and the other state. Re-attaching the
        // activity on each call keeps the weak reference pointing at the current activity.
        CtDetailLog modeCtDetailLog = ViewModelProviders.of(activity).get(CtDetailLog.class);
        modeCtDetailLog.setFragmentActivity(activity);
        return modeCtDetailLog;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = new WeakReference<FragmentActivity>(fragmentActivity);
    }

    /**
     * jsonParam must not be null, since it is dereferenced at once. The planId set here holds only
     * until setBean picks a chapter.
     */
    public void setJsonParam(CtLiteracyJsonParam jsonParam) {
        this.jsonParam = jsonParam;
        this.planId = jsonParam.getPlanId();
        XrsCrashReport.d(TAG, "setJsonParam,this=" + this + "," + jsonParam.getItem_id());
    }

    /**
     * The header data must not be null. videotype becomes "2" when there is no course info or it
     * is not a course; otherwise this method leaves it unchanged.
     */
    public void setCtLiteracyDetailHeadReturnData(CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData) {
        this.ctLiteracyDetailHeadReturnData = ctLiteracyDetailHeadReturnData;
        CtLiteracyCourseInfoEntity courseInfo = ctLiteracyDetailHeadReturnData.getCourseInfo();
        if (courseInfo == null || !courseInfo.isCourse()) {
            videotype = "2";
        }
        CtLiteracyChapterInfoEntity chapterInfo = ctLiteracyDetailHeadReturnData.getChapterInfo();
        if (chapterInfo != null) {
            anthology_type = chapterInfo.getAnthology_type();
        } else {
            anthology_type = "1";
        }
    }

    /**
     * A null bean changes nothing. For a chapter whose free type is FREE_TYPE_PLAY, videotype
     * becomes "1". For another chapter in a course bought with isBuy == 1 it becomes "3", and if
     * not bought it stays unchanged. A non-chapter bean gives "2". The non-free chapter branch
     * reads the header data, so setCtLiteracyDetailHeadReturnData must run first.
     */
    public void setBean(CtLiteracyChapterDetailEntity bean) {
        if (bean != null) {
            this.planId = bean.getId();
            if (bean.isChap()) {
                if (bean.getFreeSectionsType() == CtLiteracyChapterDetailEntity.FREE_TYPE_PLAY) {
                    videotype = "1";
                } else {
                    CtLiteracyCourseInfoEntity courseInfo = ctLiteracyDetailHeadReturnData.getCourseInfo();
                    if (courseInfo != null && courseInfo.isCourse()) {
                        if (courseInfo.getIsBuy() == 1) {
                            videotype = "3";
                        }
                    }
                }
            } else {
                videotype = "2";
            }
        }
    }

    /**
     * Returns the id of the first topic in the header data. It returns "" when there is no header
     * data, the topic list is null or empty, or that first id is empty.
     */
    public String getTopicId() {
        if (ctLiteracyDetailHeadReturnData != null && ctLiteracyDetailHeadReturnData.getCtDetailTopics() != null && ctLiteracyDetailHeadReturnData.getCtDetailTopics().size() > 0) {
            if (!TextUtils.isEmpty(ctLiteracyDetailHeadReturnData.getCtDetailTopics().get(0).topicId)) {
                return ctLiteracyDetailHeadReturnData.getCtDetailTopics().get(0).topicId;
            }
        }
        return "";
    }

    /**
     * "-1" marks a missing jsonParam; otherwise the course id is returned exactly as jsonParam
     * holds it, and both cases are written to the debug log.
     */
    public String getCourseId() {
        if (jsonParam == null) {
            logger.d("getCourseId:courseId=-1");
            return "-1";
        } else {
            String courseId = jsonParam.getCourseId();
            logger.d("getCourseId:courseId=" + courseId);
            return courseId;
        }
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlayId() {
        return playId;
    }

    /**
     * For album pages the broadcast id is empty; for everything else it is the current playId. For
     * example, videoType 1 with playId "p" gives "p", and videoType 2 gives "". A null jsonParam
     * counts as not an album, so playId is returned.
     */
    public String getBroadCastId() {
        if (!isAlbum()) {
            return playId;
        }
        return "";
    }


    /**
     * videoType 2 is an album and 1 is a broadcast. Any other value, or a null jsonParam, makes
     * both isAlbum and isBroadcast false, so the gated events below send nothing.
     */
    public boolean isAlbum() {
        if (jsonParam == null) {
            return false;
        } else {
            return jsonParam.getVideoType() == 2;
        }
    }

    public boolean isBroadcast() {
        if (jsonParam == null) {
            return false;
        } else {
            return jsonParam.getVideoType() == 1;
        }
    }

    /**
     * Returns "" rather than null when parameters are absent, so events built without jsonParam
     * carry an empty item id.
     */
    public String getItemId() {
        if (jsonParam == null) {
            return "";
        }
        return jsonParam.getItem_id();
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getVideotype() {
        return videotype;
    }

    public String getAnthology_type() {
        return anthology_type;
    }

    public void setPlaysource(String playsource) {
        this.playsource = playsource;
    }

    public String getPlaysource() {
        return playsource;
    }

    public void setDuration_type(String duration_type) {
        this.duration_type = duration_type;
    }

    public void setResponsetime(String responsetime) {
        this.responsetime = responsetime;
    }

    public void setSpeed_type(String speed_type) {
        this.speed_type = speed_type;
    }

    public void setVideo_screen(String video_screen) {
        this.video_screen = video_screen;
    }

    public String getVideo_screen() {
        return video_screen;
    }

    /**
     * Unlike getItemId, this returns null when jsonParam is absent.
     */
    public String getPrePageUid() {
        if (jsonParam != null) {
            return jsonParam.getPrePagerUid();
        }
        return null;
    }


    /**
     * Sends the full playback state in one event. Two values sit side by side: video_screen, which
     * the caller sets, and getScreenDirection, read from the activity's current configuration.
     */
    public void show_07_01_008(String playstatus) {
        PlayerLog.show_07_01_008(getCourseId(), playId, playstatus, videotype, anthology_type, getPlaysource(), speed_type, responsetime, video_screen, getScreenDirection(), duration_type, getItemId(), "1");
    }

    public void show_07_05_003(String btntype) {
        // Passes the broadcast id, which is empty on album pages.
        PlayerLog.show_07_05_003(getItemId(), getCourseId(), getBroadCastId(), "1", btntype);
    }

    public void click_12_03_009(String anthology_id, String types, String studio_id, String album_id) {
        // Builds the event from the caller's arguments plus the current item id.
        CtDetailStrLog.click_12_03_009(getItemId(), "1", types, anthology_id, studio_id, album_id);
    }

    public void click_12_03_001(String livingtype, String isfavorite, String livingid) {
        CtDetailStrLog.click_12_03_001(getItemId(), "1", isfavorite, livingtype);
    }

    /**
     * Guard shared by the events below: with no jsonParam it logs this instance and the argument
     * to the crash report. It then posts a caught Exception, whose stack trace shows the caller,
     * and sends no event. Only the jsonParam check decides this.
     */
    public void show_12_03_003(String buytype) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_003,this=" + this + "," + buytype);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_003(getItemId(), "1", getCourseId(), playId, buytype);
    }

    public void show_12_03_011(String anthology_id, String types, String isfavorite) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_011,this=" + this + "," + anthology_id + "," + anthology_type);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_011(getItemId(), "1", anthology_id, anthology_type, types, isfavorite);
    }

    public void show_07_01_016(String buytype) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_07_01_016,this=" + this + "," + buytype);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Passes the same broadcast id as the other purchase events, so it is empty on album
        // pages.
        CtDetailStrLog.show_07_01_016(getItemId(), getCourseId(), getBroadCastId(), buytype, "1");
    }

    public void show_12_03_012(String isfavorite) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_012,this=" + this + "," + isfavorite);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_012(getItemId(), "1", isfavorite);
    }

    public void click_12_03_010(String buytype, String pricetype) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_010,this=" + this + "," + buytype);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_010(getItemId(), "1", getCourseId(), getBroadCastId(), buytype, pricetype);
    }

    public void click_12_03_011(String studio_id, String types, String anthology_id) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_011,this=" + this + "," + studio_id);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Passes the stored anthology_type rather than one given by the caller.
        CtDetailStrLog.click_12_03_011(getItemId(), "1", studio_id, anthology_type, types, anthology_id);
    }

    public void click_12_03_012(String isfavorite) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_012,this=" + this + "," + isfavorite);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_012(getItemId(), "1", isfavorite);
    }

    public void click_12_03_013(String page_type) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_013,this=" + this + "," + page_type);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_013(getItemId(), "1", page_type);
    }

    public void click_12_03_014() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_014,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_014(getItemId(), "1");
    }

    public void click_12_03_015() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_015,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_015(getItemId(), "1");
    }

    public void click_12_03_017() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_017,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.click_12_03_017(getItemId(), "1");
    }

    public void click_12_03_018(String vipshow) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "click_12_03_018,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Same jsonParam guard as above; vipshow is forwarded unchanged.
        CtDetailStrLog.click_12_03_018(getItemId(), "1", vipshow);
    }

    public void show_12_03_002(String cate, String cate2, String target, String chapname) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_002,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_002(getItemId(), "1", cate, cate2, target, chapname);
    }

    public void click_07_01_018(String textbookid, String partid) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_002,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Same guard; the event also carries course and broadcast ids in addition to the caller's
        // textbook and part ids.
        CtDetailStrLog.click_07_01_018(getItemId(), getCourseId(), getBroadCastId(), textbookid, "1", partid);
    }

    public void show_12_03_005() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_005,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_005(getItemId(), "1", getCourseId());
    }

    public void show_12_03_004(String cout) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_004,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Sends the caller's count with the stored anthology_type.
        CtDetailStrLog.show_12_03_004(getItemId(), "1", anthology_type, cout);
    }

    public void show_12_03_007() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_007,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_007(getItemId(), "1");
    }

    public void show_12_03_008() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_008,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        CtDetailStrLog.show_12_03_008(getItemId(), "1");
    }

    public void show_12_03_025() {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_008,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Same guard; only the item id is sent.
        CtDetailStrLog.show_12_03_025(getItemId());
    }

    public void show_12_03_010(String vipshow) {
        if (jsonParam == null) {
            XrsCrashReport.d(TAG, "show_12_03_010,this=" + this);
            XrsCrashReport.postCatchedException(new Exception());
            return;
        }
        // Same guard; the vipshow flag is sent with course and broadcast ids.
        CtDetailStrLog.show_12_03_010(getItemId(), getCourseId(), getBroadCastId(), vipshow, "1");
    }

    public void show_12_03_019() {
        // No jsonParam guard here or in the methods that follow: without parameters they still
        // send, with item id "" and course id "-1".
        CtDetailStrLog.show_12_03_019("1", getItemId());
    }

    public void click_07_14_002(String caterpart, String catetailsid, int sectionposition) {
        // The section position is sent as its decimal string, for example 3 becomes "3", along
        // with the current screen direction.
        CtPlayerLog.click_07_14_002(getItemId(), getCourseId(), getBroadCastId(), "1", caterpart, catetailsid, getScreenDirection(), String.valueOf(sectionposition));
    }

    public void click_07_14_003() {
        CtPlayerLog.click_07_14_003(getItemId(), getCourseId(), getBroadCastId(), "1");
    }

    public void click_07_14_004(String textbookid) {
        // The broadcast id comes before the course id in this call and in show_07_14_004, the
        // reverse of the order used in click_07_14_002.
        CtPlayerLog.click_07_14_004(getItemId(), getBroadCastId(), getCourseId(), "1", textbookid);
    }

    public void show_07_01_017(String buytype) {
        // Sends the stored anthology_type together with the caller's buy type.
        CtPlayerLog.show_07_01_017(getItemId(), getCourseId(), getBroadCastId(), buytype, "1", anthology_type);
    }

    public void show_07_14_001(String textbookid, String types) {
        // Also sends the live screen direction, so the same call gives "1" in landscape and "2" in
        // portrait.
        CtPlayerLog.show_07_14_001(getItemId(), getCourseId(), getBroadCastId(), "1", textbookid, types, getScreenDirection());
    }

    public void show_07_14_002(String caterpart, String catetailsid, int sectionposition) {
        CtPlayerLog.show_07_14_002(getItemId(), getCourseId(), getBroadCastId(), caterpart, "1", catetailsid, getScreenDirection(), String.valueOf(sectionposition));
    }

    public void show_07_01_019() {
        CtPlayerLog.show_07_01_019(getItemId(), getCourseId(), getBroadCastId(), "1");
    }

    public void show_07_14_004() {
        CtPlayerLog.show_07_14_004(getItemId(), getBroadCastId(), getCourseId(), "1");
    }

    public void click_12_03_023(String buytype, String popwindowstatus, String grouppurchase_type, String album_id) {
        // Forwards the caller's popup, group-purchase and album values with the current item,
        // broadcast and course ids.
        CtDetailStrLog.click_12_03_023(getItemId(), getBroadCastId(), getCourseId(), buytype, "1", popwindowstatus, grouppurchase_type, album_id);
    }

    public void click_12_03_028(String buytype, String click_target) {
        // The course id comes first in this call, unlike the other detail events, which start with
        // the item id.
        CtDetailStrLog.click_12_03_028(getCourseId(), buytype, getBroadCastId(), getItemId(), "1", click_target);
    }

    public void click_12_03_024(String click_target) {
        CtDetailStrLog.click_12_03_024(getItemId(), getBroadCastId(), getCourseId(), "1", click_target);
    }

    public void click_12_03_025() {
        CtDetailStrLog.click_12_03_025(getItemId());
    }

    public void show_12_03_020(String isgroup, String grouppurchase_type, String album_id) {
        // Group-purchase exposure; show_12_03_021 below sends the same values without the album
        // id.
        CtDetailStrLog.show_12_03_020(getItemId(), getBroadCastId(), getCourseId(), "1", isgroup, grouppurchase_type, album_id);
    }

    public void show_12_03_021(String isgroup, String grouppurchase_type) {
        CtDetailStrLog.show_12_03_021(getItemId(), getBroadCastId(), getCourseId(), "1", isgroup, grouppurchase_type);
    }

    public void show1203027(String qid, String type) {
        // This event goes straight to XrsBury with a map of keys and values rather than through a
        // helper class. con_type is always "1" and trigger_type is the caller's type.
        Map<String, String> map = new HashMap<>();
        map.put("course_id", getCourseId());
        map.put("question_id", qid);
        map.put("broadcast_sheet_id", getBroadCastId());
        map.put("item_id", getItemId());
        map.put("con_type", "1");
        map.put("trigger_type", type);
        // The event id is passed as a string, so it must match the name the reporting side
        // expects.
        XrsBury.showBury4id("show_12_03_027", map);
    }

    public void show_12_03_033() {
        // Sends an empty topic id when the header data has no topics.
        CtDetailStrLog.show_12_03_033("1", getItemId(), getTopicId());
    }

    public void click_12_03_033() {
        CtDetailStrLog.click_12_03_033(getItemId(), "1", getTopicId());
    }


    public void show_07_18_001() {
        // Album-only events: nothing is sent unless jsonParam reports videoType 2, and the play id
        // reported is whatever setPlayId stored last.
        if (isAlbum()) {
            CtDetailStrLog.show_07_18_001(getItemId(), "1", getPlayId());
        }
    }

    public void click_07_18_001() {
        if (isAlbum()) {
            CtDetailStrLog.click_07_18_001(getItemId(), "1", getPlayId());
        }
    }

    public void click_07_18_002() {
        if (isAlbum()) {
            CtDetailStrLog.click_07_18_002(getItemId(), getPlayId(), "1");
        }
    }

    public void show_12_03_038() {
        if (isAlbum()) {
            CtDetailStrLog.show_12_03_038(getItemId(), getPlayId(), "1");
        }
    }

    public void show_12_03_040() {
        if (isAlbum()) {
            CtDetailStrLog.show_12_03_040(getItemId(), getPlayId(), "1");
        }
    }

    public void show_12_03_043() {
        // Broadcast-only: nothing is sent unless jsonParam reports videoType 1.
        if (isBroadcast()) {
            CtDetailStrLog.show_12_03_043(getItemId(), getPlayId(), "1");
        }
    }

    public void click_12_03_036() {
        if (isAlbum()) {
            CtDetailStrLog.click_12_03_036(getItemId(), getPlayId(), "1");
        }
    }

    public void click_12_03_037() {
        if (isAlbum()) {
            CtDetailStrLog.click_12_03_037(getItemId(), getPlayId(), "1");
        }
    }

    public void click_12_03_039() {
        if (isAlbum()) {
            CtDetailStrLog.click_12_03_039(getItemId(), getPlayId(), "1");
        }
    }

    public void click_12_03_040() {
        if (isAlbum()) {
            CtDetailStrLog.click_12_03_040(getItemId(), getPlayId(), "1");
        }
    }

    public void click_12_03_043() {
        // Broadcast-gated like show_12_03_043, but here the play id comes after the constant "1".
        if (isBroadcast()) {
            CtDetailStrLog.click_12_03_043(getItemId(), "1", getPlayId());
        }
    }

    public void click_12_03_044() {
        if (isBroadcast()) {
            CtDetailStrLog.click_12_03_044(getItemId(), "1", getPlayId());
        }
    }

    public void click_12_03_045() {
        if (isBroadcast()) {
            CtDetailStrLog.click_12_03_045(getItemId(), "1", getPlayId());
        }
    }

    public void click_12_03_042() {
        if (isAlbum()) {
            CtDetailStrLog.click_12_03_042(getItemId(), getPlayId(), "1");
        }
    }

    private String getScreenDirection() {
        // Needs setFragmentActivity to have run first (getInstance does this). If the activity has
        // already been collected, portrait "2" is assumed.
        Activity act = fragmentActivity.get();
        if (act == null) {
            return "2";
        }
        // Uses the same codes as video_screen: "1" for landscape, "2" for portrait or any other
        // orientation.
        boolean isLand = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand) {
            return "1";
        } else {
            return "2";
        }
    }



}
