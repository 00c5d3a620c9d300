/*
 * Exercises saving from TCardApp on the four-card file after the first card's Memo is changed to
 * "melon". The cases are: saving after the confirm question, the question on leaving with changes,
 * auto save on moving to another card, save-as through the system's document creation and through
 * the old name dialog, and the file properties and version dialogs. setUp registers the document
 * provider before each test; open() prepares the edit.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    File four;
    TCardApp app;

    @Before
    public void setUp() throws Exception {
        // Save-as and the properties dialog use content URIs under Cards.AUTHORITY, so the
        // provider must be registered first.
        Robolectric.setupContentProvider(Cards.Docs.class, Cards.AUTHORITY);
        four = Cards.fourCards();
    }

    void open() {
        // Opening the file and tapping row 0 puts the first card in the editor; field 1 is Memo.
        app = Cards.open(four.getPath()).get();
        ((ListView) app.getItemList().getView()).performItemClick(null, 0, 0);
        Cards.idle();
        Cards.field(app, 1).setText("melon");
    }

    /**
     * Only the header and the first card are compared, with CRLF line ends, because the other
     * three cards follow in the file.
     */
    static final String SAVED = "Name,Memo,Tel\r\nSato,melon,03\r\n";

    @Test
    public void savesAfterTheQuestion() throws Exception {
        open();
        Cards.menu(app, R.id.file_save);
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Cards.read(four).startsWith(SAVED));
        assertFalse(app.IsModified());
    }

    @Test
    public void leavingWithChangesAsksFirst() throws Exception {
        open();
        Cards.back(app);
        Cards.back(app);
        // Two backs are needed before the save question appears; the positive answer saves and
        // keeps the app running.
        AlertDialog ask = Cards.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.mes_file_saveq), shadowOf(ask).getMessage());
        assertTrue(Cards.read(four).startsWith(SAVED));
        assertFalse(app.isFinishing());

        Cards.field(app, 1).setText("kiwi");
        app.ShowCardEdit();
        Cards.back(app);
        Cards.back(app);
        // The neutral answer leaves without saving. The app finishes, and the file still holds
        // melon, not kiwi.
        Cards.answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(app.isFinishing());
        assertTrue(Cards.read(four).startsWith(SAVED));
    }

    @Test
    public void autoSaveWritesEachChange() throws Exception {
        // auto_save is stored through an activity's default preferences before open() starts the
        // activity used in the test.
        PreferenceManager.getDefaultSharedPreferences(Cards.open(four.getPath()).get())
                .edit().putBoolean("auto_save", true).commit();
        open();
        // Moving to the next card writes the change at once, with no question.
        Cards.menu(app, R.id.view_next);
        assertTrue(Cards.read(four).startsWith(SAVED));
    }

    @Test
    public void savesAsANewDocumentAndWithTheOldSelector() throws Exception {
        // Creates an empty new.csv, so the document URI handed back below names an existing file.
        Cards.file("new.csv");
        open();
        Cards.menu(app, R.id.file_saveas);
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(app).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Cards.uri("new.csv")));
        assertTrue(Cards.read(new File(four.getParent(), "new.csv")).startsWith(SAVED));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("file_select_old", true).putString("default_ext", "tsv").commit();
        Cards.menu(app, R.id.file_saveas);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dlg).getView()).getChildAt(0)).setText("copy");
        Cards.answer(DialogInterface.BUTTON_POSITIVE);
        File copy = new File(four.getParent(), "copy.tsv");
        assertTrue(Cards.read(copy).startsWith("Name\tMemo\tTel\r\nSato\tmelon\t03\r\n"));

        // FileList.txt holds exactly the two save-as targets, newest first, with the document kept
        // as its URI string.
        assertEquals(Arrays.asList(copy.getPath(), Cards.uri("new.csv").toString()),
                Files.readAllLines(new File(app.getFilesDir(), "FileList.txt").toPath()));
    }

    @Test
    public void showsFilePropertiesAndVersion() throws Exception {
        app = Cards.open(four.getPath()).get();
        Cards.menu(app, R.id.file_prop);
        String prop = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // For a local path the message starts with the full path, then a date beginning with "20",
        // the size in bytes, and a line starting "Local".
        assertTrue(prop, prop.startsWith("Name: " + four.getPath() + "\nDate: 20"));
        assertTrue(prop, prop.contains("\nSize: " + four.length() + " bytes\nLocal"));

        app = Cards.open(Cards.uri("four.csv").toString()).get();
        Cards.menu(app, R.id.file_prop);
        prop = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(prop, prop.startsWith("Name: four.csv\nDate: 20"));
        // For a provider document the name is the display name, and the provider's authority
        // follows the size.
        assertTrue(prop, prop.contains("\nSize: " + four.length() + " bytes\n" + Cards.AUTHORITY));

        Robolectric.setupContentProvider(Cards.Plain.class, "com.dorrinix.tcardn.plain");
        app = Cards.open("content://com.dorrinix.tcardn.plain/four.csv").get();
        Cards.menu(app, R.id.file_prop);
        prop = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // With the Plain provider the date line is empty, while the name and size are still filled
        // in.
        assertTrue(prop, prop.startsWith("Name: four.csv\nDate: \nSize: " + four.length() + " bytes\n"));

        Cards.menu(app, R.id.menu_view_version);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Ver1.0"));
    }
}
