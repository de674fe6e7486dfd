/*
 * Part of the stand-in school server (see SchoolServer): sign-in, version, account, children,
 * unread notices and device tokens. Tables: users {login, password, fullName, phoneNumber, email,
 * avatar, deviceTokens {deviceId: token}}, kids {id, parent, fullName, nickName, gender,
 * dateOfBirth, sclclassName, kidAvatar, img}, versions {version, update, compulsory},
 * notices {id, kidId, read, ...}.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Sign-in compares the posted password with the users row and maps a fresh random UUID token to
 * that login in server.tokens; the other routes here read r.user, and kid() returns null for a
 * child of another parent, so those routes reply NOT_FOUND rather than show it.
 */
class ShellRoutes {
    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("POST", "/api/authenticate", r -> {
            JsonObject login = r.json();
            JsonObject user = store.find("users", "login", login.get("username").getAsString());
            if (user == null || !user.get("password").getAsString().equals(login.get("password").getAsString())) {
                return new SchoolServer.Reply(401, "{\"title\":\"Unauthorized\",\"detail\":\"Bad credentials\"}");
            }
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, user.get("login").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("id_token", token);
            return reply;
        });
        server.route("GET", "/api/version-controls-latest", r -> store.table("versions").get(0));
        server.route("GET", "/api/account", r ->
                Store.pick(store.find("users", "login", r.user), "login", "fullName", "email"));
        server.route("GET", "/api/parent/kids", r ->
                Store.pick(store.where("kids", "parent", r.user), "id", "fullName", "sclclassName", "kidAvatar"));
        server.route("GET", "/api/parent/kid-avatars", r -> {
            JsonObject kid = kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(kid, "img");
        });
        server.route("GET", "/api/parent/infor-noti", r -> {
            if (kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray unread = new JsonArray();
            for (JsonObject notice : store.where("notices", "kidId", r.longParam("kidId"))) {
                if (!notice.get("read").getAsBoolean()) {
                    unread.add(notice.get("id"));
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("notify_unread", unread.size());
            info.add("notify_ids_unread", unread);
            return info;
        });
        server.route("POST", "/api/user/device_token", r -> {
            JsonObject body = r.json();
            JsonObject user = store.find("users", "login", r.user);
            if (!user.has("deviceTokens")) {
                user.add("deviceTokens", new JsonObject());
            }
            user.getAsJsonObject("deviceTokens").add(body.get("deviceId").getAsString(), body.get("deviceToken"));
            return body;
        });
    }

    /** The child with this id when it belongs to the signed-in parent, else null. */
    static JsonObject kid(SchoolServer server, SchoolServer.Request r, long kidId) {
        JsonObject kid = server.store.find("kids", "id", kidId);
        return kid != null && kid.get("parent").getAsString().equals(r.user) ? kid : null;
    }
}
