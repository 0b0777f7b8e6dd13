/*
 * Turns JSON course-detail responses into entity objects for the course detail screens. It has two
 * main entry points. parseCourseDetailMallEntity builds a template-driven page model from a course
 * block, a bottom-bar block and a section list. courseDetailNewParser fills one CourseDetailEntity
 * step by step, and some later steps read values stored by earlier ones: the course id, the
 * teacher-course flag and the course type. Private helpers build nested pieces such as teachers,
 * chapters, evaluations and coupons, and a few public one-off parsers handle the cart count and
 * dialogs. Most fields are read with opt* calls, so missing keys fall back to empty strings, zero
 * or false rather than failing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.CourseDetailParseFilter;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.Template;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ActivityBeltEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterParentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponModuleEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailAuditionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEvaluationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGroupingEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGroupingTipsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountPriceDescEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ForeignVideoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GiftCardInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SectionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.RepurchaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.home.http.MallHomeMatrixHttpParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parsing state between calls apart from the log tag, so one instance can parse any
 * number of responses in any order.
 */
public class CourseDetailHttpResponseParser extends HttpResponseParser {
    /**
     * Label passed to MobAgent error reports and Loger output, so failures from this parser can be
     * told apart from those of other parsers.
     */
    private String TAG = "CourseDetailHttpResponseParser";

    /**
     * 整个课程的 Detail Mall 页面数据
     *
     * @param mHttpResponseParser
     * @return
     */
    public CourseDetailMallEntity parseCourseDetailMallEntity(ResponseEntity mHttpResponseParser) {
        // A null response, or one with no JSON object, yields null rather than an empty page
        // model, so callers must null-check the result.
        if (mHttpResponseParser == null) {
            return null;
        }
        JSONObject responseObject = (JSONObject) mHttpResponseParser.getJsonObject();
        if (responseObject == null) {
            return null;
        }
        CourseDetailMallEntity courseDetailMallEntity = new CourseDetailMallEntity();
        // The course block is optional; when it is absent the model carries no course message and
        // only the bottom bar, tracking params and sections get filled.
        JSONObject courseMsgJson = responseObject.optJSONObject("courseMsg");
        if (courseMsgJson != null) {
            CourseDetailCourseMsg courseMsg = new CourseDetailCourseMsg();
            courseMsg.setCheckType(courseMsgJson.optInt("checkType"));
            courseMsg.setCourseId(courseMsgJson.optString("courseId"));
            courseMsg.setClassId(courseMsgJson.optString("classId"));
            courseMsg.setGradeId(courseMsgJson.optString("gradeId"));
            // groupId defaults to -1 rather than 0 when the key is missing, which lets a group id
            // of 0 sent by the server be told apart from "no group".
            courseMsg.setGroupId(courseMsgJson.optInt("groupId", -1));
            courseMsg.setSubjectId(courseMsgJson.optString("subjectId"));
            courseMsg.setPromotionId(courseMsgJson.optString("promotionId"));
            courseMsg.setPromotionType(courseMsgJson.optInt("promotionType"));
            courseMsg.setCourseTitle(courseMsgJson.optString("courseTitle"));
            courseMsg.setCourseSubTitle(courseMsgJson.optString("courseSubTitle"));
            courseMsg.setCourseType(courseMsgJson.optInt("courseType"));
            courseMsg.setCourseTouchUrl(courseMsgJson.optString("courseTouchUrl"));
            courseMsg.setExamPath(courseMsgJson.optString("examPath"));
            courseMsg.setSaleStatus(courseMsgJson.optInt("saleStatus"));
            courseMsg.setSignUpNow(courseMsgJson.optBoolean("signUpNow"));
            courseMsg.setUnable(courseMsgJson.optBoolean("unable"));
            courseMsg.setPreSaleEarnest(courseMsgJson.optBoolean("preSaleEarnest"));
            courseMsg.setPreExamAllTime(courseMsgJson.optBoolean("preExamAllTime"));
            courseMsg.setRenewalInfo(courseMsgJson.optString("renewalInfo"));
            courseMsg.setFreeCourse(courseMsgJson.optBoolean("freeCourse", false));
            courseMsg.setIsPassExam(courseMsgJson.optInt("isPassExam"));
            courseDetailMallEntity.setCourseMsg(courseMsg);
        }
        // The bottom bar is parsed from the same top-level object; parseBottonMsg returns null
        // when there is no bottomMsg key, and that null is stored as is.
        courseDetailMallEntity.setBottomMsg(parseBottonMsg(responseObject));
        // The "public" value is always handed to the map converter, even when the key is missing
        // and optString therefore yields an empty string.
        courseDetailMallEntity.setOutPublicBuryParam(GSONUtil.GsonToMapsObj(responseObject.optString("public")));
        // pvInfo is converted only when non-empty; a missing key gives optString's empty string,
        // and the PV params are then left unset.
        if(!TextUtils.isEmpty(responseObject.optString("pvInfo"))){
            courseDetailMallEntity.setPvBuryParam(GSONUtil.GsonToMapsObj(responseObject.optString("pvInfo")));
        }
        // Sections come from the template layer, which reads the whole response; the
        // CourseDetailParseFilter decides which template entries are kept.
        courseDetailMallEntity.setSectionList(Template.parseTemplateList(responseObject, new CourseDetailParseFilter()));
        // initState runs only after the course message, bottom bar, tracking maps and sections are
        // all in place, so any state it derives sees the finished data.
        courseDetailMallEntity.initState();
        return courseDetailMallEntity;
    }

    /**
     * Builds the bottom-bar model from the optional sub-objects of bottomMsg. Each sub-object is
     * set only when present, so the getters for absent blocks stay at whatever
     * CourseDetailBottomMsg starts with.
     */
    private CourseDetailBottomMsg parseBottonMsg(JSONObject obj) {
        JSONObject bottomMsgObj = obj.optJSONObject("bottomMsg");
        if (bottomMsgObj == null) {
            return null;
        }
        CourseDetailBottomMsg bottomMsg = new CourseDetailBottomMsg();
        JSONObject bottomTipInfoJson = bottomMsgObj.optJSONObject("bottomTipInfo");
        if (bottomTipInfoJson != null) {
            CourseDetailBottomMsg.BottomTipInfo tipInfo = new CourseDetailBottomMsg.BottomTipInfo();
            tipInfo.setTitle(bottomTipInfoJson.optString("title"));
            tipInfo.setJumpBtnTitle(bottomTipInfoJson.optString("jumpBtnTitle"));
            tipInfo.setJumpUrl(bottomTipInfoJson.optString("jumpUrl"));
            bottomMsg.setBottomTipInfo(tipInfo);
        }
        JSONArray serviceInfoListJson = bottomMsgObj.optJSONArray("serviceInfoList");
        // The service list is created only for a non-empty array. Entries that are not JSON
        // objects are skipped, so with three entries of which one is a string, the list holds two
        // items.
        if (serviceInfoListJson != null && serviceInfoListJson.length() > 0) {
            int count = serviceInfoListJson.length();
            List<CourseDetailBottomMsg.ServiceInfo> serviceInfoList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = serviceInfoListJson.optJSONObject(i);
                if (jsonObject != null) {
                    CourseDetailBottomMsg.ServiceInfo info = new CourseDetailBottomMsg.ServiceInfo();
                    info.setTitle(jsonObject.optString("title"));
                    info.setSubTitle(jsonObject.optString("subTitle"));
                    info.setJumpUrl(jsonObject.optString("jumpUrl"));
                    serviceInfoList.add(info);
                }
            }
            bottomMsg.setServiceInfoList(serviceInfoList);
        }
        JSONObject serviceTipInfoJson = bottomMsgObj.optJSONObject("serviceTipInfo");
        if (serviceTipInfoJson != null) {
            CourseDetailBottomMsg.ServiceTipInfo tipInfo = new CourseDetailBottomMsg.ServiceTipInfo();
            tipInfo.setText(serviceTipInfoJson.optString("text"));
            // maxNum and showNum are copied as ints, and missing keys become 0.
            tipInfo.setMaxNum(serviceTipInfoJson.optInt("maxNum"));
            tipInfo.setShowNum(serviceTipInfoJson.optInt("showNum"));
            bottomMsg.setServiceTipInfo(tipInfo);
        }
        // Both bottom-bar flags default to false, so a response without them hides the cart and
        // disables the right button.
        bottomMsg.setShowShoppingCart(bottomMsgObj.optBoolean("isShowShoppingCart", false));
        bottomMsg.setRightBtnEnable(bottomMsgObj.optBoolean("rightBtnEnable",false));
        JSONObject btnColorInfoJson = bottomMsgObj.optJSONObject("btnColorInfo");
        if (btnColorInfoJson != null) {
            CourseDetailBottomMsg.BtnColorInfo btnColorInfo = new CourseDetailBottomMsg.BtnColorInfo();
            btnColorInfo.setCartColorLeft(btnColorInfoJson.optString("cartColorLeft"));
            btnColorInfo.setCartColorRight(btnColorInfoJson.optString("cartColorRight"));
            btnColorInfo.setSignColorLeft(btnColorInfoJson.optString("signColorLeft"));
            btnColorInfo.setSignColorRight(btnColorInfoJson.optString("signColorRight"));
            bottomMsg.setBtnColorInfo(btnColorInfo);
        }
        JSONObject btnTitleInfoJson = bottomMsgObj.optJSONObject("btnTitleInfo");
        if(btnTitleInfoJson != null){
            CourseDetailBottomMsg.BtnTitleInfo titleInfo = new CourseDetailBottomMsg.BtnTitleInfo();
            // The server key here is the lowercase "isgroup", not "isGroup"; a different spelling
            // would silently read as false.
            titleInfo.setGroup(btnTitleInfoJson.optBoolean("isgroup",false));
            titleInfo.setLeftBtnTitle(btnTitleInfoJson.optString("leftBtnTitle"));
            titleInfo.setLeftBtnSubTitle(btnTitleInfoJson.optString("leftBtnSubTitle"));
            titleInfo.setRightBtnTitle(btnTitleInfoJson.optString("rightBtnTitle"));
            titleInfo.setRightBtnSubTitle(btnTitleInfoJson.optString("rightBtnSubTitle"));
            bottomMsg.setBtnTitleInfo(titleInfo);
        }
        JSONObject promotionInfoJson = bottomMsgObj.optJSONObject("promotionInfo");
        if(promotionInfoJson != null){
            CourseDetailBottomMsg.PromotionInfo info = new CourseDetailBottomMsg.PromotionInfo();
            info.setButtonPromotionTitle(promotionInfoJson.optString("buttonPromotionTitle"));
            info.setButtonPromotionSubTitle(promotionInfoJson.optString("buttonPromotionSubTitle"));
            info.setPromotionNavBgImage(promotionInfoJson.optString("promotionNavBgImage"));
            info.setPromotionSalePrice(promotionInfoJson.optString("promotionSalePrice"));
            // buttonPromotionWithPrice defaults to false, so the promotion button shows no price
            // unless the server asks for it.
            info.setButtonPromotionWithPrice(promotionInfoJson.optBoolean("buttonPromotionWithPrice",false));
            bottomMsg.setPromotionInfo(info);
        }
        JSONObject surveyInfoJson = bottomMsgObj.optJSONObject("surveyInfo");
        if(surveyInfoJson != null){
            CourseDetailBottomMsg.SurveyInfo info = new CourseDetailBottomMsg.SurveyInfo();
            info.setTitle(surveyInfoJson.optString("title"));
            info.setImgUrl(surveyInfoJson.optString("imgUrl"));
            info.setJumpUrl(surveyInfoJson.optString("jumpUrl"));
            bottomMsg.setSurveyInfo(info);
        }
        return bottomMsg;
    }

    /**
     * 最新的课程详情页数据解析
     *
     * @param mHttpResponseParser
     * @return
     */
    public CourseDetailEntity courseDetailNewParser(ResponseEntity mHttpResponseParser) {
        // Only a null ResponseEntity returns early outside the try block; every later failure is
        // caught at the end of the method, logged, and turned into a null result.
        if (mHttpResponseParser == null) {
            return null;
        }
        JSONObject responseObject = null;
        // The entity is filled field by field below. Several steps read values stored earlier, so
        // moving a block can change the output: the course id is used by setForeignTeacherInfo,
        // excTeacherCourse by the coach loop, and courseType by the syllabus branch.
        CourseDetailEntity detailInfoEntity = new CourseDetailEntity();
        try {
            responseObject = (JSONObject) mHttpResponseParser.getJsonObject();
            if (responseObject == null) {
                return null;
            }
            JSONObject customerServiceJson = responseObject.optJSONObject("customerService");
            if(customerServiceJson != null){
                CourseDetailEntity.ServiceTipsEntity serviceTips = new CourseDetailEntity.ServiceTipsEntity();
                // The customer-service keys map to differently named fields: text becomes the
                // content, showNum the minimum open time and maxNum the maximum show time.
                serviceTips.setContent(customerServiceJson.optString("text"));
                serviceTips.setMinOpenTime(customerServiceJson.optInt("showNum"));
                serviceTips.setMaxShowTime(customerServiceJson.optInt("maxNum"));
                detailInfoEntity.setServiceTipsEntity(serviceTips);
            }
            JSONArray servicePopupArray = responseObject.optJSONArray("servicePopup");
            // The dialog entity is created only for a non-empty array. Its item list can still end
            // up empty when no entry is a JSON object.
            if(servicePopupArray != null && servicePopupArray.length() > 0){
                int length = servicePopupArray.length();
                CourseDetailEntity.ServiceDialogEntity serviceDialogEntity = new CourseDetailEntity.ServiceDialogEntity();
                List<CourseDialogEntity.PopInfoEntity> items = new ArrayList<>();
                for(int i = 0; i < length; i++){
                    JSONObject popupJson = servicePopupArray.optJSONObject(i);
                    if(popupJson != null){
                        CourseDialogEntity.PopInfoEntity popInfoEntity = new CourseDialogEntity.PopInfoEntity();
                        popInfoEntity.setTitle(popupJson.optString("title"));
                        popInfoEntity.setSubTitle(popupJson.optString("subTitle"));
                        popInfoEntity.setUrl(popupJson.optString("url"));
                        items.add(popInfoEntity);
                    }
                }
                serviceDialogEntity.setItemList(items);
                detailInfoEntity.setServiceDialogEntity(serviceDialogEntity);
            }

            detailInfoEntity.setCourseID(responseObject.optString("courseId"));
            detailInfoEntity.setCourseName(responseObject.optString("courseName"));
            detailInfoEntity.setSecondTitle(responseObject.optString("subtitle"));
            detailInfoEntity.setIsPassExam(responseObject.optInt("isPassExam"));


            // Maps the server category onto the app's course type: category 1 becomes type 0 and
            // any other value, including a missing key, becomes 6. This type later picks the
            // syllabus branch (type 0 reads recordSyllabus, anything else reads syllabus and
            // timeTable).
            int category = responseObject.optInt("category", 0);
            if (category == 1) {
                detailInfoEntity.setCourseType(0);
            } else {
                detailInfoEntity.setCourseType(6);
            }
            // The raw server courseType is kept separately as the business course type,
            // independent of the 0/6 mapping above.
            detailInfoEntity.setBizCourseType(responseObject.optInt("courseType", 0));
            detailInfoEntity.setIsBannerTeacherImg(responseObject.optInt("isBannerTeacherImg",0));
            detailInfoEntity.setLiveShowTime(responseObject.optString("schoolTimeName"));

            JSONObject validityJson = responseObject.optJSONObject("validity");
            if(validityJson != null){
                detailInfoEntity.setValidDay(validityJson.optString("desc"));
            }
            JSONObject difficultyJson = responseObject.optJSONObject("difficulty");
            if(difficultyJson != null){
                detailInfoEntity.setCourseDifficulity(difficultyJson.optInt("alias"));
            }
            JSONObject surveyJson = responseObject.optJSONObject("survey");
            if(surveyJson != null){
                detailInfoEntity.setSurveyUrl(surveyJson.optString("jumpUrl"));
                detailInfoEntity.setSurveyTitle(surveyJson.optString("title"));
            }

            //barrageInfo
            JSONArray barrageInfoObj = responseObject.optJSONArray("barrageInfo");
            // Each barrage entry keeps an avatar taken from the avatarPath key and a text; entries
            // that are not objects are skipped.
            if (barrageInfoObj != null && barrageInfoObj.length() > 0) {
                int productLength = barrageInfoObj.length();
                List<CourseDetailEntity.BarrageInfoEntity> lstBarrageInfo = new ArrayList<>();
                for (int i = 0; i < productLength; i++) {
                    JSONObject barrageInfoJson = barrageInfoObj.optJSONObject(i);
                    if(barrageInfoJson != null){
                        CourseDetailEntity.BarrageInfoEntity barrageInfoEntity = new CourseDetailEntity.BarrageInfoEntity();
                        barrageInfoEntity.setAvatarUrl(barrageInfoJson.optString("avatarPath"));
                        barrageInfoEntity.setContent(barrageInfoJson.optString("content"));
                        lstBarrageInfo.add(barrageInfoEntity);
                    }
                }
                detailInfoEntity.setLstBarrageInfo(lstBarrageInfo);
            }

            //售卖状态
            JSONObject saleStatusObj = responseObject.optJSONObject("saleStatus");
            if (saleStatusObj != null) {
                // The sale status id, text and tips are stored here as flat fields; the same
                // saleStatus object is read again further down into a SaleStatusEntity that also
                // carries button text.
                detailInfoEntity.setCourseStatus(saleStatusObj.optInt("id"));
                detailInfoEntity.setCourseStatusText(saleStatusObj.optString("statusDesc"));
                detailInfoEntity.setCourseStatusDescription(saleStatusObj.optString("tips"));
            }

            JSONArray subjectsJson = responseObject.optJSONArray("subjects");
            if(subjectsJson != null && subjectsJson.length() > 0){
                // Only the first subject is used; any further subjects in the array are ignored.
                JSONObject subJson = subjectsJson.optJSONObject(0);
                if(subJson != null){
                    detailInfoEntity.setSubjectId(subJson.optInt("id"));
                    detailInfoEntity.setSubjectName(subJson.optString("name"));
                }
            }

            JSONObject saleTimesObj = responseObject.optJSONObject("saleTimes");
            if (saleTimesObj != null) {
                detailInfoEntity.setDeadTime(saleTimesObj.optString("reminder"));
            }

            JSONArray gradesArray = responseObject.optJSONArray("grades");
            if (gradesArray != null && gradesArray.length() > 0) {
                int grdLength = gradesArray.length();
                // Joins the grade ids with commas and no trailing separator; ids 3, 4 and 5 give
                // "3,4,5", and a single grade gives just "3".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < grdLength; i++) {
                    JSONObject grdJson = gradesArray.optJSONObject(i);
                    // Each grade entry is expected to be a JSON object; any exception here escapes
                    // to the outer catch, so the whole parse then returns null.
                    int gradeId = grdJson.optInt("id");
                    stringBuilder.append(gradeId);
                    if (i != grdLength - 1) {
                        stringBuilder.append(",");
                    }
                }
                detailInfoEntity.setGradeId(stringBuilder.toString());
            }

            // Process steps are appended to the list the entity already owns, in array order, with
            // clickUrl stored as the step URL.
            JSONArray processArray = responseObject.optJSONArray("process");
            if(processArray != null && processArray.length() > 0){
                int length = processArray.length();
                for(int i = 0; i < length; i++){
                    JSONObject processJson = processArray.optJSONObject(i);
                    if(processJson != null){
                        CourseDetailEntity.ProcessInfoEntity processInfoEntity = new CourseDetailEntity.ProcessInfoEntity();
                        processInfoEntity.setContent(processJson.optString("content"));
                        processInfoEntity.setType(processJson.optInt("type"));
                        processInfoEntity.setUrl(processJson.optString("clickUrl"));
                        detailInfoEntity.getProcessInfoEntities().add(processInfoEntity);
                    }
                }
            }

            JSONObject serviceJson = responseObject.optJSONObject("services");
            if(serviceJson != null){
                // The section name is stored even when the list is missing; service entries are
                // appended to the entity's own list.
                detailInfoEntity.setCourseServiceName(serviceJson.optString("name"));
                JSONArray services = serviceJson.optJSONArray("list");
                if(services != null){
                    for(int i = 0; i< services.length(); i++){
                        JSONObject service = services.optJSONObject(i);
                        if(service != null){
                            CourseServiceEntity  courseServiceEntity = new CourseServiceEntity();
                            courseServiceEntity.setServiceName(service.optString("name"));
                            courseServiceEntity.setServiceMessage(service.optString("content"));
                            detailInfoEntity.getLstCourseService().add(courseServiceEntity);
                        }
                    }
                }
            }

            JSONObject discJson = responseObject.optJSONObject("declaration");
            if(discJson != null){
                detailInfoEntity.setCourseDeclareName(discJson.optString("name"));
                JSONArray // 报名须知 Info
                        tmpJo = discJson.optJSONArray("list");
                // Declaration entries reuse CourseServiceEntity through its name/content
                // constructor, so they share one type with the services above.
                if (tmpJo != null) {
                    for(int i = 0; i< tmpJo.length(); i++){
                        JSONObject tmp = tmpJo.optJSONObject(i);
                        if(tmp != null){
                            detailInfoEntity.getLstDeclareInfos().add(new CourseServiceEntity(tmp.optString("name"), tmp.optString("content")));
                        }
                    }
                }
            }

            JSONObject activitiesJson = responseObject.optJSONObject("activities");
            if(activitiesJson != null){
                detailInfoEntity.setCourseActivityName(activitiesJson.optString("name"));
                List<CourseDetailEntity.ActivityEntity> activityEntities = new ArrayList<>();
                JSONArray activities = activitiesJson.optJSONArray("list");
                // The activity list is replaced only when a list array exists; highlight is true
                // only for the exact value 1.
                if(activities != null){
                    for(int i = 0; i < activities.length(); i++){
                        JSONObject activity = activities.optJSONObject(i);
                        if(activity != null){
                            CourseDetailEntity.ActivityEntity activityEntity = new CourseDetailEntity.ActivityEntity();
                            activityEntity.setName(activity.optString("name"));
                            activityEntity.setContent(activity.optString("content"));
                            activityEntity.setHighlight(activity.optInt("highlight") == 1);
                            activityEntities.add(activityEntity);
                        }
                    }
                    detailInfoEntity.setActivityEntities(activityEntities);
                }
            }
            //加入购物车
            detailInfoEntity.setShowCartButton(responseObject.optInt("showCartButton"));
            //留言板
            detailInfoEntity.setIsMessageBoard(responseObject.optInt("isMessageBoard"));

            detailInfoEntity.setCartButtonPromotionText(responseObject.optString("cartButtonPromotionText"));
            detailInfoEntity.setCartButtonText(responseObject.optString("cartButtonText"));

            JSONObject couponModuleObj = responseObject.optJSONObject("couponModule");
            // A null or empty couponModule is handled inside the helper, which then leaves the
            // coupon module unset.
            parserCouponModule(couponModuleObj, detailInfoEntity);

            JSONArray operateLocationObj = responseObject.optJSONArray("operateLocation");
            detailInfoEntity.setOperateLocation(new MallHomeMatrixHttpParser().parserOperationMatrixEntities(operateLocationObj));
            // excTeacherCourse has to be stored before the counselor loop, which copies it onto
            // each coach and checks isExcTeacherCourse.
            int excTeacherCourse = responseObject.optInt("excTeacherCourse");
            detailInfoEntity.setExcTeacherCourse(excTeacherCourse);
            detailInfoEntity.setExcTeacherUrl(responseObject.optString("excTeacherUrl"));
            detailInfoEntity.setBackgroundUrl(responseObject.optString("backgroundUrl"));
            // Chinese teachers go in first and are tagged with type 1, so they lead the
            // main-teacher list, ahead of foreign teachers (type 5) and coaches (type 4 or 7).
            JSONArray teacherJosn = responseObject.optJSONArray("chineseTeacher");
            if (teacherJosn != null) {
                for (int i = 0; i < teacherJosn.length(); i++) {
                    JSONObject teacherObj = teacherJosn.optJSONObject(i);
                    if(teacherObj != null){
                        // The avatar is the first entry of the avatars array, or an empty string
                        // when the array is missing. The url value is stored as the description
                        // and desc as the class time.
                        CourseMallTeacherEntity mainTeacherEntity = new CourseMallTeacherEntity(teacherObj.optJSONArray("avatars") == null ? "" : teacherObj.optJSONArray("avatars").optString(0), teacherObj.optString("name"));
                        mainTeacherEntity.setType(1);
                        mainTeacherEntity.setClassTime(teacherObj.optString("desc"));
                        mainTeacherEntity.setName(teacherObj.optString("name"));
                        mainTeacherEntity.setDescription(teacherObj.optString("url"));
                        mainTeacherEntity.setTeacherId(teacherObj.optString("id"));
                        mainTeacherEntity.setTypeName(teacherObj.optString("typeName"));
                        mainTeacherEntity.setSpell(teacherObj.optString("spell"));
                        mainTeacherEntity.setJumpType(teacherObj.optInt("jumpType"));
                        mainTeacherEntity.setDetailScheme(teacherObj.optString("detailScheme"));
                        detailInfoEntity.getLstMainTeacher().add(mainTeacherEntity);
                    }
                }
            }
            // Runs after the course id is set, because it marks a foreign teacher as selected when
            // that teacher's course id matches this course.
            setForeignTeacherInfo(responseObject.optJSONArray("foreignTeacher"), detailInfoEntity);

            JSONObject classObj = responseObject.optJSONObject("class");
            if (classObj != null) {
                String classId = classObj.optString("id");
                // A class id is stored only when it is non-empty and not the text "0", so a
                // placeholder 0 from the server leaves the class id unset.
                if (!TextUtils.isEmpty(classId) && !classId.equals("0")) {
                    detailInfoEntity.setClassID(classId);
                }
                detailInfoEntity.setRemainPeople(classObj.optString("leftNum"));
                detailInfoEntity.setNumDesc(classObj.optString("numDesc"));
                detailInfoEntity.setShowCounselorTeacher(classObj.optInt("showCounselorTeacher"));
                // Counselors are read only when leftNum is non-empty; with an empty leftNum,
                // counselor data is skipped even if present.
                if(!TextUtils.isEmpty(detailInfoEntity.getRemainPeople())){
                    JSONArray counselorArray = classObj.optJSONArray("counselor");
                    if (counselorArray != null && counselorArray.length() > 0) {
                        for (int i = 0; i < counselorArray.length(); i++) {
                            JSONObject counselorObj = counselorArray.optJSONObject(i);
                            if(counselorObj != null){
                                // The tutor flag is set on the first counselor object found and
                                // stays true.
                                detailInfoEntity.setHasTutorTeacher(true);
                                CourseMallTeacherEntity coachEntity = new CourseMallTeacherEntity(counselorObj.optJSONArray("avatars") == null ? "" : counselorObj.optJSONArray("avatars").optString(0), counselorObj.optString("name"));
                                coachEntity.setClassTime(counselorObj.optString("counselorSchoolTime"));
                                coachEntity.setDescription(counselorObj.optString("typeName"));
                                coachEntity.setSurplusPerson(classObj.optString("numDesc"));
                                coachEntity.setTeacherId(counselorObj.optString("id"));
                                coachEntity.setName(counselorObj.optString("name"));
                                coachEntity.setExcTeacherCourse(detailInfoEntity.getExcTeacherCourse());
                                coachEntity.setTypeName(counselorObj.optString("typeName"));
                                coachEntity.setDetailScheme(counselorObj.optString("detailScheme"));
                                // The same coach instance goes into both the coach list and the
                                // main-teacher list, so the type set afterwards shows up in both.
                                detailInfoEntity.getLstCoachTeacher().add(coachEntity);

                                // Coaches default to type 4. When isExcTeacherCourse holds, they
                                // switch to type 7 and take the course-level URL and course id in
                                // place of their own description.
                                coachEntity.setType(4);
                                if (detailInfoEntity.isExcTeacherCourse()) {
                                    coachEntity.setType(7);
                                    coachEntity.setExcTeacherCourse(detailInfoEntity.getExcTeacherCourse());
                                    coachEntity.setDescription(detailInfoEntity.getExcTeacherUrl());
                                    coachEntity.setCourseId(detailInfoEntity.getCourseID());
                                }
                                detailInfoEntity.getLstMainTeacher().add(coachEntity);
                            }
                        }
                    }
                }

            }

            // The counselor array is read again here, outside the leftNum check, so the join-tips
            // text includes a counselor even when the coach list above was skipped.
            JSONArray tmpObj2 = null;
            if(classObj != null){
                tmpObj2 = classObj.optJSONArray("counselor");
            }
            detailInfoEntity.setTeacherJoinTips(setJoinReportTeacher(responseObject, tmpObj2));


            // Audition videos are parsed only when isHaveAudition is exactly 1; any other value
            // leaves hasAudition false and the audition list unset.
            boolean _has_audition = (responseObject.optInt("isHaveAudition", 0) == 1);
            detailInfoEntity.setHasAudition(_has_audition);
            if (_has_audition) {

                JSONArray audtionInfoArr = responseObject.optJSONArray("auditionInfos");
                if(audtionInfoArr != null){
                    List<CourseDetailAuditionEntity> courseDetailAuditionEntities = new ArrayList<>();
                    for(int i = 0; i < audtionInfoArr.length(); i++){
                        JSONObject audtionInfoJson = audtionInfoArr.optJSONObject(i);
                        if(audtionInfoJson != null){
                            CourseDetailAuditionEntity courseDetailAudition = new CourseDetailAuditionEntity();
                            courseDetailAudition.setAuditionUrl(audtionInfoJson.optString("url"));
                            // The sort key is stored as the chapter label of the audition item.
                            courseDetailAudition.setChapter(audtionInfoJson.optString("sort"));
                            courseDetailAudition.setName(audtionInfoJson.optString("name"));
                            courseDetailAudition.setTeacherName(audtionInfoJson.optString("teacherName"));
                            courseDetailAudition.setImgUrl(audtionInfoJson.optString("imgUrl"));
                            courseDetailAuditionEntities.add(courseDetailAudition);
                        }
                    }
                    detailInfoEntity.setCourseAuditionEntities(courseDetailAuditionEntities);
                }
            }

            JSONObject summaryObj = responseObject.optJSONObject("summary");
            // The share URL comes from the top-level courseTouchUrl and does not depend on the
            // summary block.
            detailInfoEntity.setShareUrl(responseObject.optString("courseTouchUrl"));

            // hasSummary records only whether the summary object exists, not whether any of its
            // fields are filled.
            detailInfoEntity.setHasSummary(summaryObj != null);
            if (summaryObj != null) {
                detailInfoEntity.setCourseTimeTableUrl(summaryObj.optString("schedule"));
                detailInfoEntity.setCourseWebDetail(summaryObj.optString("description"));
                detailInfoEntity.setCourseWebDetailUrl(summaryObj.optString("brochure"));

                JSONArray audtionVideoArr = summaryObj.optJSONArray("video");

                if (audtionVideoArr != null) {
                    for(int i = 0; i < audtionVideoArr.length(); i++){
                        JSONObject auditionVideoJson = audtionVideoArr.optJSONObject(i);
                        if(auditionVideoJson != null){
                            // Type 1 sets both the audition URL and the web video path, and type 2
                            // builds the foreign-teacher video. Other types are ignored, and a
                            // later entry of the same type overwrites an earlier one.
                            int type = auditionVideoJson.optInt("type");
                            String auditionVideoUrl = auditionVideoJson.optString("videoPath");
                            if (type == 1) {
                                detailInfoEntity.setAuditionUrl(auditionVideoUrl);
                                detailInfoEntity.setVideoWebPath(auditionVideoUrl);
                            } else if (type == 2) {
                                ForeignVideoEntity foreignVideoEntity = new ForeignVideoEntity();
                                foreignVideoEntity.setVideoUrl(auditionVideoUrl);
                                foreignVideoEntity.setTitle(auditionVideoJson.optString("title"));
                                JSONArray hints = auditionVideoJson.optJSONArray("hints");
                                if (hints != null && hints.length() > 0) {
                                    int hintLength = hints.length();
                                    for (int j = 0; j < hintLength; j++) {
                                        // Hint strings are appended to the list the video entity
                                        // owns, keeping their order.
                                        foreignVideoEntity.getHintList().add(hints.getString(j));
                                    }
                                }
                                detailInfoEntity.setForeignAEInfo(foreignVideoEntity);
                            }
                        }
                    }
                }
            }

            JSONObject evaluationJson = responseObject.optJSONObject("evaluation");
            if(evaluationJson != null){
                // parseEvaluation returns null only for a null input, which the check above
                // already rules out, so the entity is set whenever the key holds an object.
                CourseDetailEvaluationEntity evaluationEntity = parseEvaluation(evaluationJson);
                if(evaluationEntity != null){
                    detailInfoEntity.setCourseDetailEvaluationEntity(evaluationEntity);
                }
            }
            //根据类型选择不同的 章节信息
            if(detailInfoEntity.getCourseType() == 0){
                JSONObject liveChapterJson = responseObject.optJSONObject("recordSyllabus");
                if(liveChapterJson != null){
                    detailInfoEntity.setSyllabusCount(liveChapterJson.optInt("count"));
                    detailInfoEntity.setSyllabusDesc(liveChapterJson.optString("desc"));
                    detailInfoEntity.setSyllabusCourseDuration(liveChapterJson.optString("syllabusCoreCount"));
                    // showSyllabusStatus defaults to 1 and is copied onto every chapter, so each
                    // chapter item can decide its display without access to the parent.
                    int showStatus = liveChapterJson.optInt("showSyllabusStatus",1);
                    detailInfoEntity.setShowSyllabusStatus(showStatus);
                    List<ChapterEntity> liveChapterList = getLstRecordChapter(liveChapterJson.optJSONArray("list"));
                    if(liveChapterList != null){
                        for(int j = 0; j < liveChapterList.size(); j++){
                            ChapterEntity chapterEntity = liveChapterList.get(j);
                            if(chapterEntity != null){
                                chapterEntity.setShowSyllabusStatus(showStatus);
                            }
                        }
                    }
                    // Recorded courses have no chapter groups, so all chapters are wrapped in one
                    // parent with an empty name to fit the same list-of-groups shape as live
                    // courses.
                    List<ChapterParentEntity> result = new ArrayList<>(1);
                    ChapterParentEntity chapterParentEntity = new ChapterParentEntity();
                    chapterParentEntity.setName("");
                    chapterParentEntity.setLstLiveChapter(liveChapterList);
                    result.add(chapterParentEntity);
                    detailInfoEntity.setLstRecordChapter(result);
                }
            }else{
                JSONObject liveChapterJson = responseObject.optJSONObject("syllabus");
                if(liveChapterJson != null){
                    detailInfoEntity.setSyllabusCount(liveChapterJson.optInt("count"));
                    detailInfoEntity.setSyllabusDesc(liveChapterJson.optString("desc"));
                    detailInfoEntity.setSyllabusCourseDuration(liveChapterJson.optString("syllabusCoreCount"));
                    int showStatus = liveChapterJson.optInt("showSyllabusStatus",1);
                    detailInfoEntity.setShowSyllabusStatus(showStatus);
                    JSONArray liveChapterArray = liveChapterJson.optJSONArray("list");
                    if(liveChapterArray != null && liveChapterArray.length() > 0){
                        // Live syllabi are grouped: each object becomes a named parent holding its
                        // own chapters, and entries that are not objects are skipped.
                        List<ChapterParentEntity> result = new ArrayList<>();
                        for(int i = 0; i < liveChapterArray.length(); i++){
                            JSONObject chapterJson = liveChapterArray.optJSONObject(i);
                            if(chapterJson != null){
                                ChapterParentEntity chapterParentEntity = new ChapterParentEntity();
                                chapterParentEntity.setName(chapterJson.optString("name"));
                                List<ChapterEntity> liveChapterList = getLstLiveChapter(chapterJson.optJSONArray("list"));
                                if(liveChapterList != null){
                                    for(int j = 0; j < liveChapterList.size(); j++){
                                        ChapterEntity chapterEntity = liveChapterList.get(j);
                                        if(chapterEntity != null){
                                            chapterEntity.setShowSyllabusStatus(showStatus);
                                        }
                                    }
                                }
                                chapterParentEntity.setLstLiveChapter(liveChapterList);
                                result.add(chapterParentEntity);
                            }
                        }
                        detailInfoEntity.setLstLiveChapter(result);
                    }
                    //赠送的大纲章节
                    JSONArray giveListArray = liveChapterJson.optJSONArray("givelist");
                    if(giveListArray != null && giveListArray.length() > 0){
                        List<ChapterParentEntity> parentEntityList = new ArrayList<>();
                        int length = giveListArray.length();
                        for(int i = 0; i < length; i++){
                            JSONObject chapterJson = giveListArray.optJSONObject(i);
                            if(chapterJson != null){
                                ChapterParentEntity chapterParentEntity = new ChapterParentEntity();
                                chapterParentEntity.setName(chapterJson.optString("name"));
                                List<ChapterEntity> liveChapterList = getLstLiveChapter(chapterJson.optJSONArray("list"));
                                // Same stamping as the inline loops above, done by the shared
                                // helper.
                                setChapterShowSyllabusStatus(liveChapterList,showStatus);
                                chapterParentEntity.setLstLiveChapter(liveChapterList);
                                parentEntityList.add(chapterParentEntity);
                            }
                        }
                        detailInfoEntity.setGiveOutlineChapterList(parentEntityList);
                    }
                }
                JSONObject foreignScheduling = responseObject.optJSONObject("timeTable");
                if (foreignScheduling != null) {
                    JSONArray tipArray = foreignScheduling.optJSONArray("tips");
                    // Builds one text block: a "Tips:" header, a blank line, then each tip
                    // separated by a blank line. Tips "a" and "b" give "Tips:\n\na\n\nb"; with no
                    // tips only the header and blank line remain.
                    StringBuilder tipBuilder = new StringBuilder();
                    tipBuilder.append("Tips:\n\n");
                    for (int i = 0; tipArray != null && i < tipArray.length(); i++) {
                        if (i != 0) {
                            tipBuilder.append("\n\n");
                        }
                        tipBuilder.append(tipArray.optString(i));
                    }
                    detailInfoEntity.setForeignSchedulingTips(tipBuilder.toString());
                    // The time table's content value is stored as the scheduling URL.
                    detailInfoEntity.setForeignSchedulingUrl(foreignScheduling.optString("content"));
                }
            }

            JSONObject jsonObject = responseObject.optJSONObject("saleStatus");
            if (jsonObject != null) {
                // Re-reads saleStatus into a structured entity. saleStatusObj and jsonObject come
                // from the same key, so the button text and target are read from the same object
                // as the status.
                CourseDetailEntity.SaleStatusEntity saleStatusEntity = new CourseDetailEntity.SaleStatusEntity();
                saleStatusEntity.setStatus(jsonObject.optInt("id"));
                saleStatusEntity.setStatusDesc(jsonObject.optString("statusDesc"));
                saleStatusEntity.setTips(jsonObject.optString("tips"));
                saleStatusEntity.setTipBtnContent(saleStatusObj.optString("tipBtnContent"));
                saleStatusEntity.setTipBtnGo(saleStatusObj.optString("tipBtnGo"));
                detailInfoEntity.setSaleStatusEntity(saleStatusEntity);
            }

            JSONObject priceJson = responseObject.optJSONObject("price");
            if (priceJson != null) {
                CourseDetailEntity.PriceEntity priceEntity = new CourseDetailEntity.PriceEntity();
                // Prices are read as ints. resale and originPrice are also copied to the flat
                // course price fields that other screens read.
                priceEntity.setOriginalPrice(priceJson.optInt("originPrice"));
                priceEntity.setResale(priceJson.optInt("resale"));
                priceEntity.setGroupPrice(priceJson.optInt("groupPrice"));
                priceEntity.setOriginalText(priceJson.optString("originalText"));
                detailInfoEntity.setPriceEntity(priceEntity);
                detailInfoEntity.setCoursePrice(priceJson.optInt("resale"));
                detailInfoEntity.setCourseOrignPrice(priceJson.optInt("originPrice"));
            }
            detailInfoEntity.setButtonPromotionWithPrice(responseObject.optInt("buttonPromotionWithPrice"));
            detailInfoEntity.setButtonPromotionText(responseObject.optString("buttonPromotionText"));
            //活动腰带信息
            JSONObject beltJson = responseObject.optJSONObject("belt");
            if (beltJson != null) {
                ActivityBeltEntity activityBeltEntity = new ActivityBeltEntity();
                activityBeltEntity.setType(beltJson.optInt("type"));
                activityBeltEntity.setBgUrl(beltJson.optString("bgUrl"));
                activityBeltEntity.setIconUrl(beltJson.optString("iconUrl"));
                activityBeltEntity.setTimeRange(beltJson.optString("timeRange"));
                activityBeltEntity.setDesc(beltJson.optString("desc"));
                activityBeltEntity.setPrice(beltJson.optInt("price"));
                activityBeltEntity.setResale(beltJson.optInt("resale"));
                activityBeltEntity.seteTime(beltJson.optString("eTime"));
                activityBeltEntity.setPriceText(beltJson.optString("priceText"));
                activityBeltEntity.setResaleText(beltJson.optString("resaleText"));
                activityBeltEntity.setServerTime(beltJson.optString("serverTime"));
                JSONArray labelListJson = beltJson.optJSONArray("labelList");
                if (labelListJson != null && labelListJson.length() > 0) {
                    int count = labelListJson.length();
                    List<ActivityBeltEntity.LabelListBean> labelListBeans = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ActivityBeltEntity.LabelListBean labelListBean = new ActivityBeltEntity.LabelListBean();
                        labelListBean.setBgColor(labelListJson.getJSONObject(i).optString("bgColor"));
                        labelListBean.setText(labelListJson.getJSONObject(i).optString("text"));
                        labelListBeans.add(labelListBean);
                    }
                    activityBeltEntity.setLabelList(labelListBeans);
                }
                detailInfoEntity.setActivityBeltEntity(activityBeltEntity);
            }

            JSONArray promotionJson = responseObject.optJSONArray("promotion");
            // Only the first promotion is used; the rest of the array is ignored.
            if(promotionJson != null && promotionJson.length() > 0){
                JSONObject promotionJsonObject = promotionJson.optJSONObject(0);
                if(promotionJsonObject != null){
                    CourseMallEntity.PromotionEntity promotionEntity = new CourseMallEntity.PromotionEntity();
                    promotionEntity.setType(promotionJsonObject.optInt("type",0));
                    promotionEntity.setSubtype(promotionJsonObject.optInt("subtype"));
                    promotionEntity.setId(promotionJsonObject.optInt("id"));
                    JSONObject priceJsonObject = promotionJsonObject.optJSONObject("price");
                    if (priceJsonObject != null) {
                        promotionEntity.setPrice(priceJsonObject.optInt("resale",0));
                        promotionEntity.setDesc(priceJsonObject.optString("desc"));
                        // A missing priceOff counts as 0 and is stored on both the promotion and
                        // the detail entity.
                        int priceOff = priceJsonObject.optInt("priceOff", 0);
                        detailInfoEntity.setPriceOff(priceOff);
                        promotionEntity.setPriceOff(priceOff);
                    }
                    JSONObject detailJson = promotionJsonObject.optJSONObject("detail");
                    if(detailJson != null && detailJson.has("grouponInfo")){
                        CourseGrouponInfoEntity grouponInfo = CourseHttpParser.parseCourseGrouponInfo(detailJson.optJSONObject("grouponInfo"));
                        if(grouponInfo != null){
                            detailInfoEntity.setGrouponInfo(grouponInfo);
                        }
                    }
                    if(detailJson != null && detailJson.has("unionCourseInfo")){
                        JSONObject unionJson = detailJson.optJSONObject("unionCourseInfo");
                        if(unionJson != null){
                            detailInfoEntity.setUnionDisableDesc(unionJson.optString("unionFullDesc"));
                            detailInfoEntity.setIsUnionBuy(unionJson.optInt("isUnionBuy"));
                            // The union-course flag is taken from the promotion entity built above
                            // rather than from the union JSON, so it depends on the type and
                            // subtype read earlier.
                            detailInfoEntity.setIsUnionCourse(promotionEntity.isUnitBuy());
                            detailInfoEntity.setUnionTotalPrice(unionJson.optInt("unionResale"));
                            detailInfoEntity.setDiscountPrice(unionJson.optInt("unionDiscount"));
                            detailInfoEntity.setUnionDiscount(unionJson.optString("winterSpringDiscount"));
                            detailInfoEntity.setTermType(unionJson.optInt("term"));
                            detailInfoEntity.setUnionPrice(unionJson.optInt("patentResale"));
                            // The paired course is parsed into its own CourseDetailEntity, which
                            // then copies the parent's isUnionBuy value.
                            detailInfoEntity.setUnionCourse(setUnionCourse(unionJson.optJSONObject("unionCourse")));
                            if(detailInfoEntity.getUnionCourse() != null){
                                detailInfoEntity.getUnionCourse().setIsUnionBuy(unionJson.optInt("isUnionBuy"));
                            }
                        }
                    }
                    if(detailJson != null && detailJson.has("presale")){
                        JSONObject presaleJson = detailJson.optJSONObject("presale");
                        if(presaleJson != null){
                            promotionEntity.setDeposit(presaleJson.optInt("deposit",0));
                            promotionEntity.setExpandPrice(presaleJson.optString("desc"));
                        }
                    }
                    // The promotion is attached before the repurchase block runs, so a failure
                    // there cannot drop the promotion.
                    detailInfoEntity.setPromotionEntity(promotionEntity);

                    // Repurchase parsing has its own catch that ignores errors, so a malformed
                    // repurchase leaves the repurchase unset without failing the whole detail
                    // parse.
                    try{
                        if(promotionJsonObject.has("repurchase")){
                            JSONObject repurchaseJson = promotionJsonObject.optJSONObject("repurchase");
                            // A length above 2 skips an empty object, whose text form "{}" is
                            // exactly two characters long.
                            if(repurchaseJson != null && repurchaseJson.toString().length() > 2){
                                RepurchaseEntity repurchase = new RepurchaseEntity();
                                repurchase.setPromotionId(repurchaseJson.optInt("promotionId"));
                                repurchase.setRuleId(repurchaseJson.optInt("ruleId"));
                                repurchase.setTitle(repurchaseJson.optString("title"));
                                repurchase.setTitleIcon(repurchaseJson.optString("titleIcon"));
                                repurchase.setSubType(repurchaseJson.optInt("subType"));
                                repurchase.setDiscountPrice(repurchaseJson.optInt("discountPrice"));
                                repurchase.setStartTime(repurchaseJson.optString("startTime"));
                                repurchase.setEndTime(repurchaseJson.optString("endTime"));
                                repurchase.setDescription(repurchaseJson.optString("description"));
                                repurchase.setExtra(repurchaseJson.optString("extra"));
                                repurchase.setSeparation(repurchaseJson.optString("separation"));
                                repurchase.setIsCheck(repurchaseJson.optInt("isCheck"));
                                JSONObject reasonJson = repurchaseJson.optJSONObject("reason");
                                if(reasonJson != null){
                                    RepurchaseEntity.ReasonEntity reasonEntity = new RepurchaseEntity.ReasonEntity();
                                    reasonEntity.setType(reasonJson.optInt("type"));
                                    reasonEntity.setTitle(reasonJson.optString("title"));
                                    reasonEntity.setContent(reasonJson.optString("content"));
                                    reasonEntity.setDescription(reasonJson.optString("description"));
                                    reasonEntity.setUrl(reasonJson.optString("url"));
                                    repurchase.setReason(reasonEntity);
                                }
                                detailInfoEntity.setRepurchase(repurchase);
                            }
                        }
                    }catch(Exception ex){

                    }

                }
            }

            String tmpObj3 = responseObject.optString("examPath");
            detailInfoEntity.setExamUrl(tmpObj3);
            // freeCourse is kept as a string that defaults to "0" when the key is missing.
            detailInfoEntity.setIsFree(responseObject.optString("freeCourse", "0"));

            String tmpObj4 = responseObject.optString("videoImgUrl");
            detailInfoEntity.setVideoDefaultImg(tmpObj4);
            // optInt always returns a primitive, so the boxed value is never null; the expand flag
            // is true only when isExpandUnionCourse equals 1.
            Object tmpObj5 = responseObject.optInt("isExpandUnionCourse", 0);
            detailInfoEntity.setExpandUnionCourse(tmpObj5 != null && ((int) tmpObj5) == 1);
            detailInfoEntity.setCheckType(responseObject.optInt("checkType"));
            // The group id and course content are always cleared to empty strings, since this
            // response does not supply them.
            detailInfoEntity.setGroupID("");
            detailInfoEntity.setCourseContent("");
            List<CourseDetailBannerEntity> courseDetailBannerEntities = new ArrayList<>();
            // The banner list is attached before it is filled, so the later adds and the clear for
            // group banners change the same list the entity holds.
            detailInfoEntity.setCourseDetailBannerEntities(courseDetailBannerEntities);
            int isBanner = responseObject.optInt("isBannerTeacherImg", 0);
            // One tag entity is shared by every image banner. When tagList is empty or missing the
            // entity is still created, but without a name or tags.
            final CourseDetailBannerEntity.TeacherTagEntity teacherTagEntity;
            JSONObject tagJson = responseObject.optJSONObject("tagInfo");
            if(tagJson != null){
                teacherTagEntity = new CourseDetailBannerEntity.TeacherTagEntity();
                String TeacherName = tagJson.optString("teacherName");
                JSONArray tagInfoArray = tagJson.optJSONArray("tagList");
                if(tagInfoArray != null && tagInfoArray.length() > 0){
                    int length = tagInfoArray.length();
                    List<String> tagList = new ArrayList<>();
                    for(int i = 0; i < length; i++){
                        String tag = tagInfoArray.optString(i);
                        tagList.add(tag);
                    }
                    teacherTagEntity.setName(TeacherName);
                    teacherTagEntity.setTagList(tagList);
                }
            }else{
                teacherTagEntity = null;
            }
            JSONArray imgInfos = responseObject.optJSONArray("imgInfos");
            JSONArray videoInfos = responseObject.optJSONArray("videoInfos");
            // Normal banners are built only when isHaveBanner is 1: at most one video banner (the
            // first video URL) comes first, followed by one banner per image.
            if (responseObject.optInt("isHaveBanner") == 1) {
                if (videoInfos != null && videoInfos.length() > 0) {
                    CourseDetailBannerEntity items = new CourseDetailBannerEntity();
                    items.setBannerType(1);
                    items.setUrl(videoInfos.optString(0));
                    items.setBackground(responseObject.optString("videoImg"));
                    // The video banner takes the top-level isBannerTeacherImg flag, while each
                    // image banner takes its own type value.
                    items.setIsBannerTeacherImg(isBanner);
                    courseDetailBannerEntities.add(items);//视频
                }
                if (imgInfos != null && imgInfos.length() > 0) {
                    int size = imgInfos.length();
                    for (int i = 0; i < size; i++) {
                        CourseDetailBannerEntity items = new CourseDetailBannerEntity();
                        JSONObject imgInfoJson = imgInfos.optJSONObject(i);
                        // An image entry that is not an object still adds a banner with no URL
                        // set, so the number of banners always matches the number of images.
                        if(imgInfoJson != null){
                            items.setUrl(imgInfoJson.optString("url"));
                            items.setIsBannerTeacherImg(imgInfoJson.optInt("type"));
                        }
                        if(teacherTagEntity != null){
                            items.setTeacherTagEntity(teacherTagEntity);
                        }
                        courseDetailBannerEntities.add(items);//图片
                    }
                }
            }

            JSONObject groupCourseInfo = responseObject.optJSONObject("grouponCourseInfo");
            boolean isHaveGroupImgInfos = responseObject.optInt("isHaveGrouponBanner") == 1;
            // When a group course is present and isHaveGrouponBanner is 1, its banners replace the
            // normal ones entirely, built with the same video-then-images layout.
            if (groupCourseInfo != null && isHaveGroupImgInfos) {
                courseDetailBannerEntities.clear();
                JSONArray groupImgInfos = groupCourseInfo.optJSONArray("imgInfos");
                JSONArray groupVideoInfos = groupCourseInfo.optJSONArray("videoInfos");
                if (groupVideoInfos != null && groupVideoInfos.length() > 0) {
                    CourseDetailBannerEntity items = new CourseDetailBannerEntity();
                    items.setBannerType(1);
                    items.setUrl(groupVideoInfos.optString(0));
                    items.setBackground(groupCourseInfo.optString("videoImg"));
                    items.setIsBannerTeacherImg(isBanner);
                    courseDetailBannerEntities.add(items);//视频
                }
                if (groupImgInfos != null && groupImgInfos.length() > 0) {
                    for (int i = 0; i < groupImgInfos.length(); i++) {
                        CourseDetailBannerEntity items = new CourseDetailBannerEntity();
                        JSONObject imgInfoJson = groupImgInfos.optJSONObject(i);
                        if(imgInfoJson != null){
                            items.setUrl(imgInfoJson.optString("url"));
                            items.setIsBannerTeacherImg(imgInfoJson.optInt("type"));
                        }
                        if(teacherTagEntity != null){
                            items.setTeacherTagEntity(teacherTagEntity);
                        }
                        courseDetailBannerEntities.add(items);//图片
                    }
                }
            }
            
            // Group rule, process, times and description are stored whenever the group course
            // object exists, whatever the banner flag says.
            if(groupCourseInfo != null){
                detailInfoEntity.setGrouponRule(groupCourseInfo.optString("grouponRule"));
                detailInfoEntity.setGrouponProcess(groupCourseInfo.optString("grouponProcess"));
                detailInfoEntity.setGrouponStartTime(groupCourseInfo.optString("grouponStartTime"));
                detailInfoEntity.setGrouponEndTime(groupCourseInfo.optString("grouponEndTime"));
                detailInfoEntity.setGrouponDesc(groupCourseInfo.optString("grouponDesc"));
            }

            detailInfoEntity.setBuyNumDesc(responseObject.optString("buyNumDesc"));


            try {
                // The instanceof check skips non-object values. getString throws when price or
                // desc is missing; that error is reported through MobAgent and parsing carries on
                // without the discount entity.
                if (responseObject.opt("discountPriceDesc") instanceof JSONObject) {
                    JSONObject jsonObject1 = responseObject.getJSONObject("discountPriceDesc");
                    DiscountPriceDescEntity discountPriceDescEntity = new DiscountPriceDescEntity();
                    discountPriceDescEntity.setPrice(jsonObject1.getString("price"));
                    discountPriceDescEntity.setDesc(jsonObject1.getString("desc"));
                    detailInfoEntity.setDiscountPriceDescEntity(discountPriceDescEntity);
                }

            } catch (Exception e) {
                MobAgent.httpResponseParserError(TAG, "courseDetailParser_discountPriceDesc", e.getMessage());
            }
            detailInfoEntity.setHavePromotionAdvanceNotice(responseObject.optInt("havePromotionAdvanceNotice"));

            // 拼团相关
            CourseGroupingEntity groupingEntity = JsonUtil.jsonToObject(responseObject.optString("groupingModule"), CourseGroupingEntity.class);
            CourseGroupingTipsEntity tipsEntity = JsonUtil.jsonToObject(responseObject.optString("groupCopy"), CourseGroupingTipsEntity.class);
            detailInfoEntity.setGroupingModule(groupingEntity);
            detailInfoEntity.setGroupCopy(tipsEntity);

            detailInfoEntity.setTopBg(responseObject.optString("topBg"));
            detailInfoEntity.setServiceBg(responseObject.optString("serviceBg"));
            detailInfoEntity.setCartColorLeft(responseObject.optString("cartColorLeft"));
            detailInfoEntity.setCartColorRight(responseObject.optString("cartColorRight"));
            detailInfoEntity.setSignColorLeft(responseObject.optString("signColorLeft"));
            detailInfoEntity.setSignColorRight(responseObject.optString("signColorRight"));
            // Returns the fully built entity. Any exception before this point skips this return
            // and falls through to the null return below.
            return detailInfoEntity;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported with the tag and a fixed context name, then the caller gets
            // null rather than a half-filled entity.
            MobAgent.httpResponseParserError(TAG, "courseDetailParser", e.getMessage());
        }
        return null;
    }

    /**
    * @Description:解析评论
    */
    private CourseDetailEvaluationEntity parseEvaluation(JSONObject evaluationJson) {
        if (evaluationJson == null) return null;
        CourseDetailEvaluationEntity evaluationEntity = new CourseDetailEvaluationEntity();
        evaluationEntity.setTitle(evaluationJson.optString("title"));
        evaluationEntity.setEvaluationRate(evaluationJson.optString("evaluationRate"));
        evaluationEntity.setMoreEvaluation(evaluationJson.optString("moreEvaluation"));
        evaluationEntity.setTotal(evaluationJson.optInt("total"));
        evaluationEntity.setEvaluateCount(evaluationJson.optInt("evaluateCount"));
        evaluationEntity.setEvaluateTag(parseEvaluationTags(evaluationJson.optJSONArray("evaluateTag")));
        JSONArray list = evaluationJson.optJSONArray("list");
        if(list != null){
            List<CourseDetailEvaluationEntity.Evaluation> evaluations = new ArrayList<>();
            for(int i = 0; i < list.length(); i++){
                JSONObject evaluationJsonObject = list.optJSONObject(i);
                if(evaluationJsonObject != null){
                    CourseDetailEvaluationEntity.Evaluation evaluation = new CourseDetailEvaluationEntity.Evaluation();
                    evaluation.setName(evaluationJsonObject.optString("name"));
                    evaluation.setAvatar(evaluationJsonObject.optString("avatar"));
                    evaluation.setContent(evaluationJsonObject.optString("content"));
                    evaluation.setTime(evaluationJsonObject.optString("time"));
                    evaluation.setEvaluateType(evaluationJsonObject.optInt("evaluateType"));
                    evaluation.setEvaluateTag(parseEvaluationTags(evaluationJsonObject.optJSONArray("evaluateTag")));
                    evaluation.setImgList(parseEvaluationImgList(evaluationJsonObject.optJSONArray("imgList")));
                    //缩略图
                    evaluation.setThumbnailList(parseEvaluationImgList(evaluationJsonObject.optJSONArray("thumbnailList")));
                    // Commentator tags are read from the "mainTitle" array, not from a key named
                    // after tags.
                    evaluation.setCommentatorTagList(parseCommentatorTagList(evaluationJsonObject.optJSONArray("mainTitle")));
                    evaluation.setSubTitle(evaluationJsonObject.optString("subTitle"));
                    evaluations.add(evaluation);
                }
            }
            evaluationEntity.setList(evaluations);
        }
        return evaluationEntity;
    }
    /**
     * @Description:评论标签
     */
    private List<CourseDetailEvaluationEntity.Tag> parseEvaluationTags(JSONArray tagArray){
        if(tagArray == null){
            return null;
        }
        List<CourseDetailEvaluationEntity.Tag> tagList = new ArrayList<>();
        for(int j = 0; j < tagArray.length(); j++){
            JSONObject tagJson = tagArray.optJSONObject(j);
            CourseDetailEvaluationEntity.Tag tag = new CourseDetailEvaluationEntity.Tag();
            tag.setName(tagJson.optString("name"));
            tag.setType(tagJson.optInt("type"));
            tagList.add(tag);
        }
        return tagList;
    }
    /**
     * @Description:大标签解析
     * 点评标签包括标签文字和标签类型type字段
     */
    private List<CourseDetailEvaluationEntity.CommentatorTag> parseCommentatorTagList(JSONArray tagArray){
        if(tagArray == null){
            return null;
        }
        List<CourseDetailEvaluationEntity.CommentatorTag> tagList = new ArrayList<>();
        int length = tagArray.length();
        for(int j = 0; j < length; j++){
            JSONObject tagJson = tagArray.optJSONObject(j);
            if(tagJson != null){
                CourseDetailEvaluationEntity.CommentatorTag tag = new CourseDetailEvaluationEntity.CommentatorTag();
                tag.setTagDesc(tagJson.optString("tag"));
                tag.setType(tagJson.optInt("type"));
                tagList.add(tag);
            }
        }
        return tagList;
    }
    /**
     * @Description:评论图片
     */
    private List<String> parseEvaluationImgList(JSONArray imgArray){
        if(imgArray == null) return null;
        List<String> imgList = new ArrayList<>();
        int length = imgArray.length();
        for(int j = 0; j < length; j++){
            String imgUrl = imgArray.optString(j);
            imgList.add(imgUrl);
        }
        return imgList;
    }

    private void parserCouponModule(JSONObject couponModulejSONObject, CourseDetailEntity detailInfoEntity) {
        // The module is set only when the object exists and is not "{}"; coupon entries that are
        // not objects are dropped from the list.
        if(couponModulejSONObject != null && couponModulejSONObject.toString().length() > 2){
            CouponModuleEntity couponModuleEntity = new CouponModuleEntity();
            couponModuleEntity.setTitleIcon(couponModulejSONObject.optString("titleIcon"));
            couponModuleEntity.setTitle(couponModulejSONObject.optString("title"));
            couponModuleEntity.setButtonText(couponModulejSONObject.optString("buttonText"));
            JSONArray couponListArray = couponModulejSONObject.optJSONArray("list");
            if(couponListArray != null && couponListArray.length() > 0){
                List<CouponListEntity> couponListEntities = new ArrayList<>();
                for(int i = 0; i < couponListArray.length(); i++){
                    JSONObject jsonObject = couponListArray.optJSONObject(i);
                    if(jsonObject != null){
                        CouponListEntity couponListEntity = new CouponListEntity();
                        couponListEntity.setId(jsonObject.optInt("id"));
                        couponListEntity.setTitle(jsonObject.optString("title"));
                        couponListEntity.setContent(jsonObject.optString("content"));
                        couponListEntities.add(couponListEntity);
                    }
                }
                couponModuleEntity.setList(couponListEntities);
            }
            detailInfoEntity.setCouponModule(couponModuleEntity);
        }
    }

    /**
     * Builds a one-line summary of up to three teachers: the first Chinese teacher, the first
     * foreign teacher and the first counselor. Each appears as "role: name", and the first two are
     * followed by two spaces.
     */
    private String setJoinReportTeacher(JSONObject responseObject, JSONArray counselorJsonArray) {
        StringBuilder ret = new StringBuilder();
        JSONArray chineseTeacher = responseObject.optJSONArray("chineseTeacher");
        if (chineseTeacher != null && chineseTeacher.length() > 0) {
            JSONObject chinese1 = chineseTeacher.optJSONObject(0);
            String typeName = chinese1.optString("typeName");
            if (!TextUtils.isEmpty(typeName)) {
                // Uses the server role label when one is given, otherwise a default Chinese label
                // for the teaching role.
                ret.append(typeName + ": ");
            } else {
                ret.append("授课: ");
            }
            String name = chinese1.optString("name");
            if (!TextUtils.isEmpty(name)) {
                // Names longer than five characters are cut to their first six; an eight-character
                // name keeps six, and a five-character name stays whole.
                ret.append(name.length() > 5 ? name.substring(0, 6): name);
            }
            ret.append("  ");
        }
        JSONArray foreignTeacher = responseObject.optJSONArray("foreignTeacher");
        if (foreignTeacher != null && foreignTeacher.length() > 0) {
            JSONObject foreign1 = foreignTeacher.optJSONObject(0);
            String typeName = foreign1.optString("typeName");
            if (!TextUtils.isEmpty(typeName)) {
                ret.append(typeName + ": ");
            } else {
                ret.append("外教: ");
            }
            String name = foreign1.optString("name");
            if (!TextUtils.isEmpty(name)) {
                ret.append(name.length() > 5 ? name.substring(0, 6): name);
            }
            ret.append("  ");
        }
        if (counselorJsonArray != null && counselorJsonArray.length() > 0) {
            JSONObject counselor1 = counselorJsonArray.optJSONObject(0);
            String typeName = counselor1.optString("typeName");
            if (!TextUtils.isEmpty(typeName)) {
                // Only the counselor's role label is also cut to six characters, and no separator
                // follows the counselor, so the text ends right after the name.
                ret.append((typeName.length() > 5 ? typeName.substring(0, 6): typeName) + ": ");
            } else {
                ret.append("辅导: ");
            }
            String name = counselor1.optString("name");
            if (!TextUtils.isEmpty(name)) {
                ret.append(name.length() > 5 ? name.substring(0, 6): name);
            }
        }
        return ret.toString();
    }

    /**
     * Builds a minimal detail entity for the paired union course, or returns null when no object
     * is given. It reads only ids, term, prices, syllabus text and teacher tips.
     */
    private CourseDetailEntity setUnionCourse(JSONObject unionObject) {
        if (unionObject != null) {
            CourseDetailEntity itemCourseDetailEntity = new CourseDetailEntity();
            itemCourseDetailEntity.setCourseID(unionObject.optString("courseId"));
            itemCourseDetailEntity.setCourseName(unionObject.optString("name"));
            itemCourseDetailEntity.setClassID(unionObject.optString("classId"));
            itemCourseDetailEntity.setTermType(unionObject.optInt("term"));
            int itemCategory = unionObject.optInt("category", 0);
            // This uses a different mapping from the main course: only category 6 gives type 6,
            // and every other value, including a missing key, gives type 0.
            if (itemCategory != 6) {
                itemCourseDetailEntity.setCourseType(0);
            } else {
                itemCourseDetailEntity.setCourseType(6);
            }
            itemCourseDetailEntity.setLiveShowTime(unionObject.optString("studyTime"));
            itemCourseDetailEntity.setCoursePrice(unionObject.optInt("unionCourseResale"));
            itemCourseDetailEntity.setCourseOrignPrice(unionObject.optInt("price"));
            itemCourseDetailEntity.setSyllabusDesc(unionObject.optString("syllabusNum"));
            itemCourseDetailEntity.setSyllabusCourseDuration(unionObject.optString("syllabusCoreCount"));
            // Reads the teacher arrays from the union object itself, so the tips describe the
            // paired course's teachers rather than the main course's.
            itemCourseDetailEntity.setTeacherJoinTips(setJoinReportTeacher(unionObject, unionObject.optJSONArray("counselor")));
            return itemCourseDetailEntity;
        }
        return null;
    }

    /**
     * Adds each foreign teacher, tagged as type 5, to both the foreign list and the main list as
     * the same instance. It relies on the course id already being stored, for the selected check.
     */
    private void setForeignTeacherInfo(JSONArray foreignTeacherJosn, CourseDetailEntity courseDetailEntity) throws Exception {
        if (foreignTeacherJosn != null && foreignTeacherJosn.length() > 0) {
            for (int i = 0; i < foreignTeacherJosn.length(); i++) {
                JSONObject foreignTeacher = foreignTeacherJosn.optJSONObject(i);
                if(foreignTeacher != null){
                    CourseMallTeacherEntity mainTeacherEntity = new CourseMallTeacherEntity(foreignTeacher.optJSONArray("avatars") == null ? "" : foreignTeacher.optJSONArray("avatars").optString(0), foreignTeacher.optString("name"));
                    mainTeacherEntity.setType(5);
                    mainTeacherEntity.setClassTime(foreignTeacher.optString("desc"));
                    mainTeacherEntity.setCourseId(foreignTeacher.optString("courseId"));
                    // A teacher is marked selected when its course id equals the current course
                    // id; TextUtils.equals treats two nulls as equal.
                    if (TextUtils.equals(courseDetailEntity.getCourseID(), mainTeacherEntity.getCourseId())) {
                        mainTeacherEntity.setSelected(true);
                    }
                    mainTeacherEntity.setClassId(foreignTeacher.optString("classId"));
                    mainTeacherEntity.setName(foreignTeacher.optString("name"));
                    mainTeacherEntity.setDescription(foreignTeacher.optString("url"));
                    mainTeacherEntity.setTeacherId(foreignTeacher.optString("id"));
                    mainTeacherEntity.setTypeName(foreignTeacher.optString("typeName"));
                    mainTeacherEntity.setSpell(foreignTeacher.optString("spell"));
                    mainTeacherEntity.setJumpType(foreignTeacher.optInt("jumpType"));
                    mainTeacherEntity.setDetailScheme(foreignTeacher.optString("detailScheme"));
                    courseDetailEntity.getLstForeignTeacher().add(mainTeacherEntity);
                    courseDetailEntity.getLstMainTeacher().add(mainTeacherEntity);
                }
            }
        }
    }

    /**
     * Returns null when the item or its statusDesc object is missing, so chapters without a status
     * description have none set.
     */
    private ChapterEntity.StatusDesc parseStatusDesc(JSONObject jsonObject) {
        if(jsonObject == null) return null;
        JSONObject statusDescJson = jsonObject.optJSONObject("statusDesc");
        if(statusDescJson == null) return null;
        ChapterEntity.StatusDesc statusDesc = new ChapterEntity.StatusDesc();
        statusDesc.setId(statusDescJson.optInt("id"));
        statusDesc.setName(statusDescJson.optString("name"));
        statusDesc.setTextColor(statusDescJson.optString("textColor"));
        return statusDesc;
    }

    /**
     * 录播课程
     *
     * @param liveChapterJson
     * @return
     */
    private List<ChapterEntity> getLstRecordChapter(JSONArray liveChapterJson) {
        // Always returns a list, empty when the array is missing. An exception stops the loop but
        // keeps the chapters already added, so a bad fourth entry leaves three chapters.
        List<ChapterEntity> result = new ArrayList<>();
        if (liveChapterJson != null) {
            try {
                for (int i = 0; i < liveChapterJson.length(); i++) {
                    JSONObject item = liveChapterJson.getJSONObject(i);
                    ChapterEntity liveChapterEntity = new ChapterEntity();
                    liveChapterEntity.setChapterId(item.optString("chapterId"));
                    liveChapterEntity.setChapterName(item.optString("chapterName"));
                    // A recorded chapter's status comes from isConfirmSection, whereas live
                    // chapters use the status key.
                    liveChapterEntity.setStatus(item.optInt("isConfirmSection"));
                    liveChapterEntity.setStatusDesc(parseStatusDesc(item));
                    liveChapterEntity.setChapterSort(item.optInt("sort"));
                    String syllabusShowName = item.optString("serialNo");
                    if (TextUtils.isEmpty(syllabusShowName)) {
                        // When serialNo is empty, a lecture label is built from the 1-based
                        // position, so the third entry (index 2) is shown as "第3讲".
                        syllabusShowName = "第" + (i + 1) + "讲";
                    }
                    liveChapterEntity.setShowName(syllabusShowName);
                    liveChapterEntity.setCourseType(0);
                    JSONArray sectionsArray = item.optJSONArray("sections");
                    if (sectionsArray != null) {
                        for (int j = 0; j < sectionsArray.length(); j++) {
                            SectionEntity sectionEntity = new SectionEntity();
                            JSONObject sectionJson = sectionsArray.getJSONObject(j);
                            // Section ids are only their index within the chapter, "0", "1" and so
                            // on, so they are unique within one chapter but not across chapters.
                            sectionEntity.setSectionId(String.valueOf(j));
                            sectionEntity.setName(sectionJson.optString("name"));
                            sectionEntity.setVideoWebPath(sectionJson.optString("videoPath"));
                            liveChapterEntity.getLstSectionEntity().add(sectionEntity);
                        }
                    }
                    result.add(liveChapterEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 直播课程
     *
     * @param liveChapterJson
     * @return
     */
    private List<ChapterEntity> getLstLiveChapter(JSONArray liveChapterJson) {
        // Always returns a list, possibly empty or partial, in the same way as
        // getLstRecordChapter; the chapter id and name come from the schedule keys.
        List<ChapterEntity> result = new ArrayList<>();
        if (liveChapterJson != null) {
            try {
                for (int i = 0; i < liveChapterJson.length(); i++) {
                    JSONObject item = liveChapterJson.getJSONObject(i);
                    ChapterEntity liveChapterEntity = new ChapterEntity();
                    String syllabusShowName = item.optString("serialNo");
                    if (TextUtils.isEmpty(syllabusShowName)) {
                        // When serialNo is empty, a day label is built from the 1-based position,
                        // so the first entry becomes "第1天".
                        syllabusShowName = "第" + (i + 1) + "天";
                    }
                    liveChapterEntity.setShowName(syllabusShowName);
                    liveChapterEntity.setChapterId(item.optString("scheduleId"));
                    liveChapterEntity.setCourseType(6);
                    liveChapterEntity.setChapterName(item.optString("scheduleName"));
                    liveChapterEntity.setChapterOutOfDate(item.optString("scheduleTime"));
                    liveChapterEntity.setTeacherName(item.optString("teacherName"));
                    liveChapterEntity.setStatus(item.optInt("status"));
                    liveChapterEntity.setStatusDesc(parseStatusDesc(item));
                    String subCatalogList = item.optString("subCatalogList");
                    // Besides empty text, the literal string "null" is rejected, which is what
                    // optString yields for a JSON null value, so such chapters keep no
                    // sub-catalog.
                    if (!TextUtils.isEmpty(subCatalogList) && !"null".equals(subCatalogList)) {
                        liveChapterEntity.setSubCatalogList(JsonUtil.fromJsonList(item.optString("subCatalogList"), ChapterEntity.SubCatalogList.class));
                    }
                    result.add(liveChapterEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 批量设置展示状态
     * @param chapterList
     * @param showSyllabusStatus
     */
    private void setChapterShowSyllabusStatus(List<ChapterEntity> chapterList, int showSyllabusStatus){
        // Returns early when the utility reports the list empty; otherwise it stamps each non-null
        // chapter in place.
        if(XesEmptyUtils.isEmpty(chapterList)) return;
        for(int i = 0; i < chapterList.size(); i++){
            ChapterEntity chapterEntity = chapterList.get(i);
            if(chapterEntity != null){
                chapterEntity.setShowSyllabusStatus(showSyllabusStatus);
            }
        }
    }

    /**
     * Returns the cart count, or 0 when the JSON is missing. Any failure is logged and also yields
     * 0, including a null entity, a missing cartInfo key or a non-numeric value, which getInt
     * rejects.
     */
    public int courseCartCountParse(ResponseEntity responseEntity) {
        try {
            JSONObject json = (JSONObject) responseEntity.getJsonObject();
            Loger.i(TAG, "courseCartCountParse:json=" + json);
            if (json != null) {
                return json.getInt("cartInfo");
            }
        } catch (Exception e) {
            Loger.i(TAG, "courseCartCountParse", e);
        }
        return 0;
    }

    /**
     * Always returns an entity. getString throws when content is missing, in which case the type
     * is already set but the content is not.
     */
    public GiftCardInfoEntity parseGiftCardInfo(JSONObject giftCard) {
        GiftCardInfoEntity giftCardInfoEntity = new GiftCardInfoEntity();
        try {
            if (giftCard != null) {
                giftCardInfoEntity.setType(giftCard.optInt("type"));
                giftCardInfoEntity.setContent(giftCard.getString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return giftCardInfoEntity;
    }

    /**
     * Fills a dialog entity from the given object and always returns it; any failure, for example
     * while mapping popInfo, leaves the fields set so far and returns the partly filled entity.
     */
    public CourseDialogEntity parseCourseDialog(JSONObject giftCard) {
        CourseDialogEntity entity = new CourseDialogEntity();
        try {
            if (giftCard != null) {
                entity.setContent(giftCard.optString("content"));
                entity.setDescription(giftCard.optString("description"));
                entity.setType(giftCard.optInt("type"));
                entity.setTitle(giftCard.optString("title"));
                entity.setPreSaleOrderNum(giftCard.optString("presaleOrder"));
                entity.setJump(giftCard.optString("jump"));
                // popInfo is passed to the list mapper as raw JSON text and mapped into
                // PopInfoEntity items.
                entity.setPopInfo(JsonUtil.fromJsonList(giftCard.optString("popInfo"), CourseDialogEntity.PopInfoEntity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
