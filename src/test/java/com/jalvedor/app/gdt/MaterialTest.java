/*
 * Robolectric tests of the materials list and settings screens against server data made through
 * Fixtures. listScreen opens the list in plain or bind mode and waits for the title's count. rows
 * turns the visible rows into a string such as "plate[];red cup=;", giving each name, "[]" when a
 * mark icon shows and "=" when the row has the bound grey background, so one assertion covers a
 * whole screen. The tests add materials, bind them to items and then follow searching, paging,
 * deleting, binding, renaming and unbinding, each time checking the rows after the server answers.
 */
package com.jalvedor.app.gdt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialSettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.jalvedor.app.gdt.Fixtures.bind;
import static com.jalvedor.app.gdt.Fixtures.item;
import static com.jalvedor.app.gdt.Fixtures.library;
import static com.jalvedor.app.gdt.Fixtures.material;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MaterialTest extends AppTest {
    /** A new library with one item, made through the app's service: {library id, item id}. */
    static String[] newItem() throws IOException {
        // The library is made first because the item is created inside it; the array's order
        // {library, item} is what listScreen reads.
        String libraryId = library("fruit");
        return new String[] {libraryId, item(libraryId, "apple")};
    }

    /** Opens the materials list (bind mode for the item when given) and waits for its first page. */
    static GDTMaterialMainActivity listScreen(String[] item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDTMaterialMainActivity.class);
        // Bind mode needs all three extras: index 1 is the item and index 0 its library.
        if (item != null) {
            intent.putExtra("itemId", item[1]).putExtra("needBind", true).putExtra("libraryId", item[0]);
        }
        GDTMaterialMainActivity list = open(GDTMaterialMainActivity.class, intent);
        // The title gains "(count)" only once the first page has arrived.
        waitFor(() -> text(list, R.id.tv_title).contains("("));
        settle();
        return list;
    }

    /** The names of the list's rows and, after each, whether it is marked (bound rows show "=", as they are grey). */
    private static String rows(GDTMaterialMainActivity list) {
        // Settling first lets the RecyclerView lay out rows for the latest data.
        settle();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // The cast expects each row's background to be a ColorDrawable; 0xffdbdbdb is the grey
            // of a bound row.
            s.append(((TextView) row.findViewById(R.id.tv_name)).getText())
                    .append(row.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE
                            || row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "[]" : "")
                    .append(((ColorDrawable) row.getBackground()).getColor() == 0xffdbdbdb ? "=" : "").append(';');
        }
        return s.toString();
    }

    private static View row(GDTMaterialMainActivity list, int i) {
        // The index is a laid-out child, not a position in the data, so it only reaches rows on
        // screen.
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(i);
    }

    @Test
    public void listPagesSearchesAndDeletesMarkedMaterials() throws Exception {
        loggedInUser();
        // 19 plates plus the two cups make 21 materials; the first page holds 20, so "plate 0",
        // the oldest, is left for page two.
        for (int i = 0; i < 19; i++) {
            material("plate " + i);
        }
        material("red cup");
        material("blue cup");
        GDTMaterialMainActivity list = listScreen(null);
        assertEquals(list.getString(R.string.label_my_material) + "(21)", text(list, R.id.tv_title));
        assertEquals(20, GDTMaterialMainActivity.dataList.size());
        // Newest first: the cups made last head the list, then "plate 18".
        assertTrue(rows(list).startsWith("blue cup;red cup;plate 18;plate 17;"));
        // scrolled to the bottom, the next page follows
        ((RecyclerView) list.findViewById(R.id.recyclerview)).scrollBy(0, 100000);
        waitFor(() -> GDTMaterialMainActivity.dataList.size() == 21);
        assertEquals("plate 0", GDTMaterialMainActivity.dataList.get(20).getName());

        EditText search = list.findViewById(R.id.et_search);
        search.setText("cup");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(list, R.id.tv_title).endsWith("(2)"));
        assertEquals("blue cup;red cup;", rows(list));
        // The search button clears the search text.
        list.findViewById(R.id.tv_search).performClick();
        assertEquals("", search.getText().toString());

        // delete mode: nothing marked is refused, then the marked one goes after the confirmation
        list.findViewById(R.id.tv_delete).performClick();
        // In delete mode each row shows its mark icon.
        assertEquals("blue cup[];red cup[];", rows(list));
        PopupWindow before = latestPopup();
        int toasts = ShadowToast.shownToastCount();
        list.findViewById(R.id.btn_delete).performClick();
        // With nothing marked, delete opens no new popup and shows one toast instead.
        assertSame(before, latestPopup());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Marks the first row, "blue cup", which enables the delete button.
        row(list, 0).performClick();
        assertTrue(list.findViewById(R.id.btn_delete).isEnabled());
        list.findViewById(R.id.btn_delete).performClick();
        assertEquals(list.getString(R.string.label_delete_material_pop_title),
                text(latestPopup().getContentView(), R.id.tv_content));
        confirmPopup();
        // 21 less the deleted one leaves 20, as the cleared search lists everything again.
        waitFor(() -> text(list, R.id.tv_title).endsWith("(20)"));
        assertEquals("red cup", GDTMaterialMainActivity.dataList.get(0).getName());
        // After delete mode ends, the add button shows again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.all_add).getVisibility());

        // a search that finds nothing empties the list and shows its count of 0
        search.setText("zzzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(list, R.id.tv_title).endsWith("(0)"));
        assertEquals("", rows(list));
    }

    @Test
    public void bindModeBindsTheMarkedMaterialsToTheItem() throws Exception {
        loggedInUser();
        String[] item = newItem();
        // "red cup" is bound before the list opens, so it shows grey; "plate" is the newer one and
        // comes first.
        bind(item[1], material("red cup"));
        material("plate");
        GDTMaterialMainActivity list = listScreen(item);
        assertEquals("plate[];red cup=;", rows(list));
        View bindButton = list.findViewById(R.id.btn_bind);
        assertEquals(View.VISIBLE, bindButton.getVisibility());
        // In bind mode, the bind button replaces the add button, which is only hidden and keeps
        // its space.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.all_add).getVisibility());

        bindButton.performClick();
        // With nothing marked, pressing bind keeps the screen open.
        assertFalse(list.isFinishing());
        row(list, 1).performClick();
        // A bound row cannot be marked, so the button stays disabled.
        assertFalse(bindButton.isEnabled());
        row(list, 0).performClick();
        assertTrue(bindButton.isEnabled());
        bindButton.performClick();
        // Binding the marked row finishes the list screen.
        waitFor(list::isFinishing);

        assertEquals("plate=;red cup=;", rows(listScreen(item)));

        // binding to an item that is gone shows the server's message and keeps the screen
        material("bowl");
        // "gone" is an item id the server does not know, so the bind fails there.
        GDTMaterialMainActivity gone = listScreen(new String[] {item[0], "gone"});
        row(gone, 0).performClick();
        // The server's message for the unknown item is shown as a toast.
        assertEquals("No such item", toastAfterClick(gone, R.id.btn_bind));
        assertFalse(gone.isFinishing());
    }

    @Test
    public void settingsRenameDeleteAndUnbind() throws Exception {
        loggedInUser();
        String[] item = newItem();
        String cup = material("red cup");
        bind(item[1], cup);
        material("plate");
        GDTMaterialMainActivity list = listScreen(null);

        // rename from the list; an empty name is refused
        row(list, 1).performClick();
        Intent intent = nextStarted(list);
        assertEquals(cup, intent.getStringExtra("material_id"));
        GDTMaterialSettingsActivity settings = open(GDTMaterialSettingsActivity.class, intent);
        EditText name = settings.findViewById(R.id.ed_app_name);
        assertEquals("red cup", name.getText().toString());
        // The creation time comes from the list's intent and fills the settings screen as it
        // stands.
        assertEquals(intent.getStringExtra("create_time"), text(settings, R.id.ed_cre));
        name.setText("");
        // An empty name disables save, and the click after it leaves the screen open.
        assertFalse(settings.findViewById(R.id.btn_save).isEnabled());
        settings.findViewById(R.id.btn_save).performClick();
        assertFalse(settings.isFinishing());
        name.setText("green cup");
        settings.findViewById(R.id.btn_save).performClick();
        waitFor(settings::isFinishing);
        // The open list shows the new name after settings finishes, with no reopening.
        assertEquals("plate;green cup;", rows(list));

        // delete from the list
        row(list, 0).performClick();
        settings = open(GDTMaterialSettingsActivity.class, nextStarted(list));
        // On a plain material, the settings delete button deletes it once the popup is confirmed.
        settings.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        waitFor(settings::isFinishing);
        assertEquals("green cup;", rows(list));

        // unbind from the item, as the item's screen opens it; from an item that is gone, the
        // server's message shows and the screen stays
        intent.putExtra("extra_type", "extra_type_item").putExtra("item_id", "gone");
        settings = open(GDTMaterialSettingsActivity.class, intent);
        settings.findViewById(R.id.btn_delete).performClick();
        // Resetting lets the wait below see only the toast this unbind brings.
        ShadowToast.reset();
        confirmPopup();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No such item", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        intent.putExtra("item_id", item[1]);
        settings = open(GDTMaterialSettingsActivity.class, intent);
        assertEquals(settings.getString(R.string.label_unbind), text(settings, R.id.btn_delete));
        settings.findViewById(R.id.btn_delete).performClick();
        confirmPopup();
        waitFor(settings::isFinishing);
        // Unbinding leaves the material in the plain list, and in the item's bind list it can be
        // marked again.
        assertEquals("green cup;", rows(listScreen(null)));
        assertEquals("green cup[];", rows(listScreen(item)));
    }
}
