/*
 * Sends home-page analytics events for the operation matrix, a list of rows that each carry a
 * template number and a list of payloads. homeShowLog reports the exposure of one row's payloads,
 * and homeScrollLog reports a scroll using the row at the first visible position. homeStartPv and
 * homeEndPv open and close a page view; the end call runs on a background thread and folds every
 * row into separator-joined strings. Most fields come from each payload's attr JSON string, read
 * by small getters that look up keys under its "rec" object and fall back to "". Each event id is
 * a string resource chosen by template and by whether the guide tab id is 0, -925 or another
 * value, and the show and page-end events all carry the shared static PUSH_ID.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.AttrEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.CoursePriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.ExploreEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.GuideEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.ImageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationMatrixEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationPayloadEntity;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers. The separator and logger used below come from AbsLogUtils, so that
 * class decides the delimiter of every joined string built here.
 */
public class HomeUmsDataUtils extends AbsLogUtils {

    /**
     * Sent as the push id on every show and page-end event in this class. It starts empty, and
     * because it is static and protected, every caller and any subclass that assigns it shares the
     * same value.
     */
    protected static String PUSH_ID = "";

    public static int subjectIndex = 0;

    /**
     * Joins the ids of the non-null guide entries with the separator and skips nulls instead of
     * leaving blank slots. A separator is added only once the builder already holds text, so none
     * comes before the first id. For example, ids 3, null and 7 give "3", separator, "7", and a
     * null or empty list yields "".
     */
    public static String getGuideEntityIds(List<GuideEntity> list) {
        StringBuilder ids = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                GuideEntity entity = list.get(i);
                if (entity != null) {
                    if (!TextUtils.isEmpty(ids)) {
                        ids.append(separator);
                    }
                    ids.append(entity.getId());
                }
            }
        }
        return ids.toString();
    }

    /**
     * Returns rec.exp_tag from the attr JSON. A null or empty attr, text that is not a JSON
     * object, a missing or non-object "rec" and a missing key all give "", because the parse error
     * is swallowed and optString falls back to an empty string. A numeric value comes back as its
     * text form.
     */
    public static String getExtTag(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {
                return jsonObjectRec.optString("exp_tag");
            }
        } catch (JSONException e) {
        }
        return "";
    }
    /**
     * Uses the same lookup as getExtTag but reads rec.packageId. Elsewhere in this class that
     * value serves as the item id for template 2 rows, in place of the course id.
     */
    public static String getSiftId(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {
                return jsonObjectRec.optString("packageId");
            }
        } catch (JSONException e) {
        }
        return "";
    }
    /**
     * Reads rec.count, which is reported as the term count for template 2 items under a guide tab
     * and at page end.
     */
    public static String getTermnum(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {
                return jsonObjectRec.optString("count");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads rec.hrefContent. homeShowLog switches on this string for template 11, so it must never
     * be null; this holds because every path returns either an optString result or the literal "".
     */
    public static String getHrefContent(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {
                return jsonObjectRec.optString("hrefContent");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Looks two levels deep, at rec.course.type. If "course" is absent or is not an object, the
     * result is "". For example, an attr of {"rec":{"course":{"type":3}}} yields "3".
     */
    public static String getCourseType(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {
                JSONObject jsonObjectCourse = jsonObjectRec.optJSONObject("course");
                if (jsonObjectCourse != null) {
                    return jsonObjectCourse.optString("type");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads rec.course.id. This is the id used to identify the payload for every template except
     * 2.
     */
    public static String getCourseId(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRec = jsonObject.optJSONObject("rec");
            if (jsonObjectRec != null) {

                JSONObject jsonObjectCourse = jsonObjectRec.optJSONObject("course");
                if (jsonObjectCourse != null) {
                    return jsonObjectCourse.optString("id");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads rec.subject_ids.id. optJSONObject returns null when subject_ids is an array or a plain
     * value, so those shapes give "" rather than an error.
     */
    public static String getSiftSubjectId(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectCus = jsonObject.optJSONObject("rec");
            if (jsonObjectCus != null) {

                JSONObject jsonObj = jsonObjectCus.optJSONObject("subject_ids");
                if (jsonObj != null) {
                    return jsonObj.optString("id");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Has the same shape as getSiftSubjectId, reading rec.grade_ids.id.
     */
    public static String getSiftGradeId(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectCus = jsonObject.optJSONObject("rec");
            if (jsonObjectCus != null) {

                JSONObject jsonObj = jsonObjectCus.optJSONObject("grade_ids");
                if (jsonObj != null) {
                    return jsonObj.optString("id");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Has the same shape as getSiftSubjectId, reading rec.term_ids.id.
     */
    public static String getSiftTermId(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectCus = jsonObject.optJSONObject("rec");
            if (jsonObjectCus != null) {

                JSONObject jsonObj = jsonObjectCus.optJSONObject("term_ids");
                if (jsonObj != null) {
                    return jsonObj.optString("id");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Has the same shape as getSiftSubjectId, reading rec.difficulty_ids.id. It is sent only for
     * template 2.
     */
    public static String getDifficultyInfo(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectCus = jsonObject.optJSONObject("rec");
            if (jsonObjectCus != null) {

                JSONObject jsonObj = jsonObjectCus.optJSONObject("difficulty_ids");
                if (jsonObj != null) {
                    return jsonObj.optString("id");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads rec.recMode. Most show events send it, and homeEndPv collects it into pageParams, one
     * entry per payload.
     */
    public static String getRecMode(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRecMode = jsonObject.optJSONObject("rec");
            if (jsonObjectRecMode != null) {
                return jsonObjectRecMode.optString("recMode");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads rec.businessType. Among the events here, only the template 8 show event sends it.
     */
    public static String getBusinessType(String attr) {
        if (TextUtils.isEmpty(attr) ){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(attr);
            JSONObject jsonObjectRecMode = jsonObject.optJSONObject("rec");
            if (jsonObjectRecMode != null) {
                return jsonObjectRecMode.optString("businessType");
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Returns the position of the first non-null entry whose int id equals guideEntity's id. A
     * null guideEntity, a null list and no match all return 0, the same value as a match at
     * position 0, so callers cannot tell these cases apart. For example, ids [5, 9] and a guide
     * with id 9 give 1.
     */
    public static int getGuideEntityIndex(List<GuideEntity> list, GuideEntity guideEntity) {
        if (guideEntity == null) {
            return 0;
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                GuideEntity entity = list.get(i);
                if (entity != null) {
                    if (entity.getId() == guideEntity.getId()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public static void homeShowLog(Context context, GuideEntity guideEntity, XesGradeEntity gradeEntity,
                                   ProvinceEntity provinceEntity, List<GuideEntity> guideList,
                                   List<OperationMatrixEntity> list, int i) {
        // Any exception raised while building or sending these events is caught and passed to
        // UmsAgentManager. A failing payload therefore stops the rest of the row, but the
        // exception never reaches the caller.
        try {
            // start is used only to log the elapsed time once the loop finishes.
            long start = System.currentTimeMillis();
            logger.d("homeShowLog start = " + start);
            // These guards run before any other work. Together with the size check below, they
            // require i to lie in 0..size-1.
            if (i < 0) {
                return;
            }
            if (list == null || list.size() == 0) {
                return;
            }
            if (i >= list.size()) {
                return; //防止数组越界
            }
            // These tab-level values are computed once per call and shared by every payload event
            // in the row. A guideEntityId of 0, including when no guide is given, selects the
            // plain home events below.
            String guideEntityUmsIds = getGuideEntityIds(guideList);
            String umsGrade = gradeEntity == null ? "" : gradeEntity.getGradeId();
            String umsProvince = provinceEntity == null ? "" : provinceEntity.getId();
            int guideEntityId = guideEntity == null ? 0 : guideEntity.getId();
            int guideEntityIndex = getGuideEntityIndex(guideList, guideEntity);

            // A null row at position i is skipped without logging anything.
            OperationMatrixEntity entity = list.get(i);
            if (entity == null) {
                return;
            }
            // The row's template decides the event id and parameter list for every payload in it.
            // Templates outside 1 to 11 send nothing, although the loop still runs.
            int template = entity.getTemplate();
            List<OperationPayloadEntity> payloadList = entity.getPayload();
            if (payloadList == null || payloadList.size() == 0) {
                return;
            }
            // j is the payload's position in this list. The guide-tab template 2 event sends j,
            // while most other events send getPayloadIndex().
            for (int j = 0; j < payloadList.size(); j++) {
                OperationPayloadEntity payload = payloadList.get(j);
                if (payload == null) {
                    continue;
                }
                // Both prices stay "" when there is no price entity; otherwise the numbers are
                // turned into text. intactPrice comes from getResale and discountPrice from
                // getOriginPrice.
                CoursePriceEntity priceEntity = payload.getPrice();
                String intactPrice = "", discountPrice = "";
                if (priceEntity != null) {
                    intactPrice = "" + priceEntity.getResale();
                    discountPrice = "" + priceEntity.getOriginPrice();
                }
                // Both lookups run for every payload, but only the template 4 event and the
                // template 2 and 6 events with guide id 0 send them.
                String masterId = getMasterId(payload);
                String stockId = getStockId(payload);

                switch (template) {
                    case 1:
                        // Template 1 sends the explore text as its subject and a live-state code
                        // from getClassicClassLogType. It uses the same event whatever the guide
                        // id.
                        ExploreEntity exploreEntity = payload.getExplore();
                        String subject = exploreEntity == null ? "" : exploreEntity.getTxt();
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_002), PUSH_ID,
                                umsGrade, umsProvince, payload.getPayloadIndex(), template, payload.getSubject(),
                                payload.getSupplement(), "", subject, getRecMode(payload.getAttr()),
                                getCourseType(payload.getAttr()), payload.getStatus(),
                                getExtTag(payload.getAttr()), payload.getAttr(),getClassicClassLogType(payload));
                        break;
                    case 2:
                        // With guide id 0, template 2 sends the sift package id and its subject,
                        // grade and term ids. With a guide tab it also sends the tab id list, the
                        // tab id, the tab position, j, the difficulty and the term count.
                        if (guideEntityId == 0) {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_003), PUSH_ID,
                                    umsGrade, umsProvince, payload.getPayloadIndex(),
                                    getSiftId(payload.getAttr()), getSiftSubjectId(payload.getAttr()),
                                    getSiftGradeId(payload.getAttr()), getSiftTermId(payload.getAttr()),
                                    template, getRecMode(payload.getAttr()), "", masterId, stockId, intactPrice,
                                    discountPrice, getCourseType(payload.getAttr()), getExtTag(payload.getAttr()), payload.getAttr());

                        } else {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_002), PUSH_ID,
                                    umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, j,
                                    getSiftId(payload.getAttr()), getSiftSubjectId(payload.getAttr()),
                                    getSiftGradeId(payload.getAttr()), getSiftTermId(payload.getAttr()),
                                    payload.getSubject(),
                                    getDifficultyInfo(payload.getAttr()), getTermnum(payload.getAttr()),
                                    discountPrice, payload.getAttr());
                        }
                        break;
                    case 3:
                        // Template 3 sends the payload's href serialized to JSON text by JsonUtil,
                        // with no index or price.
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_001), PUSH_ID,
                                umsGrade, umsProvince, payload.getSubject(),
                                JsonUtil.toJson(payload.getHref()), payload.getAttr());
                        break;
                    case 4:
                        // Template 4 has a single event regardless of the guide tab, and it
                        // carries masterId and stockId.
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_004), PUSH_ID,
                                umsGrade, umsProvince, payload.getPayloadIndex(),
                                getCourseId(payload.getAttr()), template, getRecMode(payload.getAttr()), "", masterId, stockId,
                                intactPrice, discountPrice, getCourseType(payload.getAttr()), getExtTag(payload.getAttr()), payload.getAttr());
                        break;
                    case 5:
                        // Template 5 chooses its event by guide id. The guide-tab form sends an
                        // empty field, then the course id and both prices.
                        if (guideEntityId == 0) {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_005), PUSH_ID,
                                    umsGrade, umsProvince, payload.getPayloadIndex(),
                                    getCourseId(payload.getAttr()), template, getRecMode(payload.getAttr()), "", intactPrice, discountPrice, intactPrice,
                                    discountPrice, getCourseType(payload.getAttr()), getExtTag(payload.getAttr()), payload.getAttr());
                        } else {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_003), PUSH_ID,
                                    umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "",
                                    getCourseId(payload.getAttr()), intactPrice, discountPrice, payload.getAttr());
                        }
                        break;
                    case 6:
                        // With a guide tab, template 6 sends only the payload index and payload id
                        // besides the tab fields.
                        if (guideEntityId == 0) {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_006), PUSH_ID,
                                    umsGrade, umsProvince, payload.getPayloadIndex(),
                                    getCourseId(payload.getAttr()), template, getRecMode(payload.getAttr()), "", masterId, stockId,
                                    intactPrice, discountPrice, getCourseType(payload.getAttr()), getExtTag(payload.getAttr()), payload.getAttr());
                        } else {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_27_002), PUSH_ID,
                                    umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex,
                                    payload.getPayloadIndex(), payload.getId(), payload.getAttr());
                        }
                        break;
                    case 7:
                        // Template 7 with guide id 0 sends no prices. Its guide-tab form sends the
                        // payload id with both prices.
                        if (guideEntityId == 0) {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_013), PUSH_ID,
                                    umsGrade, umsProvince, payload.getPayloadIndex(),
                                    getCourseId(payload.getAttr()), template, getRecMode(payload.getAttr()), getCourseType(payload.getAttr()),
                                    getExtTag(payload.getAttr()), payload.getAttr());
                        } else {
                            XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_004), PUSH_ID,
                                    umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "",
                                    payload.getId(), intactPrice, discountPrice, payload.getAttr());
                        }
                        break;
                    case 8:
                        // Template 8 sends the avatar image, the href and businessType, then also
                        // reports an advert exposure.
                        ImageEntity attEntity = payload.getAvatar();
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_012), PUSH_ID,
                                umsGrade, umsProvince, payload.getPayloadIndex(),
                                getCourseId(payload.getAttr()), template, getRecMode(payload.getAttr()), "",
                                attEntity == null ? "" : attEntity.getImg(), payload.getHref(), getExtTag(payload.getAttr()),
                                payload.getAttr(),getBusinessType(payload.getAttr()));
                        // Runs after the show event, so if showBury throws, the advert exposure
                        // for this payload is not reported.
                        umsAgentOperating(context, payload);
                        break;
                    case 9:
                        // Template 9 always uses the guide-tab event, even when guideEntityId is
                        // 0, and it also reports an advert exposure.
                        ImageEntity imageEntity = payload.getAvatar();
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_001), PUSH_ID,
                                umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "",
                                imageEntity == null ? "" : imageEntity.getImg(), payload.getHref(), payload.getAttr());
                        umsAgentOperating(context, payload);
                        break;
                    case 10:
                        ImageEntity attEntity1 = payload.getAvatar();
                        // Template 10 likewise always uses the guide-tab event, but it sends no
                        // advert exposure.
                        XrsBury.showBury(context.getResources().getString(R.string.home_show_02_27_001), PUSH_ID,
                                umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex,
                                getCourseId(payload.getAttr()), "",
                                attEntity1 == null ? "" : attEntity1.getImg(), getExtTag(payload.getAttr()), payload.getAttr());
                        break;
                    case 11:
                        // Template 11 logs only when the payload has an explore entity, and only
                        // for an hrefContent of "2", "3" or "4". Any other value, including "",
                        // sends nothing.
                        ExploreEntity explore = payload.getExplore();
                        if (explore != null) {
                            switch (getHrefContent(payload.getAttr())) {
                                case "2":
                                    XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_005), PUSH_ID,
                                            umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "2",
                                            "", "", "", "", payload.getAttr());
                                    break;
                                case "3":
                                    XrsBury.showBury(context.getResources().getString(R.string.home_show_02_27_003), PUSH_ID,
                                            umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "3",
                                            payload.getAttr());
                                    break;
                                case "4":
                                    XrsBury.showBury(context.getResources().getString(R.string.home_show_02_26_006), PUSH_ID,
                                            umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex, "4",
                                            "", "", "", "", payload.getAttr());
                                    break;
                            }
                        }
                        break;
                }
            }
            // Reached only when the loop completes. The early returns above skip this timing log.
            logger.d("homeShowLog end = " + System.currentTimeMillis() + ", 耗时 = " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(context, e);
        }

    }

    /**
     * Reports an "exposure" to the advert manager when the payload's attr entity carries advert
     * info. Payloads without either send nothing. The payload itself is not null-checked, so
     * callers pass a non-null one.
     */
    private static void umsAgentOperating(Context context,OperationPayloadEntity entity){
        AttrEntity attrEntity = entity.getAttrEntity();
        if (attrEntity != null) {
            AdvertEntity advertEntity = attrEntity.getAdvertInfo();
            if (advertEntity != null) {
                AdvertUmsManager.umsAgentOperating(context,"exposure",advertEntity.getAdvertUmsEntity());
            }
        }
    }

    /**
     * Only the first teacher in the master list counts. A null or empty list, or a null first
     * entry, gives "".
     */
    private static String getMasterId(OperationPayloadEntity entity) {
        List<TeacherEntity> masterList = entity.getMaster();
        if (masterList != null && masterList.size() > 0) {
            TeacherEntity teacherEntity = masterList.get(0);
            if (teacherEntity != null) {
                return teacherEntity.getId();
            }
        }
        return "";
    }

    /**
     * Returns the counselor id only when showCounselorTeacher is 1 and a counselor is present. Any
     * other flag value gives "", even when a counselor is set.
     */
    private static String getStockId(OperationPayloadEntity entity) {
        ClassInfo classInfo = entity.getStock();
        if (classInfo != null) {
            int isAssistant = classInfo.getShowCounselorTeacher();
            TeacherEntity teacherEntity = classInfo.getCounselor();
            if (isAssistant == 1 && teacherEntity != null) {
                return teacherEntity.getId();
            }
        }
        return "";
    }

    public static void homeScrollLog(Context context, RecyclerView recyclerView, XesGradeEntity gradeEntity,
                                     ProvinceEntity provinceEntity, int state,
                                     List<OperationMatrixEntity> matrixList) {
        // Describes the row at the first visible adapter position, read directly as an index into
        // matrixList. Grade, province and the click and show events are sent even when no row can
        // be described.
        try {
            String template = "", payloadIndex = "", siftId = "", recmode = "";//记录第一次展示的一些信息
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager != null) {
                // Only LinearLayoutManager and its subclasses supply a first visible position
                // here. With any other manager the four fields stay "", but both events are still
                // sent.
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, which is -1,
                    // when nothing is shown. The range check below rejects that value, as well as
                    // positions past the end of matrixList.
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    if (matrixList != null && matrixList.size() > 0) {
                        if (firstItemPosition >= 0 && firstItemPosition < matrixList.size()) {
                            OperationMatrixEntity matrixEntity = matrixList.get(firstItemPosition);
                            if (matrixEntity != null) {
                                template = "" + matrixEntity.getTemplate();
                                List<OperationPayloadEntity> payloadList = matrixEntity.getPayload();
                                if (payloadList != null && payloadList.size() > 0) {
                                    // Only the row's first payload is described. Its id is
                                    // rec.packageId for template 2 and rec.course.id otherwise,
                                    // the same choice homeEndPv makes.
                                    OperationPayloadEntity payloadEntity = payloadList.get(0);
                                    if (payloadEntity != null) {
                                        recmode = getRecMode(payloadEntity.getAttr());
                                        if (matrixEntity.getTemplate() == 2) {
                                            siftId = getSiftId(payloadEntity.getAttr());
                                        } else {
                                            siftId = getCourseId(payloadEntity.getAttr());
                                        }
                                        payloadIndex = "" + payloadEntity.getPayloadIndex();
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // Grade and province fall back to "" when their entities are absent, as in the other
            // methods.
            String umsGrade = gradeEntity == null ? "" : gradeEntity.getGradeId();
            String umsProvince = provinceEntity == null ? "" : provinceEntity.getId();
            // A negative state selects the _010 click and show events, and zero or a positive
            // state selects the _011 pair. Both branches send the same fields, with the click
            // event first and then the show event.
            if (state < 0) {
                XrsBury.clickBury(context.getResources().getString(R.string.home_click_02_25_010), umsGrade, umsProvince,
                        null);
                XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_010), PUSH_ID,
                        umsGrade, umsProvince, payloadIndex, siftId, template, recmode, null);
            } else {
                XrsBury.clickBury(context.getResources().getString(R.string.home_click_02_25_011), umsGrade, umsProvince,
                        null);
                XrsBury.showBury(context.getResources().getString(R.string.home_show_02_25_011), PUSH_ID,
                        umsGrade, umsProvince, payloadIndex, siftId, template, recmode, null);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(context, e);
        }
    }

    /**
     * Opens the page view with an event chosen by guide id. An id of 0, including no guide, picks
     * pv_077, -925 picks pv_079 and any other id picks pv_078, the same split homeEndPv uses to
     * close it. Every extra argument is an empty string, and each branch passes a different number
     * of them.
     */
    public static void homeStartPv(Context context, GuideEntity guideEntity) {
        int guideEntityId = guideEntity == null ? 0 : guideEntity.getId();
        if (guideEntityId == 0) {
            XrsBury.pageStartBury(context.getResources().getString(R.string.home_pv_077),
                    "", "", "", "", "", "", "", "", "", "", "", "", "");
        } else if (guideEntityId == -925) {
            XrsBury.pageStartBury(context.getResources().getString(R.string.home_pv_079),
                    "", "", "", "", "", "", "", "", "", "", "", "");
        } else {
            XrsBury.pageStartBury(context.getResources().getString(R.string.home_pv_078),
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", "", "", "");
        }

    }

    public static void homeEndPv(Context context, GuideEntity currentGuideEntity, XesGradeEntity gradeEntity,
                                 ProvinceEntity provinceEntity, List<GuideEntity> guideList, List<OperationMatrixEntity> matrix) {
        // Ends the page view by folding every row into parallel separator-joined strings, then
        // sends them with the event that matches homeStartPv's choice. The work runs on a new
        // thread, so this method returns at once. The caller's lists are not copied here; they are
        // read later on that thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A null or empty matrix sends no page-end event at all.
                    if (matrix == null || matrix.size() == 0) {
                        return;
                    }
                    String guideEntityUmsIds = getGuideEntityIds(guideList);
                    int guideEntityIndex = getGuideEntityIndex(guideList, currentGuideEntity);
                    int guideEntityId = currentGuideEntity == null ? 0 : currentGuideEntity.getId();
                    String umsGrade = gradeEntity == null ? "" : gradeEntity.getGradeId();
                    String umsProvince = provinceEntity == null ? "" : provinceEntity.getId();

                    // payloadIndexs, templateList, pageParams and courseIds1 each gain exactly one
                    // entry per logged payload, so they stay index-aligned. imageUrls and the
                    // template-specific builders below grow only for some payloads.
                    StringBuilder payloadIndexs = new StringBuilder();
                    StringBuilder templateList = new StringBuilder();
                    StringBuilder imageUrls = new StringBuilder();
                    StringBuilder pageParams = new StringBuilder();
                    StringBuilder courseIds1 = new StringBuilder();

                    StringBuilder siftIds = new StringBuilder();
                    StringBuilder banners = new StringBuilder();
                    StringBuilder hrefs = new StringBuilder();
                    StringBuilder contents = new StringBuilder();

                    StringBuilder courseIds4 = new StringBuilder();
                    StringBuilder contents4 = new StringBuilder();
                    StringBuilder highLightContents = new StringBuilder();

                    StringBuilder courseIds5 = new StringBuilder();
                    StringBuilder intactPrices = new StringBuilder();
                    StringBuilder discountPrices = new StringBuilder();

                    StringBuilder courseIds8 = new StringBuilder();
                    StringBuilder intactPrices8 = new StringBuilder();
                    StringBuilder discountPrices8 = new StringBuilder();

                    StringBuilder courseIds6 = new StringBuilder();
                    StringBuilder tipsInfo = new StringBuilder();
                    StringBuilder iconImgs = new StringBuilder();

                    StringBuilder siftSubjctIds = new StringBuilder();
                    StringBuilder siftGradeIds = new StringBuilder();
                    StringBuilder siftTermIds = new StringBuilder();
                    StringBuilder subjects = new StringBuilder();
                    StringBuilder difficultyInfos = new StringBuilder();
                    StringBuilder termnums = new StringBuilder();
                    StringBuilder siftPrices = new StringBuilder();

                    // Rows are walked in matrix order and payloads in list order, so entry k of
                    // each aligned builder describes the same payload. Null rows, rows without
                    // payloads and null payloads add no entry anywhere.
                    for (int i = 0; i < matrix.size(); i++) {
                        OperationMatrixEntity entity = matrix.get(i);
                        if (entity == null) {
                            continue;
                        }
                        //模板11不统计
                        int template = entity.getTemplate();
                        if (template == 11) {
                            continue;
                        }
                        List<OperationPayloadEntity> payloadList = entity.getPayload();
                        if (payloadList == null || payloadList.size() == 0) {
                            continue;
                        }
                        for (int j = 0; j < payloadList.size(); j++) {
                            OperationPayloadEntity payload = payloadList.get(j);
                            if (payload == null) {
                                continue;
                            }
                            // Prices are derived the same way as in homeShowLog: "" without a
                            // price entity, otherwise getResale and getOriginPrice as text.
                            CoursePriceEntity priceEntity = payload.getPrice();
                            String intactPrice = "", discountPrice = "";
                            if (priceEntity != null) {
                                intactPrice = "" + priceEntity.getResale();
                                discountPrice = "" + priceEntity.getOriginPrice();
                            }
                            if (!TextUtils.isEmpty(payloadIndexs)) {
                                payloadIndexs.append(separator);
                            }
                            payloadIndexs.append(payload.getPayloadIndex());
                            // hasEntry is read from templateList before this payload's template is
                            // appended, and it also decides the separators of pageParams and
                            // courseIds1. Their own values can be "", so testing their own
                            // emptiness would drop a separator. With hasEntry, recModes "" then
                            // "a" become "" + separator + "a", keeping two entries just as
                            // templateList has.
                            boolean hasEntry = !TextUtils.isEmpty(templateList);
                            if (!TextUtils.isEmpty(templateList)) {
                                templateList.append(separator);
                            }
                            templateList.append(template);
                            if (hasEntry) {
                                pageParams.append(separator);
                            }
                            pageParams.append(getRecMode(payload.getAttr()));
                            if (hasEntry) {
                                courseIds1.append(separator);
                            }
                            // Template 2 payloads are identified by rec.packageId, and payloads of
                            // every other template by rec.course.id.
                            String siftId = template == 2 ? getSiftId(payload.getAttr()) : getCourseId(payload.getAttr());
                            courseIds1.append(siftId);

                            // Only non-empty avatar images are added, so imageUrls can hold fewer
                            // entries than payloadIndexs and does not line up with it.
                            ImageEntity avatarEntity = payload.getAvatar();
                            //增加图片
                            if (avatarEntity != null && !TextUtils.isEmpty(avatarEntity.getImg())) {
                                if (!TextUtils.isEmpty(imageUrls)) {
                                    imageUrls.append(separator);
                                }
                                imageUrls.append(avatarEntity.getImg());
                            }
                            // Each template-specific builder checks only its own emptiness before
                            // adding a separator, so leading empty values leave none. For example,
                            // sift ids "" then "12" give "12". Templates 1 and 3 add nothing here.
                            switch (template) {
                                case 2:
                                    if (!TextUtils.isEmpty(siftIds)) {
                                        siftIds.append(separator);
                                    }
                                    siftIds.append(getSiftId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(siftSubjctIds)) {
                                        siftSubjctIds.append(separator);
                                    }
                                    siftSubjctIds.append(getSiftSubjectId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(siftGradeIds)) {
                                        siftGradeIds.append(separator);
                                    }
                                    siftGradeIds.append(getSiftGradeId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(siftTermIds)) {
                                        siftTermIds.append(separator);
                                    }
                                    siftTermIds.append(getSiftTermId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(subjects)) {
                                        subjects.append(separator);
                                    }
                                    subjects.append(payload.getSubject());
                                    if (!TextUtils.isEmpty(difficultyInfos)) {
                                        difficultyInfos.append(separator);
                                    }
                                    difficultyInfos.append(getDifficultyInfo(payload.getAttr()));
                                    if (!TextUtils.isEmpty(termnums)) {
                                        termnums.append(separator);
                                    }
                                    termnums.append(getTermnum(payload.getAttr()));
                                    if (!TextUtils.isEmpty(siftPrices)) {
                                        siftPrices.append(separator);
                                    }
                                    // The sift price is the getOriginPrice text, the same value
                                    // homeShowLog sends as discountPrice.
                                    siftPrices.append(discountPrice);
                                    break;
                                case 3:
                                    break;
                                case 4:
                                    if (!TextUtils.isEmpty(courseIds4)) {
                                        courseIds4.append(separator);
                                    }
                                    courseIds4.append(getCourseId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(contents4)) {
                                        contents4.append(separator);
                                    }
                                    // Template 4 records intactPrice in contents4 and
                                    // discountPrice in highLightContents.
                                    contents4.append(intactPrice);
                                    if (!TextUtils.isEmpty(highLightContents)) {
                                        highLightContents.append(separator);
                                    }
                                    highLightContents.append(discountPrice);
                                    break;
                                case 5:
                                    if (!TextUtils.isEmpty(courseIds5)) {
                                        courseIds5.append(separator);
                                    }
                                    courseIds5.append(getCourseId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(intactPrices)) {
                                        intactPrices.append(separator);
                                    }
                                    intactPrices.append(intactPrice);
                                    if (!TextUtils.isEmpty(discountPrices)) {
                                        discountPrices.append(separator);
                                    }
                                    discountPrices.append(discountPrice);
                                    break;
                                case 7:
                                    // Template 7 payloads go into the builders whose names end in
                                    // 8.
                                    if (!TextUtils.isEmpty(courseIds8)) {
                                        courseIds8.append(separator);
                                    }
                                    courseIds8.append(getCourseId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(intactPrices8)) {
                                        intactPrices8.append(separator);
                                    }
                                    intactPrices8.append(intactPrice);
                                    if (!TextUtils.isEmpty(discountPrices8)) {
                                        discountPrices8.append(separator);
                                    }
                                    discountPrices8.append(discountPrice);
                                    break;
                                case 6:
                                case 10:
                                    // Templates 6 and 10 share courseIds6 and tipsInfo. tipsInfo
                                    // receives the avatar image, or "" when there is none, so it
                                    // stays aligned with courseIds6.
                                    if (!TextUtils.isEmpty(courseIds6)) {
                                        courseIds6.append(separator);
                                    }
                                    courseIds6.append(getCourseId(payload.getAttr()));
                                    if (!TextUtils.isEmpty(tipsInfo)) {
                                        tipsInfo.append(separator);
                                    }
                                    tipsInfo.append(avatarEntity == null ? "" : avatarEntity.getImg());
                                    break;
                                case 8:
                                case 9:
                                    // Templates 8 and 9 share banners and hrefs. A missing avatar
                                    // adds "" so that both builders stay in step.
                                    if (!TextUtils.isEmpty(banners)) {
                                        banners.append(separator);
                                    }
                                    banners.append(avatarEntity == null ? "" : avatarEntity.getImg());
                                    if (!TextUtils.isEmpty(hrefs)) {
                                        hrefs.append(separator);
                                    }
                                    hrefs.append(payload.getHref());
                                    break;
                            }
                        }
                    }
                    // The event choice mirrors homeStartPv. Guide id 0 sends the aligned builders
                    // and imageUrls, -925 sends the template 6 and 10 builders, and any other id
                    // sends the builders for templates 2, 4, 5, 7, 8 and 9.
                    if (guideEntityId == 0) {
                        XrsBury.pageEndBury(context.getResources().getString(R.string.home_pv_077),
                                PUSH_ID, umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex,
                                payloadIndexs, templateList, courseIds1, "", imageUrls, pageParams, null);
                    } else if (guideEntityId == -925) {
                        XrsBury.pageEndBury(context.getResources().getString(R.string.home_pv_079),
                                PUSH_ID, umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex,
                                courseIds6, iconImgs, tipsInfo, payloadIndexs, courseIds1, null);
                    } else {
                        XrsBury.pageEndBury(context.getResources().getString(R.string.home_pv_078),
                                PUSH_ID, umsGrade, umsProvince, guideEntityUmsIds, guideEntityId, guideEntityIndex,
                                contents, banners, hrefs, hrefs,
                                payloadIndexs, siftIds, siftSubjctIds, siftGradeIds, siftTermIds,
                                subjects, difficultyInfos, termnums, siftPrices,
                                courseIds4, contents4, highLightContents, courseIds5, intactPrices,
                                discountPrices, courseIds8, intactPrices8, discountPrices8,
                                null);
                    }
                } catch (Exception e) {
                    // Exceptions raised on the worker thread are reported here instead of ending
                    // the thread.
                    UmsAgentManager.umsAgentException(context, e);
                }
            }
        }.start();
    }

    //直播类型为1且有lecture_infos时按直播状态区分
    private static String getClassicClassLogType(OperationPayloadEntity operationPayloadEntity) {
        // Live type 1 with lecture info gives "2" when the live status is 1 and "1" for any other
        // status; every other payload gives "3". Only the template 1 show event uses this code.
        if (operationPayloadEntity.getOperationLiveType() == 1 && operationPayloadEntity.getLecture_infos() != null) {
            if (operationPayloadEntity.getLecture_infos().getLiveStatus() == 1) {
                return "2";
            }
            return "1";
        }
        return "3";
    }

}
