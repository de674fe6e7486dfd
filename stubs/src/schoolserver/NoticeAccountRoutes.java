/*
 * Part of the stand-in school server (see SchoolServer): notices, their attachments, and the
 * parent's own account (details, avatar, password). Tables: notices {id, kidId, read,
 * createdDate, title, content, fromType, attachIds, listFileNames}, attachments {id, fileName,
 * data (Base64)}; users (see ShellRoutes).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


class NoticeAccountRoutes {
    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("GET", "/api/parent/notify-alls", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(Store.page(store.where("notices", "kidId", r.longParam("kidId")), r),
                    "id", "createdDate", "title", "content", "fromType", "attachIds", "listFileNames");
        });
        server.route("GET", "/api/parent/read-noti", r -> {
            JsonObject notice = store.find("notices", "id", r.longParam("notifyId"));
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null || notice == null
                    || notice.get("kidId").getAsLong() != r.longParam("kidId")) {
                return SchoolServer.NOT_FOUND;
            }
            notice.addProperty("read", true);
            return notice;
        });
        server.route("GET", "/api/user/notify-attachments", r -> {
            JsonArray files = new JsonArray();
            for (String id : r.query.get("attachIds").split(",")) {
                JsonObject attachment = store.find("attachments", "id", id.trim());
                if (attachment != null && visible(server, r, attachment.get("id").getAsLong())) {
                    files.add(Store.pick(attachment, "fileName", "data"));
                }
            }
            return files;
        });
        server.route("GET", "/api/parent/parents/get-current", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(store.find("users", "login", r.user), "fullName", "phoneNumber", "email");
        });
        server.route("GET", "/api/user/avatar", r -> Store.pick(store.find("users", "login", r.user), "avatar"));
        server.route("PUT", "/api/user/avatar", r -> {
            JsonObject body = r.json();
            store.find("users", "login", r.user).add("avatar", body.get("avatar"));
            return body;
        });
        server.route("POST", "/api/account/change-password", r -> {
            JsonObject body = r.json();
            JsonObject user = store.find("users", "login", r.user);
            if (!user.get("password").getAsString().equals(body.get("currentPassword").getAsString())) {
                return new SchoolServer.Reply(400,
                        "{\"title\":\"Incorrect password\",\"status\":400,\"message\":\"error.incorrectpassword\"}");
            }
            user.addProperty("password", body.get("newPassword").getAsString());
            return new SchoolServer.Reply(200, "");
        });
    }

    /** True when a notice of one of the signed-in parent's children carries this attachment. */
    private static boolean visible(SchoolServer server, SchoolServer.Request r, long attachId) {
        for (JsonElement notice : server.store.table("notices")) {
            JsonObject n = notice.getAsJsonObject();
            if (n.getAsJsonArray("attachIds").contains(new JsonPrimitive(attachId))
                    && ShellRoutes.kid(server, r, n.get("kidId").getAsLong()) != null) {
                return true;
            }
        }
        return false;
    }
}
