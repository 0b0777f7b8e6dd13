package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the live room's super speech (livebusiness superspeech, module 186):
 * the camera status the recording page reports once its camera is asked for
 * (/v1/student/speechshow/reportOpenCamera, the module's "reportOpenCamera"), kept per request in
 * "speech12-camera-status" with the student; the answer is the time it was kept (seconds).
 */
final class SpeechRoutes {

    private SpeechRoutes() {
    }

    static void register(AppServer server) {
        server.route("/v1/student/speechshow/reportOpenCamera", SpeechRoutes::cameraStatus);
    }

    private static Object cameraStatus(AppServer.Call call) {
        JsonObject user = call.requireUser();
        if (call.json == null || !call.json.has("interactionId") || !call.json.has("planId")) {
            throw new AppServer.Refusal("参数错误");
        }
        JsonObject status = call.json.deepCopy();
        status.add("stuId", user.get("user_id"));
        long timestamp = System.currentTimeMillis() / 1000;
        status.addProperty("timestamp", timestamp);
        JsonArray kept = call.data.list("speech12-camera-status");
        synchronized (kept) {
            kept.add(status);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", timestamp);
        return answer;
    }
}
