/*
 * Robolectric tests that walk the library, item and material screens against seeded data. Fixtures
 * creates libraries, items and materials and binds them, the inherited helpers open screens and
 * wait on their lists, and each test checks rows, stored state and the intents a screen starts.
 * Screens are not chained for real: a test takes the intent a screen started with nextStarted and
 * opens it itself, and it hands results back with receiveResult. The order of those calls stands
 * in for the user's path.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.activity.MyLibraryListActivity;
import com.jalvedor.app.gdt.gdtui.activity.ScriptingActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialSettingsActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AddLibOrMatOrItemActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ItemDetailMaterailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.ItemListActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.LibraryDetailActivity;
import com.jalvedor.app.gdt.gdtui.myapp.activity.SettingsActivity;
import com.jalvedor.app.gdt.gdtui.myapp.model.EventMessage;
import com.jalvedor.app.gdt.gdtui.myapp.model.GDTMaterialListRq;
import com.jalvedor.app.gdt.gdtui.myapp.model.ItemListItem;
import com.jalvedor.app.gdt.service.GDTlibraryService;
import com.jalvedor.app.gdt.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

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

    @Test
    public void myLibrariesShowsPagesOfTenWithCountsThenTheNextPageAndRefreshes() throws Exception {
        loggedInUser();
        for (int i = 1; i <= 10; i++) {
            // Ten older libraries plus Lib 11 make eleven, one more than a page. The first load
            // shows ten, and the second page holds only Lib 1.
            library("Lib " + i);
        }
        String newest = library("Lib 11");
        bind(item(newest, "cup"), material("cup"));
        // Lib 11 ends with two items, one of them bound to one material; the counts on its row
        // check this below.
        item(newest, "pen");

        MyLibraryListActivity screen = open(MyLibraryListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 10);
        View first = row(list, 0);
        // The newest library comes first, and Lib 11 was created last.
        assertEquals("Lib 11", text(first, R.id.tv_name));
        assertEquals(screen.getString(R.string.untrained), text(first, R.id.tv_status));
        assertEquals("2", text(first, R.id.tv_item));
        assertEquals("1", text(first, R.id.tv_material));
        // No model has been trained for it, matching the untrained status.
        assertEquals("0", text(first, R.id.tv_model));

        // reaching the bottom again while the next page loads asks for it once
        list.scrollBy(0, 100000);
        // Moving up and back down reaches the end a second time, which is where a repeat page
        // request would be made.
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        waitFor(() -> count(list) == 11);
        // The real sleep and settle give any second request time to land. Had page two been
        // appended twice, Lib 1 would show again and the count would be 12.
        Thread.sleep(500);
        settle();
        assertEquals(11, count(list));
        // Index 10 is the first row of page two.
        assertEquals("Lib 1", text(row(list, 10), R.id.tv_name));

        library("Lib 12");
        pull(screen.findViewById(R.id.swiperefreshlayout));
        // The refresh drops the eleven loaded rows and reloads page one, now led by the new Lib
        // 12.
        waitFor(() -> count(list) == 10);
        assertEquals("Lib 12", text(row(list, 0), R.id.tv_name));
        // coming back from a library shows each library once
        list.scrollBy(0, 100000);
        // Twelve rows means both pages are loaded and every library shows.
        waitFor(() -> count(list) == 12);
        comeBack(screen);
        // The list first has to change from 12. Ending at 10 shows that page one replaced the rows
        // rather than being added to them, which would have given 22.
        waitFor(() -> count(list) != 12);
        assertEquals(10, count(list));

        first = row(list, 0);
        first.performClick();
        Intent detail = nextStarted(screen);
        assertEquals(LibraryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Lib 12", detail.getStringExtra(Constants.TITLE));
        // The status extra is the string "0" for this new library, not an int.
        assertEquals("0", detail.getStringExtra(Constants.STATUS));
    }

    @Test
    public void firstUseGuidesChainThroughItemsAndMaterialsBackToTraining() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        String cup = item(lib, "cup");
        SharedPreferenceUtils prefs = prefs();
        // Turning on the list guide starts the chain; each guide click below is checked for the
        // preference flag it clears or sets.
        prefs.setGuideLibraryListStatus(true);
        MyLibraryListActivity libs = open(MyLibraryListActivity.class);
        waitFor(() -> count(libs.findViewById(R.id.recyclerview)) == 1);
        guide(libs, R.string.guide_library_item_click_hint).performClick();
        assertFalse(prefs.getGuideLibraryListStatus());
        Intent toDetail = nextStarted(libs);
        assertEquals(lib, toDetail.getStringExtra(Constants.LIBRARY_ID));
        // The same click also records this library in the static Constants.FIRST_LIB_ID.
        assertEquals(lib, Constants.FIRST_LIB_ID);

        LibraryDetailActivity detail = open(LibraryDetailActivity.class, toDetail);
        // The detail guide is looked up only once the detail shows its one item.
        waitFor(() -> "1".equals(text(detail, R.id.tv_item_num)));
        guide(detail, R.string.guide_library_detail_item_click_hint).performClick();
        assertFalse(prefs.getGuideLibraryDetailStatus());
        Intent toItems = nextStarted(detail);
        assertEquals(lib, toItems.getStringExtra(ItemListActivity.LIBRARY_ID));
        // LIB_NAME carries the library name on to the item list.
        assertEquals("Shelf", toItems.getStringExtra(LibraryDetailActivity.LIB_NAME));

        ItemListActivity items = open(ItemListActivity.class, toItems);
        waitFor(() -> count(items.findViewById(R.id.recyclerview)) == 1);
        guide(items, R.string.guide_item_click_hint).performClick();
        assertTrue(items.isFinishing());
        // The item list closes with result code 1002, the code the detail screen is handed at the
        // end of this test.
        assertEquals(1002, shadowOf(items).getResultCode());
        Intent toMaterials = nextStarted(items);
        assertEquals(cup, toMaterials.getStringExtra(ItemDetailMaterailActivity.ITEM_ID));

        ItemDetailMaterailActivity materials = open(ItemDetailMaterailActivity.class, toMaterials);
        guide(materials, R.string.guide_add_material_hint).performClick();
        // Adding a material from the guide turns on the back-to-library guide.
        assertTrue(prefs.getGuideBackLibraryStatus());
        Intent toNewMaterial = nextStarted(materials);
        // CREATE_STATUS 2 opens the create screen for a material; 0 and 1 are used for a library
        // and an item in the next test.
        assertEquals(2, toNewMaterial.getIntExtra(Constants.CREATE_STATUS, -1));
        assertEquals(cup, toNewMaterial.getStringExtra(Constants.ITEM_ID));
        assertEquals("cup", toNewMaterial.getStringExtra(Constants.NAME));
        // The material screen gets request 4097 back with no data, as if the new-material screen
        // had closed. The back guide is clicked only after this.
        shadowOf(materials).receiveResult(toNewMaterial, 4097, null);
        guide(materials, R.string.guide_back_hint).performClick();
        assertTrue(materials.isFinishing());
        // Leaving through the back guide turns on the training guide of the detail screen.
        assertTrue(prefs.getGuideTrainInLibDetailStatus());

        // the detail screen gets the item list's result when it comes back to the front
        shadowOf(detail).receiveResult(toItems, 1002, null);
        guide(detail, R.string.guide_train_hint).performClick();
        assertFalse(prefs.getGuideTrainInLibDetailStatus());
        assertTrue(latestPopup().isShowing());
        // The popup the training guide opens holds the radio90 option.
        assertNotNull(latestPopup().getContentView().findViewById(R.id.radio90));
    }

    @Test
    public void createsALibraryAndAnItemAndTheListsFollowButEmptyNamesAreRefused() throws Exception {
        loggedInUser();
        MyLibraryListActivity libs = open(MyLibraryListActivity.class);
        // With no library seeded, the list shows its empty view, and all_btn starts creation.
        waitFor(() -> libs.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        libs.findViewById(R.id.all_btn).performClick();
        Intent toCreate = nextStarted(libs);
        // CREATE_STATUS 0 asks the create screen for a library.
        assertEquals(0, toCreate.getIntExtra(Constants.CREATE_STATUS, -1));

        AddLibOrMatOrItemActivity create = open(AddLibOrMatOrItemActivity.class, toCreate);
        assertEquals(create.getString(R.string.lb_create_library), text(create, R.id.tv_title));
        EditText name = create.findViewById(R.id.ed_app_name);
        View button = create.findViewById(R.id.btn_create);
        name.setText("   ");
        // A name made only of spaces keeps the button disabled.
        assertFalse(button.isEnabled());
        name.setText("");
        // With an empty name, a click shows a toast and the screen stays open.
        button.performClick();
        assertEquals("\u8bf7\u8f93\u5165\u5e93\u540d", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        name.setText("Garden");
        assertTrue(button.isEnabled());
        button.performClick();
        // Saving closes the create screen, and the library list, still open, shows the new library
        // without a manual refresh.
        waitFor(create::isFinishing);
        RecyclerView libList = libs.findViewById(R.id.recyclerview);
        waitFor(() -> count(libList) == 1);
        assertEquals("Garden", text(row(libList, 0), R.id.tv_name));

        row(libList, 0).performClick();
        LibraryDetailActivity detail = open(LibraryDetailActivity.class, nextStarted(libs));
        waitFor(() -> "0".equals(text(detail, R.id.tv_item_num)));
        detail.findViewById(R.id.arl1).performClick();
        ItemListActivity items = open(ItemListActivity.class, nextStarted(detail));
        RecyclerView itemList = items.findViewById(R.id.recyclerview);
        waitFor(() -> items.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        items.findViewById(R.id.all_btn).performClick();
        Intent toItem = nextStarted(items);
        // CREATE_STATUS 1 asks for an item, and the form's label switches to the item name.
        assertEquals(1, toItem.getIntExtra(Constants.CREATE_STATUS, -1));
        AddLibOrMatOrItemActivity createItem = open(AddLibOrMatOrItemActivity.class, toItem);
        assertEquals(createItem.getString(R.string.item_name), text(createItem, R.id.tv1));
        ((EditText) createItem.findViewById(R.id.ed_app_name)).setText("");
        createItem.findViewById(R.id.btn_create).performClick();
        assertEquals("\u8bf7\u8f93\u5165Item\u540d", ShadowToast.getTextOfLatestToast());
        ((EditText) createItem.findViewById(R.id.ed_app_name)).setText("Vase");
        createItem.findViewById(R.id.btn_create).performClick();
        waitFor(createItem::isFinishing);
        // Creating an item closes the form and opens the new item's material screen, titled with
        // its name.
        Intent opened = nextStarted(createItem);
        assertEquals(ItemDetailMaterailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Vase", opened.getStringExtra(Constants.TITLE));
        waitFor(() -> count(itemList) == 1);
        assertEquals("Vase", text(row(itemList, 0), R.id.tv_name));
        // The opened screen's item id is the id stored for the library's only item. It is read
        // back through Fixtures with the library id the detail screen was started with.
        assertEquals(opened.getStringExtra(ItemDetailMaterailActivity.ITEM_ID), Fixtures.items(detail.getIntent().getStringExtra(Constants.LIBRARY_ID)).get(0).getId());
    }

    /**
     * Builds the intent a library row click starts, so the detail screen can be opened directly
     * with a title, a library id and status "0".
     */
    static Intent detailOf(String lib, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), LibraryDetailActivity.class)
                .putExtra(Constants.TITLE, name).putExtra(Constants.LIBRARY_ID, lib).putExtra(Constants.STATUS, "0");
    }

    @Test
    public void libraryDetailShowsItsCountsAndOpensItemsAndSettings() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        // Two items, one with two materials, so the detail should count 2 items and 0 models.
        bind(item(lib, "cup"), material("cup"), material("cup 2"));
        item(lib, "pen");
        LibraryDetailActivity detail = open(LibraryDetailActivity.class, detailOf(lib, "Shelf"));
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> "2".equals(text(screen, R.id.tv_item_num)));
        assertEquals("Shelf", text(screen, R.id.tv_title));
        assertTrue(text(screen, R.id.tv_lib_name).startsWith("Shelf " + detail.getString(R.string.label_model_list)));
        waitFor(() -> "0".equals(text(screen, R.id.tv_model_num)));
        // With no model the empty view shows, and training is still enabled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_empty).getVisibility());
        assertTrue(detail.findViewById(R.id.btn_train).isEnabled());

        detail.findViewById(R.id.arl1).performClick();
        Intent items = nextStarted(detail);
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        assertEquals(lib, items.getStringExtra(ItemListActivity.LIBRARY_ID));

        detail.findViewById(R.id.iv_setting).performClick();
        Intent settings = nextStarted(detail);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // STATUS 0 marks library settings; item settings use 1.
        assertEquals(0, settings.getIntExtra(Constants.STATUS, -1));
        assertEquals("Shelf", settings.getStringExtra(SettingsActivity.NAME));
        assertEquals(lib, settings.getStringExtra(SettingsActivity.ID));
        // The creation time arrives as text and is checked only by its shape, digits laid out as
        // in 2026/01/02 03:04:05.
        assertTrue(settings.getStringExtra(SettingsActivity.CREATE_TIME).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Result code 1 with a TITLE is how settings report a rename (see the settings test
        // below), and the detail takes the new title at once.
        shadowOf(detail).receiveResult(settings, 1, new Intent().putExtra(Constants.TITLE, "Books"));
        assertEquals("Books", text(screen, R.id.tv_title));
        // RESULT_OK from settings closes the detail screen, as after a delete.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_OK, new Intent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void itemsOfALibraryShowPagesOfFifteenAndOpenAnItem() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        for (int i = 1; i <= 14; i++) {
            // Fourteen boxes, then cup and pen, give sixteen items, one over a page of fifteen.
            item(lib, "box " + i);
        }
        String cup = item(lib, "cup");
        bind(cup, material("cup"));
        item(lib, "pen");
        ItemListActivity items = open(ItemListActivity.class, ItemListActivity.go2ItemListActivity(
                RuntimeEnvironment.getApplication(), lib).putExtra(LibraryDetailActivity.LIB_NAME, "Shelf"));
        RecyclerView list = items.findViewById(R.id.recyclerview);
        // Newest first, page one runs pen, cup, then box 14 down to box 2, and box 1 is left for
        // page two.
        waitFor(() -> count(list) == 15);
        View screen = items.getWindow().getDecorView();
        // The title's number reads 15 here, while the library holds 16 items.
        assertEquals("Shelf " + items.getString(R.string.label_item_list) + " 15", text(screen, R.id.tv_title));
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 16);
        assertEquals("box 1", text(row(list, 15), R.id.tv_name));
        View cupRow = row(list, 1);
        assertEquals("cup", text(cupRow, R.id.tv_name));
        // The material label and the count are joined with two spaces.
        assertEquals(items.getString(R.string.label_material) + "  1", text(cupRow, R.id.tv_material_num));
        assertEquals(View.GONE, cupRow.findViewById(R.id.iv_ischecked).getVisibility());

        // The click goes to the row's inner layout view, not the row itself.
        row(list, 1).findViewById(R.id.layout).performClick();
        Intent open = nextStarted(items);
        assertEquals(cup, open.getStringExtra(ItemDetailMaterailActivity.ITEM_ID));
        assertEquals(lib, open.getStringExtra(ItemDetailMaterailActivity.LIBRARY_ID));
        assertEquals("cup", open.getStringExtra(Constants.TITLE));
        // the item was deleted from its settings: its row goes
        shadowOf(items).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("OPERATION_TYPE", 12289).putExtra("OPERATION_ID", cup));
        // RESULT_OK with OPERATION_TYPE 12289 and the cup's id removes that row without a reload.
        // Fifteen rows remain: pen first, and box 14 moves up to index 1.
        assertEquals(15, count(list));
        assertEquals("pen", text(row(list, 0), R.id.tv_name));
        assertEquals("box 14", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void anItemsMaterialsOpenTheirSettingsAndMoreAreAddedNewOrPicked() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        String cup = item(lib, "cup");
        String front = material("cup front");
        bind(cup, front, material("cup back"));
        // A material bound to no item must not appear in the item's list, which counts two.
        material("unbound");
        Intent intent = ItemDetailMaterailActivity.go2GDTMaterialMainActivity(RuntimeEnvironment.getApplication(), cup, lib)
                .putExtra(Constants.TITLE, "cup").putExtra(Constants.CREATE_TIME, "2026/01/02 03:04:05");
        ItemDetailMaterailActivity materials = open(ItemDetailMaterailActivity.class, intent);
        RecyclerView list = materials.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 2);
        assertEquals("cup", text(materials, R.id.tv_title));
        // In an item's material list the delete toggle is hidden.
        assertEquals(View.GONE, materials.findViewById(R.id.tv_delete).getVisibility());

        // Row 1 is the first-bound material, cup front. Its settings get string-keyed extras
        // marking it as an item's material.
        row(list, 1).performClick();
        Intent settings = nextStarted(materials);
        assertEquals(GDTMaterialSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("extra_type_item", settings.getStringExtra("extra_type"));
        assertEquals(front, settings.getStringExtra("material_id"));
        assertEquals(cup, settings.getStringExtra("item_id"));
        assertEquals("cup front", settings.getStringExtra("material_name"));

        materials.findViewById(R.id.all_btn).performClick();
        // all_btn opens a popup with two choices: tv_select2 picks existing materials, and
        // tv_select1 makes a new one.
        PopupWindow pop = latestPopup();
        assertEquals(materials.getString(R.string.choose_from_material_list), text(pop.getContentView(), R.id.tv_select2));
        pop.getContentView().findViewById(R.id.tv_select2).performClick();
        Intent pick = nextStarted(materials);
        assertEquals(GDTMaterialMainActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(cup, pick.getStringExtra("itemId"));
        // The pick screen gets the item, the library, and needBind set to true.
        assertTrue(pick.getBooleanExtra("needBind", false));
        assertEquals(lib, pick.getStringExtra("libraryId"));

        materials.findViewById(R.id.all_btn).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select1).performClick();
        Intent take = nextStarted(materials);
        // Making a new one uses CREATE_STATUS 2 with the item id and name.
        assertEquals(2, take.getIntExtra(Constants.CREATE_STATUS, -1));
        assertEquals(cup, take.getStringExtra(Constants.ITEM_ID));
        assertEquals("cup", take.getStringExtra(Constants.NAME));

        // a material bound elsewhere (the materials list in bind mode) shows on the list's message
        bind(cup, material("cup top"));
        // The material is bound straight through Fixtures, so only the posted EventMessage(4098,
        // 4097) can make the open list reload to three rows.
        EventBus.getDefault().post(new EventMessage(4098, 4097));
        waitFor(() -> count(list) == 3);

        materials.findViewById(R.id.iv_setting).performClick();
        Intent itemSettings = nextStarted(materials);
        // STATUS 1 opens item settings, and the creation time given in the starting intent is
        // passed on unchanged.
        assertEquals(1, itemSettings.getIntExtra(Constants.STATUS, -1));
        assertEquals(cup, itemSettings.getStringExtra(SettingsActivity.ID));
        assertEquals("2026/01/02 03:04:05", itemSettings.getStringExtra(SettingsActivity.CREATE_TIME));
    }

    @Test
    public void allMaterialsDeleteTheMarkedOneAndLeaveDeleteMode() throws Exception {
        loggedInUser();
        material("red cup");
        material("blue cup");
        ItemDetailMaterailActivity materials = open(ItemDetailMaterailActivity.class,
                ItemDetailMaterailActivity.go2GDTMaterialMainActivity(RuntimeEnvironment.getApplication(), null, null));
        RecyclerView list = materials.findViewById(R.id.recyclerview);
        waitFor(() -> count(list) == 2);
        materials.findViewById(R.id.tv_delete).performClick();
        // In delete mode the click marks row 0, the newer blue cup.
        row(list, 0).performClick();
        materials.findViewById(R.id.btn_delete).performClick();
        // Deletion happens only after the popup's confirm button.
        latestPopup().getContentView().findViewById(R.id.tv_delete_pop).performClick();
        waitFor(() -> count(list) == 1);
        // The static dataList holds the rows left, here only red cup.
        assertEquals("red cup", ItemDetailMaterailActivity.dataList.get(0).getName());
        assertEquals(View.VISIBLE, materials.findViewById(R.id.tv_delete).getVisibility());
        // Both buttons are visible again, so the screen has left delete mode.
        assertEquals(View.VISIBLE, materials.findViewById(R.id.all_btn).getVisibility());
    }

    /**
     * Builds a settings intent with status 0 for a library or 1 for an item, plus a fixed creation
     * time that the screen shows as given.
     */
    static Intent settingsOf(int status, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra(Constants.STATUS, status)
                .putExtra(SettingsActivity.ID, id).putExtra(SettingsActivity.NAME, name).putExtra(SettingsActivity.CREATE_TIME, "2026/01/02 03:04:05");
    }

    @Test
    public void settingsRenameAndDeleteLibrariesAndItemsAndTheListsFollow() throws Exception {
        loggedInUser();
        String lib = library("Shelf");
        library("Other");
        String cup = item(lib, "cup");
        item(lib, "pen");
        // Both lists stay open while settings screens run over them, so each change must reach
        // them without reopening.
        MyLibraryListActivity libs = open(MyLibraryListActivity.class);
        RecyclerView libList = libs.findViewById(R.id.recyclerview);
        waitFor(() -> count(libList) == 2);
        ItemListActivity items = open(ItemListActivity.class, ItemListActivity.go2ItemListActivity(RuntimeEnvironment.getApplication(), lib));
        RecyclerView itemList = items.findViewById(R.id.recyclerview);
        waitFor(() -> count(itemList) == 2);

        // rename the item; an empty name can't be saved
        SettingsActivity itemSettings = open(SettingsActivity.class, settingsOf(1, cup, "cup"));
        View screen = itemSettings.getWindow().getDecorView();
        assertEquals(itemSettings.getString(R.string.item_settings), text(screen, R.id.tv_title));
        assertEquals("2026/01/02 03:04:05", text(screen, R.id.ed_cre));
        EditText name = itemSettings.findViewById(R.id.ed_app_name);
        name.setText("");
        assertFalse(itemSettings.findViewById(R.id.btn_create).isEnabled());
        // An empty name disables saving. With a name, saving closes the screen with result 1 and
        // the new TITLE.
        name.setText("mug");
        itemSettings.findViewById(R.id.btn_create).performClick();
        waitFor(itemSettings::isFinishing);
        assertEquals(1, shadowOf(itemSettings).getResultCode());
        assertEquals("mug", shadowOf(itemSettings).getResultIntent().getStringExtra(Constants.TITLE));
        // Row 1 is cup's row, since pen was added later and comes first.
        assertEquals("mug", text(row(itemList, 1), R.id.tv_name));
        assertEquals("mug", Fixtures.items(lib).get(1).getName());

        // delete the item after the confirm popup
        SettingsActivity deleteItem = open(SettingsActivity.class, settingsOf(1, cup, "mug"));
        deleteItem.findViewById(R.id.btn_cancel).performClick();
        PopupWindow confirm = latestPopup();
        assertEquals(deleteItem.getString(R.string.delete_item_hint), text(confirm.getContentView(), R.id.tv_content));
        // The delete button opens a confirm popup, and only confirming deletes.
        confirmPopup();
        waitFor(deleteItem::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deleteItem).getResultCode());
        assertEquals(cup, shadowOf(deleteItem).getResultIntent().getStringExtra("OPERATION_ID"));
        // RESULT_OK carries the deleted id, the open item list drops the row, and the store keeps
        // only pen.
        assertEquals(1, count(itemList));
        assertEquals(1, Fixtures.items(lib).size());

        // rename the library, then delete it
        SettingsActivity libSettings = open(SettingsActivity.class, settingsOf(0, lib, "Shelf"));
        assertEquals(libSettings.getString(R.string.library_settings), text(libSettings, R.id.tv_title));
        ((EditText) libSettings.findViewById(R.id.ed_app_name)).setText("Books");
        libSettings.findViewById(R.id.btn_create).performClick();
        waitFor(libSettings::isFinishing);
        // Other is newer, so the renamed library sits at row 1.
        assertEquals("Books", text(row(libList, 1), R.id.tv_name));

        SettingsActivity deleteLib = open(SettingsActivity.class, settingsOf(0, lib, "Books"));
        deleteLib.findViewById(R.id.btn_cancel).performClick();
        confirm = latestPopup();
        // tv_left closes the popup and leaves the library and the screen as they were.
        confirm.getContentView().findViewById(R.id.tv_left).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(deleteLib.isFinishing());
        deleteLib.findViewById(R.id.btn_cancel).performClick();
        confirmPopup();
        waitFor(deleteLib::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deleteLib).getResultCode());
        assertEquals(1, count(libList));
        assertEquals("Other", text(row(libList, 0), R.id.tv_name));
        // A refresh reloads from the store and still finds only Other.
        pull(libs.findViewById(R.id.swiperefreshlayout));
        waitFor(() -> count(libList) == 1);
    }

    @Test
    public void scriptingCreatesAndBindsAnItemForEachNamedMaterialWithoutOne() throws Exception {
        // with a stale token both lists are refused, and nothing is matched
        returningUser().saveAccessToken("stale");
        open(ScriptingActivity.class);
        // The wait ends once two such lines have been logged, one per refused list.
        waitFor(() -> ShadowLog.getLogsForTag("ScriptingActivity").stream().filter(l -> l.msg.endsWith("no result")).count() == 2);

        loggedInUser();
        // Items the script creates are looked up in this library, so the fixture creates it with
        // this exact id.
        String lib = "5cf0fdbf57ccfd058a126172";
        Fixtures.libraryWithId("Script", lib);
        // The first material already has a bound item of the same name; the second has none.
        bind(item(lib, "\u5f20\u5c0f\u660e-01"), material("\u5f20\u5c0f\u660e-01"));
        String second = material("\u5f20\u5c0f\u660e-02");
        material("\u674e\u56db");

        Intent launch = new Intent().setClassName(RuntimeEnvironment.getApplication(), ScriptingActivity.class.getName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0));
        // The intent names the class as the manifest registers it, and it is checked to resolve
        // before the screen opens.
        open(ScriptingActivity.class, launch);
        waitFor(() -> {
            try {
                // The wait ends once the library holds two items and the newest has a material,
                // that is, once the script has made and bound one item.
                return Fixtures.items(lib).size() == 2 && Fixtures.items(lib).get(0).getMaterial_num() == 1;
            } catch (IOException e) {
                // Fixtures.items declares IOException, which the condition can't throw, so it is
                // rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        ItemListItem created = Fixtures.items(lib).get(0);
        // Only two items exist, so of the two materials without an item only the second got one,
        // and the third material gets none.
        assertEquals("\u5f20\u5c0f\u660e-02", created.getName());
        // The item's materials are read back through the service with the fixture's credentials,
        // and the first one is the second material.
        assertEquals(second, Fixtures.api(GDTlibraryService.class).getAllMaterialByItemId(
                new GDTMaterialListRq(created.getId(), "en", 1, 20), Fixtures.auth())
                .execute().body().getResult().getMaterialsList().get(0).get_id());
    }
}
