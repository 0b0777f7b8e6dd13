package server;

import com.google.gson.JsonObject;

/**
 * Stand-in endpoints (stubs/) of the parental controls (com.evrirex.common.antiaddiction: GuardianBll
 * over GuardianHttpManager, and AntiAddictionBll) and of the progress lock
 * (com.evrirex.common.releaseprogresslock: ProgressLockBll). Each signed-in account keeps its state in
 * guardian's "accounts" (user_id → state, a copy of "start" at its first request): the supervision mode
 * (isOpen), its 4-digit password, the time lock (isLock, lockTime in minutes), the progress lock
 * (progressLock "1" on, "0" off) and the SMS code last sent for each (DataStore.smsCode(), to the
 * account's phone). /guardian/getContent answers the reminder texts of "config" with the account's mode
 * and lock, /guardian/locktime the choices of "lockTimes"; /guardian/setPassword keeps the password (a
 * first one, type 1, turns the mode on), /guardian/checkPassword refuses a wrong one and, for the switch
 * (type 2), turns the mode over; /guardian/lock keeps lockStatus and time; /guardian/send and
 * /guardian/check send and take the code that lets a forgotten password be set again. The progress lock:
 * /v1/student/playback/lockStatus, /v1/student/sms/sendCode, and /v1/student/playback/updateLockStatus,
 * which turns the lock "on" as asked and "off" only with the code last sent.
 */
final class GuardianRoutes {

    private GuardianRoutes() {
    }

    static void register(AppServer server) {
        server.route("/guardian/getContent", GuardianRoutes::content);
        server.route("/guardian/locktime", call -> call.data.object("guardian").get("lockTimes"));
        server.route("/guardian/setPassword", GuardianRoutes::setPassword);
        server.route("/guardian/checkPassword", GuardianRoutes::checkPassword);
        server.route("/guardian/lock", GuardianRoutes::lock);
        server.route("/guardian/send", call -> sendCode(call, "guardianCode"));
        server.route("/guardian/check", call -> {
            takeCode(call, "guardianCode", call.param("code"));
            return "";
        });
        server.route("/v1/student/playback/lockStatus", GuardianRoutes::lockStatus);
        server.route("/v1/student/sms/sendCode", call -> sendCode(call, "lockCode"));
        server.route("/v1/student/playback/updateLockStatus", GuardianRoutes::updateLockStatus);
    }

    private static Object content(AppServer.Call call) {
        JsonObject state = state(call);
        JsonObject answer = new JsonObject();
        answer.add("config", call.data.object("guardian").get("config"));
        answer.add("isOpen", state.get("isOpen"));
        answer.addProperty("isSetPassword", !state.get("password").getAsString().isEmpty());
        answer.add("isLock", state.get("isLock"));
        answer.add("lockTime", state.get("lockTime"));
        return answer;
    }

    private static Object setPassword(AppServer.Call call) {
        JsonObject state = state(call);
        String password = call.param("password");
        if (!password.matches("\\d{4}")) {
            throw new AppServer.Refusal("请设置4位数字密码");
        }
        if ("1".equals(call.param("type"))) {
            state.addProperty("isOpen", true);
        }
        state.addProperty("password", password);
        return "";
    }

    private static Object checkPassword(AppServer.Call call) {
        JsonObject state = state(call);
        if (!state.get("password").getAsString().equals(call.param("password"))) {
            throw new AppServer.Refusal("密码错误，请重新输入");
        }
        if ("2".equals(call.param("type"))) {
            state.addProperty("isOpen", !state.get("isOpen").getAsBoolean());
        }
        return "";
    }

    private static Object lock(AppServer.Call call) {
        JsonObject state = state(call);
        state.addProperty("isLock", "1".equals(call.param("lockStatus")));
        if (!call.param("time").isEmpty()) {
            state.addProperty("lockTime", Integer.parseInt(call.param("time")));
        }
        JsonObject answer = new JsonObject();
        answer.add("lockTime", state.get("lockTime"));
        return answer;
    }

    private static Object lockStatus(AppServer.Call call) {
        JsonObject state = state(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("stu_id", call.user().get("user_id").getAsInt());
        answer.add("lock_status", state.get("progressLock"));
        return answer;
    }

    private static Object updateLockStatus(AppServer.Call call) {
        JsonObject state = state(call);
        String operate = call.param("operate");
        if ("off".equals(operate)) {
            takeCode(call, "lockCode", call.param("verify_code"));
        } else if (!"on".equals(operate)) {
            throw new AppServer.Refusal("参数错误");
        }
        state.addProperty("progressLock", "on".equals(operate) ? "1" : "0");
        return lockStatus(call);
    }

    /** Sends a new code to the account's phone, kept under the name until it is taken. */
    private static Object sendCode(AppServer.Call call, String name) {
        state(call).addProperty(name, DataStore.smsCode());
        return "";
    }

    /** Takes the code last sent under the name, or refuses a wrong one. */
    private static void takeCode(AppServer.Call call, String name, String given) {
        JsonObject state = state(call);
        if (given.isEmpty() || !state.has(name) || !state.get(name).getAsString().equals(given)) {
            throw new AppServer.Refusal("验证码错误，请重新输入");
        }
        state.remove(name);
    }

    /** The signed-in account's state, started from "start". */
    private static JsonObject state(AppServer.Call call) {
        String userId = call.requireUser().get("user_id").getAsString();
        JsonObject guardian = call.data.object("guardian");
        JsonObject accounts = guardian.getAsJsonObject("accounts");
        if (!accounts.has(userId)) {
            accounts.add(userId, guardian.getAsJsonObject("start").deepCopy());
        }
        return accounts.getAsJsonObject(userId);
    }
}
