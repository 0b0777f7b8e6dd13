package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the account service the account SDK (com.garrora.user) calls under /tal-acc/v1.
 * It keeps the accounts of the "accounts" set (phone in "name", "password"), the SMS code it last
 * issued per phone ("sms_codes"), the tags of checked codes ("sms_tags") and the addresses
 * ("addresses"); it signs in only matching credentials. A sign-in answers a one-time code
 * ({@link DataStore#issueLoginCode}) that the app trades at /V1/App/getToken, and a tal_token.
 * Answers use the SDK's envelope {"errcode":0,"errmsg":"","data":...}.
 */
final class AccountRoutes {
    private static final String PATH = "/tal-acc/v1";

    private interface Handler {
        Object answer(AppServer.Call call);
    }

    /** An error of the account service: errcode and the message the app shows. */
    private static final class Error extends RuntimeException {
        final int code;

        Error(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static void register(AppServer server) {
        route(server, "/sdk/init", AccountRoutes::sdkInit);
        route(server, "/sdk/list", AccountRoutes::sdkList);
        route(server, "/sms/send", AccountRoutes::sendSms);
        route(server, "/sms/check", AccountRoutes::checkSms);
        route(server, "/login/sms", AccountRoutes::loginBySms);
        route(server, "/login/pwd", AccountRoutes::loginByPwd);
        route(server, "/logout", AccountRoutes::logout);
        route(server, "/user/password", AccountRoutes::setPassword);
        route(server, "/user/bind_phone", AccountRoutes::bindPhone);
        route(server, "/user/safe_info", AccountRoutes::safeInfo);
        route(server, "/user/edit", AccountRoutes::editInfo);
        route(server, "/user/class_info", call -> object("school", string(user(call), "school")));
        route(server, "/user/avatar", AccountRoutes::avatar);
        route(server, "/account/shared_info", AccountRoutes::sharedInfo);
        route(server, "/identity/notice", AccountRoutes::identityNotice);
        route(server, "/identity/switch", AccountRoutes::switchIdentity);
        route(server, "/address/list", AccountRoutes::addressList);
        route(server, "/address/add", call -> object("addr_id", saveAddress(call, null)));
        route(server, "/address/edit", call -> {
            saveAddress(call, call.param("addressId"));
            return object("result", "修改成功");
        });
        route(server, "/address/delete", AccountRoutes::deleteAddress);
    }

    private static void route(AppServer server, String path, Handler handler) {
        server.route(PATH + path, call -> {
            JsonObject body = new JsonObject();
            try {
                Object data = handler.answer(call);
                body.addProperty("errcode", 0);
                body.addProperty("errmsg", "");
                body.add("data", data instanceof JsonElement ? (JsonElement) data : null);
            } catch (Error e) {
                body.addProperty("errcode", e.code);
                body.addProperty("errmsg", e.getMessage());
            }
            return new AppServer.Raw(body);
        });
    }

    /** The account of the SDK's tal_token parameter; refused when signed out. */
    private static JsonObject user(AppServer.Call call) {
        JsonObject user = call.data.userByToken(call.param("tal_token"));
        if (user == null) {
            throw new Error(11100, "登录已过期，请重新登录");
        }
        return user;
    }

    private static String phone(AppServer.Call call) {
        String phone = call.param("phone");
        if (phone.isEmpty()) {
            throw new Error(10001, "请输入手机号");
        }
        return phone;
    }

    private static Object sdkInit(AppServer.Call call) {
        JsonObject answer = new JsonObject();
        // No carrier sign-in service here, so one-key login stays off.
        answer.addProperty("auth_login_switch", 0);
        answer.addProperty("pkg_md5", Integer.toHexString(call.data.list("tal_acc_packages").toString().hashCode()));
        answer.add("packages", new JsonArray());
        return answer;
    }

    private static Object sdkList(AppServer.Call call) {
        JsonArray packages = call.data.list("tal_acc_packages");
        JsonObject answer = new JsonObject();
        answer.addProperty("md5", Integer.toHexString(packages.toString().hashCode()));
        answer.add("packages", packages);
        return answer;
    }

    /** Issues a new 6-digit code for the phone and the action ("type"); it replaces the last one. */
    private static Object sendSms(AppServer.Call call) {
        String phone = phone(call);
        if (!phone.matches("\\d{6,15}")) {
            throw new Error(10002, "手机号格式不正确");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("code", DataStore.smsCode());
        sms.addProperty("type", call.param("type"));
        call.data.object("sms_codes").add(phone, sms);
        return object("result", "验证码已发送");
    }

    /** Consumes the last code issued for the phone when it matches. */
    private static void takeSmsCode(AppServer.Call call, String phone) {
        JsonObject codes = call.data.object("sms_codes");
        JsonElement sms = codes.get(phone);
        String given = call.param("sms_code");
        if (given.isEmpty()) {
            throw new Error(10003, "请输入验证码");
        }
        if (sms == null || !sms.getAsJsonObject().get("code").getAsString().equals(given)) {
            throw new Error(10004, "验证码错误，请重新输入");
        }
        codes.remove(phone);
    }

    private static Object checkSms(AppServer.Call call) {
        String phone = phone(call);
        takeSmsCode(call, phone);
        String tag = UUID.randomUUID().toString().replace("-", "");
        call.data.object("sms_tags").addProperty(tag, phone);
        return object("tag", tag);
    }

    /** An SMS sign-in of an unknown phone registers it. */
    private static Object loginBySms(AppServer.Call call) {
        String phone = phone(call);
        takeSmsCode(call, phone);
        JsonObject user = call.data.find("accounts", "name", phone);
        if (user == null) {
            user = register(call, phone);
        }
        return signIn(call, user);
    }

    private static Object loginByPwd(AppServer.Call call) {
        String phone = phone(call);
        String pwd = call.param("pwd");
        if (pwd.isEmpty()) {
            throw new Error(10005, "请输入密码");
        }
        JsonObject user = call.data.find("accounts", "name", phone);
        if (user == null || string(user, "password").isEmpty() || !string(user, "password").equals(pwd)) {
            throw new Error(11002, "账号或密码错误");
        }
        return signIn(call, user);
    }

    private static JsonObject register(AppServer.Call call, String phone) {
        JsonObject user = new JsonObject();
        String userId = String.valueOf(call.data.nextId("accounts", "user_id"));
        user.addProperty("user_id", userId);
        user.addProperty("name", phone);
        user.addProperty("password", "");
        for (String field : new String[]{"nickname", "realname", "en_name", "grade_id", "grade_name", "province_id",
                "province_name", "city_id", "city_name", "avatar_path", "enstuId", "tal_name", "tal_stuno"}) {
            user.addProperty(field, "");
        }
        user.addProperty("sex", 1);
        user.addProperty("type", 1);
        user.addProperty("defend_phone", phone);
        user.addProperty("is_reading", 0);
        user.addProperty("is_child_account", 0);
        user.addProperty("tal_id", "tal" + userId);
        user.addProperty("tal_name_ismod", 0);
        user.addProperty("modify_timestamp", System.currentTimeMillis() / 1000);
        user.addProperty("signed_in", false);
        call.data.list("accounts").add(user);
        return user;
    }

    private static Object signIn(AppServer.Call call, JsonObject user) {
        String userId = string(user, "user_id");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", call.data.issueLoginCode(userId));
        answer.addProperty("tal_token", call.data.openSession(userId));
        answer.addProperty("tal_mode", user.has("type") ? user.get("type").getAsInt() : 1);
        return answer;
    }

    private static Object logout(AppServer.Call call) {
        call.data.object("sessions").remove(call.param("tal_token"));
        return object("result", "已退出登录");
    }

    /** Signed in: sets the password of the account. Signed out: needs the tag of a checked code. */
    private static Object setPassword(AppServer.Call call) {
        String pwd = call.param("pwd");
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw new Error(10010, "密码为6-16位字母、数字或符号的组合");
        }
        JsonObject user = call.data.userByToken(call.param("tal_token"));
        if (!call.param("tag").isEmpty()) {
            JsonElement phone = call.data.object("sms_tags").remove(call.param("tag"));
            user = phone == null ? null : call.data.find("accounts", "name", phone.getAsString());
            if (user == null) {
                throw new Error(10006, "验证已失效，请重新验证");
            }
        } else if (user == null) {
            throw new Error(11100, "登录已过期，请重新登录");
        }
        user.addProperty("password", pwd);
        return object("result", "密码设置成功");
    }

    private static Object bindPhone(AppServer.Call call) {
        JsonObject user = user(call);
        if (call.data.object("sms_tags").remove(call.param("tag")) == null) {
            throw new Error(10006, "验证已失效，请重新验证");
        }
        String phone = phone(call);
        takeSmsCode(call, phone);
        if (call.data.find("accounts", "name", phone) != null) {
            throw new Error(10007, "该手机号已绑定其他账号");
        }
        user.addProperty("name", phone);
        user.addProperty("defend_phone", phone);
        return object("result", "手机号更换成功");
    }

    private static Object safeInfo(AppServer.Call call) {
        JsonObject user = user(call);
        JsonObject answer = object("phone", string(user, "name"));
        answer.addProperty("password", string(user, "password").isEmpty() ? "0" : "1");
        return answer;
    }

    /**
     * Sets the fields given. The grade is "grade_id", else the grade whose school year is
     * "school_year"; the area is the province whose areacode or id is "province" and its city "city".
     */
    private static Object editInfo(AppServer.Call call) {
        JsonObject user = user(call);
        copy(call, user, "nickname", "nickname");
        copy(call, user, "realname", "realname");
        copy(call, user, "en_name", "en_name");
        copy(call, user, "talName", "tal_name");
        if (!call.param("sex").isEmpty()) {
            user.addProperty("sex", Integer.parseInt(call.param("sex")));
        }
        JsonObject grade = findGrade(call, call.param("grade_id"), call.param("school_year"));
        if (grade != null) {
            user.addProperty("grade_id", string(grade, "id"));
            user.addProperty("grade_name", string(grade, "name"));
        }
        JsonObject province = call.data.find("provinces", "areacode", call.param("province"));
        if (province == null) {
            province = call.data.find("provinces", "id", call.param("province"));
        }
        if (province != null) {
            user.addProperty("province_id", string(province, "id"));
            user.addProperty("province_name", string(province, "name"));
            for (JsonElement city : province.getAsJsonArray("cities")) {
                if (string(city.getAsJsonObject(), "id").equals(call.param("city"))) {
                    user.addProperty("city_id", call.param("city"));
                    user.addProperty("city_name", string(city.getAsJsonObject(), "name"));
                }
            }
        }
        long now = System.currentTimeMillis() / 1000;
        user.addProperty("modify_timestamp", now);
        JsonObject answer = object("result", "修改成功");
        answer.addProperty("modify_time", now);
        return answer;
    }

    private static JsonObject findGrade(AppServer.Call call, String id, String schoolYear) {
        if (id.isEmpty() && schoolYear.isEmpty()) {
            return null;
        }
        JsonObject found = null;
        for (JsonElement stage : call.data.list("grades")) {
            for (JsonElement e : stage.getAsJsonObject().getAsJsonArray("child")) {
                JsonObject grade = e.getAsJsonObject();
                if (!id.isEmpty() ? string(grade, "id").equals(id) : string(grade, "school_year").equals(schoolYear)) {
                    if (found != null && id.isEmpty()) {
                        throw new Error(10008, "年级信息有误");
                    }
                    found = grade;
                }
            }
        }
        if (found == null) {
            throw new Error(10008, "年级信息有误");
        }
        return found;
    }

    private static Object avatar(AppServer.Call call) {
        JsonObject user = user(call);
        if (call.param("avatar").isEmpty()) {
            throw new Error(10009, "图片上传失败");
        }
        String path = "/avatar/" + string(user, "user_id") + "_" + System.currentTimeMillis() + ".png";
        user.addProperty("avatar_path", path);
        return object("avatar_url", path);
    }

    /** Apps of the kept package list that share the account; none remind here. */
    private static Object sharedInfo(AppServer.Call call) {
        JsonObject answer = new JsonObject();
        answer.addProperty("should_remind", 0);
        answer.addProperty("message", "");
        answer.add("applist", new JsonArray());
        return answer;
    }

    private static Object identityNotice(AppServer.Call call) {
        user(call);
        JsonObject notice = new JsonObject();
        notice.addProperty("code", 0);
        notice.addProperty("msg", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.add("notice", notice);
        return answer;
    }

    private static Object switchIdentity(AppServer.Call call) {
        JsonObject user = user(call);
        String mode = call.param("mode");
        if (!"1".equals(mode) && !"2".equals(mode)) {
            throw new Error(10011, "身份信息有误");
        }
        user.addProperty("type", Integer.parseInt(mode));
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("tal_mode", Integer.parseInt(mode));
        return answer;
    }

    private static Object addressList(AppServer.Call call) {
        String userId = string(user(call), "user_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("addresses")) {
            if (string(e.getAsJsonObject(), "user_id").equals(userId)) {
                list.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static String saveAddress(AppServer.Call call, String addressId) {
        String userId = string(user(call), "user_id");
        JsonObject address;
        if (addressId == null) {
            address = new JsonObject();
            address.addProperty("addr_id", String.valueOf(call.data.nextId("addresses", "addr_id")));
            address.addProperty("user_id", userId);
            call.data.list("addresses").add(address);
        } else {
            address = call.data.find("addresses", "addr_id", addressId);
            if (address == null || !string(address, "user_id").equals(userId)) {
                throw new Error(10012, "地址不存在");
            }
        }
        for (String field : new String[]{"name", "phone", "phone_code", "province", "city", "county", "detail", "is_default"}) {
            address.addProperty(field, call.param(field));
        }
        // the region names, from the area table the app's region picker also holds (mall-areas)
        JsonArray regions = call.data.list("mall-areas");
        for (String level : new String[]{"province", "city", "county"}) {
            JsonObject region = null;
            for (JsonElement e : regions) {
                if (string(e.getAsJsonObject(), "areacode").equals(call.param(level))) {
                    region = e.getAsJsonObject();
                }
            }
            address.addProperty(level + "_name", region == null ? "" : string(region, "name"));
            regions = region != null && region.has("list") ? region.getAsJsonArray("list") : new JsonArray();
        }
        return string(address, "addr_id");
    }

    private static Object deleteAddress(AppServer.Call call) {
        String userId = string(user(call), "user_id");
        JsonObject address = call.data.find("addresses", "addr_id", call.param("addressId"));
        if (address == null || !string(address, "user_id").equals(userId)) {
            throw new Error(10012, "地址不存在");
        }
        call.data.list("addresses").remove(address);
        return object("result", "删除成功");
    }

    private static void copy(AppServer.Call call, JsonObject user, String param, String field) {
        if (!call.param(param).isEmpty()) {
            user.addProperty(field, call.param(param));
        }
    }

    private static String string(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject object(String field, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return o;
    }
}
