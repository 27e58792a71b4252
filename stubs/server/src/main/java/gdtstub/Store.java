/*
 * Holds users, tokens and stored objects in static maps, along with the per-user record classes.
 * newId() pairs the current second with a counter that starts at a random value, so ids made
 * within the same second still differ. putObject also extracts the first image from an uploaded
 * zip, and thumbnailFor later finds it by scanning the keys from the last inserted backwards.
 */
package gdtstub;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** All data, in memory; every access holds the lock on Store.class (see Server.handle). */
class Store {
    static final Map<String, User> users = new LinkedHashMap<>();       // lower-case email -> user
    static final Map<String, User> tokens = new HashMap<>();            // access token -> user
    static final Map<String, User> activations = new HashMap<>();       // activation token -> user
    static final Map<String, byte[]> objects = new LinkedHashMap<>();   // object key -> bytes
    static final SecureRandom RND = new SecureRandom();
    static long counter = RND.nextInt(1 << 24);

    static class User {
        String email, password, first_name = "", second_name = "", company_name = "", job_function = "", resetCode;
        boolean active;
        final Map<String, App> apps = new LinkedHashMap<>();
        final Map<String, Lib> libs = new LinkedHashMap<>();
        final Map<String, Item> items = new LinkedHashMap<>();
        final Map<String, Mat> mats = new LinkedHashMap<>();
        final Map<String, Effect> effects = new LinkedHashMap<>();
        final Map<String, Model> models = new LinkedHashMap<>();
    }

    static class App {
        String id, name, app_type, description, bundle_id = "", app_key, app_secret, library_id = "", default_model_id = "";
        long create_time = now();
    }

    static class Lib {
        String id, name;
        long create_time = now();
    }

    static class Item {
        String id, name, library_id, effect_id;
        long create_time = now();
        final List<String> mats = new ArrayList<>();
    }

    static class Mat {
        String _id, name, type, thumbnail, box, unique_id;
        int duration;
        long created_at = now();
    }

    static class Effect {
        String id, application_id, content, title, thumbnail;
        int type;
        Integer duration;
    }

    static class Model {
        String id, library_id, version;
        int precision, polls, loops;
        boolean stopped, exported;
        long start = System.currentTimeMillis();
        List<String> labels = new ArrayList<>();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** A 24-hex-digit id, like a Mongo ObjectId: seconds, then a counter. */
    static String newId() { return String.format("%08x%016x", now(), ++counter); }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    /** Stores an object; for a .zip also stores its firstImg.jpg as key-without-.zip/firstImg.jpg. */
    static void putObject(String key, byte[] data) {
        objects.put(key, data);
        if (!key.endsWith(".zip")) return;
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.getName().endsWith("firstImg.jpg")) {
                    objects.put(key.substring(0, key.length() - 4) + "/firstImg.jpg", z.readAllBytes());
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println("bad zip " + key + ": " + e);
        }
    }

    /** URL of the newest stored image for an upload whose key contains one of ids, or null. */
    static String thumbnailFor(String... ids) {
        List<String> keys = new ArrayList<>(objects.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            String k = keys.get(i), l = k.toLowerCase();
            boolean image = l.endsWith(".jpg") || l.endsWith(".jpeg") || l.endsWith(".png");
            for (String id : ids) {
                if (id != null && !id.isEmpty() && k.contains(id) && image) return Server.MEDIA + k;
            }
        }
        return null;
    }
}
