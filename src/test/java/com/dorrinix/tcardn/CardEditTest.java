package com.dorrinix.tcardn;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardEditTest {
    TCardApp app;

    @Before
    public void setUp() throws Exception {
        app = Cards.open(Cards.fourCards().getPath()).get();
        ((ListView) app.getItemList().getView()).performItemClick(null, 0, 0);
        Cards.idle();
    }

    String field(int i) {
        return Cards.field(app, i).getText().toString();
    }

    void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Focuses a field and picks an item of its context menu. */
    void context(int field, int id) {
        Cards.field(app, field).requestFocus();
        app.getCardEdit().onContextItemSelected(new RoboMenuItem(id));
        Cards.idle();
    }

    String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void movesBetweenCardsByMenuAndSwipe() {
        Cards.menu(app, R.id.view_next);
        assertEquals("2/4", Cards.status(app));
        assertEquals("Suzuki", field(0));
        Cards.menu(app, R.id.view_end);
        assertEquals("4/4", Cards.status(app));
        Cards.menu(app, R.id.view_prev);
        assertEquals("3/4", Cards.status(app));
        Cards.menu(app, R.id.view_top);
        assertEquals("1/4", Cards.status(app));
        Cards.menu(app, R.id.view_prev);
        assertEquals(app.getString(R.string.alert_firstcard), ShadowToast.getTextOfLatestToast());

        swipe(400, 20);
        assertEquals("2/4", Cards.status(app));
        swipe(20, 400);
        assertEquals("1/4", Cards.status(app));

        Cards.menu(app, R.id.edit_add);
        Cards.menu(app, R.id.view_end);
        assertEquals("the blank new card is dropped", "4/4", Cards.status(app));
        assertEquals("Ito", field(0));
    }

    @Test
    public void theSearchBarFindsNextAndPrevious() {
        Cards.menu(app, R.id.menu_search);
        EditText text = app.findViewById(R.id.edit_cardsearch);
        text.setText("cherry");
        app.findViewById(R.id.btn_searchnext).performClick();
        assertEquals("3/4", Cards.status(app));
        text.setText("apple");
        app.findViewById(R.id.btn_searchprev).performClick();
        assertEquals("1/4", Cards.status(app));
        text.setText("none");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("1/4", Cards.status(app));
        assertEquals(app.getString(R.string.mes_nocard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesACardButNeverTheOnlyOne() throws Exception {
        Cards.menu(app, R.id.view_next);
        Cards.menu(app, R.id.edit_del);
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, app.GetCard().GetCardNo());
        assertEquals("Tanaka", field(0));
        assertEquals("2/3", Cards.status(app));

        app = Cards.open(Cards.file("one.csv", "Name", "Solo").getPath()).get();
        ((ListView) app.getItemList().getView()).performItemClick(null, 0, 0);
        Cards.idle();
        Cards.menu(app, R.id.edit_del);
        assertEquals(app.getString(R.string.alert_onlycarddel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.GetCard().GetCardNo());
    }

    @Test
    public void addsNewCardsByMenuAndAtTheLastCard() {
        Cards.menu(app, R.id.edit_add);
        assertEquals("5/5", Cards.status(app));
        assertEquals("", field(0));
        Cards.field(app, 0).setText("Kato");
        Cards.menu(app, R.id.view_next);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_newcardq), shadowOf(ask).getMessage());
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("6/6", Cards.status(app));
        assertEquals("Kato", app.GetCard().GetCard(4).GetItem(0));
    }

    @Test
    public void copiesTheCardAsText() {
        Cards.menu(app, R.id.edit_textcopy);
        assertEquals("Name:Sato\nMemo:apple\nTel:03\n", clip());
    }

    @Test
    public void fieldMenuCopiesPastesAndShowsHistoryAndSums() {
        context(1, R.id.edit_copy);
        assertEquals("apple", clip());
        context(2, R.id.edit_paste);
        assertEquals("03apple", field(2));

        context(1, R.id.edit_history);
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, history.getListView().getCount());
        shadowOf(history).clickOnItem(2);
        assertEquals("banana", field(1));

        Cards.field(app, 2).setText("03");
        context(2, R.id.view_sumave);
        AlertDialog sum = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("243.0", ((EditText) sum.findViewById(R.id.editSum)).getText().toString());
        assertEquals("60.75", ((EditText) sum.findViewById(R.id.editAve)).getText().toString());
        assertEquals("90.0", ((EditText) sum.findViewById(R.id.editMax)).getText().toString());
        assertEquals("3.0", ((EditText) sum.findViewById(R.id.editMin)).getText().toString());
    }

    @Test
    public void fieldMenuOpensUrlsMailPhoneAndSearches() {
        String[][] cases = {{"http://example.com/a", Intent.ACTION_VIEW, "http://example.com/a"},
                {"a@b.jp", Intent.ACTION_SENDTO, "mailto:"},
                {"03-1234", Intent.ACTION_DIAL, "tel:03-1234"}};
        for (String[] c : cases) {
            Cards.field(app, 1).setText(c[0]);
            context(1, R.id.view_open);
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], open.getAction());
            assertEquals(c[2], open.getDataString());
        }
        Cards.field(app, 1).setText("nothere.txt");
        context(1, R.id.view_open);
        assertEquals(app.getString(R.string.alert_nofile), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        Cards.field(app, 1).setText("tokyo tower");
        context(1, R.id.view_mapsearch);
        assertEquals("geo:0,0?q=tokyo%20tower", shadowOf(app).getNextStartedActivity().getDataString());
        context(1, R.id.view_websearch);
        assertEquals("tokyo tower", shadowOf(app).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        Cards.menu(app, R.id.view_websearch);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("tokyo tower", web.getStringExtra(SearchManager.QUERY));
    }
}
