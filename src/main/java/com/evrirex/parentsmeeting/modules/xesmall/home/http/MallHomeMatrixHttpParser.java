/*
 * Turns the JSON array of operation matrix cards into OperationMatrixEntity objects, each with its
 * token and template fields and a list of OperationPayloadEntity items.
 * parserOperationMatrixEntities walks the cards, parserMatrix fills each card, and parserPayload
 * builds every payload item, calling the smaller helpers for attributes, recommendation and advert
 * data, and teachers. All reads use the org.json opt accessors, so a missing or wrongly typed key
 * yields a default value instead of an exception. Missing nested objects or arrays leave the
 * matching field unset or null. Parsing keeps no state between calls.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.AttrEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.AttributeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.CourseAttributeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.CoursePriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.ExploreEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.ImageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationMatrixEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationPayloadEntity;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallHomeMatrixHttpParser extends HttpResponseParser {


    /**
     * 解析卡片数据列表
     */
    public List<OperationMatrixEntity> parserOperationMatrixEntities(JSONArray metas) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (metas == null || metas.length() == 0) {
            return null;
        }

        List<OperationMatrixEntity> operationMatrixEntityList = new ArrayList<OperationMatrixEntity>();
        // One entity is added per array slot, even when the slot is not an object; such an entity
        // keeps its default fields and no payload, so the result size always equals the input
        // length.
        for (int index = 0; index < metas.length(); ++index) {
            OperationMatrixEntity baseBusinessEntity = new OperationMatrixEntity();
            parserMatrix(baseBusinessEntity, metas.optJSONObject(index));
            operationMatrixEntityList.add(baseBusinessEntity);
        }

        return operationMatrixEntityList;
    }


    /**
     * 解析卡片id和数据
     */
    private void parserMatrix(OperationMatrixEntity metaEntity, JSONObject meta) {
        if (meta != null) {
            // Card-level fields; the currentToken read here is what the course details adapter
            // uses to send each exposure event once.
            metaEntity.setTemplate(meta.optInt("template"));
            metaEntity.setNextToken(meta.optString("nextToken"));
            metaEntity.setCurrentToken(meta.optString("currentToken"));
            metaEntity.setRecMode(meta.optString("recMode"));
            parserPayload(meta.optJSONArray("payload"), metaEntity);
        }
    }


    /**
     * 解析卡片数据
     */
    private void parserPayload(JSONArray payloadArray, OperationMatrixEntity metaEntity) {
        // A missing or empty payload array leaves the card's payload unset rather than an empty
        // list.
        if (payloadArray != null && payloadArray.length() > 0) {
            ArrayList<OperationPayloadEntity> payloadEntities = new ArrayList<>();
            for (int index = 0; index < payloadArray.length(); ++index) {
                JSONObject payloadObject = payloadArray.optJSONObject(index);
                // Slots that are not objects are skipped, so the payload list can be shorter than
                // the array.
                if (payloadObject != null) {
                    OperationPayloadEntity operationEntity = new OperationPayloadEntity();
                    // Ints such as id, status and type read 0 when absent or not numeric, so 0
                    // cannot be told apart from a missing value.
                    operationEntity.setId(payloadObject.optInt("id"));
                    operationEntity.setSubject(payloadObject.optString("subject"));
                    JSONObject avatarObject = payloadObject.optJSONObject("avatar");
                    // Without an avatar object the entity has no image; width and height read as 0
                    // when absent, which the course details adapter treats as unknown and replaces
                    // with fallbacks.
                    if (avatarObject != null) {
                        ImageEntity image = new ImageEntity();
                        image.setImg(avatarObject.optString("img"));
                        image.setWidth(avatarObject.optInt("width"));
                        image.setHeight(avatarObject.optInt("height"));
                        operationEntity.setAvatar(image);
                    }
                    operationEntity.setSupplement(payloadObject.optString("supplement"));
                    operationEntity.setDescription(payloadObject.optString("description"));
                    operationEntity.setStatus(payloadObject.optInt("status"));
                    operationEntity.setType(payloadObject.optInt("type"));
                    operationEntity.setHref(payloadObject.optString("href"));
                    operationEntity.setTxt(payloadObject.optString("txt"));

                    JSONObject explore = payloadObject.optJSONObject("explore");
                    if (explore != null) {
                        ExploreEntity exploreEntity = new ExploreEntity();
                        exploreEntity.setTxt(explore.optString("txt"));
                        exploreEntity.setHref(explore.optString("href"));
                        exploreEntity.setType(explore.optInt("type"));
                        operationEntity.setExplore(exploreEntity);
                    }
                    operationEntity.setOperationLiveType(payloadObject.optInt("operationLiveType"));
                    // Lecture info is read only for operationLiveType 1; optString returns the
                    // nested value as JSON text, which JsonUtil then maps onto LectureInfo.
                    if (operationEntity.getOperationLiveType() == 1) {
                        String lectureInfosStr = payloadObject.optString("lecture_infos");
                        if (!TextUtils.isEmpty(lectureInfosStr)) {
                            OperationPayloadEntity.LectureInfo lectureInfos = JsonUtil.jsonToObject(lectureInfosStr, OperationPayloadEntity.LectureInfo.class);
                            operationEntity.setLecture_infos(lectureInfos);
                        }
                    }

                    // Each of the six sub-attributes becomes null when its object is missing,
                    // while the attribute entity itself is set whenever the attribute object
                    // exists.
                    JSONObject attributeObject = payloadObject.optJSONObject("attribute");
                    if (attributeObject != null) {
                        AttributeEntity attributeEntity = new AttributeEntity();
                        attributeEntity.setGrade(parserCourseAttributeEntity(attributeObject.optJSONObject("grade")));
                        attributeEntity.setSubject(parserCourseAttributeEntity(attributeObject.optJSONObject("subject")));
                        attributeEntity.setProvince(parserCourseAttributeEntity(attributeObject.optJSONObject("province")));
                        attributeEntity.setDifficulty(parserCourseAttributeEntity(attributeObject.optJSONObject("difficulty")));
                        attributeEntity.setMtype(parserCourseAttributeEntity(attributeObject.optJSONObject("mtype")));
                        attributeEntity.setTerm(parserCourseAttributeEntity(attributeObject.optJSONObject("term")));
                        operationEntity.setAttribute(attributeEntity);
                    }

                    JSONObject priceObject = payloadObject.optJSONObject("price");
                    if (priceObject != null) {
                        CoursePriceEntity coursePriceEntity = new CoursePriceEntity();
                        coursePriceEntity.setResale(priceObject.optInt("resale"));
                        coursePriceEntity.setOriginPrice(priceObject.optInt("originPrice"));
                        coursePriceEntity.setPrefix(priceObject.optString("prefix"));
                        coursePriceEntity.setSuffix(priceObject.optString("suffix"));
                        coursePriceEntity.setDesc(priceObject.optString("desc"));
                        operationEntity.setPrice(coursePriceEntity);
                    }

                    // Teacher lists are null when the array is missing or empty, never an empty
                    // list.
                    operationEntity.setMaster(parserTeacherEntity(payloadObject.optJSONArray("master")));
                    operationEntity.setAssistant(parserTeacherEntity(payloadObject.optJSONArray("assistant")));

                    JSONObject stockObject = payloadObject.optJSONObject("stock");
                    if (stockObject != null) {
                        // Stock id and leftNum are kept as strings; the counselor is built with
                        // the same helper as the teacher lists.
                        ClassInfo classs = new ClassInfo();
                        classs.setId(stockObject.optString("id"));
                        classs.setLeftNum(stockObject.optString("leftNum"));
                        classs.setShowCounselorTeacher(stockObject.optInt("showCounselorTeacher"));
                        JSONObject counselorObject = stockObject.optJSONObject("counselor");
                        if (counselorObject != null) {
                            TeacherEntity counselorEntity = getTeacherEntity(counselorObject);
                            classs.setCounselor(counselorEntity);
                        }
                        operationEntity.setStock(classs);
                    }

                    operationEntity.setIsfull(payloadObject.optInt("isfull"));

                    // The explicit default makes stretch 0 when the key is absent.
                    operationEntity.setStretch(payloadObject.optInt("stretch", 0));

                    // The attr value is stored twice: as raw text from optString and as the
                    // recommendation fields parsed from its rec object.
                    String attr = payloadObject.optString("attr");
                    AttrEntity rec = parserAttrEntity(payloadObject);
                    operationEntity.setAttr(attr);
                    operationEntity.setAttrEntity(rec);

                    // Properties and sale labels below share one shape, id and name only, and skip
                    // slots that are not objects; each list is set only when its array has
                    // entries.
                    JSONArray properties = payloadObject.optJSONArray("properties");
                    if (properties != null && properties.length() > 0) {
                        ArrayList<CourseAttributeEntity> propertiesList = new ArrayList<>();
                        for (int proi = 0; proi < properties.length(); ++proi) {
                            JSONObject propertyObject = properties.optJSONObject(proi);
                            if (propertyObject != null) {
                                CourseAttributeEntity attributeEntity = new CourseAttributeEntity();
                                attributeEntity.setId(propertyObject.optInt("id"));
                                attributeEntity.setName(propertyObject.optString("name"));
                                propertiesList.add(attributeEntity);
                            }
                        }
                        operationEntity.setProperties(propertiesList);
                    }

                    JSONArray saleLabelArray = payloadObject.optJSONArray("saleLabel");
                    if (saleLabelArray != null && saleLabelArray.length() > 0) {
                        ArrayList<CourseAttributeEntity> saleLabelList = new ArrayList<>();
                        for (int salei = 0; salei < saleLabelArray.length(); ++salei) {
                            JSONObject saleLabelObject = saleLabelArray.optJSONObject(salei);
                            if (saleLabelObject != null) {
                                CourseAttributeEntity courseAttributeEntity = new CourseAttributeEntity();
                                courseAttributeEntity.setId(saleLabelObject.optInt("id"));
                                courseAttributeEntity.setName(saleLabelObject.optString("name"));
                                saleLabelList.add(courseAttributeEntity);
                            }
                        }
                        operationEntity.setSaleLabel(saleLabelList);
                    }
                    payloadEntities.add(operationEntity);
                }
            }
            // Set even when every slot was skipped, in which case the card gets an empty list.
            metaEntity.setPayload(payloadEntities);
        }
    }

    /**
     * 拼装推荐数据
     */
    private AttrEntity parserAttrEntity(JSONObject payloadObject) {
        // Never returns null: a missing payload, attr or rec object gives an empty AttrEntity, so
        // callers can read it without a null check.
        AttrEntity attrEntity = new AttrEntity();
        if (payloadObject == null) {
            return attrEntity;
        }
        JSONObject attr = payloadObject.optJSONObject("attr");
        if (attr == null) {
            return attrEntity;
        }
        JSONObject rec = attr.optJSONObject("rec");
        if (rec == null) {
            return attrEntity;
        }
        attrEntity.setExp_tag(rec.optString("exp_tag"));
        // Some keys land under other names: packageId becomes the sift id and count becomes the
        // term number.
        attrEntity.setSiftId(rec.optString("packageId"));
        attrEntity.setTermnum(rec.optString("count"));
        attrEntity.setRecMode(rec.optString("recMode"));
        attrEntity.setHrefContent(rec.optString("hrefContent"));
        attrEntity.setBusinessType(rec.optString("businessType"));
        // Course type and id are taken together from the course object, while each of the subject,
        // grade, term and difficulty id objects contributes only its id field.
        JSONObject course = rec.optJSONObject("course");
        if (course != null) {
            attrEntity.setCourseType(course.optString("type"));
            attrEntity.setCourseId(course.optString("id"));
        }
        JSONObject subjectObject = rec.optJSONObject("subject_ids");
        if (subjectObject != null) {
            attrEntity.setSiftSubjectId(subjectObject.optString("id"));
        }
        JSONObject gradeObject = rec.optJSONObject("grade_ids");
        if (gradeObject != null) {
            attrEntity.setSiftGradeId(gradeObject.optString("id"));
        }
        JSONObject termObject = rec.optJSONObject("term_ids");
        if (termObject != null) {
            attrEntity.setSiftTermId(termObject.optString("id"));
        }
        JSONObject difficultyIdsObject = rec.optJSONObject("difficulty_ids");
        if (difficultyIdsObject != null) {
            attrEntity.setDifficultyInfo(difficultyIdsObject.optString("id"));
        }
        JSONObject advertInfoObject = rec.optJSONObject("advertInfo");
        if (advertInfoObject != null) {
            // The advert entity is attached whenever advertInfo exists, even if its tracking part
            // was not filled.
            AdvertEntity advertEntity = new AdvertEntity();

            /**
             * 广告数据部分
             */
            AdvertUmsEntity advertUmsEntity = advertEntity.getAdvertUmsEntity();
            // Ad tracking fields are written only when the new AdvertEntity already holds an
            // AdvertUmsEntity.
            if (advertUmsEntity != null) {
                JSONObject dnfObject = advertInfoObject.optJSONObject("dnf");
                if (dnfObject != null) {
                    // adslot_id and grade are read as ints from the dnf object, while dnf is also
                    // stored below as its raw JSON text.
                    advertUmsEntity.setAdslot_id(dnfObject.optInt("adslot_id"));
                    advertUmsEntity.setGrade_id(dnfObject.optInt("grade"));
                }
                advertUmsEntity.setOrder(advertInfoObject.optInt("order"));
                advertUmsEntity.setDnf(advertInfoObject.optString("dnf"));
                advertUmsEntity.setExtra(advertInfoObject.optString("extra"));
                advertUmsEntity.setAd_id(advertInfoObject.optString("id"));
                advertUmsEntity.setMaterial_id(advertInfoObject.optString("material_id"));
                advertUmsEntity.setIs_full_screen(advertInfoObject.optInt("is_full_screen"));
            }
            attrEntity.setAdvertInfo(advertEntity);
        }


        return attrEntity;
    }

    private CourseAttributeEntity parserCourseAttributeEntity(JSONObject attributeObject) {
        // Maps one object with id, short and name, storing short as the alias; null input returns
        // null.
        if(attributeObject != null){
            CourseAttributeEntity courseAttributeEntity = new CourseAttributeEntity();
            courseAttributeEntity.setId(attributeObject.optInt("id"));
            courseAttributeEntity.setAlias(attributeObject.optString("short"));
            courseAttributeEntity.setName(attributeObject.optString("name"));
            return courseAttributeEntity;
        }
        return null;
    }

    private List<TeacherEntity> parserTeacherEntity(JSONArray jsonArray) {
        // Returns null for a missing or empty array and skips slots that are not objects, so the
        // list can be shorter than the array.
        if(jsonArray != null && jsonArray.length() > 0){
            List<TeacherEntity> teacherEntities = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if(object != null){
                    TeacherEntity teacherEntity = getTeacherEntity(object);
                    teacherEntities.add(teacherEntity);
                }
            }
            return teacherEntities;
        }
        return null;
    }

    @NonNull
    private TeacherEntity getTeacherEntity(JSONObject object) {
        TeacherEntity teacherEntity = new TeacherEntity();
        teacherEntity.setId(object.optString("id"));
        teacherEntity.setName(object.optString("name"));
        teacherEntity.setTypeName(object.optString("typeName"));
        ArrayList<String> avatars = new ArrayList<>();
        JSONArray avatarsArray = object.optJSONArray("avatars");
        if(avatarsArray != null && avatarsArray.length() > 0){
            for (int j = 0; j < avatarsArray.length(); j++) {
                avatars.add(avatarsArray.optString(j));
            }
        }
        teacherEntity.setAvatars(avatars);
        return teacherEntity;
    }

}
