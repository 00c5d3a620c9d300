/*
 * Drives SelectFileActivity, the app's launcher, through each way it picks a card file: the recent
 * list read from FileList.txt in the files directory, the system document picker and the older
 * in-app selector dialog. Each path must hand the chosen file to TCardApp. An ACTION_VIEW intent
 * from another app goes to TCardApp directly. The helpers read the activity's list adapter and the
 * intents Robolectric records as started.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The application context, whose files directory holds FileList.txt and whose package manager
     * resolves the launch and view intents.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the Cards.Docs provider under Cards.AUTHORITY before each test, so the content
        // URIs built by Cards.uri resolve to it.
        Robolectric.setupContentProvider(Cards.Docs.class, Cards.AUTHORITY);
    }

    /** The launcher, found as Android finds it. */
    SelectFileActivity launch() {
        // The intent is resolved from the package as the home screen would resolve it, so the next
        // assert fails if the launcher entry moves to another activity.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SelectFileActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume before the list is read.
        SelectFileActivity act = Robolectric.buildActivity(SelectFileActivity.class, intent).setup().get();
        Cards.idle();
        return act;
    }

    /**
     * Compares each adapter item with equals, so the name must match the displayed string exactly;
     * clicks the first match and fails the test naming the entry if none matches.
     */
    static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(name)) {
                // No row view is passed; the position doubles as the id.
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Robolectric's getNextStartedActivity removes and returns the most recently started intent,
     * so repeated calls come back newest first. The target must be TCardApp, and that activity is
     * then started with the same intent.
     */
    static TCardApp started(Activity act) {
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(TCardApp.class.getName(), next.getComponent().getClassName());
        return Cards.start(next).get();
    }

    /**
     * Joins the items with spaces and trims the trailing one, e.g. items b.tsv and four.csv give
     * "b.tsv four.csv".
     */
    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(list.getAdapter().getItem(i)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void listsRecentFilesAndOpensTheTappedOne() throws Exception {
        File four = Cards.fourCards();
        File tsv = Cards.file("b.tsv", "X\tY", "1\t2");
        // The recent list is written in the order b.tsv, four.csv, then a path that doesn't exist;
        // the expected names show the missing entry is left out and the order kept.
        Files.write(new File(ctx.getFilesDir(), "FileList.txt").toPath(),
                Arrays.asList(tsv.getPath(), four.getPath(), "/gone/c.csv"));
        SelectFileActivity act = launch();
        assertEquals("b.tsv four.csv", names(act.getListView()));

        click(act.getListView(), "four.csv");
        TCardApp app = started(act);
        assertEquals(4, app.getItemList().GetCard().GetCardNo());
        // After opening four.csv it moves to the front, and the missing path is no longer written
        // back.
        assertEquals(Arrays.asList(four.getPath(), tsv.getPath()),
                Files.readAllLines(new File(ctx.getFilesDir(), "FileList.txt").toPath()));
    }

    @Test
    public void opensWithTheSystemPicker() throws Exception {
        Cards.fourCards();
        Cards.file("b.tsv", "X\tY", "1\t2");
        Cards.file("doc.pdf", "%PDF");
        SelectFileActivity act = launch();
        for (String name : new String[]{"four.csv", "b.tsv", "doc.pdf"}) {
            shadowOf(act).clickMenuItem(R.id.file_open);
            Intent pick = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
            // Delivers the picker's answer as if the user had chosen this document.
            shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Cards.uri(name)));
        }
        // The stack holds four.csv's start, then b.tsv's start. doc.pdf added nothing, so the
        // third pop at 101 gives null.
        assertEquals("2", started(act).GetCard().GetCard(0).GetItem(1));   // the latest: b.tsv
        assertEquals(4, started(act).GetCard().GetCardNo());
        assertNull(shadowOf(act).getNextStartedActivity());
        // A non-card file is refused with a toast: the mes_file_nocsv text followed by ":" and the
        // file name.
        assertTrue(ShadowToast.showedToast(ctx.getString(R.string.mes_file_nocsv) + ":doc.pdf"));

        act.onResume();
        // Files opened through the picker join the recent list newest first. The refused pdf is
        // not added.
        assertEquals("b.tsv four.csv", names(act.getListView()));
    }

    @Test
    public void opensWithTheOldSelector() throws Exception {
        Cards.fourCards();
        Cards.file("b.tsv", "X\tY", "1\t2");
        Cards.file("sub/c.csv", "A", "x");
        Cards.file("sub/d.pdf", "%PDF");
        // With file_select_old set, the file_open menu item shows a dialog whose view is a
        // LinearLayout with the ListView as its first child.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("file_select_old", true).commit();
        SelectFileActivity act = launch();
        shadowOf(act).clickMenuItem(R.id.file_open);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) ((LinearLayout) shadowOf(dlg).getView()).getChildAt(0);
        click(list, "sub/");
        // Folders are listed with a trailing "/". Inside one, ".." comes first and d.pdf is left
        // out.
        assertEquals(".. c.csv", names(list));
        click(list, "..");
        click(list, "four.csv");
        assertEquals(4, started(act).GetCard().GetCardNo());

        shadowOf(act).clickMenuItem(R.id.file_open);
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        click((ListView) ((LinearLayout) shadowOf(dlg).getView()).getChildAt(0), "b.tsv");
        assertEquals("2", started(act).GetCard().GetCard(0).GetItem(1));
    }

    @Test
    public void opensAFileFromAnotherApp() throws Exception {
        File four = Cards.fourCards();
        // Both a file URI and a content URI from the provider must be accepted.
        for (Uri uri : new Uri[]{Uri.fromFile(four), Cards.uri("four.csv")}) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/csv")
                    .setPackage(ctx.getPackageName());
            assertEquals(TCardApp.class.getName(),
                    ctx.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            TCardApp app = Cards.start(view).get();
            assertEquals(4, app.getItemList().GetCard().GetCardNo());
        }
    }
}
