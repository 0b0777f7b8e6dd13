package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the group classes (livebusiness group3v3, modules.groupclass): a
 * student's statistics of the lesson shown on the group photo (/v1/student/groupPhoto/getStatistics,
 * the module 220 property StuStatisticsGet of the 3v3 room): the student's gold, data rows and honour
 * titles of the plan, found by planId and stuCouId in group-photo-stats; a lesson or student it does
 * not hold is refused.
 */
final class GroupRoutes {

    private GroupRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/groupPhoto/getStatistics", GroupRoutes::photoStatistics);
    }

    private static Object photoStatistics(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("stuCouId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String stuCouId = call.json.get("stuCouId").getAsString();
        for (JsonElement e : call.data.list("group-photo-stats")) {
            JsonObject stats = e.getAsJsonObject();
            if (stats.get("planId").getAsString().equals(planId) && stats.get("stuCouId").getAsString().equals(stuCouId)) {
                JsonObject answer = stats.deepCopy();
                answer.remove("planId");
                answer.remove("stuCouId");
                return answer;
            }
        }
        throw new AppServer.Refusal("没有本讲的数据");
    }
}
