/*
 * Covers the welcome screen: its six pager images, the options button revealed after window focus,
 * and the options panel. It also covers the leave dialog, the GPS-off prompt and the no-network
 * toasts. Most steps run the main looper by hand with idle or idleFor, so posted work and
 * animations finish before the asserts.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.adapters.FragmentListAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccueilActivityTest {
    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    @Test
    public void welcomeShowsSixPagesAndOptionsAndAsksBeforeLeaving() throws Exception {
        ActivityController<AccueilActivity> controller = Robolectric.buildActivity(AccueilActivity.class).setup();
        AccueilActivity welcome = controller.get();
        ViewPager pager = welcome.findViewById(R.id.pager);
        // Expected drawables in page order. Page i must show pages[i].
        int[] pages = {R.drawable.accueilone, R.drawable.accueiltwo, R.drawable.accueilthree,
                R.drawable.accueilfour, R.drawable.accueilfive, R.drawable.accueilsix};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager create the fragment for page i, so getView() below is not
            // null.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView page = ((FragmentListAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.myimg);
            assertEquals(pages[i], shadowOf(page.getDrawable()).getCreatedFromResId());
        }

        View options = welcome.findViewById(R.id.options);
        assertEquals(View.INVISIBLE, options.getVisibility());
        // Giving the window focus is what starts the options button's reveal.
        controller.windowFocusChanged(true);
        // Polls up to 250 times. Each try sleeps 20 ms of real time and advances the looper 50 ms,
        // so it gives up after about 5 s real and 12.5 s of looper time. The asserts that follow
        // then fail.
        for (int i = 0; i < 250 && options.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        options.performClick();
        View panel = welcome.findViewById(R.id.ioswin);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TestHost.buttonIn(panel, "Annuler").performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        welcome.onBackPressed();
        clickDialog("Non");
        // "Non" must dismiss the dialog and keep the activity alive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(welcome.isFinishing());
        welcome.onBackPressed();
        clickDialog("Oui");
        assertTrue(welcome.isFinishing());
        controller.pause().stop().destroy();
        LocationManager location = (LocationManager) welcome.getSystemService(Context.LOCATION_SERVICE);
        // Once the activity is destroyed, no location listener may stay registered.
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aRecreatedWelcomeStillShowsItsPages() {
        ActivityController<AccueilActivity> controller = Robolectric.buildActivity(AccueilActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // After recreation the pager's first child must again show the first image, so the
        // fragments are rebuilt with their drawables.
        ImageView first = pager.getChildAt(0).findViewById(R.id.myimg);
        assertEquals(R.drawable.accueilone, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gpsOffAsksToTurnItOnInsteadOfTheLogin() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AccueilActivity welcome = TestHost.startApp();
        // With GPS off, starting the app shows a dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clears the start dialog so that clickDialog below acts on the one saumoConnect opens.
        ShadowDialog.reset();
        welcome.saumoConnect(null);
        // No login screen opens while GPS is off.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        clickDialog("Oui, Activer");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        welcome.saumoConnect(null);
        assertEquals(ConnectSaumoActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkNeitherLoginNorSignUpOpens() {
        AccueilActivity welcome = TestHost.startApp();
        ConnectivityManager network = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        welcome.createCompte(null);
        assertEquals(welcome.getString(R.string.internet_requis_ressayer), ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the second assert check a toast shown by saumoConnect, not the
        // earlier one.
        ShadowToast.reset();
        welcome.saumoConnect(null);
        assertEquals(welcome.getString(R.string.internet_requis_ressayer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * Wraps TestHost.clickDialog with an idle, so the dialog's dismissal and its callbacks run
     * before the caller asserts.
     */
    private static void clickDialog(String label) {
        TestHost.clickDialog(label);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
