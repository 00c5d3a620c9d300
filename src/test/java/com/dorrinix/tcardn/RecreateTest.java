/*
 * Checks that TCardApp keeps its state when the activity is recreated: the current card, whether
 * the list is hidden, the modified flag and unsaved text in a field. After a restore from a saved
 * bundle into a new activity, as after the process restarts, the list must again show all four
 * cards.
 */
package com.dorrinix.tcardn;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecreateTest {
    @Test
    public void rotationKeepsTheCardTheModeAndTheModifiedFlag() throws Exception {
        ActivityController<TCardApp> c = Cards.open(Cards.fourCards().getPath());
        ((ListView) c.get().getItemList().getView()).performItemClick(null, 2, 2);
        Cards.idle();
        Cards.field(c.get(), 1).setText("plum");

        c.recreate().windowFocusChanged(true);
        Cards.idle();
        TCardApp app = c.get();
        assertEquals(2, app.GetCurrent());
        assertTrue(app.getItemList().isHidden());
        assertTrue(app.IsModified());
        assertEquals("plum", Cards.field(app, 1).getText().toString());
        // The status reads the 1-based current card over the card count: index 2 of 4 cards gives
        // "3/4".
        assertEquals("3/4", Cards.status(app));

        app.ShowItemList();
        c.recreate().windowFocusChanged(true);
        Cards.idle();
        assertFalse(c.get().getItemList().isHidden());
        // After ShowItemList, recreation must keep the list showing with one row per card.
        assertEquals(4, ((ListView) c.get().getItemList().getView()).getAdapter().getCount());
    }

    @Test
    public void aRestartedProcessShowsTheListAgain() throws Exception {
        ActivityController<TCardApp> c = Cards.open(Cards.fourCards().getPath());
        Bundle saved = new Bundle();
        // The state goes into the bundle only after pause and stop, the order the platform uses. A
        // new activity built from the same intent then restores from it.
        c.pause().stop().saveInstanceState(saved);
        TCardApp app = Robolectric.buildActivity(TCardApp.class, c.getIntent()).setup(saved)
                .windowFocusChanged(true).get();
        Cards.idle();
        assertEquals(4, ((ListView) app.getItemList().getView()).getAdapter().getCount());
    }
}
