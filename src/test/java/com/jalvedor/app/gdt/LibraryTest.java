package com.jalvedor.app.gdt;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
    public void firstUseGuidesChainThroughItemsAndMaterialsBackToTraining() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        String cup = item(lib, "cup");
        SharedPreferenceUtils prefs = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setGuideLibraryListStatus(true);
        MyLibraryListActivity libs = start(MyLibraryListActivity.class);
        waitFor(() -> count(libs.findViewById(R.id.recyclerview)) == 1);
        guide(libs, R.string.guide_library_item_click_hint).performClick();
        assertFalse(prefs.getGuideLibraryListStatus());
        Intent toDetail = nextStarted(libs);
        assertEquals(lib, toDetail.getStringExtra(Constants.LIBRARY_ID));
        assertEquals(lib, Constants.FIRST_LIB_ID);

        LibraryDetailActivity detail = start(LibraryDetailActivity.class, toDetail);
        waitFor(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_item_num)));
        guide(detail, R.string.guide_library_detail_item_click_hint).performClick();
        assertFalse(prefs.getGuideLibraryDetailStatus());
        Intent toItems = nextStarted(detail);
        assertEquals(lib, toItems.getStringExtra(ItemListActivity.LIBRARY_ID));
        assertEquals("Shelf", toItems.getStringExtra(LibraryDetailActivity.LIB_NAME));

        ItemListActivity items = start(ItemListActivity.class, toItems);
        waitFor(() -> count(items.findViewById(R.id.recyclerview)) == 1);
        guide(items, R.string.guide_item_click_hint).performClick();
        assertTrue(items.isFinishing());
        assertEquals(1002, shadowOf(items).getResultCode());
        Intent toMaterials = nextStarted(items);
        assertEquals(cup, toMaterials.getStringExtra(ItemDetailMaterailActivity.ITEM_ID));

        ItemDetailMaterailActivity materials = start(ItemDetailMaterailActivity.class, toMaterials);
        guide(materials, R.string.guide_add_material_hint).performClick();
        assertTrue(prefs.getGuideBackLibraryStatus());
        Intent toNewMaterial = nextStarted(materials);
        assertEquals(2, toNewMaterial.getIntExtra(Constants.CREATE_STATUS, -1));
        assertEquals(cup, toNewMaterial.getStringExtra(Constants.ITEM_ID));
        assertEquals("cup", toNewMaterial.getStringExtra(Constants.NAME));
        shadowOf(materials).receiveResult(toNewMaterial, 4097, null);
        guide(materials, R.string.guide_back_hint).performClick();
        assertTrue(materials.isFinishing());
        assertTrue(prefs.getGuideTrainInLibDetailStatus());

        // the detail screen gets the item list's result when it comes back to the front
        shadowOf(detail).receiveResult(toItems, 1002, null);
        guide(detail, R.string.guide_train_hint).performClick();
        assertFalse(prefs.getGuideTrainInLibDetailStatus());
        assertTrue(latestPopup().isShowing());
        assertNotNull(latestPopup().getContentView().findViewById(R.id.radio90));
    }

    @Test
    public void createsALibraryAndAnItemAndTheListsFollowButEmptyNamesAreRefused() throws Exception {
        loggedInUser();
        MyLibraryListActivity libs = start(MyLibraryListActivity.class);
        waitFor(() -> libs.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        libs.findViewById(R.id.all_btn).performClick();
        Intent toCreate = nextStarted(libs);
        assertEquals(0, toCreate.getIntExtra(Constants.CREATE_STATUS, -1));

        AddLibOrMatOrItemActivity create = start(AddLibOrMatOrItemActivity.class, toCreate);
        assertEquals(create.getString(R.string.lb_create_library), text(create.getWindow().getDecorView(), R.id.tv_title));
        EditText name = create.findViewById(R.id.ed_app_name);
        View button = create.findViewById(R.id.btn_create);
        name.setText("   ");
        assertFalse(button.isEnabled());
        name.setText("");
        button.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u5e93\u540d", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        name.setText("Garden");
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor(create::isFinishing);
        RecyclerView libList = libs.findViewById(R.id.recyclerview);
        waitFor(() -> count(libList) == 1);
        assertEquals("Garden", text(row(libList, 0), R.id.tv_name));

        row(libList, 0).performClick();
        LibraryDetailActivity detail = start(LibraryDetailActivity.class, nextStarted(libs));
        waitFor(() -> "0".equals(text(detail.getWindow().getDecorView(), R.id.tv_item_num)));
        detail.findViewById(R.id.arl1).performClick();
        ItemListActivity items = start(ItemListActivity.class, nextStarted(detail));
        RecyclerView itemList = items.findViewById(R.id.recyclerview);
        waitFor(() -> items.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        items.findViewById(R.id.all_btn).performClick();
        Intent toItem = nextStarted(items);
        assertEquals(1, toItem.getIntExtra(Constants.CREATE_STATUS, -1));
        AddLibOrMatOrItemActivity createItem = start(AddLibOrMatOrItemActivity.class, toItem);
        assertEquals(createItem.getString(R.string.item_name), text(createItem.getWindow().getDecorView(), R.id.tv1));
        ((EditText) createItem.findViewById(R.id.ed_app_name)).setText("");
        createItem.findViewById(R.id.btn_create).performClick();
        assertEquals("\u8bf7\u8f93\u5165Item\u540d", ShadowToast.getTextOfLatestToast());
        ((EditText) createItem.findViewById(R.id.ed_app_name)).setText("Vase");
        createItem.findViewById(R.id.btn_create).performClick();
        waitFor(createItem::isFinishing);
        Intent opened = nextStarted(createItem);
        assertEquals(ItemDetailMaterailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Vase", opened.getStringExtra(Constants.TITLE));
        waitFor(() -> count(itemList) == 1);
        assertEquals("Vase", text(row(itemList, 0), R.id.tv_name));
        assertEquals(opened.getStringExtra(ItemDetailMaterailActivity.ITEM_ID), Fixtures.items(detail.getIntent().getStringExtra(Constants.LIBRARY_ID)).get(0).getId());
    }
}
