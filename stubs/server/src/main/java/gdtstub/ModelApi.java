/*
 * Registers the model and scan endpoints over in-memory Model records. step() derives progress
 * from the model's age plus its poll count, and loop() turns that into finished loops and caches
 * them, leaving them unchanged once the model is stopped. status() refreshes loop() first, then
 * maps the step to a status code, and on first reaching complete it stores the pb object that
 * mlmodel/detail links to. Precision and recall are computed from the requested precision and the
 * loop number.
 */
package gdtstub;

import static gdtstub.Server.auth;
import static gdtstub.Server.fail;
import static gdtstub.Server.m;

import gdtstub.Server.Req;
import gdtstub.Store.Item;
import gdtstub.Store.Model;
import gdtstub.Store.User;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * mlmodel/* and scan/*. Training is a stand-in: a model takes one step per PHASE seconds and one
 * per poll (queue_status, graph_training_log): step 0 queued (status 0), 1 preparing (1),
 * 2..LOOPS+1 training loop 1..LOOPS (3), then complete (6) with a pb file at pb_url.
 */
class ModelApi {
    static final int PHASE = Integer.getInteger("stub.phase", 10), LOOPS = 6;

    static void register() {
        auth("mlmodel/train", r -> {
            String libId = LibraryApi.lib(r).id;
            List<Item> items = LibraryApi.items(r.u, libId);
            if (items.isEmpty()) throw fail("The library has no items");
            int st = libStatus(r.u, libId);
            if (st == 1 || st == 3) throw fail("The library is already training");
            Model x = new Model();
            x.id = Store.newId();
            x.library_id = libId;
            x.version = "V" + (models(r.u, libId).size() + 1);
            x.precision = r.i(80, "precision");
            for (Item i : items) x.labels.add(i.name);
            r.u.models.put(x.id, x);
            return m("mlmodel_id", x.id);
        });
        auth("mlmodel/list", r -> {
            List<Object> rows = new ArrayList<>();
            // An application with no library bound asks with an empty library_id: it has no models.
            String libId = r.s("library_id", "id");
            for (Model x : libId == null || libId.trim().isEmpty() ? Collections.<Model>emptyList() : models(r.u, LibraryApi.lib(r).id)) {
                int loop = loop(x);
                rows.add(m("id", x.id, "version", x.version, "status", status(x), "items_num", String.valueOf(x.labels.size()),
                        "training_times", String.valueOf(loop), "precision", loop == 0 ? null : precision(x, loop),
                        "recall", loop == 0 ? null : recall(x, loop), "duration", loop == 0 ? null : loop * PHASE,
                        "created_time", x.start / 1000));
            }
            Collections.reverse(rows);
            return Server.page(r, rows, "mlModelList", "page_count");
        });
        auth("mlmodel/detail", r -> {
            Model x = model(r);
            return m("id", x.id, "version", x.version, "status", String.valueOf(status(x)),
                    "pb_url", status(x) == 6 ? Server.MEDIA + pbKey(x) : null, "labels", x.labels);
        });
        auth("mlmodel/queue_status", r -> {
            Model x = model(r);
            boolean queued = status(x) == 0;
            x.polls++;
            return m("time", queued ? 1 : 0, "number", queued ? 1 : 0);
        });
        auth("mlmodel/stop_training", r -> {
            Model x = model(r);
            if (status(x) != 6) x.stopped = true;
            return null;
        });
        auth("mlmodel/graph_training_log", r -> {
            Model x = model(r);
            int loops = loop(x), status = status(x);
            x.polls++;
            int[] times = new int[loops], prec = new int[loops], rec = new int[loops];
            for (int k = 1; k <= loops; k++) {
                times[k - 1] = k;
                prec[k - 1] = precision(x, k);
                rec[k - 1] = recall(x, k);
            }
            return m("status", status, "last_loop", loops, "detail", m("times", times, "precision", prec, "recall", rec));
        });
        auth("mlmodel/training_item_log", r -> {
            Model x = model(r);
            int loop = r.i(0, "loop");
            if (loop <= 0 || loop > loop(x)) loop = loop(x);
            List<Object> rows = new ArrayList<>();
            for (Item i : LibraryApi.items(r.u, x.library_id)) {
                Store.Effect e = i.effect_id == null ? null : r.u.effects.get(i.effect_id);
                float p = loop == 0 ? 0 : Math.min(100, Math.max(0, precision(x, loop) - 12 + 3 * i.mats.size() + Math.abs(i.id.hashCode() % 7)));
                rows.add(m("id", i.id, "name", i.name, "thumbnail", LibraryApi.thumbnail(r.u, i), "precision", p,
                        "material_num", i.mats.size(), "effect", e == null ? null : m("type", String.valueOf(e.type), "body", e.content)));
            }
            Map<String, Object> o = Server.page(r, rows, "list", "page_count");
            o.put("total", String.valueOf(rows.size()));
            o.put("loop", loop);
            o.put("recall", loop == 0 ? 0f : (float) recall(x, loop));
            return o;
        });
        auth("scan/session", r -> m("session_id", Store.hex(12)));
    }

    static Model model(Req r) {
        Model x = r.u.models.get(r.need("mlmodel_id", "model_id", "id"));
        if (x == null) throw fail("No such model");
        return x;
    }

    static List<Model> models(User u, String libId) {
        List<Model> l = new ArrayList<>();
        for (Model x : u.models.values()) if (x.library_id.equals(libId)) l.add(x);
        return l;
    }

    static int step(Model x) {
        return (int) ((System.currentTimeMillis() - x.start) / 1000 / PHASE) + x.polls;
    }

    /** Training loops done so far (kept when stopped). */
    static int loop(Model x) {
        if (!x.stopped) x.loops = Math.max(0, Math.min(LOOPS, step(x) - 1));
        return x.loops;
    }

    /** -3 stopped, 0 queued, 1 preparing, 3 training, 6 complete. */
    static int status(Model x) {
        loop(x);
        if (x.stopped) return -3;
        int s = step(x);
        if (s <= LOOPS + 1) return s == 0 ? 0 : s == 1 ? 1 : 3;
        if (!x.exported) { // the finished training writes its model file once
            x.exported = true;
            Store.objects.put(pbKey(x), ("GDT stub model " + x.id + " " + x.version
                    + "\nlabels: " + String.join(",", x.labels) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return 6;
    }

    static String pbKey(Model x) { return "mlmodel/" + x.id + ".pb"; }

    /** A library's status: 0 untrained, 1 processing, 3 training, 6 complete (from its models). */
    static int libStatus(User u, String libId) {
        boolean done = false;
        for (Model x : models(u, libId)) {
            int s = status(x);
            if (s == 0 || s == 1) return 1;
            if (s == 3) return 3;
            done |= s == 6;
        }
        return done ? 6 : 0;
    }

    static int precision(Model x, int loop) { return Math.min(99, x.precision / 2 + (x.precision / 2 + 8) * loop / LOOPS); }

    static int recall(Model x, int loop) { return Math.max(0, precision(x, loop) - 6); }
}
