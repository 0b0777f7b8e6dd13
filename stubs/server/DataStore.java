package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The data the stand-in server keeps (stubs/). Each stubs/server/data/NAME.json is one set, read at
 * start; handlers read and change the sets in memory, so what a job writes is read back by the next
 * request, until {@link #reset()} or the end of the server.
 * <p>
 * Sets shared between parts: "accounts" (one object per user, keyed by "user_id", with the fields of
 * the user info the app parses), "sessions" (tal_token → user_id) and "login_codes" (a one-time
 * code → user_id: the account SDK's sign-in endpoints issue it with {@link #issueLoginCode}, and
 * /V1/App/getToken trades it for a session).
 */
public final class DataStore {

    private static final SecureRandom SMS_RANDOM = new SecureRandom();

    private final Path dir;
    private final Map<String, JsonElement> sets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    DataStore(Path dir) {
        this.dir = dir;
        reset();
    }

    /** Drops all writes and reads the files again. */
    public synchronized void reset() {
        sets.clear();
        files.clear();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                sets.put(name.substring(0, name.length() - 5),
                        JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("server data " + dir.toAbsolutePath(), e);
        }
    }

    /** Uploaded files by path (FileRoutes). */
    public Map<String, byte[]> files() {
        return files;
    }

    /** A set that is a JSON object; created empty when no file holds it. */
    public synchronized JsonObject object(String name) {
        JsonElement set = sets.get(name);
        if (set == null) {
            set = new JsonObject();
            sets.put(name, set);
        }
        return set.getAsJsonObject();
    }

    /** A set that is a JSON array; created empty when no file holds it. */
    public synchronized JsonArray list(String name) {
        JsonElement set = sets.get(name);
        if (set == null) {
            set = new JsonArray();
            sets.put(name, set);
        }
        return set.getAsJsonArray();
    }

    /** The first object of a list set whose field has the given value, or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of the field in a list set. */
    public synchronized long nextId(String name, String field) {
        long max = 0;
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                max = Math.max(max, o.get(field).getAsLong());
            }
        }
        return max + 1;
    }

    public synchronized JsonObject userByToken(String token) {
        JsonElement userId = token.isEmpty() ? null : object("sessions").get(token);
        return userId == null ? null : find("accounts", "user_id", userId.getAsString());
    }

    /**
     * The code an SMS of the stand-in carries: the one a start command names with -Dxes.sms.code (the
     * code a user reads on the phone), else a random 6-digit code.
     */
    public static String smsCode() {
        String named = System.getProperty("xes.sms.code", "");
        return named.isEmpty() ? String.format("%06d", SMS_RANDOM.nextInt(1000000)) : named;
    }

    /** A one-time sign-in code for the account, traded at /V1/App/getToken. */
    public synchronized String issueLoginCode(String userId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        object("login_codes").addProperty(code, userId);
        return code;
    }

    /** Consumes a sign-in code: the account it was issued for, or null for an unknown or used code. */
    public synchronized JsonObject takeLoginCode(String code) {
        JsonElement userId = object("login_codes").remove(code);
        return userId == null ? null : find("accounts", "user_id", userId.getAsString());
    }

    /** Opens a session for the account and returns its tal_token. */
    public synchronized String openSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        object("sessions").addProperty(token, userId);
        return token;
    }
}
