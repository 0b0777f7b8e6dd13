package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in endpoints (stubs/) for what the app's start chain and sign-in call: the app config with
 * the module table (PzcenterBll → AppHttpManager) and of the HTTPDNS switch (AlHttpDns), the
 * downloadable resource files (AppDownloadFileBill), the version check, the IM server status, the
 * notification switch, the icon badge reset and device binding of the red points (HuWeiBadgeUtil,
 * DigitRedPointMsgManager), the privacy switch (UserPrivacyBll), the home tabs (TabBll), the home popups
 * (PopupHttpManager) and the user info of LoginHttpManager. Paths are the app's own; hosts do not
 * matter here.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(AppServer server) {
        server.route("/appbaseapi/v1/app/config", StartRoutes::appConfig);
        server.route("/appbaseapi/v1/app/download/list", StartRoutes::downloadFiles);
        server.route("/upgrade/api/app/v1/checkUpdate", StartRoutes::checkUpdate);
        server.route("/chat/server/close", call -> call.data.object("im-status"));
        server.route("/usertouch/switchstatus", StartRoutes::msgSwitch);
        server.route("/Apps/switchStatus", StartRoutes::privacyStatus);
        server.route("/Apps/updateSwitch", StartRoutes::updatePrivacyStatus);
        server.route("/app/home/tabs", StartRoutes::homeTabs);
        server.route("/app/home/windows", StartRoutes::homeWindows);
        server.route("/V1/App/getToken", StartRoutes::getToken);
        server.route("/Apps/info", call -> userContentInfo(call.data, call.requireUser()));
        server.route("/V1/App/getDisplayRule", StartRoutes::displayRule);
        server.route("/V1/App/getGradesByProvinceV2", StartRoutes::gradesByProvince);
        server.route("/V1/App/setDeviceOaid", StartRoutes::setDeviceOaid);
        server.route("/V1/App/getGeoCode", StartRoutes::geoCode);
        server.route("/pushmanager/redpoint/resetBadge", StartRoutes::resetBadge);
        server.route("/pushmanager/redpoint/bindClient", StartRoutes::bindClient);
    }

    /**
     * data.data.{configv2|config}.configdata.data holds the config as JSON text, which PzcenterBll
     * reads; it is "{}" when the client already holds this version. The app config carries the
     * module table under "app_module_list", the key AppBll.getAppModuleInfo reads it from.
     */
    private static Object appConfig(AppServer.Call call) {
        String appId = call.param("appid");
        JsonObject app = call.data.object("app-config").getAsJsonObject(appId);
        if (app == null) {
            throw new AppServer.Refusal("unknown appid " + appId);
        }
        JsonObject config = app.getAsJsonObject("data").deepCopy();
        if ("androidappconfig".equals(appId)) {
            config.add("app_module_list", call.data.object("modules"));
            // a start command's -Dxes.config.<key>=<value> adds a switch the data leaves out (e.g. deviceOpenNew)
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("xes.config.")) {
                    config.addProperty(name.substring("xes.config.".length()), System.getProperty(name));
                }
            }
        }
        long version = app.get("version").getAsLong();
        JsonObject configData = new JsonObject();
        configData.addProperty("version", version);
        configData.addProperty("data", number(call.param("lastDataVersion")) >= version ? "{}" : config.toString());
        JsonObject holder = new JsonObject();
        holder.add("configdata", configData);
        JsonObject inner = new JsonObject();
        inner.add(app.get("key").getAsString(), holder);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        return data;
    }

    /**
     * The downloadable resource files (AppDownLoadFileInfo, kept by RemoteConfigCenter): the set
     * "download-files", a url kept as a path made a url on this server. None are kept here, so the
     * app reads its bundled copies.
     */
    private static Object downloadFiles(AppServer.Call call) {
        JsonArray files = new JsonArray();
        for (JsonElement e : call.data.list("download-files")) {
            JsonObject file = e.getAsJsonObject().deepCopy();
            file.addProperty("fileUrl", absolute(call, file.get("fileUrl").getAsString()));
            files.add(file);
        }
        JsonObject answer = new JsonObject();
        answer.add("files", files);
        return answer;
    }

    /**
     * The newest release (VersionEntity); tipStatus is 0 when the client's version is not behind it,
     * 3 (forced) when a release after the client's is marked isForceUpdate, else 1.
     */
    private static Object checkUpdate(AppServer.Call call) {
        String client = call.param("shendunClientVersion");
        JsonObject latest = null;
        boolean force = false;
        for (JsonElement e : call.data.list("versions")) {
            JsonObject release = e.getAsJsonObject();
            if (latest == null || release.get("versionCode").getAsLong() > latest.get("versionCode").getAsLong()) {
                latest = release;
            }
            if (compareVersions(release.get("versionName").getAsString(), client) > 0) {
                force |= release.get("isForceUpdate").getAsBoolean();
            }
        }
        if (latest == null) {
            throw new AppServer.Refusal("no release");
        }
        JsonObject answer = latest.deepCopy();
        answer.addProperty("code", 0);
        boolean behind = compareVersions(latest.get("versionName").getAsString(), client) > 0;
        answer.remove("isForceUpdate");
        answer.addProperty("tipStatus", !behind ? 0 : force ? 3 : 1);
        answer.addProperty("downLoadUrl", absolute(call, latest.get("downLoadUrl").getAsString()));
        return answer;
    }

    private static Object msgSwitch(AppServer.Call call) {
        String value = call.param("switch");
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new AppServer.Refusal("switch must be 0 or 1");
        }
        call.data.object("msg-switch").addProperty(call.param("userId"), value);
        JsonObject answer = new JsonObject();
        answer.addProperty("switch", value);
        return answer;
    }

    /** The privacy (recommendation) switch of the account, or of the device before sign-in; "1" until changed. */
    private static Object privacyStatus(AppServer.Call call) {
        JsonElement status = call.data.object("privacy").get(accountOrDevice(call));
        JsonObject answer = new JsonObject();
        answer.addProperty("recommend", status == null ? "1" : status.getAsString());
        return answer;
    }

    private static Object updatePrivacyStatus(AppServer.Call call) {
        String status = call.param("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new AppServer.Refusal("status must be 0 or 1");
        }
        call.data.object("privacy").addProperty(accountOrDevice(call), status);
        return "success";
    }

    private static String accountOrDevice(AppServer.Call call) {
        JsonObject user = call.user();
        String device = call.param("identifierForClient").isEmpty() ? call.header("identifierForClient") : call.param("identifierForClient");
        return user != null ? user.get("user_id").getAsString() : "device:" + device;
    }

    /** {"list":[...]}: the tabs meant for the grade (gradeId, X-Grade, else the account's); a tab with no grades is for all. */
    private static Object homeTabs(AppServer.Call call) {
        String grade = grade(call, call.param("gradeId").isEmpty() ? call.header("X-Grade") : call.param("gradeId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("tabs")) {
            JsonObject tab = e.getAsJsonObject();
            if (forGrade(tab, grade)) {
                JsonObject item = tab.deepCopy();
                item.remove("grades");
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /**
     * The adverts of the requested slots (adslot_list, comma separated) for the grade in "info",
     * running now, in slot order then "order", at most advert_num (or the client's advert_num);
     * an advert marked first_register_only goes only to a just-registered user (is_first_register).
     */
    private static Object homeWindows(AppServer.Call call) {
        JsonObject info = parseObject(call.param("info"));
        JsonObject client = parseObject(call.param("client"));
        String grade = grade(call, info.has("grade") ? info.get("grade").getAsString() : "");
        long limit = number(call.param("advert_num"));
        if (limit == 0 && client.has("advert_num")) {
            limit = client.get("advert_num").getAsLong();
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray adverts = new JsonArray();
        String firstSlot = "";
        for (String slot : call.param("adslot_list").split(",")) {
            slot = slot.trim();
            if (slot.isEmpty()) {
                continue;
            }
            firstSlot = firstSlot.isEmpty() ? slot : firstSlot;
            JsonArray inSlot = new JsonArray();
            for (JsonElement e : call.data.list("adverts")) {
                JsonObject advert = e.getAsJsonObject();
                boolean registerOnly = advert.has("first_register_only") && advert.get("first_register_only").getAsBoolean();
                if (advert.get("adslot_id").getAsString().equals(slot) && forGrade(advert, grade)
                        && (!registerOnly || "1".equals(call.param("is_first_register")))
                        && number(advert.get("start_time").getAsString()) <= now && now <= number(advert.get("end_time").getAsString())) {
                    inSlot.add(advert);
                }
            }
            while (inSlot.size() > 0) {
                int first = 0;
                for (int i = 1; i < inSlot.size(); i++) {
                    if (inSlot.get(i).getAsJsonObject().get("order").getAsInt() < inSlot.get(first).getAsJsonObject().get("order").getAsInt()) {
                        first = i;
                    }
                }
                JsonObject advert = inSlot.remove(first).getAsJsonObject().deepCopy();
                advert.remove("grades");
                advert.remove("first_register_only");
                JsonObject content = advert.getAsJsonObject("content");
                if (content != null && content.has("url")) {
                    content.addProperty("url", absolute(call, content.get("url").getAsString()));
                }
                if (limit == 0 || adverts.size() < limit) {
                    adverts.add(advert);
                }
            }
        }
        JsonObject dnf = new JsonObject();
        dnf.addProperty("grade", number(grade));
        dnf.addProperty("adslot_id", number(firstSlot));
        JsonObject answer = new JsonObject();
        answer.add("dnf", dnf);
        answer.addProperty("extra", "");
        answer.add("adverts", adverts);
        return answer;
    }

    /**
     * Trades the one-time code of the account SDK's sign-in for a session: the user info that
     * LoginResponseParser.userInfoParser reads, with tal_token. code_type is 2 (registration) at an
     * account's first sign-in, else 1.
     */
    private static Object getToken(AppServer.Call call) {
        JsonObject user = call.data.takeLoginCode(call.param("code"));
        if (user == null) {
            throw new AppServer.Refusal("登录信息已失效，请重新登录");
        }
        boolean first = !user.has("signed_in") || !user.get("signed_in").getAsBoolean();
        user.addProperty("signed_in", true);
        JsonObject answer = userInfo(user);
        answer.addProperty("tal_token", call.data.openSession(user.get("user_id").getAsString()));
        answer.addProperty("code_type", first ? 2 : 1);
        return answer;
    }

    /** The fields of UserContentUserInfo, with the grade list and the account's grade as grade_info. */
    private static Object userContentInfo(DataStore data, JsonObject user) {
        JsonObject answer = userInfo(user);
        boolean noRealName = user.get("realname").getAsString().isEmpty();
        answer.addProperty("is_realname_mod", noRealName ? 1 : 0);
        answer.addProperty("realname_mod_tips", noRealName ? "真实姓名填写后不可修改" : "");
        answer.addProperty("realname_cannot_mod_tips", noRealName ? "" : "真实姓名已填写，不可修改");
        JsonObject gradeInfo = new JsonObject();
        gradeInfo.add("gradeList", data.list("grades"));
        JsonObject selected = findGrade(data, user.get("grade_id").getAsString());
        if (selected != null) {
            gradeInfo.add("selectedGrade", selected);
        }
        answer.add("grade_info", gradeInfo);
        return answer;
    }

    /**
     * The pages the sign-in flow opens next (LoginProcessController): "password" for an account
     * with no password, "grade_province" for one with no grade, "invite" after a registration.
     */
    private static Object displayRule(AppServer.Call call) {
        JsonObject user = call.user();
        JsonArray pages = new JsonArray();
        if (user != null) {
            if (user.get("password").getAsString().isEmpty()) {
                pages.add("password");
            }
            if (user.get("grade_id").getAsString().isEmpty()) {
                pages.add("grade_province");
            }
            if ("2".equals(call.param("code_type")) && !user.has("inviter")) {
                pages.add("invite");
            }
        }
        JsonArray provinces = new JsonArray();
        for (JsonElement e : call.data.list("provinces")) {
            JsonObject province = new JsonObject();
            province.add("id", e.getAsJsonObject().get("id"));
            province.add("name", e.getAsJsonObject().get("name"));
            provinces.add(province);
        }
        JsonObject answer = new JsonObject();
        answer.add("pageList", pages);
        answer.add("gradeList", call.data.list("grades"));
        answer.add("provinceList", provinces);
        answer.addProperty("showType", user == null ? 1 : 0);
        answer.addProperty("gradeTip", "请选择孩子的年级");
        answer.addProperty("showInfo", "");
        answer.addProperty("tarUrl", "");
        answer.addProperty("createButton", "");
        JsonObject invite = new JsonObject();
        invite.addProperty("inviteTrip", pages.contains(new JsonPrimitive("invite")) ? "填写邀请人，双方各得奖励" : "");
        answer.add("invite", invite);
        return answer;
    }

    /** The stages with the province's grades (AreaGradeEntity), and its default grade. */
    private static Object gradesByProvince(AppServer.Call call) {
        JsonObject province = call.data.find("provinces", "id", call.param("province_id"));
        // none given (an account not located and with no area yet, such as a new one): every grade
        if (province == null && !call.param("province_id").isEmpty()) {
            throw new AppServer.Refusal("unknown province " + call.param("province_id"));
        }
        JsonArray ids = province == null ? null : province.getAsJsonArray("grades");
        JsonArray stages = new JsonArray();
        for (JsonElement e : call.data.list("grades")) {
            JsonObject stage = e.getAsJsonObject().deepCopy();
            JsonArray child = new JsonArray();
            for (JsonElement grade : stage.getAsJsonArray("child")) {
                if (ids == null || ids.contains(grade.getAsJsonObject().get("id"))) {
                    child.add(grade);
                }
            }
            if (child.size() > 0) {
                stage.add("child", child);
                stages.add(stage);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("id", province == null ? null : province.get("id"));
        answer.add("name", province == null ? null : province.get("name"));
        answer.add("gradeList", stages);
        answer.add("defaultGrade", findGrade(call.data, (province == null ? call.data.object("content-grade") : province).get("defaultGrade").getAsString()));
        return answer;
    }

    /** The kept city nearest to "latitude,longitude", with its province (LocationCityInfo). */
    private static Object geoCode(AppServer.Call call) {
        String[] at = call.param("location").split(",");
        if (at.length != 2) {
            throw new AppServer.Refusal("location must be latitude,longitude");
        }
        double lat = Double.parseDouble(at[0].trim());
        double lng = Double.parseDouble(at[1].trim());
        JsonObject answer = null;
        double best = Double.MAX_VALUE;
        for (JsonElement p : call.data.list("provinces")) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                double dLat = city.get("lat").getAsDouble() - lat;
                double dLng = city.get("lng").getAsDouble() - lng;
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    answer = new JsonObject();
                    answer.add("province", province.get("name"));
                    answer.add("provinceId", province.get("id"));
                    answer.add("wxProvinceId", province.get("id"));
                    answer.add("city", city.get("name"));
                    answer.add("cityId", city.get("id"));
                    answer.add("wxCityId", city.get("id"));
                }
            }
        }
        return answer;
    }

    /** The app's icon badge count of the account (or of the device before sign-in) goes back to 0. */
    private static Object resetBadge(AppServer.Call call) {
        call.data.object("badges").addProperty(accountOrDevice(call), 0);
        return new JsonObject();
    }

    /** Binds the device (identifierForClient) to the signed-in account, so its red points reach it. */
    private static Object bindClient(AppServer.Call call) {
        JsonObject user = call.requireUser();
        call.data.object("red-point-clients").add(call.header("identifierForClient"), user.get("user_id"));
        return new JsonObject();
    }

    private static Object setDeviceOaid(AppServer.Call call) {
        JsonObject device = new JsonObject();
        for (String field : new String[]{"oaid", "phone_version", "phone_model", "device_name", "type"}) {
            device.addProperty(field, call.param(field));
        }
        call.data.object("device-oaid").add(call.param("tal_id"), device);
        return new JsonObject();
    }

    /** An account as the app's user-info parsers read it: everything but the server's own fields. */
    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("signed_in");
        info.remove("inviter");
        return info;
    }

    private static JsonObject findGrade(DataStore data, String id) {
        for (JsonElement stage : data.list("grades")) {
            for (JsonElement grade : stage.getAsJsonObject().getAsJsonArray("child")) {
                if (grade.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return grade.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The given grade, else the signed-in account's. */
    private static String grade(AppServer.Call call, String given) {
        if (!given.isEmpty() && !"0".equals(given)) {
            return given;
        }
        JsonObject user = call.user();
        return user == null ? "" : user.get("grade_id").getAsString();
    }

    private static boolean forGrade(JsonObject item, String grade) {
        JsonArray grades = item.getAsJsonArray("grades");
        return grades == null || grades.size() == 0 || grades.contains(new JsonPrimitive(grade));
    }

    /** A path kept in the data becomes a url on this server. */
    static String absolute(AppServer.Call call, String url) {
        return url.startsWith("/") ? "http://" + call.header("Host") + url : url;
    }

    private static JsonObject parseObject(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted versions number by number: "9.32.04" > "9.30.1". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
