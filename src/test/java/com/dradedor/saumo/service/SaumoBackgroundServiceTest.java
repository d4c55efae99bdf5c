/*
 * Runs SaumoBackgroundService's two timed tasks once each against the test server with two new
 * accounts: a, logged in on the app, and b, whose posts act as another device. start must run
 * first, since it fills the fields the helpers read: the ids, b's email, the latitude and the
 * service. tick runs a PositionUpdateTask or ConversationNotifyTask built on that service. Results
 * are read back through b's user list or the notification manager. leaveApp marks the app's
 * process as cached, which the notify task needs before it posts anything.
 */
package com.dradedor.saumo.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.activities.BullesActivity;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaumoBackgroundServiceTest {
    /**
     * The ids of a and b, and the id of the last conversation that a post by b created.
     */
    private int a, b, conv;
    private double lat;
    private String eb;
    private SaumoBackgroundService service;
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        TestHost.freshApp();
    }

    /**
     * a (lat, 1.44) and b about 111 m north sign up, at the test's own place (b may open a
     * conversation with a); a logs in, and the bubble screen starts the service as the app does
     * (the host then creates it).
     */
    private void start(String test, double lat, boolean withConversation) throws Exception {
        this.lat = lat;
        String ea = "a." + test + "@x.fr";
        eb = "b." + test + "@x.fr";
        a = TestHost.signUp(ea, "secret1", true, lat, 1.44).getInt("id_user");
        // b is female and 0.001 degree of latitude north of a.
        b = TestHost.signUp(eb, "secret2", false, lat + 0.001, 1.44).getInt("id_user");
        if (withConversation)
            byB("ws/conversation/create", "users[]", "" + a);
        BullesActivity bulles = TestHost.open(BullesActivity.class, TestHost.logIn(ea, "secret1", lat, 1.44));
        // The bubble screen must start the service; its intent is reused below to build it.
        Intent started = shadowOf(bulles).getNextStartedService();
        assertEquals(SaumoBackgroundService.class.getName(), started.getComponent().getClassName());
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one after another, so this no-op runs only after every task
        // queued before it. Waiting on it lets the bubble screen's loads finish before the service
        // is created.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestHost.waitFor("the bubble screen's loads", done::get);
        service = Robolectric.buildService(SaumoBackgroundService.class, started).create().get();
    }

    /**
     * One tick of a task the service schedules: its executor's timers (60 s, 900 s) run on their
     * own threads, not on the looper, so the test runs the tick now on such a thread.
     */
    private static void tick(Runnable task) throws Exception {
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // get() blocks until the tick ends and rethrows any failure wrapped in ExecutionException,
        // so a failing task fails the test.
        timer.schedule(task, 0, TimeUnit.SECONDS).get();
        timer.shutdown();
    }

    /** The user leaves the app: its process is no longer in the foreground. */
    private static void leaveApp() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        // The only process listed is the app's, at IMPORTANCE_CACHED, so the app no longer counts
        // as in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** A post by b's device; keeps the id of a conversation it creates. */
    private void byB(String service, String... more) throws Exception {
        // The first eight entries are b's four key/value pairs (email, id, latitude, longitude),
        // so more must also come in key/value pairs.
        String[] kv = new String[more.length + 8];
        System.arraycopy(new String[] {"email", eb, "id_user", "" + b, "latitude", "" + (lat + 0.001), "longitude", "1.44"}, 0, kv, 0, 8);
        System.arraycopy(more, 0, kv, 8, more.length);
        JSONObject reply = TestHost.post(service, kv);
        // Only replies that create a conversation carry this object; other posts leave conv
        // unchanged.
        if (reply.has("conversation"))
            conv = reply.getJSONObject("conversation").getInt("id");
    }

    /** How far b's device is told a is. */
    private double distanceOfA() throws Exception {
        JSONArray users = TestHost.post("ws/users/get", "email", eb, "id_user", "" + b, "latitude", "" + (lat + 0.001), "longitude", "1.44")
                .getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getInt("id_user") == a)
                return users.getJSONObject(i).getDouble("distance");
        // -1 when a is not in b's list.
        return -1;
    }

    private String notified() {
        Notification n = shadowOf(notifications).getNotification(SaumoBackgroundService.NOTIFICATION_ID);
        // Gives "title: text" of the service's notification, or null when none is shown.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void theServicePostsThePositionAndTellsOfNewMessages() throws Exception {
        start("service", 46.0, true);
        // 0.001 degree of latitude comes to about 111 m, within 2 m.
        assertEquals(111, distanceOfA(), 2);
        // a's device moves to lat + 0.05, and the tick posts the new position, while b stays at
        // lat + 0.001.
        TestHost.giveLocation(lat + 0.05, 1.44);
        tick(new PositionUpdateTask(service, service));
        assertEquals(5449, distanceOfA(), 5); // 0.049 degree of latitude

        leaveApp();
        // A message from b while a's app is in the background must raise the new-message
        // notification.
        byB("ws/conversation/message/add", "id_conv", "" + conv, "texte", "Coucou");
        tick(new ConversationNotifyTask(service, service));
        assertEquals("Saumo: Un nouveau message.", notified());
    }

    @Test
    public void nothingIsToldInTheForegroundAndANewConversationComesFirst() throws Exception {
        start("notify", 46.5, false);
        // The conversation is created after start, so conv is set here. While the app is in the
        // foreground, the tick posts nothing.
        byB("ws/conversation/create", "users[]", "" + a);
        byB("ws/conversation/message/add", "id_conv", "" + conv, "texte", "Coucou");
        tick(new ConversationNotifyTask(service, service));
        assertNull(notified());

        leaveApp();
        // With the same conversation and message and the app now in the background, the
        // notification tells of the new conversation rather than the message. So the foreground
        // tick did not use them up.
        tick(new ConversationNotifyTask(service, service));
        assertEquals("Saumo: Une nouvelle conversation.", notified());
    }
}
