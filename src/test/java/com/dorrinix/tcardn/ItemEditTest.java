package com.dorrinix.tcardn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemEditTest {
    File file;
    TCardApp app;
    Intent intent;
    ItemEditActivity editor;

    @Before
    public void setUp() throws Exception {
        file = Cards.file("people.csv", "Name,Memo,Tel", "Sato,m1,03", "Suzuki,m2,090", "Ito,m3,070");
        app = Cards.open(file.getPath()).get();
        shadowOf(app).clickMenuItem(R.id.edit_item);
        intent = shadowOf(app).getNextStartedActivity();
        editor = Robolectric.buildActivity(ItemEditActivity.class, intent).setup().get();
    }

    ListView list() {
        return editor.findViewById(R.id.listItem);
    }

    void select(int pos) {
        list().performItemClick(null, pos, pos);
    }

    void context(int pos, int id) {
        select(pos);
        editor.onContextItemSelected(new RoboMenuItem(id));
        Cards.idle();
    }

    /** Tel up, Memo renamed Note, Mail added, Name deleted. */
    void edit() {
        select(2);
        editor.btnUp(null);
        context(2, R.id.menu_edit);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Note");
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        editor.m_EditAdd.setText("Mail");
        ((LinearLayout) editor.findViewById(R.id.addPanel)).getChildAt(1).performClick();
        context(0, R.id.menu_delete);
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
    }

    void checkCards() {
        shadowOf(app).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertArrayEquals(new String[]{"Tel", "Note", "Mail"}, app.GetCard().GetItemCard().getItems());
        assertArrayEquals(new String[]{"090", "m2", ""}, app.GetCard().GetCard(1).getItems());
        assertEquals("Tel", app.getCardEdit().m_Label[0].getText().toString());
    }

    @Test
    public void okMovesEveryCardsFieldsAndTheFileIsSavedThatWay() throws Exception {
        assertEquals("Name", list().getAdapter().getItem(0));
        assertEquals(3, list().getAdapter().getCount());
        edit();
        editor.btnOK(null);
        checkCards();
        Cards.menu(app, R.id.file_save);
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tel,Note,Mail\r\n03,m1,\r\n090,m2,\r\n070,m3,\r\n", Cards.read(file));
    }

    @Test
    public void backKeepsTheSameEdits() {
        edit();
        Cards.back(editor);
        checkCards();
    }

    @Test
    public void okWithNoNameLeftIsRefused() {
        for (int i = 0; i < 3; i++) {
            context(0, R.id.menu_delete);
            Cards.answer(DialogInterface.BUTTON_POSITIVE);
        }
        editor.btnOK(null);
        assertEquals(app.getString(R.string.alert_noitem), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
