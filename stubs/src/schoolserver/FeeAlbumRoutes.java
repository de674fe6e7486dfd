/*
 * Part of the stand-in school server (see SchoolServer): tuition, courses and services, and photo
 * albums. Tables: tuitions {id, kidId, status, payDate, code, name, description, term, dueDate,
 * cost}, courses {id, type (COURSE or SERVICE), code, name, description, term, dueDate, cost},
 * courseRegisters {id, kidId, courseId, status, regDate}, albums {id, name, description,
 * albumPictureType (CLASS or SCHOOL), sclclassName, createdDate}, albumPictures {id, albumId,
 * imgData}. A child sees the school's albums and those of its own class, newest first.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

class FeeAlbumRoutes {

    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("GET", "/api/parent/get-tuition", r -> {
            long kidId = r.longParam("kidId");
            if (ShellRoutes.kid(server, r, kidId) == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(store.where("tuitions", "kidId", kidId),
                    "status", "payDate", "code", "name", "description", "term", "dueDate", "cost");
        });
        server.route("GET", "/api/parent/courses", r -> {
            long kidId = r.longParam("kidId");
            if (ShellRoutes.kid(server, r, kidId) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray rows = new JsonArray();
            for (JsonObject course : store.where("courses", "type", r.query.get("type"))) {
                JsonObject row = Store.pick(course, "id", "code", "name", "description", "term", "dueDate", "cost");
                JsonObject register = store.findOfKid("courseRegisters", kidId, "courseId", course.get("id").getAsLong());
                row.add("status", register == null ? null : register.get("status"));
                row.add("regDate", register == null ? null : register.get("regDate"));
                rows.add(row);
            }
            return rows;
        });
        server.route("POST", "/api/parent/course-registers", r -> {
            JsonObject body = r.json();
            if (ShellRoutes.kid(server, r, body.get("kidId").getAsLong()) == null
                    || store.find("courses", "id", body.get("courseId").getAsLong()) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonObject register = Store.pick(body, "kidId", "courseId");
            register.addProperty("status", "REGISTERED");
            register.addProperty("regDate", Instant.now().toString());
            return store.insert("courseRegisters", register);
        });
        server.route("GET", "/api/parent/album-pictures", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            List<JsonObject> albums = new ArrayList<>();
            for (JsonElement album : store.table("albums")) {
                JsonObject a = album.getAsJsonObject();
                if (a.get("albumPictureType").getAsString().equals("SCHOOL")
                        || a.get("sclclassName").equals(kid.get("sclclassName"))) {
                    albums.add(a);
                }
            }
            return Store.pick(Store.page(albums, r),
                    "id", "name", "description", "albumPictureType", "sclclassName");
        });
        server.route("GET", "/api/parent/album-pictures/(\\d+)/pictureIds", r -> {
            JsonArray ids = new JsonArray();
            for (JsonObject picture : store.where("albumPictures", "albumId", r.pathLong(1))) {
                ids.add(picture.get("id"));
            }
            return ids;
        });
        server.route("GET", "/api/parent/pictures/(\\d+)", r -> {
            JsonObject picture = store.find("albumPictures", "id", r.pathLong(1));
            if (picture == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.pick(picture, "imgData");
        });
    }
}
