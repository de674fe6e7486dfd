/*
 * Part of the stand-in school server (see SchoolServer): the server's clock and the parents'
 * requests. Tables, each row with kidId, isAccept and createdDate: absentLetters {fromDate, toDate,
 * content, type}, medicineCoaches {fromDate, toDate, diseasesName, prescription}, feedbacks
 * {title, content, reply}, coaches {content}. Lists are paged by page/size, newest first.
 */
package schoolserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;

class RequestRoutes {
    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("GET", "/api/server/currentTime", r -> new JsonPrimitive(Instant.now().toString()));
        list(server, "/api/parent/absent-letters", "absentLetters");
        list(server, "/api/parent/medicine-coaches", "medicineCoaches");
        list(server, "/api/parent/feedbacks", "feedbacks");
        list(server, "/api/parent/coaches", "coaches");
        server.route("POST", "/api/parent/absent-letters", r -> {
            JsonObject letter = r.json();
            LocalDate from = Store.day(letter.get("fromDate").getAsString());
            for (JsonObject stored : store.where("absentLetters", "kidId", letter.get("kidId").getAsLong())) {
                if (!from.isBefore(Store.day(stored.get("fromDate").getAsString()))
                        && !from.isAfter(Store.day(stored.get("toDate").getAsString()))) {
                    return new SchoolServer.Reply(400, "{\"errorKey\":\"date.dupplicate\"}");
                }
            }
            return create(server, r, "absentLetters", letter);
        });
        server.route("POST", "/api/parent/medicine-coaches", r -> create(server, r, "medicineCoaches", r.json()));
        server.route("POST", "/api/parent/feedbacks", r -> create(server, r, "feedbacks", r.json()));
        server.route("POST", "/api/parent/coaches", r -> create(server, r, "coaches", r.json()));
    }

    /** GET path?page&size&kidId: that page of the child's rows, newest first. */
    private static void list(SchoolServer server, String path, String table) {
        server.route("GET", path, r -> {
            long kidId = r.longParam("kidId");
            if (ShellRoutes.kid(server, r, kidId) == null) {
                return SchoolServer.NOT_FOUND;
            }
            return Store.page(server.store.where(table, "kidId", kidId), r);
        });
    }

    /** Stores the posted row for the user's child, not yet accepted, and answers it. */
    private static Object create(SchoolServer server, SchoolServer.Request r, String table, JsonObject row) {
        if (ShellRoutes.kid(server, r, row.get("kidId").getAsLong()) == null) {
            return SchoolServer.NOT_FOUND;
        }
        row.addProperty("isAccept", false);
        row.addProperty("createdDate", Instant.now().toString());
        return server.store.insert(table, row);
    }

}
