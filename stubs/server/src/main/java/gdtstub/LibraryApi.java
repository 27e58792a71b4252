/*
 * Registers the token-checked endpoints for a user's libraries, items and materials, each reading
 * and changing the signed-in user's in-memory maps directly. Lists are built in insertion order,
 * reversed so the last-added entries come first, then paged by Server.page. Counts such as
 * item_num and material_num are recomputed on each call by scanning the user's items, and a
 * library's status comes from ModelApi.libStatus. Deleting a library also drops its items and
 * models and clears the library and default model of any app bound to it.
 */
package gdtstub;

import static gdtstub.Server.auth;
import static gdtstub.Server.fail;
import static gdtstub.Server.m;

import gdtstub.Server.Req;
import gdtstub.Store.Item;
import gdtstub.Store.Lib;
import gdtstub.Store.Mat;
import gdtstub.Store.User;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** library/*, item/* and material/*. */
class LibraryApi {
    static void register() {
        auth("library/list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Lib l : r.u.libs.values()) {
                rows.add(m("id", l.id, "name", l.name, "status", String.valueOf(ModelApi.libStatus(r.u, l.id)),
                        "mlmodel_num", String.valueOf(ModelApi.models(r.u, l.id).size()), "item_num", String.valueOf(items(r.u, l.id).size()),
                        "material_num", String.valueOf(matNum(r.u, l.id)), "create_time", l.create_time));
            }
            Collections.reverse(rows);
            return Server.page(r, rows, "libraryList", "page_count");
        });
        auth("library/detail", r -> {
            Lib l = lib(r);
            return m("id", l.id, "name", l.name, "item_num", String.valueOf(items(r.u, l.id).size()),
                    "material_num", matNum(r.u, l.id), "status", ModelApi.libStatus(r.u, l.id), "create_time", l.create_time);
        });
        auth("library/add", r -> {
            Lib l = new Lib();
            // the app sends a name only; an unused id may be given to make the library a script names
            String id = r.s("id");
            l.id = id == null || r.u.libs.containsKey(id) ? Store.newId() : id;
            l.name = r.need("name");
            r.u.libs.put(l.id, l);
            return m("id", l.id);
        });
        auth("library/rename", r -> {
            lib(r).name = r.need("name");
            return null;
        });
        auth("library/del", r -> {
            Lib l = lib(r);
            r.u.libs.remove(l.id);
            r.u.items.values().removeIf(i -> i.library_id.equals(l.id));
            r.u.models.values().removeIf(x -> x.library_id.equals(l.id));
            for (Store.App a : r.u.apps.values()) {
                if (a.library_id.equals(l.id)) a.library_id = a.default_model_id = "";
            }
            return null;
        });
        auth("item/list_by_library", r -> {
            List<Object> rows = new ArrayList<>();
            for (Item i : items(r.u, lib(r).id)) {
                rows.add(m("id", i.id, "name", i.name, "create_time", i.create_time, "thumbnail", thumbnail(r.u, i),
                        "is_rotate", 0, "material_num", i.mats.size()));
            }
            Collections.reverse(rows);
            return Server.page(r, rows, "itemList", "page_count");
        });
        auth("item/add", r -> {
            Item i = new Item();
            i.library_id = lib(r).id;
            i.name = r.need("name");
            i.id = Store.newId();
            r.u.items.put(i.id, i);
            return m("id", i.id, "create_time", i.create_time);
        });
        auth("item/rename", r -> {
            item(r).name = r.need("name");
            return null;
        });
        auth("item/del", r -> {
            r.u.items.remove(item(r).id);
            return null;
        });
        auth("item/bindMaterial", r -> {
            Item i = item(r);
            for (String id : r.list("material_list", "material_id_list")) {
                if (!r.u.mats.containsKey(id)) throw fail("No such material: " + id);
                if (!i.mats.contains(id)) i.mats.add(id);
            }
            return null;
        });
        auth("item/delMaterial", r -> {
            item(r).mats.remove(r.need("material_id"));
            return null;
        });
        auth("item/getMaterialList", LibraryApi::materials);
        auth("material/list", LibraryApi::materials);
        auth("material/del", r -> {
            for (String id : r.list("material_list", "material_id_list", "ids")) {
                r.u.mats.remove(id);
                for (Item i : r.u.items.values()) i.mats.remove(id);
            }
            return null;
        });
        auth("material/rename", r -> {
            Mat mt = r.u.mats.get(r.need("material_id", "id"));
            if (mt == null) throw fail("No such material");
            mt.name = r.need("name");
            return null;
        });
        auth("material/getid", r -> m("material_id", Store.newId()));
        auth("material/upload", r -> {
            Mat mt = new Mat();
            mt._id = r.s("material_id");
            if (mt._id == null || mt._id.isEmpty()) mt._id = Store.newId();
            mt.unique_id = r.s("unique_id");
            mt.name = r.s("label") == null ? "default" : r.s("label");
            mt.type = r.s("type");
            mt.duration = r.i(0, "duration");
            mt.box = r.s("box");
            mt.thumbnail = Store.thumbnailFor(mt._id, mt.unique_id);
            r.u.mats.put(mt._id, mt);
            return m("material_id", mt._id);
        });
    }

    static Lib lib(Req r) {
        Lib l = r.u.libs.get(r.need("library_id", "id"));
        if (l == null) throw fail("No such library");
        return l;
    }

    static Item item(Req r) {
        Item i = r.u.items.get(r.need("item_id", "id"));
        if (i == null) throw fail("No such item");
        return i;
    }

    static List<Item> items(User u, String libId) {
        List<Item> l = new ArrayList<>();
        for (Item i : u.items.values()) if (i.library_id.equals(libId)) l.add(i);
        return l;
    }

    static int matNum(User u, String libId) {
        int n = 0;
        for (Item i : items(u, libId)) n += i.mats.size();
        return n;
    }

    /** An item's thumbnail: that of its first material with one. */
    static String thumbnail(User u, Item i) {
        for (String id : i.mats) {
            Mat mt = u.mats.get(id);
            if (mt != null && mt.thumbnail != null) return mt.thumbnail;
        }
        return null;
    }

    /**
     * material/list and item/getMaterialList: all materials, or an item's (item_id), filtered by
     * key_word; "binded" tells whether an item (of library_id, when given) holds the material.
     */
    static Object materials(Req r) {
        String itemId = r.s("item_id"), libId = r.s("library_id"), key = r.s("key_word");
        Item item = itemId == null || itemId.isEmpty() ? null : item(r);
        List<Object> rows = new ArrayList<>();
        for (Mat mt : r.u.mats.values()) {
            if (item != null && !item.mats.contains(mt._id)) continue;
            if (key != null && !key.isEmpty() && !mt.name.contains(key)) continue;
            boolean bound = false;
            for (Item i : r.u.items.values()) {
                bound |= i.mats.contains(mt._id) && (libId == null || libId.isEmpty() || i.library_id.equals(libId));
            }
            Map<String, Object> o = m("_id", mt._id, "name", mt.name, "created_at", mt.created_at, "thumbnail", mt.thumbnail,
                    "type", mt.type, "duration", mt.duration, "binded", bound);
            rows.add(o);
        }
        Collections.reverse(rows);
        return Server.page(r, rows, "materialsList", "pageCount");
    }
}
