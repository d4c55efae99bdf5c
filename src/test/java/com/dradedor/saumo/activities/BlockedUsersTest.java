/*
 * Tests the blocked-users list reached from the profile. profile() logs in, opens the profile from
 * the bubbles screen's corner picture and waits for the blocked count the server returns.
 * openList() clicks that count's row and opens the list it starts. Users and blocks come from
 * BlockingTest's helpers, so each test seeds the server directly before driving the screens.
 */
package com.dradedor.saumo.activities;

import static com.dradedor.saumo.activities.BlockingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.TestHost;
import com.dradedor.saumo.model.Listing;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {

    @Before
    public void fresh() {
        TestHost.freshApp();
    }

    /** The profile screen, reached as the app does: login, the bubble screen, the corner picture. */
    static ActivityController<ProfilActivity> profile(JSONObject me, String count) throws Exception {
        BullesActivity bulles = TestHost.open(BullesActivity.class,
                TestHost.logIn(me.getString("email"), "secret1", me.getDouble("latitude"), me.getDouble("longitude")));
        // Clicking the corner picture starts the profile, which is built below from that same
        // intent.
        bulles.findViewById(R.id.pictureCoin).performClick();
        ActivityController<ProfilActivity> profile = Robolectric.buildActivity(ProfilActivity.class,
                shadowOf(bulles).getNextStartedActivity()).setup();
        // The count arrives from the server after setup, so the test waits for the exact text, for
        // example "1" for one blocked user.
        TestHost.waitFor("the blocked count", () -> profile.get().blockedUserCount.getText().toString().equals(count));
        return profile;
    }

    /** Clicks the blocked users line of the profile and opens the list it starts. */
    static BlockedUsers openList(ActivityController<ProfilActivity> profile) {
        ((View) profile.get().blockedUserCount.getParent()).performClick();
        Intent next = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(BlockedUsers.class.getName(), next.getComponent().getClassName());
        // The profile is paused and stopped as the list covers it. A test can bring it back with
        // start().resume().
        profile.pause().stop();
        BlockedUsers list = TestHost.open(BlockedUsers.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View row(BlockedUsers list, int position) {
        ListView rows = list.findViewById(R.id.listBlockUsers);
        // A ListView only holds views for visible rows, so the child index is the adapter position
        // minus the first visible position. Position 1 with the first visible at 0 gives child 1.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    @Test
    public void blockedUserIsListedReportedAndUnblocked() throws Exception {
        JSONObject me = user("me.unblock@x.fr", 47.9, 0);
        JSONObject other = user("other.unblock@x.fr", 47.901, 0);
        block(me, other);
        ActivityController<ProfilActivity> profile = profile(me, "1");
        BlockedUsers list = openList(profile);
        assertEquals(1, ((ListView) list.findViewById(R.id.listBlockUsers)).getChildCount());
        click(row(list, 0), "Signaler");
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(SignalAbuse.class.getName(), report.getComponent().getClassName());
        // The report screen must get the blocked user's id as its "id" extra.
        assertEquals(other.getInt("id_user"), report.getIntExtra("id", 0));
        click(row(list, 0), "Débloquer");
        // Unblocking the only listed user closes the list.
        TestHost.waitFor("the list to close", list::isFinishing);
        assertEquals(list.getString(R.string.unblocking_done), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.userAdapter.getCount());
        // The block is lifted on both sides: gone from my blackListedUsers and from the other
        // user's blackListedMe.
        assertEquals(0, blacklist(me, "blackListedUsers").length());
        assertEquals(0, blacklist(other, "blackListedMe").length());
        // Restarting the profile lets it show the new count. With none left, the click only toasts
        // no_blocked_users.
        profile.start().resume();
        ((View) profile.get().blockedUserCount.getParent()).performClick();
        assertEquals(list.getString(R.string.no_blocked_users), ShadowToast.getTextOfLatestToast());
        assertNotEquals(BlockedUsers.class.getName(), shadowOf(list).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unblockingOneOfTwoKeepsTheOtherListed() throws Exception {
        JSONObject me = user("me.unblock2@x.fr", 48.1, 0);
        JSONObject one = user("one.unblock2@x.fr", 48.101, 0);
        // The second user is offset east instead of north, so the two are distinct neighbours near
        // me.
        JSONObject two = user("two.unblock2@x.fr", 48.1, 0.001);
        block(me, one);
        block(me, two);
        BlockedUsers list = openList(profile(me, "2"));
        // Row 1 is unblocked below, so the user at position 0 is the one that must stay.
        int kept = ((Listing) list.userAdapter.getItem(0)).getUserId();
        click(row(list, 1), "Débloquer");
        // The list stays open and shrinks to one entry rather than closing.
        TestHost.waitFor("the unblock", () -> list.userAdapter.getCount() == 1);
        assertFalse(list.isFinishing());
        assertEquals(kept, ((Listing) list.userAdapter.getItem(0)).getUserId());
        assertEquals(1, blacklist(me, "blackListedUsers").length());
        assertEquals(kept, blacklist(me, "blackListedUsers").getJSONObject(0).getInt("id_user"));
    }
}
