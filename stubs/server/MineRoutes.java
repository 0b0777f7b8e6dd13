package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the endpoints of the Mine tab (personals): the server's sections of the Mine page
 * (/appbaseapi/v1/my/home, PersonalHttpManager.getAppMineCollections), from mine-home. A section
 * marked "login" goes to a signed-in account only; the "follow" and "growth" sections carry that
 * account's counts from mine-home's "users".
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(AppServer server) {
        server.route("/appbaseapi/v1/my/home", MineRoutes::mineHome);
    }

    /** The list MineV2ItemEntity is read from: {key, data} per section, in display order. */
    private static Object mineHome(AppServer.Call call) {
        JsonObject user = call.user();
        JsonObject home = call.data.object("mine-home");
        JsonObject counts = user == null ? null : home.getAsJsonObject("users").getAsJsonObject(user.get("user_id").getAsString());
        JsonArray sections = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            boolean login = section.has("login") && section.remove("login").getAsBoolean();
            if (login && user == null) {
                continue;
            }
            String key = section.get("key").getAsString();
            if (("follow".equals(key) || "growth".equals(key)) && counts != null) {
                JsonObject data = section.getAsJsonObject("data");
                for (String field : counts.keySet()) {
                    if (data.has(field)) {
                        data.add(field, counts.get(field));
                    }
                }
            }
            sections.add(section);
        }
        return sections;
    }
}
