/*
 * Tests changing the mobile number from the profile. NewNumActivity takes a country and a number,
 * the server's acceptance opens ConfirmMobileActivity, and the code the server sends to the user's
 * address confirms the number. Profiles come from ProfilActivityTest.openProfil, and the server's
 * record is read back through its login helper. The tests check the full path into AppState, the
 * profile screen and the stored user. They also check refusals: an empty or wrong code, a number
 * another account has confirmed, and a number too short.
 */
package com.dradedor.saumo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Country;
import com.dradedor.saumo.network.AppState;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MobileNumberTest {

    @Before
    public void coldStart() {
        TestHost.freshApp();
    }

    /** The number screen, opened from the profile. */
    private static ActivityController<NewNumActivity> numberScreen(ProfilActivity profil) {
        profil.clickMobile(null);
        Intent next = shadowOf(profil).getNextStartedActivity();
        assertEquals(NewNumActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built through a controller, so a test can pause and resume it around the
        // country picker.
        return Robolectric.buildActivity(NewNumActivity.class, next).setup();
    }

    /** Types the number and confirms; gives the confirmation screen that the server's yes opens. */
    private static Intent send(NewNumActivity num, String number) {
        num.phoneEditText.setText(number);
        num.valider(null);
        TestHost.waitFor("the confirmation screen", num::isFinishing);
        return shadowOf(num).getNextStartedActivity();
    }

    private static ConfirmMobileActivity typeCode(Intent confirm, String code) {
        ConfirmMobileActivity c = TestHost.open(ConfirmMobileActivity.class, confirm);
        c.codeField.setText(code);
        c.valider(null);
        return c;
    }

    @Test
    public void numberWithItsCountryIsConfirmed() throws Exception {
        String email = "num.mobile@x.fr";
        ActivityController<ProfilActivity> profil = ProfilActivityTest.openProfil(email);
        ActivityController<NewNumActivity> screen = numberScreen(profil.get());
        NewNumActivity num = screen.get();

        num.findViewById(R.id.spinner_localisation).performClick();
        // The number screen is paused while the country list is in front and resumed after the
        // pick, as a real switch between screens would do. Its label is checked only after the
        // resume.
        screen.pause();
        CountryCodeSelectorActivity countries = TestHost.open(CountryCodeSelectorActivity.class, shadowOf(num).getNextStartedActivity());
        ViewGroup cyprus = rowOf(countries, Country.CY);
        assertEquals("Cyprus", ((TextView) cyprus.findViewById(R.id.country)).getText().toString());
        // The click goes to the row's first child rather than to the row itself.
        cyprus.getChildAt(0).performClick();
        assertTrue(countries.isFinishing());
        screen.resume();
        assertEquals("Cyprus (+357)", ((TextView) num.findViewById(R.id.spinner_localisation)).getText().toString());

        // send waits for NewNumActivity to finish, and only then takes the intent it started.
        Intent confirm = send(num, "0470123456");
        assertEquals(ConfirmMobileActivity.class.getName(), confirm.getComponent().getClassName());
        // lastWordSentTo gives the code the server sent to this email.
        ConfirmMobileActivity c = typeCode(confirm, TestHost.lastWordSentTo(email));
        TestHost.waitFor("the confirmation", c::isFinishing);
        assertTrue(AppState.getInstance().currentListing.isMobileConfirmed());
        // The profile is resumed so it shows the confirmed number.
        profil.resume();
        assertEquals("0470123456", ((TextView) profil.get().findViewById(R.id.tv_numMobile)).getText().toString());

        JSONObject user = ProfilActivityTest.login(email, "secret1").getJSONObject("utilisateur");
        assertEquals("1", user.getString("is_verified_mobile"));
        assertEquals("0470123456", user.getString("mobile"));
        // The server stores the country's calling code apart from the number itself.
        assertEquals("357", user.getString("indicatif_mobile"));
    }

    /** Scrolls the country list (all countries in their order) to a country and gives its row. */
    private static ViewGroup rowOf(CountryCodeSelectorActivity countries, Country country) {
        ListView list = countries.findViewById(R.id.listCountryCode);
        // Rows follow the enum order, so selecting the ordinal brings the country to the top. Once
        // the first visible position matches, child 0 is its row.
        list.setSelection(country.ordinal());
        TestHost.waitFor("the list scrolled", () -> list.getFirstVisiblePosition() == country.ordinal());
        return (ViewGroup) list.getChildAt(0);
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() throws Exception {
        String email = "code.mobile@x.fr";
        NewNumActivity num = numberScreen(ProfilActivityTest.openProfil(email).get()).get();
        Intent confirm = send(num, "0612345678");
        String code = TestHost.lastWordSentTo(email);

        ConfirmMobileActivity c = typeCode(confirm, "");
        assertEquals(c.getString(R.string.code_invalid), c.codeField.getError().toString());
        // Picks a code that always differs from the one sent: "1111" when the real code is "0000",
        // otherwise "0000".
        ConfirmMobileActivity wrong = typeCode(confirm, code.equals("0000") ? "1111" : "0000");
        TestHost.waitFor("the refusal", () -> wrong.getString(R.string.verif_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, wrong.waitingLayout.getVisibility());
        assertFalse(wrong.isFinishing());
        assertFalse(AppState.getInstance().currentListing.isMobileConfirmed());
        // The server still has the number unverified.
        assertEquals("0", ProfilActivityTest.login(email, "secret1").getJSONObject("utilisateur").getString("is_verified_mobile"));
    }

    @Test
    public void takenOrShortNumberIsRefused() throws Exception {
        TestHost.signUp("owner.mobile@x.fr", "secret2", false, 43.6, 1.44);
        // Another account now holds this number, confirmed.
        ProfilActivityTest.confirmMobile("owner.mobile@x.fr", "secret2", "0699887766");

        NewNumActivity num = numberScreen(ProfilActivityTest.openProfil("taken.mobile@x.fr").get()).get();
        assertEquals("France (+33)", ((TextView) num.findViewById(R.id.spinner_localisation)).getText().toString());
        while (shadowOf(num).getNextStartedActivity() != null) ;
        num.phoneEditText.setText("0699887766");
        num.valider(null);
        TestHost.waitFor("the refusal", () -> num.getString(R.string.mobile_impossible).equals(ShadowToast.getTextOfLatestToast()));
        TestHost.waitFor("the waiting screen hidden", () -> num.waitingScreen.getVisibility() == View.GONE);
        assertNull(shadowOf(num).getNextStartedActivity());
        assertFalse(num.isFinishing());

        // Eight digits are refused locally with a field error, before any waiting screen shows.
        num.phoneEditText.setText("06998877");
        num.valider(null);
        assertEquals(num.getString(R.string.phone_invalide), num.phoneEditText.getError().toString());
        assertEquals(View.GONE, num.waitingScreen.getVisibility());
        // Neither attempt stored anything, so the account's mobile is still empty on the server.
        assertEquals("", ProfilActivityTest.login("taken.mobile@x.fr", "secret1").getJSONObject("utilisateur").getString("mobile"));
    }
}
