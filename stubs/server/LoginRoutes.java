package server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the login flow's own endpoints beside the account service (AccountRoutes): the
 * inviter of a new account (/invite/app/*, from invite; the inviter kept on the account).
 */
final class LoginRoutes {

    static void register(AppServer server) {
        server.route("/growth/invite/app/referrer", LoginRoutes::referrer);
        server.route("/growth/invite/app/bind", call -> bindInviter(call, true));
        server.route("/growth/invite/app/bind/relation", call -> bindInviter(call, false));
    }

    private static Object referrer(AppServer.Call call) {
        call.requireUser();
        JsonObject invite = call.data.object("invite");
        JsonObject answer = new JsonObject();
        answer.add("message", invite.get("message"));
        answer.add("groupId", invite.get("groupId"));
        return answer;
    }

    /** Binds the signed-in account to the inviter of that phone, once; the inviter is another account. */
    private static Object bindInviter(AppServer.Call call, boolean checkGroup) {
        JsonObject user = call.requireUser();
        String phone = call.param("phone");
        if (phone.isEmpty()) {
            throw new AppServer.Refusal("请输入邀请人手机号");
        }
        JsonObject inviter = call.data.find("accounts", "name", phone);
        if (inviter == null || inviter.get("user_id").equals(user.get("user_id"))) {
            throw new AppServer.Refusal("邀请人不存在");
        }
        if (checkGroup && !call.param("groupId").equals(call.data.object("invite").get("groupId").getAsString())) {
            throw new AppServer.Refusal("活动已结束");
        }
        if (user.has("inviter")) {
            throw new AppServer.Refusal("已绑定过邀请人");
        }
        user.add("inviter", inviter.get("user_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "绑定成功");
        return answer;
    }
}
