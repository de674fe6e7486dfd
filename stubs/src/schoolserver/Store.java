/*
 * Part of the stand-in school server (see SchoolServer): the in-memory store. Each data file in
 * stubs/data holds named tables of JSON objects; a text value "@day+N" or "@day-N" is read as the
 * ISO instant of 09:00 in Asia/Ho_Chi_Minh N days from today, so the seed stays around the date.
 * Beside it, pick and page shape rows for the replies of every route.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final ZoneId ZONE = ZoneId.of("Asia/Ho_Chi_Minh");
    private final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private long lastId = 100000;

    static Store seed(File folder) throws IOException {
        Store store = new Store();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File file : files) {
            JsonObject data = new JsonParser().parse(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : data.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    store.insert(table.getKey(), (JsonObject) resolveDays(row));
                }
            }
        }
        return store;
    }

    private static JsonElement resolveDays(JsonElement value) {
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                field.setValue(resolveDays(field.getValue()));
            }
        } else if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDays(array.get(i)));
            }
        } else if (value.isJsonPrimitive() && value.getAsString().startsWith("@day")) {
            int days = Integer.parseInt(value.getAsString().substring(4).replace("+", ""));
            return new JsonPrimitive(LocalDate.now(ZONE).plusDays(days)
                    .atTime(LocalTime.of(9, 0)).atZone(ZONE).toInstant().toString());
        }
        return value;
    }

    /** The day of an ISO instant in the school's time zone. */
    public static LocalDate day(String instant) {
        return Instant.parse(instant).atZone(ZONE).toLocalDate();
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JsonArray());
    }

    /** Adds the row, giving it the next id when it has none, and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", ++lastId);
        } else {
            lastId = Math.max(lastId, row.get("id").getAsLong());
        }
        table(table).add(row);
        return row;
    }

    /** The rows whose field has the given value, compared as text. */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The child's row whose field has the given value, or null. */
    public JsonObject findOfKid(String table, long kidId, String field, Object value) {
        for (JsonObject row : where(table, "kidId", kidId)) {
            if (row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** A new object with these fields of the row. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, row.get(field));
        }
        return picked;
    }

    /** These fields of each row, in order. */
    static JsonArray pick(List<JsonObject> rows, String... fields) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(pick(row, fields));
        }
        return list;
    }

    /** Newest createdDate first, then the newest id. */
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject row) -> Instant.parse(row.get("createdDate").getAsString()))
            .thenComparing(row -> row.get("id").getAsLong()).reversed();

    /** The request's page (page, size) of the rows, newest first. */
    static List<JsonObject> page(List<JsonObject> rows, SchoolServer.Request r) {
        rows.sort(NEWEST_FIRST);
        int size = (int) r.longParam("size");
        int from = (int) Math.min(rows.size(), r.longParam("page") * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
