/*
 * Part of the stand-in school server (see SchoolServer): the contact book and the child's own
 * pages. Tables: contactTeachers {id, firstName, lastName, login, className, email, avatar},
 * contactParents {id, fullName, login, kidName, className, email, avatar} (both listed by the
 * child's class), kidExtraInfos {id, kidId, bloodType, swim, allergy, diet, ear, nose, throat,
 * skin, eye, heart, fat, and height and weight once saved}, kidWeightHeights {id, kidId,
 * createdDate, yearOld, height, weight}, vaccinates {id, yearOldPart, vaccin, injectNumber} (the
 * schedule, the same for every child) and vaccinateKids {id, kidId, vaccinateId, isDone,
 * createdDate}. The children themselves are the "kids" rows of ShellRoutes.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;

class ContactChildRoutes {
    static void register(SchoolServer server) {
        Store store = server.store;
        contacts(server, "/api/parent/contact/teacher", "contactTeachers",
                "firstName", "lastName", "login", "className", "email");
        contacts(server, "/api/parent/contact/parent", "contactParents", "fullName", "login", "kidName", "email");
        server.route("GET", "/api/user/([^/]+)/avatar", r -> {
            String login = r.path.group(1);
            for (String table : new String[]{"users", "contactTeachers", "contactParents"}) {
                JsonObject person = store.find(table, "login", login);
                if (person != null) {
                    return Store.pick(person, "avatar");
                }
            }
            return SchoolServer.NOT_FOUND;
        });

        server.route("GET", "/api/parent/kids/(\\d+)", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.pathLong(1));
            return kid == null ? SchoolServer.NOT_FOUND : profile(kid);
        });
        server.route("PUT", "/api/parent/kids/(\\d+)/change-nickname", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.pathLong(1));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            kid.addProperty("nickName", r.query.get("nickName"));
            return profile(kid);
        });
        server.route("POST", "/api/parent/kid-avatars", r -> {
            JsonObject body = r.json();
            JsonObject kid = ShellRoutes.kid(server, r, body.get("kidId").getAsLong());
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            kid.add("img", body.get("img"));
            return body;
        });

        server.route("GET", "/api/parent/kid-extra-infors", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            JsonObject info = kid == null ? null : store.find("kidExtraInfos", "kidId", r.longParam("kidId"));
            return info == null ? SchoolServer.NOT_FOUND : withLatestMeasure(store, info);
        });
        server.route("PUT", "/api/parent/kid-extra-infors", r -> {
            JsonObject body = r.json();
            JsonObject info = store.find("kidExtraInfos", "id", body.get("id").getAsLong());
            if (info == null || ShellRoutes.kid(server, r, info.get("kidId").getAsLong()) == null) {
                return SchoolServer.NOT_FOUND;
            }
            for (String field : new String[]{"bloodType", "swim", "allergy", "diet", "ear", "nose", "throat",
                    "skin", "eye", "heart", "fat", "height", "weight"}) {
                info.add(field, body.get(field));
            }
            return withLatestMeasure(store, info);
        });

        server.route("GET", "/api/parent/kid-weight-heights", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            List<JsonObject> rows = store.where("kidWeightHeights", "kidId", r.longParam("kidId"));
            rows.sort(Store.NEWEST_FIRST);
            return rows;
        });
        server.route("POST", "/api/parent/kid-weight-heights", r -> {
            JsonObject body = r.json();
            JsonObject kid = ShellRoutes.kid(server, r, body.get("kidId").getAsLong());
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            long months = ChronoUnit.MONTHS.between(
                    Instant.parse(kid.get("dateOfBirth").getAsString()).atZone(Store.ZONE),
                    Instant.parse(body.get("createdDate").getAsString()).atZone(Store.ZONE));
            JsonObject row = Store.pick(body, "kidId", "createdDate", "height", "weight");
            row.addProperty("yearOld", months / 12.0);
            return store.insert("kidWeightHeights", row);
        });
        server.route("DELETE", "/api/parent/kid-weight-heights/(\\d+)", r -> {
            JsonObject row = store.find("kidWeightHeights", "id", r.pathLong(1));
            if (row == null || ShellRoutes.kid(server, r, row.get("kidId").getAsLong()) == null) {
                return SchoolServer.NOT_FOUND;
            }
            store.table("kidWeightHeights").remove(row);
            return new SchoolServer.Reply(200, "");
        });

        server.route("GET", "/api/parent/vaccinates", r -> {
            long kidId = r.longParam("kidId");
            if (ShellRoutes.kid(server, r, kidId) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray book = new JsonArray();
            for (JsonElement vaccinate : store.table("vaccinates")) {
                JsonObject row = vaccinate.getAsJsonObject().deepCopy();
                JsonObject done = store.findOfKid("vaccinateKids", kidId, "vaccinateId", row.get("id").getAsLong());
                row.add("isDone", done == null ? JsonNull.INSTANCE : done.get("isDone"));
                row.add("createdDate", done == null ? JsonNull.INSTANCE : done.get("createdDate"));
                book.add(row);
            }
            return book;
        });
        server.route("POST", "/api/parent/vaccinate-kids", r -> {
            JsonObject body = r.json();
            long kidId = body.get("kidId").getAsLong();
            long vaccinateId = body.get("vaccinateId").getAsLong();
            if (ShellRoutes.kid(server, r, kidId) == null || store.find("vaccinates", "id", vaccinateId) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonObject done = store.findOfKid("vaccinateKids", kidId, "vaccinateId", vaccinateId);
            if (done == null) {
                done = new JsonObject();
                done.addProperty("kidId", kidId);
                done.addProperty("vaccinateId", vaccinateId);
                store.insert("vaccinateKids", done);
            }
            done.add("isDone", body.get("isDone"));
            done.add("createdDate", body.get("createdDate"));
            return done;
        });
    }

    /** GET path?kidId: these fields of the table's rows of the child's class. */
    private static void contacts(SchoolServer server, String path, String table, String... fields) {
        server.route("GET", path, r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(server.store.where(table, "className", kid.get("sclclassName").getAsString()), fields);
        });
    }

    private static JsonObject profile(JsonObject kid) {
        return Store.pick(kid, "id", "fullName", "nickName", "gender", "dateOfBirth", "sclclassName");
    }

    /**
     * The health record; until height and weight are saved on it, with those of the child's latest
     * measurement (0 when none).
     */
    private static JsonObject withLatestMeasure(Store store, JsonObject info) {
        JsonObject reply = info.deepCopy();
        JsonObject latest = store.where("kidWeightHeights", "kidId", info.get("kidId").getAsLong()).stream()
                .min(Store.NEWEST_FIRST).orElse(null);
        if (!info.has("height")) {
            reply.addProperty("height", latest == null ? 0 : latest.get("height").getAsDouble());
            reply.addProperty("weight", latest == null ? 0 : latest.get("weight").getAsDouble());
        }
        return reply;
    }
}
