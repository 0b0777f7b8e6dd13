package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in endpoints (stubs/) of the content center (modules.contentcenter): the grade page's grade
 * list of a province (/app/home/sift, from grades, provinces and content-grade; a grade of a stage
 * the high-school guide names jumps to the guide), the province list (/app/base/province, from
 * provinces), the account's grade list (/Profile/grade, from grades) and the discover page's
 * channels of a grade (/galaxyapi/Rec/Recommend/getCategoryList, from content-discover); the home
 * tab's feed (/app/home/index: the quick links on page 1, then the grade's sections a page at a
 * time, from content-home), its search box's hot words (/search/homehotwords) and the high-school
 * guide popup of a grade (/app/home/sift/popup, from grades and grade-app-guide) and a subject's
 * page (/app/redisign/subop, from content-subject); the all-categories page (/app/bz/list, from
 * content-baulk).
 */
final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(AppServer server) {
        server.route("/app/home/sift", ContentRoutes::gradeList);
        server.route("/app/base/province", ContentRoutes::provinceList);
        server.route("/Profile/grade", ContentRoutes::accountGrades);
        server.route("/galaxyapi/Rec/Recommend/getCategoryList", ContentRoutes::discoverChannels);
        server.route("/app/home/index", ContentRoutes::homeFeed);
        server.route("/search/homehotwords", call -> call.data.object("content-home").get("hotWords"));
        server.route("/app/home/sift/popup", ContentRoutes::highSchoolPopup);
        server.route("/app/redisign/subop", ContentRoutes::subjectPage);
        server.route("/app/bz/list", ContentRoutes::allCategories);
    }

    /** BaulkBeanList: the groups of the all-categories page with their entries for the asked grade. */
    private static Object allCategories(AppServer.Call call) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : call.data.list("content-baulk")) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            JsonArray nodes = new JsonArray();
            for (JsonElement n : group.remove("list").getAsJsonArray()) {
                if (forGrade(n.getAsJsonObject(), call.param("gradeId"))) {
                    nodes.add(withoutGrades(n.getAsJsonObject()));
                }
            }
            if (nodes.size() > 0) {
                group.add("list", nodes);
                groups.add(group);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", groups);
        return answer;
    }

    /**
     * The subject page of a channel (content-subject): its title, the textbook editions with the
     * asked one checked (versionId 0, or one the channel lacks, takes the first), and the sections
     * for the asked grade and edition (a section without grades or editions is for all).
     */
    private static Object subjectPage(AppServer.Call call) {
        JsonObject channel = call.data.find("content-subject", "channelId", call.param("channelId"));
        if (channel == null) {
            throw new AppServer.Refusal("没有这个学科");
        }
        JsonObject edition = channel.getAsJsonObject("edition").deepCopy();
        JsonPrimitive chosen = new JsonPrimitive(edition.getAsJsonArray("list").get(0).getAsJsonObject().get("editionId").getAsInt());
        for (JsonElement e : edition.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("editionId").getAsString().equals(call.param("versionId"))) {
                chosen = e.getAsJsonObject().get("editionId").getAsJsonPrimitive();
            }
        }
        for (JsonElement e : edition.getAsJsonArray("list")) {
            e.getAsJsonObject().addProperty("checked", e.getAsJsonObject().get("editionId").equals(chosen));
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : channel.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            JsonArray editions = section.getAsJsonArray("editions");
            if (forGrade(section, call.param("gradeId")) && (editions == null || editions.contains(chosen))) {
                JsonObject copy = withoutGrades(section);
                copy.remove("editions");
                sections.add(copy);
            }
        }
        JsonObject publicParams = new JsonObject();
        publicParams.add("subject_id", channel.get("channelId"));
        publicParams.addProperty("hp_grade", call.param("gradeId"));
        JsonObject answer = new JsonObject();
        answer.add("title", channel.get("title"));
        answer.add("sourceId", channel.get("sourceId"));
        answer.add("edition", edition);
        answer.add("sectionList", sections);
        answer.add("public", publicParams);
        return answer;
    }

    /**
     * One page of the home feed for the asked grade: page 1 with "quickLink" in dataSource starts
     * with the quick links; a section listing grades goes only to those grades; requestUri is the
     * address of the next page and isBottom tells the last one.
     */
    private static Object homeFeed(AppServer.Call call) {
        JsonObject home = call.data.object("content-home");
        String gradeId = call.param("gradeId");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(call.param("page")));
        } catch (NumberFormatException e) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonArray feed = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("feed")) {
            if (forGrade(e.getAsJsonObject(), gradeId)) {
                feed.add(withoutGrades(e.getAsJsonObject()));
            }
        }
        int pageSize = home.get("pageSize").getAsInt();
        JsonArray sections = new JsonArray();
        if (page == 1 && call.param("dataSource").contains("quickLink") && forGrade(home.getAsJsonObject("quickLink"), gradeId)) {
            sections.add(withoutGrades(home.getAsJsonObject("quickLink")));
        }
        for (int i = (page - 1) * pageSize; i < Math.min(feed.size(), page * pageSize); i++) {
            sections.add(feed.get(i));
        }
        JsonObject publicParams = new JsonObject();
        publicParams.addProperty("user_type", home.get("userType").getAsString());
        publicParams.addProperty("hp_grade", gradeId);
        JsonObject answer = new JsonObject();
        answer.add("sectionList", sections);
        answer.add("public", publicParams);
        answer.add("userType", home.get("userType"));
        answer.add("topBg", home.get("topBg"));
        answer.addProperty("requestUri", StartRoutes.absolute(call, "/app/home/index"));
        answer.addProperty("isBottom", page * pageSize >= feed.size() ? 1 : 0);
        return answer;
    }

    private static boolean forGrade(JsonObject section, String gradeId) {
        JsonArray grades = section.getAsJsonArray("grades");
        return grades == null || grades.contains(new JsonPrimitive(gradeId));
    }

    private static JsonObject withoutGrades(JsonObject section) {
        JsonObject copy = section.deepCopy();
        copy.remove("grades");
        return copy;
    }

    /** HighSchoolAppEntity: shown for a grade of a stage the high-school guide names. */
    private static Object highSchoolPopup(AppServer.Call call) {
        JsonObject guide = call.data.object("grade-app-guide");
        boolean show = false;
        for (JsonElement e : call.data.list("grades")) {
            JsonObject stage = e.getAsJsonObject();
            for (JsonElement g : stage.getAsJsonArray("child")) {
                if (g.getAsJsonObject().get("id").getAsString().equals(call.param("gradeId"))
                        && guide.getAsJsonArray("stages").contains(stage.get("ename"))) {
                    show = true;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("dialogShow", show);
        if (show) {
            answer.add("title", guide.get("title"));
            answer.add("content", guide.get("content"));
            answer.add("buttonText", guide.get("buttonText"));
            answer.addProperty("jumpUrl", StartRoutes.absolute(call, guide.get("jumpUrl").getAsString()));
        }
        return answer;
    }

    /**
     * GradeListBean: the stages with the grades the province offers (every grade for an unknown
     * province, such as the unlocated "100"), the asked grade marked selected.
     */
    private static Object gradeList(AppServer.Call call) {
        JsonObject page = call.data.object("content-grade");
        JsonObject province = call.data.find("provinces", "id", call.param("provinceId"));
        JsonArray offered = province == null ? null : province.getAsJsonArray("grades");
        JsonArray jumpStages = call.data.object("grade-app-guide").getAsJsonArray("stages");
        String defaultId = province == null ? page.get("defaultGrade").getAsString() : province.get("defaultGrade").getAsString();
        JsonArray levels = new JsonArray();
        JsonObject defaultGrade = null;
        for (JsonElement e : call.data.list("grades")) {
            JsonObject stage = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement g : stage.getAsJsonArray("child")) {
                JsonObject grade = g.getAsJsonObject();
                String id = grade.get("id").getAsString();
                if (offered != null && !offered.contains(grade.get("id"))) {
                    continue;
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("id", Integer.parseInt(id));
                bean.add("lid", stage.get("id"));
                bean.add("name", grade.get("name"));
                bean.addProperty("divisionName", stage.get("name").getAsString());
                bean.addProperty("selected", id.equals(call.param("gradeId")));
                bean.addProperty("shouldJump", jumpStages.contains(stage.get("ename")));
                children.add(bean);
                if (id.equals(defaultId)) {
                    defaultGrade = bean;
                }
            }
            if (children.size() > 0) {
                JsonObject level = new JsonObject();
                level.add("name", stage.get("name"));
                level.add("children", children);
                levels.add(level);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("grades", levels);
        answer.add("gradeTip", page.get("gradeTip"));
        answer.add("showInfo", page.get("showInfo"));
        answer.add("defaultGrade", defaultGrade);
        return answer;
    }

    /** ProvinceListBean: the provinces as ProvinceEntity (id, name, alias). */
    private static Object provinceList(AppServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("provinces")) {
            JsonObject province = e.getAsJsonObject();
            JsonObject entity = new JsonObject();
            entity.add("id", province.get("id"));
            entity.add("name", province.get("name"));
            entity.add("alias", province.get("name"));
            entity.add("province_id", province.get("id"));
            list.add(entity);
        }
        JsonObject answer = new JsonObject();
        answer.add("provinceList", list);
        return answer;
    }

    /** AccountGradeBean: the stages with their grades and school years. */
    private static Object accountGrades(AppServer.Call call) {
        call.requireUser();
        JsonObject answer = new JsonObject();
        answer.add("gradeList", call.data.list("grades"));
        return answer;
    }

    /** TabLayoutEntity: the channels for the asked grade (a channel without grades is for all). */
    private static Object discoverChannels(AppServer.Call call) {
        JsonArray items = new JsonArray();
        for (JsonElement e : call.data.object("content-discover").getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            JsonArray grades = channel.getAsJsonArray("grades");
            if (grades != null && !grades.contains(new JsonPrimitive(call.param("gradeId")))) {
                continue;
            }
            JsonObject itemMsg = channel.deepCopy();
            itemMsg.remove("grades");
            JsonObject item = new JsonObject();
            item.add("itemMsg", itemMsg);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isShowTab", 1);
        answer.add("itemList", items);
        return answer;
    }
}
