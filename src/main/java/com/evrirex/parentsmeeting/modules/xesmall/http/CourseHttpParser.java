/*
 * Turns JSON from the mall course-list endpoints into UI entities. Filter data flows from
 * parserAppCourseSift through parserAppCourseSiftItem, which maps each group's type with
 * getParamKeyToId and then calls parserCourseFilterList. That method wraps the items built by
 * parserCourseFilter into a CourseFilterSetEntity. Course lists flow from parseCourseListEntity
 * into parserCourseList, which assembles each card from helpers for attributes, prices and
 * teachers. The parser keeps no fields of its own, so every method depends only on its arguments
 * apart from the inherited logger. The static parseCourseGrouponInfo stands apart and reads a
 * group-buy object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.GradingEntity;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.LabelEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.SaleStausEntity;
import com.evrirex.ui.entity.coursecard.SaletimesEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHttpParser extends HttpResponseParser {

    /**
     * 公用的课程列表工程方法…
     *
     * @param jsonArray
     * @param courseFilterSetEntities
     * @param title
     * @param paramKeyName            分类的key
     * @param checkedKey              选中状态的key
     */
    public void parserCourseFilterList(JSONArray jsonArray,
                                       List<CourseFilterSetEntity> courseFilterSetEntities,
                                       String title, String paramKeyName, String checkedKey) {
        //校验是否有有效数据
        List<OrderFilterItemEntity> orderFilterItemEntities = parserCourseFilter(jsonArray, paramKeyName,
                checkedKey, !TextUtils.isEmpty(title));
        // A null array (which gives a null result) and an array with no object entries are handled
        // alike: no group is added, so filter sections without items never reach the caller's
        // list. The caller's list is appended to in place.
        if (null != orderFilterItemEntities && !orderFilterItemEntities.isEmpty()) {
            CourseFilterSetEntity courseFilterSetEntity = new CourseFilterSetEntity();
            //分类项目的对共享的数据实体对象
            courseFilterSetEntity.setOrderFilterItemEntities(orderFilterItemEntities);
            //课程类型
            courseFilterSetEntity.setParamKeyName(paramKeyName);
            // The title doubles as a switch. An empty title, as sent for primary and sort filters,
            // turns off expand here and close on every item inside parserCourseFilter.
            courseFilterSetEntity.setTitle(title);
            //有标题时支持展开
            courseFilterSetEntity.setShowExpand(!TextUtils.isEmpty(title));
            //默认显示的个数
            courseFilterSetEntity.setLimitItemCount(6);
            //添加
            courseFilterSetEntities.add(courseFilterSetEntity);
        }
    }

    /**
     * Returns null only when the array itself is null. An empty array gives an empty list. Each
     * item's position is its index in the result list, not in the JSON array, because non-object
     * entries are skipped without using a slot. For example, [obj, 5, obj] yields positions 0 and
     * 1.
     */
    public List<OrderFilterItemEntity> parserCourseFilter(JSONArray jsonArray, String paramKeyName, String checkedKey,
                                                          boolean canClose) {
        List<OrderFilterItemEntity> listOrderFilterItemEntities = new ArrayList<>();
        if (null == jsonArray) {
            return null;
        }
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.optJSONObject(j);
                if (null != jsonObject) {
                    OrderFilterItemEntity orderFilterItemEntity = new OrderFilterItemEntity();
                    orderFilterItemEntity.setName(jsonObject.optString("name"));
                    orderFilterItemEntity.setId(jsonObject.optString("id"));
                    orderFilterItemEntity.setSimilarId(jsonObject.optString("similarId"));
                    boolean checked = false;
                    // The checked flag may arrive as a boolean or as an integer, where only 1
                    // counts as checked. Any other type, such as the string "1" or "true" or a
                    // double, matches neither branch and leaves the item unchecked.
                    Object object = jsonObject.opt(checkedKey);
                    //是否选中
                    if (null != object) {
                        if (object instanceof Boolean) {
                            checked = jsonObject.optBoolean(checkedKey);
                        } else if (object instanceof Integer) {
                            checked = jsonObject.optInt(checkedKey) == 1 ? true : false;
                        }
                    }

                    orderFilterItemEntity.setChecked(checked);
                    //课程的类型名称
                    orderFilterItemEntity.setParamKeyName(paramKeyName);
                    orderFilterItemEntity.setShowClose(canClose);
                    orderFilterItemEntity.setPosition(listOrderFilterItemEntities.size());
                    listOrderFilterItemEntities.add(orderFilterItemEntity);
                }
            }
        }
        return listOrderFilterItemEntities;
    }

    /**
     * Turns a filter group's plural type name into the request parameter key used when the filter
     * is applied. For example, "grades" becomes "gradeId" and "liveTypes" becomes "liveTypeId".
     * Unknown names fall through the default and are returned unchanged, and null or empty input
     * returns "".
     */
    public String getParamKeyToId(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        switch (key) {
            case "grades":
                key = "gradeId";
                break;
            case "courseTypes":
                key = "courseType";
                break;
            case "subjects":
                key = "subjectId";
                break;
            case "textbookContents":
                key = "textbookContentId";
                break;
            case "terms":
                key = "termId";
                break;
            case "versions":
                key = "versionId";
                break;
            case "studyPhases":
                key = "studyPhaseId";
                break;
            case "progresses":
                key = "progressId";
                break;
            case "difficulties":
                key = "difficultyId";
                break;
            case "times":
                key = "timeId";
                break;
            case "timeSlots":
                key = "timeSlotId";
                break;
            case "knowledges":
                key = "knowledgeId";
                break;
            case "timeTypes":
                key = "timeType";
                break;
            case "liveTypes":
                key = "liveTypeId";
                break;
            case "type":
                key = "type";
                break;
            case "categories":
                key = "category";
                break;
            case "labels":
                key = "labelId";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Unlike parserCourseFilter, this returns null for an empty array as well as a null one. It
     * fills only id, name and similarId, leaving checked, position and key fields at the entity's
     * defaults.
     */
    protected List<OrderFilterItemEntity> parserCourseAttribute(JSONArray jsonArray) {
        if (null == jsonArray || jsonArray.length() == 0) {
            return null;
        }
        List<OrderFilterItemEntity> orderFilterItemEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            OrderFilterItemEntity subject = new OrderFilterItemEntity();
            subject.setId(jsonObject.optString("id"));
            subject.setName(jsonObject.optString("name"));
            subject.setSimilarId(jsonObject.optString("similarId"));
            orderFilterItemEntities.add(subject);
        }
        return orderFilterItemEntities;
    }

    /**
     * 解析老师实体对象
     *
     * @param jsonArray
     * @return
     */
    protected List<TeacherEntity> parserTeacherEntity(JSONArray jsonArray) {
        // Null for a missing or empty array. Non-object entries are skipped, so the result can be
        // shorter than the JSON array.
        if (null == jsonArray || jsonArray.length() <= 0) {
            return null;
        }
        List<TeacherEntity> teacherEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            TeacherEntity teacher = getTeacherEntity(jsonObject);
            teacherEntities.add(teacher);
        }
        return teacherEntities;
    }

    /**
     * Avatars is always set to a list, empty when the field is missing. Each element is taken as
     * text through optString, so a non-string entry is stored in its string form.
     */
    protected TeacherEntity getTeacherEntity(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        TeacherEntity teacher = new TeacherEntity();
        teacher.setId(jsonObject.optString("id"));
        teacher.setName(jsonObject.optString("name"));
        teacher.setTypeName(jsonObject.optString("typeName"));
        ArrayList<String> avatars = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("avatars");
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                avatars.add(jsonArray.optString(j));
            }
        }
        teacher.setAvatars(avatars);
        return teacher;
    }

    /******************************************** 上面方法是公共的方法 *************************************************************/

    /**
     * 首页筛选接口
     */
    public CourseListSiftEntity parserAppCourseSift(ResponseEntity responseEntity) {
        // Each of the three sections is set independently and is null when its array is absent.
        // Only the secondary section is parsed with titles shown, so only its groups can expand
        // and only its items can be closed.
        if (null == responseEntity) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (null == jsonObject) {
            return null;
        }

        CourseListSiftEntity courseListSiftEntity = new CourseListSiftEntity();
        //一级筛选
        JSONArray primarySiftJsonArray = jsonObject.optJSONArray("primarySift");
        List<CourseFilterSetEntity> primarySiftArray = parserAppCourseSiftItem(primarySiftJsonArray, false);
        courseListSiftEntity.setPrimarySift(primarySiftArray);

        //排序
        JSONArray sortSiftJsonArray = jsonObject.optJSONArray("sortSift");
        List<CourseFilterSetEntity> sortSiftArray = parserAppCourseSiftItem(sortSiftJsonArray, false);
        courseListSiftEntity.setSortSift(sortSiftArray);

        //二级筛选
        JSONArray secondarySift = jsonObject.optJSONArray("secondarySift");
        List<CourseFilterSetEntity> secondarySiftArray = parserAppCourseSiftItem(secondarySift, true);
        courseListSiftEntity.setSecondarySift(secondarySiftArray);
        //二级筛选名字
        courseListSiftEntity.setSecondarySiftName(jsonObject.optString("secondarySiftName"));
        return courseListSiftEntity;
    }

    /**
     * Produces one group per object entry whose "list" yields at least one item. Items are matched
     * against the "selected" key. Groups are added in JSON order through parserCourseFilterList,
     * which appends to the list created here. A null array returns null rather than an empty list.
     */
    private List<CourseFilterSetEntity> parserAppCourseSiftItem(JSONArray jsonArray, boolean showTitle) {
        if (null == jsonArray) {
            return null;
        }
        ArrayList<CourseFilterSetEntity> courseFilterSetEntities = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (null == jsonObject) {
                continue;
            }
            //分类名字
            String titleName = jsonObject.optString("name");
            //取出类型的key
            String paramKeyName = getParamKeyToId(jsonObject.optString("type"));
            String tName;
            if (showTitle) {
                tName = titleName;
            } else {
                tName = "";
            }
            //分类选中key是selected
            parserCourseFilterList(jsonObject.optJSONArray("list"), courseFilterSetEntities, tName,
                    paramKeyName, "selected");

        }

        return courseFilterSetEntities;
    }

    /**
     * 解析整个课程列表
     *
     * @param responseEntity
     * @return
     */
    public CourseListEntity parseCourseListEntity(ResponseEntity responseEntity) {
        // Scalar fields fall back to the opt defaults, 0 for total and "" for strings, when
        // missing. Grading is set only when its object is present, so it may stay null.
        if (null == responseEntity) {
            return null;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (null == jsonObject) {
            return null;
        }
        CourseListEntity courseListEntity = new CourseListEntity();
        courseListEntity.setTotal(jsonObject.optInt("total"));

        //评分
        JSONObject gradjsonObject = jsonObject.optJSONObject("grading");
        if (null != gradjsonObject) {
            GradingEntity gradingEntity = new GradingEntity();
            gradingEntity.setDesc(gradjsonObject.optString("desc"));
            gradingEntity.setUrl(gradjsonObject.optString("url"));
            courseListEntity.setGrading(gradingEntity);
        }
        //分享信息
        courseListEntity.setShareTitle(jsonObject.optString("shareTitle"));
        courseListEntity.setShareUrl(jsonObject.optString("shareUrl"));
        //优惠内容
        courseListEntity.setDiscountPrice(jsonObject.optString("discountPrice"));
        courseListEntity.setDiscountContent(jsonObject.optString("discountContent"));
        //课程信息

        courseListEntity.setCourseList(parserCourseList(jsonObject.optJSONArray("courseList")));
        return courseListEntity;
    }

    /**
     * 解析课程列表
     *
     * @param corseJsonArray
     * @return
     */
    public List<CourseListItemEntity> parserCourseList(JSONArray corseJsonArray) {
        // Returns null for a null or empty array. Non-object entries are skipped, so the result
        // can be shorter than the input, and with no object entries it is an empty list. Each
        // nested block below is assigned only when its JSON object exists, so those getters may
        // return null on a card.
        if (null == corseJsonArray || corseJsonArray.length() <= 0) {
            return null;
        }
        List<CourseListItemEntity> courseLists = new ArrayList<>();
        for (int i = 0; i < corseJsonArray.length(); i++) {
            CourseListItemEntity courseListItemEntity = new CourseListItemEntity();
            JSONObject corseJsonobject = corseJsonArray.optJSONObject(i);
            if (null == corseJsonobject) {
                continue;
            }
            courseListItemEntity.setCourseId(corseJsonobject.optString("courseId"));
            courseListItemEntity.setCourseName(corseJsonobject.optString("courseName"));
            courseListItemEntity.setCourseType(corseJsonobject.optString("courseType"));
            courseListItemEntity.setSubName(corseJsonobject.optString("subName"));
            // The server field buyNum is stored as the buy description text.
            courseListItemEntity.setBuyDesc(corseJsonobject.optString("buyNum"));
            courseListItemEntity.setSubjects(parserCourseAttribute(corseJsonobject.optJSONArray("subjects")));
            courseListItemEntity.setGrades(parserCourseAttribute(corseJsonobject.optJSONArray("grades")));
            courseListItemEntity.setTerms(parserCourseAttribute(corseJsonobject.optJSONArray("terms")));
            courseListItemEntity.setSaleLabel(parserCourseAttribute(corseJsonobject.optJSONArray("saleLabel")));

            JSONObject priceObject = corseJsonobject.optJSONObject("price");
            if (null != priceObject) {
                PriceEntity priceEntity = getPriceEntity(priceObject);
                courseListItemEntity.setPrice(priceEntity);
            }
            JSONObject difficultyObject = corseJsonobject.optJSONObject("difficulty");
            if (null != difficultyObject) {
                OrderFilterItemEntity difficultyEntity = new OrderFilterItemEntity();
                difficultyEntity.setId(difficultyObject.optString("id"));
                difficultyEntity.setName(difficultyObject.optString("name"));
                // The difficulty alias is read as an int and defaults to 0 when absent.
                difficultyEntity.setAlias(difficultyObject.optInt("alias"));
                courseListItemEntity.setDifficulty(difficultyEntity);
            }
            JSONObject syllabusNumObject = corseJsonobject.optJSONObject("syllabusNum");
            if (null != syllabusNumObject) {
                SyllabusNumEntity syllabusNumEntity = new SyllabusNumEntity();
                syllabusNumEntity.setCount(syllabusNumObject.optString("count"));
                syllabusNumEntity.setPrefix(syllabusNumObject.optString("prefix"));
                syllabusNumEntity.setSuffix(syllabusNumObject.optString("suffix"));
                syllabusNumEntity.setDesc(syllabusNumObject.optString("desc"));
                courseListItemEntity.setSyllabusNum(syllabusNumEntity);
            }

            JSONObject saleTimesObject = corseJsonobject.optJSONObject("saletimes");
            if (null != saleTimesObject) {
                SaletimesEntity saletimesEntity = new SaletimesEntity();
                saletimesEntity.setHaltSaleTime(saleTimesObject.optString("haltSaleTime"));
                saletimesEntity.setSaleTime(saleTimesObject.optString("saleTime"));
                saletimesEntity.setReminder(saleTimesObject.optString("reminder"));
                saletimesEntity.setStatus(saleTimesObject.optInt("status"));
                courseListItemEntity.setSaletimes(saletimesEntity);
            }
            courseListItemEntity.setSchoolTimeName(corseJsonobject.optString("schoolTimeName"));
            courseListItemEntity.setCategory(corseJsonobject.optString("category"));
            courseListItemEntity.setIsLiveCourse(corseJsonobject.optInt("isLiveCourse"));

            // Chinese and foreign teacher lists use parserTeacherEntity and so are null, not
            // empty, when their arrays are missing or empty.
            courseListItemEntity.setChineseTeacher(parserTeacherEntity(corseJsonobject.optJSONArray("chineseTeacher")));
            courseListItemEntity.setForeignTeacher(parserTeacherEntity(corseJsonobject.optJSONArray("foreignTeacher")));
            //班级对象
            JSONObject classObject = corseJsonobject.optJSONObject("class");
            if (null != classObject) {
                ClassInfo classObjectEntity = new ClassInfo();
                classObjectEntity.setId(classObject.optString("id"));
                classObjectEntity.setLeftNum(classObject.optString("leftNum"));
                classObjectEntity.setShowCounselorTeacher(classObject.optInt("showCounselorTeacher"));

                // The counselor is a single object, so it goes straight to getTeacherEntity
                // instead of the list helper.
                JSONObject counselListObject = classObject.optJSONObject("counselor");
                if (null != counselListObject) {
                    TeacherEntity teacherEntity = getTeacherEntity(counselListObject);
                    classObjectEntity.setCounselor(teacherEntity);
                }
                courseListItemEntity.setClassInfo(classObjectEntity);
            }

            JSONObject promotionObject = corseJsonobject.optJSONObject("promotion");
            if (null != promotionObject) {
                PromotionEntity promotionEntity = new PromotionEntity();
                promotionEntity.setType(promotionObject.optInt("type"));
                promotionEntity.setId(promotionObject.optInt("id"));
                // The promotion's price is null when the promotion has no price object, because
                // getPriceEntity returns null for null input.
                promotionEntity.setPrice(getPriceEntity(promotionObject.optJSONObject("price")));
                courseListItemEntity.setPromotion(promotionEntity);
            }

            //是否拼满
            courseListItemEntity.setIsFull(corseJsonobject.optInt("isFull"));
            courseListItemEntity.setExcTeacherCourse(corseJsonobject.optInt("excTeacherCourse"));

            courseListItemEntity.setImgUrl(corseJsonobject.optString("imgUrl"));
            courseListItemEntity.setJumpUrl(corseJsonobject.optString("jumpUrl"));

            JSONObject saleStausObject = corseJsonobject.optJSONObject("saleStaus");
            if (null != saleStausObject) {
                SaleStausEntity saleStausEntity = new SaleStausEntity();
                saleStausEntity.setIsCanBuy(saleStausObject.optInt("isCanBuy"));
                saleStausEntity.setTitle(saleStausObject.optString("title"));
                saleStausEntity.setReason(saleStausObject.optString("reason"));
                saleStausEntity.setType(saleStausObject.optInt("type"));
                saleStausEntity.setDesc(saleStausObject.optString("desc"));
                courseListItemEntity.setSaleStatus(saleStausEntity);
            }
            // optString yields the field's JSON text when it holds an array, and
            // JsonUtil.fromJsonList deserializes that text into LabelEntity objects. Any failure
            // is logged and the label list stays unset. labelList and labelCart use separate try
            // blocks so that a bad labelList does not stop labelCart from being read.
            try {
                courseListItemEntity.setLabelList(JsonUtil.fromJsonList(corseJsonobject.optString("labelList"),
                        LabelEntity.class));
            } catch (Exception e) {
                logger.e(e);
            }
            try {
                courseListItemEntity.setLabelCart(JsonUtil.fromJsonList(corseJsonobject.optString("labelCart"),
                        LabelEntity.class));
            } catch (Exception e) {
                logger.e(e);
            }
            // A card is added even when most fields are missing, as long as the entry was a JSON
            // object.
            courseLists.add(courseListItemEntity);
        }
        return courseLists;
    }

    /**
     * 解析课程的价格信息
     *
     * @param priceObject
     * @return
     */
    protected PriceEntity getPriceEntity(JSONObject priceObject) {
        // Null in gives null out. Otherwise all six text fields are copied, each "" when absent.
        if (null == priceObject) {
            return null;
        }
        PriceEntity priceEntity = new PriceEntity();
        priceEntity.setResale(priceObject.optString("resale"));
        priceEntity.setOriginPrice(priceObject.optString("originPrice"));
        priceEntity.setPrefix(priceObject.optString("prefix"));
        priceEntity.setSuffix(priceObject.optString("suffix"));
        priceEntity.setDesc(priceObject.optString("desc"));
        priceEntity.setResaleText(priceObject.optString("resaleText"));
        return priceEntity;
    }

    /**
     * Called statically, with no parser instance. jsonObject must not be null, since the first
     * optInt call on a null reference throws NullPointerException.
     */
    public static CourseGrouponInfoEntity parseCourseGrouponInfo(JSONObject jsonObject) {
        CourseGrouponInfoEntity courseGrouponInfoEntity = new CourseGrouponInfoEntity();
        courseGrouponInfoEntity.setGrouponId(jsonObject.optInt("grouponId"));
        courseGrouponInfoEntity.setGrouponNum(jsonObject.optInt("grouponNum"));
        courseGrouponInfoEntity.setGrouponPrice(jsonObject.optInt("grouponPrice"));
        courseGrouponInfoEntity.setGrouponMasterPrice(jsonObject.optInt("grouponMasterPrice"));
        // isNewStu defaults to -1 instead of 0, so an absent field can be told apart from an
        // explicit 0. This value is copied into every related group below.
        courseGrouponInfoEntity.setIsNewStu(jsonObject.optInt("isNewStu", -1));
        courseGrouponInfoEntity.setGrouponProType(jsonObject.optInt("grouponProType"));
        try {
            // Both array blocks share one try, so a JSONException from getString in the
            // instruction loop skips relateGrouponInfo as well. The entity is still returned with
            // its scalar fields, and instructions are set only if the whole loop succeeds.
            if (jsonObject.has("grouponInstruction")) {
                JSONArray jsonArray = jsonObject.optJSONArray("grouponInstruction");
                if (null != jsonArray && jsonArray.length() > 0) {
                    String[] instructions = new String[jsonArray.length()];
                    for (int i = 0; i < instructions.length; i++) {
                        instructions[i] = jsonArray.getString(i);
                    }
                    courseGrouponInfoEntity.setGrouponInstruction(instructions);
                }
            }

            if (jsonObject.has("relateGrouponInfo")) {
                JSONArray jsonArray = jsonObject.optJSONArray("relateGrouponInfo");
                if (null != jsonArray && jsonArray.length() > 0) {
                    List<CourseGrouponInfoEntity.RelateGrouponInfo> relateGrouponInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        if (null != object) {
                            CourseGrouponInfoEntity.RelateGrouponInfo relateGrouponInfo = new CourseGrouponInfoEntity
                                    .RelateGrouponInfo();
                            relateGrouponInfo.setGrouponId(object.optInt("grouponId"));
                            relateGrouponInfo.setGrouponNum(object.optInt("grouponNum"));
                            relateGrouponInfo.setGrouponOrderNum(object.optString("grouponOrderNum"));
                            relateGrouponInfo.setRemainingNum(object.optInt("remainingNum"));
                            relateGrouponInfo.setStatus(object.optInt("status"));
                            relateGrouponInfo.setName(object.optString("name"));
                            relateGrouponInfo.setEndTime(object.optLong("endTime"));
                            relateGrouponInfo.setAvatarPath(object.optString("avatarPath"));
                            // Only isGroupMaster equal to 1 marks the related group's owner as
                            // master. A missing field reads as 0 and gives false.
                            relateGrouponInfo.setGroupMaster((object.optInt("isGroupMaster") == 1) ? true : false);
                            // Reads the parent's isNewStu, so this relies on setIsNewStu having
                            // run above, before this loop.
                            relateGrouponInfo.setIsNewStuType(courseGrouponInfoEntity.getIsNewStu());
                            relateGrouponInfos.add(relateGrouponInfo);
                        }
                    }
                    courseGrouponInfoEntity.setRelateGrouponInfos(relateGrouponInfos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseGrouponInfoEntity;
    }
}
