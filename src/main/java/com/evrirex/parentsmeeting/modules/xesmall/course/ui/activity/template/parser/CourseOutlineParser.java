/*
 * Builds a CourseOutlineEntity with two row lists from a section JSON. The chapter list holds a
 * row with itemType 1 for each item that has an "itemMsg". When at least one chapter exists, a
 * header row with type 2 may be put first and a footer row with type 3 may be put last. The total
 * list flattens "lecturesTotalList": each group's name row with type 2 comes before that group's
 * chapter rows. Both lists build chapter rows through parseOutlineChapterEntity, which also reads
 * nested sub-catalogs and their hour entries. The two-argument parse ignores public params.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.parser;

import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity.OutlineChapterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :课程大纲
 *
 */

public class CourseOutlineParser implements TemplateDataParser<CourseOutlineEntity> {
    /**
     * A null section, or a missing or empty "itemList", returns null, so "lecturesTotalList" is
     * not read in that case.
     */
    @Override
    public CourseOutlineEntity parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray itemListArray = jsonObject.optJSONArray("itemList");
        if (itemListArray == null || itemListArray.length() == 0) {
            return null;
        }
        int length = itemListArray.length();
        CourseOutlineEntity courseOutlineEntity = new CourseOutlineEntity();
        courseOutlineEntity.setShowId(jsonObject.optString("showId"));
        List<CourseOutlineEntity.OutlineChapterEntity> stringList = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject itemObject = itemListArray.optJSONObject(i);
            if (itemObject != null) {

                JSONObject outLineObject = itemObject.optJSONObject("itemMsg");
                if (outLineObject != null) {
                    CourseOutlineEntity.OutlineChapterEntity chapterEntity = parseOutlineChapterEntity(itemObject.optJSONObject("itemMsg"));
                    // Each chapter row gets the section-level "clickId", not an id from its own
                    // item.
                    chapterEntity.setClickBuryId(jsonObject.optString("clickId"));
                    stringList.add(chapterEntity);
                }
            }
        }
        //列表不空  说明章节列表有效，需要解析头部和尾部
        if (XesEmptyUtils.isNotEmpty(stringList)) {

            JSONObject footerMsgObject = jsonObject.optJSONObject("footerMsg");
            if (footerMsgObject != null) {
                // The footer needs a non-empty title and is appended after the chapters.
                if (!TextUtils.isEmpty(footerMsgObject.optString("title"))) {
                    CourseOutlineEntity.OutlineChapterEntity chapterEntity = new CourseOutlineEntity.OutlineChapterEntity();
                    chapterEntity.setItemType(3);
                    chapterEntity.setName(footerMsgObject.optString("title"));
                    chapterEntity.setClickBuryId(footerMsgObject.optString("clickId"));
                    stringList.add(chapterEntity);
                }
            }
            // The header is inserted after the footer is appended, giving the order header,
            // chapters, footer.
            JSONObject headerMsgObject = jsonObject.optJSONObject("headerMsg");
            //头部数据需要根据标题和副标题解析
            if (headerMsgObject != null) {
                // The header row is added whenever "headerMsg" exists, even if both texts are
                // empty, in which case its name is "".
                CourseOutlineEntity.OutlineChapterEntity chapterEntity = new CourseOutlineEntity.OutlineChapterEntity();
                chapterEntity.setItemType(2);
                StringBuilder nameStr = new StringBuilder();
                String title = headerMsgObject.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    nameStr.append(title);
                }
                String subTitle = headerMsgObject.optString("subTitle");
                // The dot resource separates title from subtitle. For example, title "Math" with
                // subTitle "Term 1" gives "Math" + dot + "Term 1"; with no title the name starts
                // with the dot.
                if (!TextUtils.isEmpty(subTitle)) {
                    nameStr.append(BaseApplication.getContext().getResources().getString(R.string.text_str_dot));
                    nameStr.append(subTitle);
                }
                chapterEntity.setName(nameStr.toString());
                stringList.add(0, chapterEntity);
            }
        }

        courseOutlineEntity.setChapterList(stringList);
        // May be null when "lecturesTotalList" is missing or empty; it does not depend on whether
        // any chapters were parsed.
        courseOutlineEntity.setTotalChapterList(parseTotalOutlineEntityList(jsonObject.optJSONArray("lecturesTotalList")));
        return courseOutlineEntity;
    }

    /**
     * Fills a chapter row (itemType 1) from one lecture object, with strings "" and type 0 when
     * absent. A status description is attached only when "statusDesc" is an object. The
     * sub-catalog list is null when "subCatalogList" is missing or empty.
     */
    private OutlineChapterEntity parseOutlineChapterEntity(JSONObject outLineObject) {
        OutlineChapterEntity chapterEntity = new OutlineChapterEntity();
        chapterEntity.setId(outLineObject.optString("id"));
        chapterEntity.setType(outLineObject.optInt("type"));
        chapterEntity.setName(outLineObject.optString("name"));
        chapterEntity.setSerialNo(outLineObject.optString("serialNo"));
        chapterEntity.setTeacherName(outLineObject.optString("teacherName"));
        chapterEntity.setTimeName(outLineObject.optString("timeName"));
        chapterEntity.setItemType(1);
        JSONObject statusDescObject = outLineObject.optJSONObject("statusDesc");
        if (statusDescObject != null) {
            CourseOutlineEntity.ChapterStatusDesc statusDesc = new CourseOutlineEntity.ChapterStatusDesc();
            statusDesc.setId(statusDescObject.optString("id"));
            statusDesc.setName(statusDescObject.optString("name"));
            statusDesc.setTextColor(statusDescObject.optString("textColor"));
            chapterEntity.setStatusDesc(statusDesc);
        }
        chapterEntity.setSubCatalogList(parseSubCatalogueList(outLineObject.optJSONArray("subCatalogList")));
        return chapterEntity;
    }

    /**
     * Returns null for a missing or empty array; otherwise it returns a list, which is empty if no
     * group has a non-empty "list". A group with a missing or empty "list" adds nothing, not even
     * its name row. Example: [{"name":"A","list":[x,y]},{"name":"","list":[z]}] gives rows
     * A-header, x, y, z.
     */
    private List<OutlineChapterEntity> parseTotalOutlineEntityList(JSONArray lecturesTotalListArray) {
        if (lecturesTotalListArray == null || lecturesTotalListArray.length() == 0) {
            return null;
        }
        List<OutlineChapterEntity> totalLectureList = new ArrayList<>();
        int totalLen = lecturesTotalListArray.length();
        for (int i = 0; i < totalLen; i++) {
            JSONObject totalObject = lecturesTotalListArray.optJSONObject(i);
            if (totalObject != null) {
                JSONArray totalChapterArray = totalObject.optJSONArray("list");
                if (totalChapterArray != null && totalChapterArray.length() != 0) {
                    List<OutlineChapterEntity> outlineChapterList = new ArrayList<>();
                    String groupTitle = totalObject.optString("name");
                    if (!TextUtils.isEmpty(groupTitle)) {
                        OutlineChapterEntity chapterEntity = new OutlineChapterEntity();
                        chapterEntity.setName(totalObject.optString("name"));
                        chapterEntity.setItemType(2);
                        outlineChapterList.add(chapterEntity);

                    }

                    int chapterTotalLength = totalChapterArray.length();
                    for (int j = 0; j < chapterTotalLength; j++) {
                        JSONObject lecturesObject = totalChapterArray.optJSONObject(j);
                        if (lecturesObject != null) {
                            OutlineChapterEntity chapterEntity = parseOutlineChapterEntity(lecturesObject);
                            outlineChapterList.add(chapterEntity);
                        }
                    }

                    // Each group's rows are collected first and then appended, so the groups keep
                    // their array order.
                    totalLectureList.addAll(outlineChapterList);
                }
            }
        }
        return totalLectureList;
    }

    /**
     * Returns null for a missing or empty array. Each object entry becomes one sub-catalog with
     * its name and its hour list, which can itself be null.
     */
    private List<CourseOutlineEntity.SubCatalogueItem> parseSubCatalogueList(JSONArray subCatalogListArray) {
        if (subCatalogListArray == null || subCatalogListArray.length() == 0) {
            return null;
        }
        int jsonLen = subCatalogListArray.length();
        List<CourseOutlineEntity.SubCatalogueItem> subCatalogueItemList = new ArrayList<>();
        for (int j = 0; j < jsonLen; j++) {
            JSONObject subCatalogObject = subCatalogListArray.optJSONObject(j);
            if (subCatalogObject != null) {
                CourseOutlineEntity.SubCatalogueItem catalogueItem = new CourseOutlineEntity.SubCatalogueItem();
                catalogueItem.setName(subCatalogObject.optString("name"));
                catalogueItem.setList(parseSubCatalogueItemList(subCatalogObject.optJSONArray("list")));
                subCatalogueItemList.add(catalogueItem);
            }
        }
        return subCatalogueItemList;
    }

    /**
     * Returns null for a missing or empty array. Each object entry yields an hour row with time
     * and name as strings and isCore as an int, which is 0 when absent.
     */
    private List<CourseOutlineEntity.SubCatalogueItemHour> parseSubCatalogueItemList(JSONArray catalogueListArray) {
        if (catalogueListArray == null || catalogueListArray.length() == 0) {
            return null;
        }
        int jsonLen = catalogueListArray.length();
        List<CourseOutlineEntity.SubCatalogueItemHour> itemHourList = new ArrayList<>();
        for (int i = 0; i < jsonLen; i++) {
            JSONObject catalogObject = catalogueListArray.optJSONObject(i);
            if (catalogObject != null) {
                CourseOutlineEntity.SubCatalogueItemHour catalogueItemHour = new CourseOutlineEntity.SubCatalogueItemHour();
                catalogueItemHour.setTime(catalogObject.optString("time"));
                catalogueItemHour.setName(catalogObject.optString("name"));
                catalogueItemHour.setIsCore(catalogObject.optInt("isCore"));
                itemHourList.add(catalogueItemHour);
            }
        }
        return itemHourList;
    }

    /**
     * The public params are dropped, so this overload gives the same result as the one-argument
     * parse.
     */
    @Override
    public CourseOutlineEntity parse(JSONObject jsonObject, Map<String, Object> publicParams) {
        return parse(jsonObject);
    }
}
