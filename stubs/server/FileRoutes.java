package server;

/**
 * Stand-in (stubs/) for the cloud storage host that XesCloudUploadBusiness uploads to: a PUT to
 * /cloud/DIR/NAME keeps the file's bytes, and a GET of that url (the upload's result, which the app
 * then shows or plays) returns them; an unknown file is a 404.
 */
final class FileRoutes {

    private FileRoutes() {
    }

    static void register(AppServer server) {
        server.route("/cloud/", call -> {
            if ("PUT".equals(call.method)) {
                call.data.files().put(call.path, call.body);
                return new AppServer.Raw(200, new byte[0], "text/plain");
            }
            byte[] file = call.data.files().get(call.path);
            return file == null ? new AppServer.Raw(404, new byte[0], "text/plain")
                    : new AppServer.Raw(200, file, "application/octet-stream");
        });
    }
}
