package com.jalvedor.app.gdt;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.core.Controller;
import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.activity.MyLibraryListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AddLibOrMatOrItemActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ItemDetailMaterailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ItemListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.LibraryDetailActivity;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.jalvedor.app.gdt.Fixtures.bind;
import static com.jalvedor.app.gdt.Fixtures.item;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.material;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view at position, after the list has been laid out. */
    static View row(RecyclerView list, int position) {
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
    static View guide(android.app.Activity screen, int hint) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup content = screen.findViewById(android.R.id.content);
        java.util.ArrayList<View> hints = new java.util.ArrayList<>();
        content.findViewsWithText(hints, screen.getString(hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hints.size());
        View cover = content.findViewWithTag(Controller.HIGHLIGHT_TAG);
        assertNotNull(cover);
        return cover;
    }

    static String started(android.app.Activity activity) {
        Intent intent = nextStarted(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void myLibrariesShowsPagesOfTenWithCountsThenTheNextPageAndRefreshes() throws Exception {
        loggedInUser();
        for (int i = 1; i <= 10; i++) {
            library("Lib " + i);
        }
        String newest = library("Lib 11");
        bind(item(newest, "cup"), material("cup"));
        item(newest, "pen");

        MyLibraryListActivity screen = start(MyLibraryListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 10);
        View first = row(list, 0);
        assertEquals("Lib 11", text(first, R.id.tv_name));
        assertEquals(screen.getString(R.string.untrained), text(first, R.id.tv_status));
        assertEquals("2", text(first, R.id.tv_item));
        assertEquals("1", text(first, R.id.tv_material));
        assertEquals("0", text(first, R.id.tv_model));

        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 11);
        list.scrollToPosition(10);
        assertEquals("Lib 1", text(row(list, 10), R.id.tv_name));

        library("Lib 12");
        pull(screen.findViewById(R.id.swiperefreshlayout));
        waitFor(() -> count(list) == 10);
        list.scrollToPosition(0);
        assertEquals("Lib 12", text(row(list, 0), R.id.tv_name));

        first = row(list, 0);
        first.performClick();
        Intent detail = nextStarted(screen);
        assertEquals(LibraryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lib 12", detail.getStringExtra(Constants.TITLE));
        assertEquals("0", detail.getStringExtra(Constants.STATUS));
    }

    @Test
    public void firstUseGuideLeadsFromTheOnlyLibraryToItsItems() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setGuideLibraryListStatus(true);
        MyLibraryListActivity screen = start(MyLibraryListActivity.class);
        waitFor(() -> count(screen.findViewById(R.id.recyclerview)) == 1);
        guide(screen, R.string.guide_library_item_click_hint).performClick();
        assertFalse(prefs.getGuideLibraryListStatus());
        assertTrue(prefs.getGuideLibraryDetailStatus());
        Intent detail = nextStarted(screen);
        assertEquals(lib, detail.getStringExtra(Constants.LIBRARY_ID));
        assertEquals(lib, Constants.FIRST_LIB_ID);
    }
}
