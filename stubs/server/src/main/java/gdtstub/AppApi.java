package gdtstub;

import static gdtstub.Server.auth;
import static gdtstub.Server.fail;
import static gdtstub.Server.m;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import gdtstub.Server.Req;
import gdtstub.Store.App;
import gdtstub.Store.Effect;
import gdtstub.Store.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** application/* and effect/* (plus item/bindeffect). */
class AppApi {
    static final String[] APP = {"application_id", "app_id", "id"};

    static void register() {
        auth("application/list", r -> {
            List<Object> rows = new ArrayList<>();
            for (App a : r.u.apps.values()) rows.add(m("id", a.id, "name", a.name));
            Collections.reverse(rows);
            return Server.page(r, rows, "applicationList", "page_count");
        });
        auth("application/add", r -> {
            App a = new App();
            a.id = Store.newId();
            a.app_key = Store.hex(8);
            a.app_secret = Store.hex(16);
            edit(r, a);
            r.u.apps.put(a.id, a);
            return m("id", a.id);
        });
        auth("application/detail", r -> {
            App a = app(r);
            Store.Lib lib = r.u.libs.get(a.library_id);
            Map<String, Object> byType = m("1", 0, "2", 0, "3", 0, "4", 0);
            int total = 0;
            for (Effect e : r.u.effects.values()) {
                if (e.application_id.equals(a.id)) {
                    byType.merge(String.valueOf(e.type), 1, (x, y) -> (Integer) x + (Integer) y);
                    total++;
                }
            }
            return m("id", a.id, "name", a.name, "app_type", a.app_type, "description", a.description,
                    "app_key", a.app_key, "app_secret", a.app_secret, "bundle_id", a.bundle_id,
                    "library_id", lib == null ? "" : lib.id, "library_name", lib == null ? "" : lib.name,
                    "default_model_id", a.default_model_id, "effect_num_total", String.valueOf(total), "effect_num_by_type", byType);
        });
        auth("application/update", r -> {
            edit(r, app(r));
            return null;
        });
        auth("application/del", r -> {
            App a = app(r);
            r.u.apps.remove(a.id);
            r.u.effects.values().removeIf(e -> e.application_id.equals(a.id));
            return null;
        });
        auth("application/bindlibrary", r -> {
            App a = app(r);
            a.library_id = LibraryApi.lib(r).id;
            a.default_model_id = "";
            return null;
        });
        auth("application/setdefaultmodel", r -> {
            App a = app(r);
            a.default_model_id = ModelApi.model(r).id;
            return null;
        });
        auth("effect/list", r -> {
            App a = app(r);
            int type = r.i(0, "type");
            List<Object> rows = new ArrayList<>();
            for (Effect e : r.u.effects.values()) {
                if (e.application_id.equals(a.id) && (type == 0 || e.type == type)) rows.add(json(e));
            }
            Collections.reverse(rows);
            return m("effectList", rows);
        });
        auth("effect/upload", AppApi::upload);
        auth("effect/del", r -> {
            for (String id : r.list("content_list", "effect_list", "ids")) {
                r.u.effects.remove(id);
                for (Store.Item i : r.u.items.values()) if (id.equals(i.effect_id)) i.effect_id = null;
            }
            return null;
        });
        auth("item/bindeffect", r -> {
            Effect e = r.u.effects.get(r.need("effect_id", "content_id", "multimedia_id"));
            if (e == null) throw fail("No such effect");
            LibraryApi.item(r).effect_id = e.id;
            return null;
        });
    }

    static App app(Req r) {
        App a = r.u.apps.get(r.need(APP));
        if (a == null) throw fail("No such application");
        return a;
    }

    /** Sets an application's fields from add/update; an empty bundle_id keeps the old one. */
    static void edit(Req r, App a) {
        a.name = r.need("name", "app_name");
        a.app_type = r.s("app_type", "type", "category");
        a.description = r.s("description", "desc");
        String bundle = r.s("bundle_id");
        if (bundle != null && !bundle.trim().isEmpty()) a.bundle_id = bundle.trim();
    }

    /**
     * effect/upload: type 1 video, 2 image, 3 text, 4 url. For 1 and 4 the content is an object
     * ({url,duration,thumbnail} / {title,url}) kept as JSON text; for 2 and 3 a string.
     */
    static Object upload(Req r) {
        Effect e = new Effect();
        e.application_id = app(r).id;
        e.type = r.i(0, "type");
        if (e.type < 1 || e.type > 4) throw fail("Unknown effect type");
        e.content = r.need("content", "body", "param", "url");
        e.title = r.s("title");
        e.thumbnail = r.s("thumbnail");
        if (e.type == 1 || e.type == 4) {
            JsonObject o = e.content.startsWith("{") ? JsonParser.parseString(e.content).getAsJsonObject() : new JsonObject();
            if (!o.has("url")) o.addProperty("url", e.content);
            if (e.type == 1) {
                if (!o.has("thumbnail")) o.addProperty("thumbnail", e.thumbnail);
                if (!o.has("duration")) o.addProperty("duration", r.i(0, "duration"));
                e.thumbnail = o.get("thumbnail").isJsonNull() ? null : o.get("thumbnail").getAsString();
                e.duration = o.get("duration").getAsInt();
            } else {
                if (!o.has("title")) o.addProperty("title", e.title);
                e.title = o.get("title").isJsonNull() ? null : o.get("title").getAsString();
            }
            e.content = o.toString();
        }
        e.id = Store.newId();
        r.u.effects.put(e.id, e);
        return m("id", e.id);
    }

    static Map<String, Object> json(Effect e) {
        return m("id", e.id, "type", String.valueOf(e.type), "content", e.content, "title", e.title,
                "thumbnail", e.thumbnail, "duration", e.duration);
    }
}
