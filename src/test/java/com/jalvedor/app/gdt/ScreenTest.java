package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.core.Controller;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The library and model tests' way through the screens: rows of lists, pulls, guides. */
public abstract class ScreenTest extends AppTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Started like AppTest.start, and destroyed after the test (so the screens' pollers stop). */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view at position, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
        }
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Pulls the list down, as a swipe would (the layout's refresh listener). */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }

    /** The highlighted view's cover of the guide shown over the screen, which shows the given hint. */
    static View guide(Activity screen, int hint) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = screen.findViewById(android.R.id.content);
        ArrayList<View> hints = new ArrayList<>();
        content.findViewsWithText(hints, screen.getString(hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hints.size());
        View cover = content.findViewWithTag(Controller.HIGHLIGHT_TAG);
        assertNotNull(cover);
        return cover;
    }
}
