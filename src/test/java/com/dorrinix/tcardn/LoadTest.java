/*
 * Checks how TCardArray reads and writes card files, both directly and as TCardApp's editor shows
 * them. Load takes a path and returns a code, expected as 1 on success and -1 for a refused file.
 * The header line supplies the item names and each later record one card. Copying with set,
 * extracting columns and adding a card must keep those names. A file that can't be read must bring
 * an error dialog whose OK closes the app, even after the activity is recreated.
 */
package com.dorrinix.tcardn;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
    static TCardArray load(File f, int expected) {
        // Each load uses a fresh array on the application context, and the returned code is
        // checked before the cards are used.
        TCardArray cards = new TCardArray(RuntimeEnvironment.getApplication());
        assertEquals(expected, cards.Load(f.getPath()));
        return cards;
    }

    @Test
    public void aQuotedFieldSpanningLinesStaysInItsCardAndSavesBack() throws Exception {
        // Five lines give three records. Sato's quoted memo opens on line two and closes on line
        // three, and Ito's last field holds a quote that is not doubled and is followed by more
        // text.
        File f = Cards.file("multi.csv", "Name,Memo,Tel", "\"Sato\",\"line one", "line two\",\"03-1234\"",
                "Suzuki,hello,090", "\"Ito\",\"x\",\"5\" disk\"");
        TCardArray cards = load(f, 1);
        assertEquals(3, cards.GetCardNo());
        assertArrayEquals(new String[]{"Sato", "line one\nline two", "03-1234"}, cards.GetCard(0).getItems());
        assertArrayEquals(new String[]{"Suzuki", "hello", "090"}, cards.GetCard(1).getItems());
        // The lone inner quote is kept as part of the field rather than ending it.
        assertArrayEquals(new String[]{"Ito", "x", "5\" disk"}, cards.GetCard(2).getItems());

        File copy = new File(f.getParent(), "copy.csv");
        // Saving as TCARD_CSV and loading the copy must bring back the embedded newline unchanged,
        // so Save must quote it in a form Load reads.
        assertTrue(cards.Save(copy.getPath(), TCardArray.TCARD_CSV));
        assertArrayEquals(cards.GetCard(0).getItems(), load(copy, 1).GetCard(0).getItems());
    }

    @Test
    public void shortRecordsArePaddedToTheHeaderAndLongerOnesRefused() throws Exception {
        TCardArray cards = load(Cards.file("short.csv", "Name,Memo,Tel", "A,x", "B,y"), 1);
        // Records shorter than the header's three names are padded with empty strings.
        assertArrayEquals(new String[]{"A", "x", ""}, cards.GetCard(0).getItems());
        cards = load(Cards.file("mixed.csv", "Name,Memo,Tel", "A,x", "B,y,z"), 1);
        assertArrayEquals(new String[]{"A", "x", ""}, cards.GetCard(0).getItems());
        assertArrayEquals(new String[]{"B", "y", "z"}, cards.GetCard(1).getItems());
        // A record with more fields than the header's two names refuses the whole file with -1.
        load(Cards.file("long.csv", "Name,Memo", "A,x,extra"), -1);
    }

    @Test
    public void tabsSplitATsvAndAnEmptyFileGetsOneBlankCard() throws Exception {
        // In a .tsv file only tabs separate fields, so "a,b" stays one field.
        assertArrayEquals(new String[]{"a,b", "c"}, load(Cards.file("t.tsv", "N\tM", "a,b\tc"), 1).GetCard(0).getItems());
        // A header with no records still gives one card, with one blank per name.
        TCardArray empty = load(Cards.file("empty.csv", "Name,Memo"), 1);
        assertArrayEquals(new String[]{"", ""}, empty.GetCard(0).getItems());
    }

    @Test
    public void copiesExtractsAndAddedCardsKeepTheItemNames() throws Exception {
        String[] names = {"Name", "Memo", "Tel"};
        TCardArray cards = load(Cards.fourCards(), 1);
        TCardArray copy = new TCardArray(RuntimeEnvironment.getApplication());
        copy.set(cards);
        assertArrayEquals(names, copy.GetItemCard().getItems());
        assertEquals(4, copy.GetCardNo());

        TCardArray part = new TCardArray(RuntimeEnvironment.getApplication());
        // The flags keep columns 0 and 2 in part. The source's item names must stay untouched.
        cards.Extract(part, new ArrayList<Boolean>(Arrays.asList(true, false, true)));
        assertArrayEquals(new String[]{"Name", "Tel"}, part.GetItemCard().getItems());
        assertArrayEquals(new String[]{"Sato", "03"}, part.GetCard(0).getItems());
        assertArrayEquals(names, cards.GetItemCard().getItems());

        cards.Add();
        assertArrayEquals(names, cards.GetItemCard().getItems());
        // Add appends a fifth card at index 4 with one blank per item name.
        assertArrayEquals(new String[]{"", "", ""}, cards.GetCard(4).getItems());
    }

    /**
     * Builds a file from the Name,Memo,Tel header and the given records, opens it in the app and
     * taps the first row. It then checks the editor's fields 1 and 2, Memo and Tel, for the first
     * card.
     */
    static void editorShows(String memo, String tel, String name, String... records) throws Exception {
        String[] lines = new String[records.length + 1];
        lines[0] = "Name,Memo,Tel";
        System.arraycopy(records, 0, lines, 1, records.length);
        TCardApp app = Cards.open(Cards.file(name, lines).getPath()).get();
        ((ListView) app.getItemList().getView()).performItemClick(null, 0, 0);
        Cards.idle();
        assertEquals(memo, Cards.field(app, 1).getText().toString());
        assertEquals(tel, Cards.field(app, 2).getText().toString());
    }

    @Test
    public void theAppShowsTheseFilesInTheEditor() throws Exception {
        editorShows("line one\nline two", "03-1234", "multi.csv", "\"Sato\",\"line one", "line two\",\"03-1234\"");
        editorShows("x", "", "short.csv", "A,x", "B,y");
        editorShows("x", "", "mixed.csv", "A,x", "B,y,z");
    }

    @Test
    public void aFileThatCantBeReadIsReportedAndClosed() {
        ActivityController<TCardApp> c = Cards.open("/nowhere/missing.csv");
        // The error dialog must survive recreation and still carry mes_file_error; its positive
        // button then finishes the activity.
        c.recreate();   // turned, or left and restored, while the error shows
        Cards.idle();
        TCardApp app = c.get();
        assertEquals(app.getString(R.string.mes_file_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Cards.idle();
        assertTrue(app.isFinishing());
    }
}
