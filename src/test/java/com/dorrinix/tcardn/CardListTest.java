package com.dorrinix.tcardn;

import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    TCardApp app;
    ListView list;

    @Before
    public void setUp() throws Exception {
        app = Cards.open(Cards.fourCards().getPath()).get();
        list = (ListView) app.getItemList().getView();
    }

    String row(int i) {
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    void search(String text) {
        SearchView view = (SearchView) shadowOf(app).getOptionsMenu().findItem(R.id.view_search).getActionView();
        view.setQuery(text, true);
    }

    @Test
    public void tapOrLongTapOpensTheCardAndEveryWayBackShowsTheList() {
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Sato", row(0));
        assertEquals("Ito", row(3));

        list.performItemClick(null, 2, 2);
        Cards.idle();
        assertTrue(app.getItemList().isHidden());
        assertEquals("3/4", Cards.status(app));
        assertEquals("cherry", Cards.field(app, 1).getText().toString());
        Cards.field(app, 0).setText("Tanaka2");
        Cards.back(app);
        assertFalse(app.getItemList().isHidden());
        assertEquals("Tanaka2", row(2));
        assertTrue(app.IsModified());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Cards.idle();
        assertEquals("2/4", Cards.status(app));
        shadowOf(app).clickMenuItem(R.id.view_cardlist);
        Cards.idle();
        assertFalse(app.getItemList().isHidden());

        shadowOf(app).clickMenuItem(android.R.id.home);
        Cards.idle();
        assertTrue(app.getItemList().isHidden());
        shadowOf(app).clickMenuItem(android.R.id.home);
        Cards.idle();
        assertFalse(app.getItemList().isHidden());
    }

    @Test
    public void searchInTheListShowsOnlyMatchingCardsAndKeepsAllWithoutAMatch() {
        search("APPLE");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ito", row(1));
        search("banana");
        assertEquals("a new search looks at every card", "Suzuki", row(0));
        search("nothing");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aSuffixSearchMatchesFieldsEndingInThePattern() {
        TCardArray cards = app.GetCard();
        cards.SetAllSearch(TCardArray.S_LAST, "a", TCardArray.M_ALL);
        assertEquals(2, cards.Select());
        assertEquals("Suzuki", cards.GetCard(0).GetItem(0));
        assertEquals("Tanaka", cards.GetCard(1).GetItem(0));
    }

    @Test
    public void searchInTheEditorMovesToTheNextMatchingCard() {
        list.performItemClick(null, 0, 0);
        search("apple");
        assertEquals("4/4", Cards.status(app));
        assertEquals("apple pie", Cards.field(app, 1).getText().toString());
        search("apple");
        assertEquals("4/4", Cards.status(app));
        assertEquals(app.getString(R.string.mes_nocard), ShadowToast.getTextOfLatestToast());
    }
}
