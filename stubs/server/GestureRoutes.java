package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoint (stubs/) of the group class's speaking report (module 218's speakUrl), which the
 * speech gesture (livebusiness plugin gesture SpeechGesture, under newgroupclass' video speech) and
 * the voice of a speech merge into one request: /v1/student/groupClass/speakReport keeps each
 * student's report of an interaction in gesture-speak-reports (its voice flag, isVoice 1, and its
 * gesture, gestureType) and answers the report with the energy it earns: the first report of a
 * student in an interaction earns the plan's speakEnergy of data/gesture-speak.json, a later one
 * none. A report without its plan, student or interaction is refused.
 */
final class GestureRoutes {

    private GestureRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/groupClass/speakReport", GestureRoutes::speakReport);
    }

    private static Object speakReport(AppServer.Call call) {
        if (call.json == null || !call.json.has("planId") || !call.json.has("stuId") || !call.json.has("interactionId")) {
            throw new AppServer.Refusal("参数错误");
        }
        String planId = call.json.get("planId").getAsString();
        String stuId = call.json.get("stuId").getAsString();
        String interactionId = call.json.get("interactionId").getAsString();
        int energy = 0;
        for (JsonElement e : call.data.object("gesture-speak").getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(planId)) {
                energy = e.getAsJsonObject().get("speakEnergy").getAsInt();
            }
        }
        JsonArray reports = call.data.list("gesture-speak-reports");
        JsonObject answer = new JsonObject();
        synchronized (reports) {
            for (JsonElement e : reports) {
                JsonObject report = e.getAsJsonObject();
                if (report.get("stuId").getAsString().equals(stuId) && report.get("interactionId").getAsString().equals(interactionId)) {
                    energy = 0;
                }
            }
            JsonObject report = new JsonObject();
            report.addProperty("planId", planId);
            report.addProperty("stuId", stuId);
            report.addProperty("interactionId", interactionId);
            report.addProperty("isVoice", call.json.has("isVoice") ? call.json.get("isVoice").getAsInt() : 2);
            report.addProperty("gestureType", call.json.has("gestureType") ? call.json.get("gestureType").getAsInt() : 0);
            reports.add(report);
            answer.addProperty("interactionId", interactionId);
            answer.addProperty("gestureType", report.get("gestureType").getAsInt());
            answer.addProperty("energy", energy);
        }
        return answer;
    }
}
