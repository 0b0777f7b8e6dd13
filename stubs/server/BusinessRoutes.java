package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's interactions (modules.livebusiness.business):
 * the student's titles (/v1/student/honour/get, HonourRequestParams): the title of the red flowers
 * the student has in the class (data business-honours: the flowers counted per student and class,
 * and the title each count reaches), as showTitle id 1 with the title's level as subId; a student
 * who has reached none gets no title.
 */
final class BusinessRoutes {

    private BusinessRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/honour/get", BusinessRoutes::honour);
    }

    private static Object honour(AppServer.Call call) {
        if (call.json == null || !call.json.has("stuId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String stuId = call.json.get("stuId").getAsString();
        int classId = call.json.has("classId") ? call.json.get("classId").getAsInt() : 0;
        JsonObject honours = call.data.object("business-honours");
        int flowers = 0;
        for (JsonElement e : honours.getAsJsonArray("flowers")) {
            JsonObject one = e.getAsJsonObject();
            if (one.get("stuId").getAsString().equals(stuId) && one.get("classId").getAsInt() == classId) {
                flowers = one.get("count").getAsInt();
            }
        }
        JsonObject reached = null;
        for (JsonElement e : honours.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("count").getAsInt() <= flowers) {
                reached = e.getAsJsonObject();
            }
        }
        JsonArray showTitle = new JsonArray();
        if (reached != null) {
            JsonObject title = new JsonObject();
            title.addProperty("id", 1);
            title.addProperty("subId", reached.get("subId").getAsInt());
            title.addProperty("name", reached.get("name").getAsString());
            title.addProperty("from", 1);
            showTitle.add(title);
        }
        JsonObject answer = new JsonObject();
        answer.add("showTitle", showTitle);
        return answer;
    }
}
