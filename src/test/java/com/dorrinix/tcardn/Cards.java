package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: card files in Shift_JIS, the app opened on one, and a documents provider. */
class Cards {
    static final Charset SJIS = Charset.forName("SJIS");
    static final String AUTHORITY = "com.dorrinix.tcardn.testdocs";

    static File file(String name, String... lines) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(SJIS));
        return f;
    }

    static File fourCards() throws Exception {
        return file("four.csv", "Name,Memo,Tel", "Sato,apple,03", "Suzuki,banana,090",
                "Tanaka,cherry,080", "Ito,apple pie,070");
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), SJIS);
    }

    /** The app as the launcher starts it: TCardApp with the path in "fname". */
    static ActivityController<TCardApp> open(String path) {
        return start(new Intent().putExtra("fname", path));
    }

    static ActivityController<TCardApp> start(Intent intent) {
        ActivityController<TCardApp> c = Robolectric.buildActivity(TCardApp.class, intent)
                .setup().windowFocusChanged(true);
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity act, int id) {
        shadowOf(act).clickMenuItem(id);
        idle();
    }

    static void back(Activity act) {
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Presses a button of the latest dialog. */
    static AlertDialog answer(int button) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        dlg.getButton(button).performClick();
        idle();
        return dlg;
    }

    static EditText field(TCardApp app, int i) {
        return app.getCardEdit().m_Edit[i];
    }

    static String status(TCardApp app) {
        return ((android.widget.TextView) app.findViewById(R.id.text_cardno)).getText().toString();
    }

    static Uri uri(String name) {
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /** A documents provider over the external storage folder, as a picker's would be. */
    public static class Docs extends ContentProvider {
        File get(Uri uri) {
            return new File(Environment.getExternalStorageDirectory(), uri.getLastPathSegment());
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            File f = get(uri);
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED});
            c.addRow(new Object[]{f.getName(), f.length(), f.lastModified()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(get(uri), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public String getType(Uri uri) { return "text/csv"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A provider whose files have a name and a size, and no last-modified date. */
    public static class Plain extends Docs {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{get(uri).getName(), get(uri).length()});
            return c;
        }
    }
}
