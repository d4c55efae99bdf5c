/*
 * Static helpers shared by the tests, all tied to a single SaumoServer that is started on first
 * use on server_url's port. post and signUp send requests as another device would, and
 * lastWordSentTo reads what the server last wrote for an account. giveLocation feeds a GPS fix
 * both to the shadow LocationManager and to LocationHelper, and waitFor runs the main looper until
 * a condition holds. logIn chains these together: it starts the server and the welcome screen,
 * gives a location, types the credentials into ConnectSaumoActivity, and waits for the intent of
 * the next screen.
 */
package com.dradedor.saumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dradedor.saumo.activities.AccueilActivity;
import com.dradedor.saumo.activities.ConnectSaumoActivity;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.LocationHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SaumoServer;

/**
 * What the tests need from the host and from a second device: the server replacement on the port
 * that server_url names, users made through the server's own services, a GPS position given to
 * the host, and waiting for the app's threads.
 */
public final class TestHost {
    /** The app's server_url setting: the server replacement listens on its port. */
    public static final String BASE = RuntimeEnvironment.getApplication().getString(R.string.server_url);
    /**
     * Null until the first server() call, and then shared by every test in the same sandbox.
     */
    private static SaumoServer server;
    private static long fixTime = System.currentTimeMillis();

    private TestHost() {
    }

    /** The server replacement, started once per sandbox on the port of server_url. */
    public static synchronized SaumoServer server() {
        if (server == null) {
            try {
                // The port is read from server_url, so the app's own requests reach this server
                // without any change.
                server = SaumoServer.start(new URL(BASE).getPort());
            } catch (Exception e) {
                throw new IllegalStateException("the server replacement could not start for " + BASE, e);
            }
        }
        return server;
    }

    /** The last word of the last mail or text message the server wrote for this account. */
    public static String lastWordSentTo(String email) {
        // The message is trimmed and split on runs of whitespace, so a message that ends in a
        // verification link gives the link itself, which is how signUp uses it.
        String[] words = server().lastMessage(email).trim().split("\\s+");
        return words[words.length - 1];
    }

    /** A form post, as another device would send it; gives the reply. */
    public static JSONObject post(String service, String... keyValues) throws Exception {
        // keyValues must alternate key and value, for example post("ws/x", "name", "Jo Ann") sends
        // name=Jo+Ann.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2)
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        return send(service, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Signs a user up through ws/user/new (as SubmitInscriptionTask sends it), opens the
     * verification link the server wrote to its log, and gives the login's "utilisateur".
     * The user sees and is seen by both sexes; contacts filters off.
     */
    public static JSONObject signUp(String email, String password, boolean male, double lat, double lng) throws Exception {
        // Built from the nanosecond clock, so each request gets its own boundary string.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The first part is the profile image: an 8x8 black PNG that ImageIO writes straight into
        // the body.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", body);
        body.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        // Pairs of field name and value. sexe is "1" for male and "0" otherwise, both sexes are
        // viewed and exposed to, and the contacts filters are off.
        String[] fields = {"email", email, "password", password, "sexe", male ? "1" : "0",
                "latitude", "" + lat, "longitude", "" + lng, "filter_view_male", "1", "filter_view_female", "1",
                "filter_view_contacts", "0", "filter_expose_male", "1", "filter_expose_female", "1",
                "filter_expose_contacts", "0", "is_verified_cgu", "1", "birthdate", "631152000"};
        for (int i = 0; i < fields.length; i += 2)
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The JSON reply must report server-response 200 before the verification step is tried.
        assertEquals(200, send("ws/user/new", "multipart/form-data; boundary=" + boundary, body.toByteArray()).getInt("server-response"));
        // The last word the server wrote for this email is taken as the verification URL. It is
        // fetched, must answer 200, and its body is read in full.
        HttpURLConnection link = (HttpURLConnection) new URL(lastWordSentTo(email)).openConnection();
        assertEquals(200, link.getResponseCode());
        link.getInputStream().readAllBytes();
        // The utilisateur object of the login reply is returned, so the test gets the new user's
        // data as the app would.
        return post("ws/user/login/saumo", "email", email, "password", password).getJSONObject("utilisateur");
    }

    private static JSONObject send(String service, String type, byte[] body) throws Exception {
        // Makes sure the server is running before the first request, even when a test calls post
        // without calling server().
        server();
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // getInputStream throws IOException on an HTTP error status, so a failing service fails
        // the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Gives the host a GPS fix, newer than any before, as the device's receiver would. */
    public static void giveLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        // Each fix is dated 120 000 ms (two minutes) after the previous one, so successive calls
        // give strictly newer times whatever the real clock says.
        fixTime += 120000;
        fix.setTime(fixTime);
        // The fix is stored as the last known location for code that asks for it, and is also sent
        // to any registered listeners as a new update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(fix);
        // This is set only when the app has not set a manager itself, so a manager the app chose
        // is kept.
        if (LocationHelper.locationManager == null)
            LocationHelper.locationManager = manager;
        // The fix is also handed to LocationHelper directly, so the position is known whether or
        // not a listener was registered.
        LocationHelper.updateLocation(fix);
    }

    /** Runs the main looper until the condition holds (the app's threads post to it), or fails. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // There is a 15 s limit. Each round runs every due main-looper task, checks the condition,
        // and then sleeps 20 ms so that background threads can post.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // fail throws an AssertionError, which ends the test with this description.
        fail("timed out waiting for " + what);
    }

    /** A fresh app state, as after a cold start. */
    public static void freshApp() {
        AppState.getInstance().reset();
    }

    /**
     * Logs in through the login screen, as a person types it, and gives the intent of the screen
     * that the login opens.
     */
    public static Intent logIn(String email, String password, double lat, double lng) {
        server();
        // The welcome screen runs first, as at a cold start, before the location is given and the
        // login screen is built.
        startApp();
        giveLocation(lat, lng);
        ConnectSaumoActivity login = Robolectric.buildActivity(ConnectSaumoActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.connectMail)).setText(email);
        ((EditText) login.findViewById(R.id.connectMdp)).setText(password);
        // Called the way the login button would call it, with a null view.
        login.saumoConnect(null);
        // the login hides its waiting screen (posted to the UI thread) before it opens the next one
        waitFor("the screen after login", () -> shadowOf(login).peekNextStartedActivity() != null
                && login.findViewById(R.id.waitingScreen).getVisibility() == View.GONE);
        // Unlike the peek used while waiting, getNextStartedActivity also removes the intent from
        // the queue.
        return shadowOf(login).getNextStartedActivity();
    }

    /** The Button under a view that reads so, or null. */
    public static Button buttonIn(View view, String label) {
        // A depth-first search that matches the whole label exactly, and the first match in child
        // order wins.
        if (view instanceof Button && label.equals(((Button) view).getText().toString()))
            return (Button) view;
        // The loop condition also covers leaf views, which have no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = buttonIn(((ViewGroup) view).getChildAt(i), label);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the button of the showing dialog that reads so, as a person does. */
    public static void clickDialog(String label) {
        // This is the latest dialog Robolectric saw shown, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button button = buttonIn(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        // performClick runs the button's OnClickListener, so the dialog's relay and the app's
        // listener run just as for a real tap.
        button.performClick();
    }

    /** Starts the app at its launcher, the welcome screen, as the host does. */
    public static AccueilActivity startApp() {
        return Robolectric.buildActivity(AccueilActivity.class).setup().get();
    }

    /** Starts the activity an intent names, up to resumed and visible. */
    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
