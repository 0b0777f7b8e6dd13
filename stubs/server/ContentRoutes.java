package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the content center (modules.contentcenter): the grade page's grade
 * list of a province (/app/home/sift, from grades, provinces and content-grade; a grade of a stage
 * the high-school guide names jumps to the guide), the province list (/app/base/province, from
 * provinces) and the account's grade list (/Profile/grade, from grades).
 */
final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(AppServer server) {
        server.route("/app/home/sift", ContentRoutes::gradeList);
        server.route("/app/base/province", ContentRoutes::provinceList);
        server.route("/Profile/grade", ContentRoutes::accountGrades);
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
}
