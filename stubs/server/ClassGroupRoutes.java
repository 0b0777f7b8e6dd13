package server;

import chatserver.ChatServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the class group endpoints (personals ClassGroupHttpManager): the signed-in account's
 * class groups (/classchatapi/home/getClassList; each item opens its room through
 * xrsApp?m=myClassRoom), a group's room (/classchatapi/classroom/main: class, teacher, the members
 * as students, the chat room, the growth town entry), from chat-classgroups ("members" are user ids of accounts), and the
 * chat room's history from the chat server stand-in (/chat/v4/getRoomHistoryMessage, paged by
 * endTime and limit, and /classchatapi/chat/getChatMessageForClassroom, the whole kept history).
 */
final class ClassGroupRoutes {

    private ClassGroupRoutes() {
    }

    static void register(AppServer server) {
        server.route("/classchatapi/home/getClassList", ClassGroupRoutes::classList);
        server.route("/classchatapi/classroom/main", ClassGroupRoutes::room);
        server.route("/chat/v4/getRoomHistoryMessage", ClassGroupRoutes::history);
        server.route("/classchatapi/chat/getChatMessageForClassroom", ClassGroupRoutes::classHistory);
    }

    private static boolean member(JsonObject group, JsonObject user) {
        return group.getAsJsonArray("members").contains(user.get("user_id"));
    }

    private static Object classList(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("chat-classgroups")) {
            JsonObject group = e.getAsJsonObject();
            if (member(group, user)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"classId", "planId", "className", "introduction", "creatorName",
                        "creatorAvatar", "creatorIntroduction"}) {
                    item.add(field, group.get(field));
                }
                item.addProperty("jumpUrl", "xeswangxiao://xrsApp?m=myClassRoom&d={\"p\":{\"classId\":\""
                        + group.get("classId").getAsString() + "\"}}");
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject group(AppServer.Call call, JsonObject user) {
        JsonObject group = call.data.find("chat-classgroups", "classId", call.param("classId"));
        if (group == null || !member(group, user)) {
            throw new AppServer.Refusal("你不在这个班级");
        }
        return group;
    }

    private static Object room(AppServer.Call call) {
        JsonObject user = call.requireUser();
        JsonObject group = group(call, user);
        JsonObject data = new JsonObject();
        data.add("selfUid", user.get("user_id"));
        JsonObject classInfo = new JsonObject();
        classInfo.addProperty("classId", group.get("classId").getAsInt());
        classInfo.add("className", group.get("className"));
        data.add("classInfo", classInfo);
        JsonObject creator = new JsonObject();
        creator.add("id", group.get("creatorId"));
        creator.add("name", group.get("creatorName"));
        creator.add("avatar", group.get("creatorAvatar"));
        creator.add("introduction", group.get("creatorIntroduction"));
        data.add("creatorInfo", creator);
        JsonArray students = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("members")) {
            JsonObject account = call.data.find("accounts", "user_id", id.getAsString());
            JsonObject student = new JsonObject();
            student.add("id", id);
            student.add("name", account.get(account.get("realname").getAsString().isEmpty() ? "name" : "realname"));
            student.add("avatar", account.get("avatar_path"));
            student.addProperty("isMe", id.equals(user.get("user_id")) ? 1 : 0);
            students.add(student);
        }
        JsonObject studentInfo = new JsonObject();
        studentInfo.add("stuList", students);
        data.add("studentInfo", studentInfo);
        JsonObject chatInfo = new JsonObject();
        chatInfo.addProperty("chatOpen", 1);
        for (String field : new String[]{"businessId", "planId", "liveType", "roomId"}) {
            chatInfo.add(field, group.get(field));
        }
        data.add("chatInfo", chatInfo);
        data.add("growthTowns", group.get("growthTowns"));
        return data;
    }

    /** A page of the room's messages before endTime, the newest first; "pages" is 2 while older ones remain. */
    private static Object history(AppServer.Call call) {
        ChatServer chat = ChatServer.current();
        JsonObject page = chat == null ? null : chat.history(call.param("roomId"),
                Long.parseLong(call.param("endTime")), Integer.parseInt(call.param("limit")));
        JsonObject data = new JsonObject();
        data.addProperty("total", page == null ? 0 : page.get("total").getAsInt());
        data.addProperty("page", 1);
        data.addProperty("pages", page != null && page.get("more").getAsBoolean() ? 2 : 1);
        data.add("messages", page == null ? new JsonArray() : page.get("messages"));
        return data;
    }

    private static Object classHistory(AppServer.Call call) {
        JsonObject group = group(call, call.requireUser());
        ChatServer chat = ChatServer.current();
        return chat == null ? new JsonArray()
                : chat.history(group.get("roomId").getAsString(), Long.MAX_VALUE, Integer.MAX_VALUE).get("messages");
    }
}
