/*
 * Checks the premium flow. The menu_premium item starts BillingActivity, and the ad banner, a
 * LinearLayout with an AdView as its first child, stays visible until an OK result with
 * "premium01" true comes back. setUp opens the four-card file and keeps the started intent, so
 * each test can feed its result back to TCardApp.
 */
package com.dorrinix.tcardn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    TCardApp app;
    Intent buy;

    @Before
    public void setUp() throws Exception {
        app = Cards.open(Cards.fourCards().getPath()).get();
        shadowOf(app).clickMenuItem(R.id.menu_premium);
        buy = shadowOf(app).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), buy.getComponent().getClassName());
    }

    View banner() {
        return app.findViewById(R.id.ad_id);
    }

    @Test
    public void unpaidAtStartAndThePremiumScreenExitCancels() {
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(((LinearLayout) banner()).getChildAt(0) instanceof AdView);

        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, buy).setup().get();
        Cards.idle();
        // Billing setup here always reports billing unavailable, so no price arrives and the first
        // price label stays empty.
        assertEquals("", screen.<android.widget.TextView>findViewById(R.id.textPrice1).getText().toString());
        screen.findViewById(R.id.buttonExit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The screen's own canceled result is handed back, and the banner must stay visible.
        shadowOf(app).receiveResult(buy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void aPurchaseHidesTheBanner() {
        shadowOf(app).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("premium01", true));
        // GONE rather than INVISIBLE, so the banner no longer takes up layout space.
        assertEquals(View.GONE, banner().getVisibility());
    }
}
