/*
 * Part of the stand-in school server (see SchoolServer): the contact book and the child's own
 * pages. Tables: contactTeachers {id, firstName, lastName, login, className, email, avatar},
 * contactParents {id, fullName, login, kidName, className, email, avatar} (both listed by the
 * child's class), kidExtraInfos {id, kidId, bloodType, swim, allergy, diet, ear, nose, throat,
 * skin, eye, heart, fat}, kidWeightHeights {id, kidId, createdDate, yearOld, height, weight},
 * vaccinates {id, yearOldPart, vaccin, injectNumber} (the schedule, the same for every child) and
 * vaccinateKids {id, kidId, vaccinateId, isDone, createdDate}. The children themselves are the
 * "kids" rows of ShellRoutes.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

class ContactChildRoutes {
    private static final SchoolServer.Reply NOT_FOUND = new SchoolServer.Reply(404, "{\"title\":\"Not Found\"}");

    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("GET", "/api/parent/contact/teacher", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return NOT_FOUND;
            }
            return pick(store.where("contactTeachers", "className", kid.get("sclclassName").getAsString()),
                    "firstName", "lastName", "login", "className", "email");
        });
        server.route("GET", "/api/parent/contact/parent", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return NOT_FOUND;
            }
            return pick(store.where("contactParents", "className", kid.get("sclclassName").getAsString()),
                    "fullName", "login", "kidName", "email");
        });
        server.route("GET", "/api/user/([^/]+)/avatar", r -> {
            String login = r.path.group(1);
            for (String table : new String[]{"users", "contactTeachers", "contactParents"}) {
                JsonObject person = store.find(table, "login", login);
                if (person != null) {
                    JsonElement avatar = person.get("avatar");
                    return new SchoolServer.Reply(200, "{\"avatar\":"
                            + SchoolServer.GSON.toJson(avatar == null ? JsonNull.INSTANCE : avatar) + "}");
                }
            }
            return NOT_FOUND;
        });

        server.route("GET", "/api/parent/kids/(\\d+)", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.pathLong(1));
            return kid == null ? NOT_FOUND : profile(kid);
        });
        server.route("PUT", "/api/parent/kids/(\\d+)/change-nickname", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.pathLong(1));
            if (kid == null) {
                return NOT_FOUND;
            }
            kid.addProperty("nickName", r.query.get("nickName"));
            return profile(kid);
        });
        server.route("POST", "/api/parent/kid-avatars", r -> {
            JsonObject body = r.json();
            JsonObject kid = ShellRoutes.kid(server, r, body.get("kidId").getAsLong());
            if (kid == null) {
                return NOT_FOUND;
            }
            kid.add("img", body.get("img"));
            return body;
        });

        server.route("GET", "/api/parent/kid-extra-infors", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            JsonObject info = kid == null ? null : store.find("kidExtraInfos", "kidId", r.longParam("kidId"));
            return info == null ? NOT_FOUND : withLatestMeasure(store, info);
        });
        server.route("PUT", "/api/parent/kid-extra-infors", r -> {
            JsonObject body = r.json();
            JsonObject info = store.find("kidExtraInfos", "id", body.get("id").getAsLong());
            if (info == null || ShellRoutes.kid(server, r, info.get("kidId").getAsLong()) == null) {
                return NOT_FOUND;
            }
            for (String field : new String[]{"bloodType", "swim", "allergy", "diet", "ear", "nose", "throat",
                    "skin", "eye", "heart", "fat"}) {
                info.add(field, body.get(field));
            }
            return withLatestMeasure(store, info);
        });

        server.route("GET", "/api/parent/kid-weight-heights", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return NOT_FOUND;
            }
            List<JsonObject> rows = store.where("kidWeightHeights", "kidId", r.longParam("kidId"));
            rows.sort(Comparator.comparing(ContactChildRoutes::created).reversed());
            return rows;
        });
        server.route("POST", "/api/parent/kid-weight-heights", r -> {
            JsonObject body = r.json();
            JsonObject kid = ShellRoutes.kid(server, r, body.get("kidId").getAsLong());
            if (kid == null) {
                return NOT_FOUND;
            }
            long months = ChronoUnit.MONTHS.between(
                    Instant.parse(kid.get("dateOfBirth").getAsString()).atZone(Store.ZONE),
                    created(body).atZone(Store.ZONE));
            JsonObject row = new JsonObject();
            row.add("kidId", body.get("kidId"));
            row.add("createdDate", body.get("createdDate"));
            row.addProperty("yearOld", months / 12.0);
            row.add("height", body.get("height"));
            row.add("weight", body.get("weight"));
            return store.insert("kidWeightHeights", row);
        });
        server.route("DELETE", "/api/parent/kid-weight-heights/(\\d+)", r -> {
            JsonObject row = store.find("kidWeightHeights", "id", r.pathLong(1));
            if (row == null || ShellRoutes.kid(server, r, row.get("kidId").getAsLong()) == null) {
                return NOT_FOUND;
            }
            store.table("kidWeightHeights").remove(row);
            return new SchoolServer.Reply(200, "");
        });

        server.route("GET", "/api/parent/vaccinates", r -> {
            long kidId = r.longParam("kidId");
            if (ShellRoutes.kid(server, r, kidId) == null) {
                return NOT_FOUND;
            }
            JsonArray book = new JsonArray();
            for (JsonElement vaccinate : store.table("vaccinates")) {
                JsonObject row = vaccinate.getAsJsonObject().deepCopy();
                JsonObject done = done(store, kidId, row.get("id").getAsLong());
                row.add("isDone", done == null ? JsonNull.INSTANCE : done.get("isDone"));
                row.add("createdDate", done == null ? JsonNull.INSTANCE : done.get("createdDate"));
                book.add(row);
            }
            return new SchoolServer.Reply(200, SchoolServer.GSON.newBuilder().serializeNulls().create().toJson(book));
        });
        server.route("POST", "/api/parent/vaccinate-kids", r -> {
            JsonObject body = r.json();
            long kidId = body.get("kidId").getAsLong();
            long vaccinateId = body.get("vaccinateId").getAsLong();
            if (ShellRoutes.kid(server, r, kidId) == null || store.find("vaccinates", "id", vaccinateId) == null) {
                return NOT_FOUND;
            }
            JsonObject done = done(store, kidId, vaccinateId);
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

    private static JsonArray pick(List<JsonObject> rows, String... fields) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            for (String field : fields) {
                item.add(field, row.get(field));
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject profile(JsonObject kid) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"id", "fullName", "nickName", "gender", "dateOfBirth", "sclclassName"}) {
            profile.add(field, kid.get(field));
        }
        return profile;
    }

    /** The health record with the height and weight of the child's latest measurement (0 when none). */
    private static JsonObject withLatestMeasure(Store store, JsonObject info) {
        JsonObject reply = info.deepCopy();
        JsonObject latest = store.where("kidWeightHeights", "kidId", info.get("kidId").getAsLong()).stream()
                .max(Comparator.comparing(ContactChildRoutes::created)).orElse(null);
        reply.addProperty("height", latest == null ? 0 : latest.get("height").getAsDouble());
        reply.addProperty("weight", latest == null ? 0 : latest.get("weight").getAsDouble());
        return reply;
    }

    private static Instant created(JsonObject row) {
        return Instant.parse(row.get("createdDate").getAsString());
    }

    private static JsonObject done(Store store, long kidId, long vaccinateId) {
        for (JsonObject row : store.where("vaccinateKids", "kidId", kidId)) {
            if (row.get("vaccinateId").getAsLong() == vaccinateId) {
                return row;
            }
        }
        return null;
    }
}
