/*
 * Converts JSON search responses into entity objects for the hot-word page, merged search results,
 * course filter sets and creator lists. The public entry points read fields with the org.json opt
 * accessors, so absent keys become empty strings, zeros or nulls rather than exceptions. Nested
 * parts go to helpers in this class, to the CourseFilterParse and CourseSearchResponseParser
 * instances the caller passes in, or to Gson for channel, source and follow entries. The parser
 * keeps no per-call state; the only field the shown code reads is parseFilter, a fixed section
 * filter used when channel templates are built.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.search.http.CourseSearchResponseParser;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.hotword.data.MutiHotWordEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCourseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultFollowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultSourceEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSearchHttpParser {

    protected ShareDataManager mShareDataManager;

    /**
     * Section filter handed to Template.parseTemplateList: it returns 1 for any section that
     * isContent accepts and -1 for all others.
     */
    private ParseFilter parseFilter = new ParseFilter() {
        @Override
        public int accept(int section) {
            if (isContent(section)) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * Builds the hot-word page model from two optional arrays. Either array may be absent, and the
     * matching setters are then never called.
     */
    public MutiHotWordEntity hotWordsIndexParser(ResponseEntity responseEntity) {
        // The response body is cast to JSONObject, so the response must hold an object at its
        // root.
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        MutiHotWordEntity mutiHotWordEntity = new MutiHotWordEntity();

        JSONArray hotwords = jsonObject.optJSONArray("hotwords");
        // Only the first element of "hotwords" is read; any later elements are ignored.
        if (hotwords != null && hotwords.length() > 0) {
            JSONObject contentJson = hotwords.optJSONObject(0);
            mutiHotWordEntity.setColumnName(contentJson.optString("columnName"));
            mutiHotWordEntity.setContents(this.parse(contentJson.optJSONArray("content")));
        }

        JSONArray hotList = jsonObject.optJSONArray("hotlist");//大家正在搜
        if (hotList != null && hotList.length() > 0) {
            int length = hotList.length();
            List<MutiHotWordEntity.HotSearchWordEntity> hotSearchWordEntities = new ArrayList<>();
            // Null entries in "hotlist" are skipped, so the result can be shorter than the array.
            for (int i = 0; i < length; i++) {
                JSONObject hotListJsonObject = hotList.optJSONObject(i);
                if (hotListJsonObject == null) {
                    continue;
                }

                MutiHotWordEntity.HotSearchWordEntity searchWordEntity = new MutiHotWordEntity.HotSearchWordEntity();
                searchWordEntity.setTitle(hotListJsonObject.optString("columnName"));
                searchWordEntity.setType(hotListJsonObject.optInt("type"));
                // The rank tab id is read as a string with optString even when the server sends a
                // number.
                searchWordEntity.setRankTabId(hotListJsonObject.optString("rank_tab_id"));

                JSONArray listContentJsonArray = hotListJsonObject.optJSONArray("content");//榜单数据
                // When "content" is missing or empty, setSearchList is not called and the entity
                // still goes into the list without items.
                if (listContentJsonArray != null && listContentJsonArray.length() > 0) {
                    int contentCount = listContentJsonArray.length();
                    // Each ranking is capped at its first ten raw positions. Nulls inside that
                    // window are skipped without pulling in later entries: with 15 entries and one
                    // null among the first ten, nine items are kept.
                    if (contentCount > 10) {
                        contentCount = 10;
                    }
                    List<MutiHotWordEntity.HotSearchItemEntity> list = new ArrayList<>();
                    for (int j = 0; j < contentCount; j++) {
                        JSONObject contentJsonObject = listContentJsonArray.optJSONObject(j);
                        if (contentJsonObject == null) {
                            continue;
                        }
                        MutiHotWordEntity.HotSearchItemEntity itemEntity = new MutiHotWordEntity.HotSearchItemEntity();
                        itemEntity.setName(contentJsonObject.optString("name"));
                        itemEntity.setIconTitle(contentJsonObject.optString("iconTitle"));
                        itemEntity.setIconType(contentJsonObject.optInt("iconType"));
                        itemEntity.setJumpAction(contentJsonObject.optString("jumpAction"));
                        itemEntity.setImg(contentJsonObject.optString("img"));
                        itemEntity.setIntroduction(contentJsonObject.optString("introduction"));
                        itemEntity.setJumpType(contentJsonObject.optInt("jumpType"));
                        itemEntity.setType(contentJsonObject.optInt("type"));
                        list.add(itemEntity);
                    }
                    searchWordEntity.setSearchList(list);
                }
                hotSearchWordEntities.add(searchWordEntity);
            }
            mutiHotWordEntity.setHotWordContentList(hotSearchWordEntities);
        }
        return mutiHotWordEntity;
    }

    /**
     * Maps each element to a MutilHotWordContent, so the result has one entry per array position.
     * Unlike the other list helpers, a null array gives null rather than an empty list.
     */
    public List<MutiHotWordEntity.MutilHotWordContent> parse(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<MutiHotWordEntity.MutilHotWordContent> mutiHotWordContents = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            MutiHotWordEntity.MutilHotWordContent hotWord = new MutiHotWordEntity.MutilHotWordContent();
            hotWord.setJump(jsonObject.optString("jump"));
            // Here jumpType is read as a string, while hotWordsIndexParser reads a field of the
            // same name as an int.
            hotWord.setJumpType(jsonObject.optString("jumpType"));
            hotWord.setName(jsonObject.optString("name"));
            hotWord.setIcon(jsonObject.optInt("icon"));
            mutiHotWordContents.add(hotWord);
        }
        return mutiHotWordContents;
    }

    /**
     * Accepts Object and casts it to JSONArray. A non-array argument therefore fails inside the
     * try block, like any other parse error.
     */
    List<SearchResultCreatorEntity.ItemEntity> parseCreatorItemList(Object o) {
        List<SearchResultCreatorEntity.ItemEntity> itemEntityList = new ArrayList<>();
        try {
            JSONArray array = (JSONArray) o;
            // A null argument returns null, not the empty list allocated above.
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                SearchResultCreatorEntity.ItemEntity itemEntity = new SearchResultCreatorEntity.ItemEntity();
                JSONArray csArray = object.optJSONArray("creatorLabel");//创作者标签
                List<String> strings = new ArrayList<>();
                // A missing "creatorLabel" still produces an empty label list, never a null one.
                for (int j = 0; csArray != null && j < csArray.length(); j++) {
                    strings.add(csArray.optString(j));
                }
                itemEntity.setCreatorLabel(strings);
                itemEntity.setCreatorId(object.optString("creatorId"));
                itemEntity.setCreatorName(object.optString("creatorName"));
                itemEntity.setCreatorAvatar(object.optString("creatorAvatar"));
                itemEntity.setCreatorIntroduction(object.optString("creatorIntroduction"));
                itemEntity.setJumpUrl(object.optString("jumpUrl"));
                itemEntity.setIdentityInfo(object.optString("identityInfo"));
                itemEntityList.add(itemEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) throw e;
        }
        return itemEntityList;
    }

    /**
     * Builds the course-only result page. traceid and searchid are written both on the merge
     * entity and on the nested course entity, so either can be read later.
     */
    public SearchResultMergeEntity parseSearchResultMergeCourseEntity(CourseFilterParse courseFilterParse, CourseSearchResponseParser parser, JSONObject jsonObject) {
        SearchResultMergeEntity mergeEntity = new SearchResultMergeEntity();

        SearchResultCourseEntity courseEntity = new SearchResultCourseEntity();
        mergeEntity.setSearchResultCourseEntity(courseEntity);

        // Filter sets come from the "sift", "names" and "namesMapping" keys of the same response
        // object.
        mergeEntity.setCourseFilterSetEntities(parserFilterSet(parser, jsonObject));
        mergeEntity.setExpTag(jsonObject.optString("expTag"));
        mergeEntity.setTraceId(jsonObject.optString("traceid"));
        mergeEntity.setSearchid(jsonObject.optString("searchid"));
        // The second argument to parserCourseList is always null in this class.
        mergeEntity.setCourseList(courseFilterParse.parserCourseList(jsonObject.optJSONArray("courseList"), null));

        courseEntity.setTotal(jsonObject.optInt("total"));
        courseEntity.setTraceId(jsonObject.optString("traceid"));
        courseEntity.setSearchid(jsonObject.optString("searchid"));
        return mergeEntity;
    }

    /**
     * Builds filter groups in the order of the "names" array. It returns null when "sift" is
     * missing or empty, and an empty list when "names" or "namesMapping" is missing or empty.
     * Callers must therefore handle both null and an empty list.
     */
    private List<CourseFilterSetEntity> parserFilterSet(CourseSearchResponseParser parser, JSONObject jsonObject) {
        JSONObject sift = jsonObject.optJSONObject("sift");
        if (sift == null || sift.length() <= 0) {
            return null;
        }
        JSONArray names = jsonObject.optJSONArray("names");
        List<CourseFilterSetEntity> setEntityList = new ArrayList<>();
        JSONObject namesMapping = jsonObject.optJSONObject("namesMapping");
        // The list is created before this check, so a non-empty "sift" without names still yields
        // an empty list rather than null.
        if (names == null || names.length() <= 0 || namesMapping == null) {
            return setEntityList;
        }

        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // "grades" in sift holds groups whose options sit in "child". Every group's options
            // are merged into a single filter set, so two grade groups with 3 and 4 children give
            // one set of 7 items.
            if ("grades".equals(key)) {//特殊处理
                JSONArray grades = sift.optJSONArray(key);
                if (grades != null && grades.length() > 0) {
                    CourseFilterSetEntity setEntity = new CourseFilterSetEntity();
                    List<OrderFilterItemEntity> itemEntities = new ArrayList<>();
                    for (int j = 0; j < grades.length(); j++) {
                        JSONObject jsonObject1 = grades.optJSONObject(j);
                        if (jsonObject1 == null) {
                            continue;
                        }
                        JSONArray child = jsonObject1.optJSONArray("child");
                        if (child == null || child.length() < 1) {
                            continue;
                        }
                        List<OrderFilterItemEntity> entities = parser.parserCourseFilter(
                                child,
                                parser.getParamKeyToId(key),
                                "selected",
                                true
                        );
                        if (entities == null || entities.isEmpty()) {
                            continue;
                        }
                        itemEntities.addAll(entities);
                    }
                    // The grades set always gets a limit of 6 and shows expand. It is added even
                    // when every group was skipped and its item list is empty, provided the grades
                    // array itself had elements.
                    setEntity.setLimitItemCount(6);
                    setEntity.setShowExpand(true);
                    setEntity.setTitle(namesMapping.optString(key));
                    setEntity.setOrderFilterItemEntities(itemEntities);
                    setEntityList.add(setEntity);
                }

            } else {
                // Every key other than grades goes to the response parser, which receives the
                // shared result list along with the display title and the id mapped from the key.
                // Its effect on the list decides the position of that group.
                parser.parserCourseFilterList(
                        sift.optJSONArray(key),
                        setEntityList,
                        namesMapping.optString(key),
                        parser.getParamKeyToId(key),
                        "selected");
            }
        }
        return setEntityList;
    }

    /**
     * Builds the combined search result. A null input returns an empty entity rather than null. On
     * a non-null input, the creator, follow and no-result parts are never null, while channel and
     * source can be null.
     */
    public SearchResultMergeEntity parseSearchResultMergeEntity(CourseFilterParse courseFilterParse, JSONObject jsonObject) {

        SearchResultMergeEntity mergeEntity = new SearchResultMergeEntity();

        if (jsonObject == null) {
            return mergeEntity;
        }

        mergeEntity.setRequestId(jsonObject.optString("requestId"));

        mergeEntity.setTraceId(jsonObject.optString("traceid"));
        mergeEntity.setSearchid(jsonObject.optString("searchid"));

        mergeEntity.setExpTag(jsonObject.optString("expTag"));
        mergeEntity.setMissionToast(jsonObject.optString("missionToast"));
        mergeEntity.setContentExpTag(jsonObject.optString("contentExpTag"));
        mergeEntity.setCourseList(courseFilterParse.parserCourseList(jsonObject.optJSONArray("courseList"), null));
        mergeEntity.setCourseMore(jsonObject.optInt("courseMore"));

        // parseCreatorInternal returns an empty creator entity instead of null when "creatorList"
        // is absent or empty.
        mergeEntity.setSearchResultCreatorEntity(parseCreatorInternal(jsonObject.optJSONArray("creatorList")));
        mergeEntity.setSearchResultChannelEntity(parseChannelEntity(jsonObject.optJSONObject("channel")));
        // The source entity is read from the object stored under "sourceId".
        mergeEntity.setSearchResultSourceEntity(parseSourceEntity(jsonObject.optJSONObject("sourceId")));

        List<SearchResultFollowEntity> searchResultFollowEntities = parseMomentEntity(jsonObject.optJSONArray("contentList"));
        mergeEntity.setCreatorMore(jsonObject.optInt("creatorMore"));
        mergeEntity.setRecType(jsonObject.optInt("recType"));
        mergeEntity.setSearchResultFollows(searchResultFollowEntities);
        mergeEntity.setContentIsBottom(jsonObject.optInt("contentIsBottom"));

        // A missing "noCourseRec" still yields an empty NoResultEntity, so callers can read it
        // without a null check.
        mergeEntity.setNoResultEntity(parseNoResultEntity(courseFilterParse, jsonObject.optJSONObject("noCourseRec")));

        return mergeEntity;
    }

    /**
     * Gson fills the declared fields from the raw JSON. The template list is then built separately
     * with parseFilter and overwrites whatever Gson put in templateEntities.
     */
    SearchResultChannelEntity parseChannelEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Gson gson = new Gson();
        // A new Gson instance is created on every call; the object is not shared between calls.
        SearchResultChannelEntity channelEntity = gson.fromJson(jsonObject.toString(), SearchResultChannelEntity.class);
        channelEntity.templateEntities = Template.parseTemplateList(jsonObject, parseFilter);
        return channelEntity;
    }

    SearchResultSourceEntity parseSourceEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Gson gson = new Gson();
        SearchResultSourceEntity sourceEntity = gson.fromJson(jsonObject.toString(), SearchResultSourceEntity.class);
        return sourceEntity;
    }

    /**
     * Returns an empty list for a null or empty array. Otherwise each element is serialized back
     * to a string and mapped by GSONUtil, one result per position.
     */
    List<SearchResultFollowEntity> parseMomentEntity(JSONArray jsonArray) {
        List<SearchResultFollowEntity> momentEntities = new ArrayList<>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return momentEntities;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            String jsonObject = jsonArray.optJSONObject(i).toString();
            SearchResultFollowEntity momentEntity = GSONUtil.GsonToBean(jsonObject, SearchResultFollowEntity.class);
            momentEntities.add(momentEntity);
        }
        return momentEntities;
    }

    /**
     * Always returns a NoResultEntity. It has empty fields when the input is null, and otherwise
     * holds the "word" strings and the recommended courses from "course".
     */
    private SearchResultMergeEntity.NoResultEntity parseNoResultEntity(CourseFilterParse courseFilterParse, JSONObject jsonObject) {
        SearchResultMergeEntity.NoResultEntity noResultEntity = new SearchResultMergeEntity.NoResultEntity();

        if (jsonObject == null) {
            return noResultEntity;
        }

        List<String> recommentWords = parseWords(jsonObject.optJSONArray("word"));
        noResultEntity.setWords(recommentWords);
        noResultEntity.setCourseList(courseFilterParse.parserCourseList(jsonObject.optJSONArray("course"), null));//推荐课程
        return noResultEntity;
    }

    /**
     * Returns one string per array position, using optString's fallback for an element that cannot
     * be read. A null array gives an empty list.
     */
    List<String> parseWords(JSONArray jsonArray) {
        List<String> strings = new ArrayList<>();

        if (jsonArray == null) {
            return strings;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            String str = jsonArray.optString(i);
            strings.add(str);
        }
        return strings;
    }

    /**
     * Ensures the merged result always has a creator entity. The item list is only set when
     * "creatorList" has at least one element.
     */
    private SearchResultCreatorEntity parseCreatorInternal(JSONArray creatorList) {
        SearchResultCreatorEntity creatorEntity = new SearchResultCreatorEntity();
        if (creatorList == null || creatorList.length() == 0) {
            return creatorEntity;
        }
        creatorEntity.setList(parseCreatorItemList(creatorList));
        return creatorEntity;
    }

    /**
     * Parses a creator result page and also writes expTag, traceid and searchid onto the given
     * merge entity, so the caller must pass a non-null entity that this call may change.
     */
    public SearchResultCreatorEntity parseCreatorEntity(SearchResultMergeEntity mergeEntity, JSONObject jsonObject) {
        SearchResultCreatorEntity creatorEntity = new SearchResultCreatorEntity();
        // A parse failure here is only printed. The list is then left unset, but the metadata
        // below is still copied onto both entities.
        try {
            JSONArray creatorList = jsonObject.optJSONArray("creatorList");
            List<SearchResultCreatorEntity.ItemEntity> itemEntityList = parseCreatorItemList(creatorList);
            creatorEntity.setList(itemEntityList);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        mergeEntity.setExpTag(jsonObject.optString("expTag"));
        mergeEntity.setTraceId(jsonObject.optString("traceid"));
        mergeEntity.setSearchid(jsonObject.optString("searchid"));
        creatorEntity.setExpTag(jsonObject.optString("expTag"));
        creatorEntity.setTotal(jsonObject.optInt("total"));
        creatorEntity.setTraceId(jsonObject.optString("traceid"));
        creatorEntity.setSearchid(jsonObject.optString("searchid"));
        return creatorEntity;
    }

    /**
     * Same mapping as parseWords, except that an empty array returns early; both return an empty
     * list for null input.
     */
    List<String> parseCreatorLable(JSONArray jsonArray) {
        List<String> creatorLables = new ArrayList<>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return creatorLables;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            creatorLables.add(jsonArray.optString(i));
        }
        return creatorLables;
    }

    /**
     * True only for the six section values listed; parseFilter relies on it to choose what to
     * return.
     */
    public static boolean isContent(int section) {
        return section == 20004 || section == 20003 || section == 20002 || section == 20001 || section == 104 || section == 20005;
    }


}
