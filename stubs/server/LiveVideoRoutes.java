package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in endpoints (stubs/) of the live modules' resource packages: the live room's pages wait for
 * livevideo, groupclass and livebusiness together, the lecture room livepublic's (AppInterceptor has
 * the download service fetch them before a page of the live framework opens); listed in the set "resource-packages" that
 * /appbaseapi/v1/app/resources answers and served from /live/res/&lt;module&gt;.zip, a stored zip
 * holding the module's folder with one file that names it (as PracticeRoutes serves the practice
 * modules').
 */
final class LiveVideoRoutes {

    static final String[] MODULES = {"livevideo", "groupclass", "livebusiness", "livepublic"};

    private LiveVideoRoutes() {
    }

    static void register(AppServer server) {
        for (String module : MODULES) {
            byte[] text = (module + " resources\n").getBytes(StandardCharsets.UTF_8);
            byte[] zip = PracticeRoutes.storedZip(module + "/module.txt", text);
            server.route("/live/res/" + module + ".zip", call -> new AppServer.Raw(200, zip, "application/zip"));
            JsonObject file = new JsonObject();
            file.addProperty("f", "module.txt");
            file.addProperty("m", PracticeRoutes.md5(text));
            JsonArray files = new JsonArray();
            files.add(file);
            JsonObject item = new JsonObject();
            item.addProperty("project", module);
            item.addProperty("url", "/live/res/" + module + ".zip");
            item.addProperty("md5", PracticeRoutes.md5(zip));
            item.addProperty("len", zip.length);
            item.add("files", files);
            server.data().list("resource-packages").add(item);
        }
    }
}
