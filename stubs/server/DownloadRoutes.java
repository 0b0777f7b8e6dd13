package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) for the package lists the download service reads when it starts
 * (com.evrirex.common.download.inits ResourcesInit and ConfigureInit): data.list of the sets
 * "resource-packages" and "configure-packages", a url kept as a path made a url on this server
 * (the package itself can be a file kept under /cloud/). Neither set is kept in stubs/server/data, so the
 * service has nothing to preload until one is.
 */
final class DownloadRoutes {

    private DownloadRoutes() {
    }

    static void register(AppServer server) {
        server.route("/appbaseapi/v1/app/resources", call -> packages(call, "resource-packages", "url"));
        server.route("/appbaseapi/v1/app/configures", call -> packages(call, "configure-packages", "ossUrl"));
    }

    private static Object packages(AppServer.Call call, String set, String urlField) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list(set)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty(urlField, StartRoutes.absolute(call, item.get(urlField).getAsString()));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }
}
