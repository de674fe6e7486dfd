/*
 * Part of the stand-in school server (see SchoolServer): school days. Tables: terms {term,
 * startDate}, scores {kidId, term, subjectName, evaluate, scoreTables [{score, scoreIndex}]},
 * evaluates {kidId, createdDate, learn, eat, sleep, sanitary, general}, timetables {className,
 * dayOfWeek, morning [], noon []}, dishMenus {className, date, breakFastData, secondBreakFastData,
 * lunchData, afterLunchData, noonData}, attendances {kidId, date, status}. The dates asked for are
 * instants, read as that day (or month) in Store.ZONE.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;

class SchoolDayRoutes {
    static void register(SchoolServer server) {
        Store store = server.store;
        server.route("GET", "/api/user/school-current-term", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonObject current = null;
            for (JsonElement term : store.table("terms")) {
                Instant start = Instant.parse(term.getAsJsonObject().get("startDate").getAsString());
                if (!start.isAfter(Instant.now()) && (current == null
                        || start.isAfter(Instant.parse(current.get("startDate").getAsString())))) {
                    current = term.getAsJsonObject();
                }
            }
            return current == null ? SchoolServer.NOT_FOUND : current.get("term");
        });
        server.route("GET", "/api/parent/score-tables", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray subjects = new JsonArray();
            for (JsonObject score : store.where("scores", "kidId", r.longParam("kidId"))) {
                if (score.get("term").getAsLong() == r.longParam("term")) {
                    subjects.add(Store.pick(score, "subjectName", "evaluate", "scoreTables"));
                }
            }
            return subjects;
        });
        server.route("GET", "/api/parent/evaluates", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            for (JsonObject evaluate : store.where("evaluates", "kidId", r.longParam("kidId"))) {
                if (Store.day(evaluate.get("createdDate").getAsString()).equals(Store.day(r.query.get("createdDate")))) {
                    return evaluate;
                }
            }
            return SchoolServer.NOT_FOUND;
        });
        server.route("GET", "/api/parent/timetables", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray timetables = new JsonArray();
            for (JsonObject timetable : store.where("timetables", "className", kid.get("sclclassName").getAsString())) {
                if (timetable.get("dayOfWeek").getAsString().equals(Store.day(r.query.get("date")).getDayOfWeek().name())) {
                    timetables.add(timetable);
                }
            }
            return timetables;
        });
        server.route("GET", "/api/parent/dish-menu-tables", r -> {
            JsonObject kid = ShellRoutes.kid(server, r, r.longParam("kidId"));
            if (kid == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray menus = new JsonArray();
            for (JsonObject menu : store.where("dishMenus", "className", kid.get("sclclassName").getAsString())) {
                if (Store.day(menu.get("date").getAsString()).equals(Store.day(r.query.get("date")))) {
                    menus.add(menu);
                }
            }
            return menus;
        });
        server.route("GET", "/api/parent/attendances", r -> {
            if (ShellRoutes.kid(server, r, r.longParam("kidId")) == null) {
                return SchoolServer.NOT_FOUND;
            }
            JsonArray month = new JsonArray();
            for (JsonObject attendance : store.where("attendances", "kidId", r.longParam("kidId"))) {
                if (YearMonth.from(Store.day(attendance.get("date").getAsString())).equals(YearMonth.from(Store.day(r.query.get("date"))))) {
                    month.add(attendance);
                }
            }
            return month;
        });
    }

}
