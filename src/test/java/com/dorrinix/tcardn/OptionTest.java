/*
 * Opens the option screen from TCardApp's menu, changes three settings in OptionActivity's list
 * and checks the stored preferences. TCardApp must pick up auto save when the option screen
 * returns, even with a canceled result and no data.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
    @Test
    public void optionsChangeAutoSaveTheExtensionAndTheSelector() throws Exception {
        TCardApp app = Cards.open(Cards.fourCards().getPath()).get();
        assertFalse(app.IsAutoSave());
        shadowOf(app).clickMenuItem(R.id.option_setting);
        Intent intent = shadowOf(app).getNextStartedActivity();
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        assertFalse(OptionActivity.isFileSelectOld(options));

        ListView list = options.getListView();
        list.performItemClick(null, 0, 0);
        // Rows 0 and 2 toggle settings without a dialog; between them they turn on auto save and
        // the old selector.
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 1, 1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 opens a choice list, and its third entry sets the default extension to tsv.
        choice.getListView().performItemClick(null, 2, 2);
        choice.dismiss();   // the dialog's own dismiss doesn't reach Robolectric's window here
        Cards.idle();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(options);
        // "tcsv" is only the fallback for a missing key, so the check needs the stored value.
        assertEquals("tsv", pref.getString("default_ext", "tcsv"));
        assertTrue(OptionActivity.isFileSelectOld(options));
        // Nothing comes back in the result, so TCardApp must read auto_save from the preferences
        // again when the option screen returns.
        shadowOf(app).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(app.IsAutoSave());
    }
}
