/*
 * Feeds ServerClient.parseUsers hand-written replies and checks which users it returns and which
 * it files in AppState's excluded and hidden lists. user(id) builds one user object with fixed
 * fields, varying only the id and the image name.
 */
package com.dradedor.saumo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradedor.saumo.model.Listing;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    private static String user(int id) {
        return "{\"id_user\":" + id + ",\"image\":\"u" + id + ".png\",\"sexe\":true,\"distance\":120,"
                + "\"mobile\":\"0612345678\",\"indicatif_mobile\":\"33\",\"is_verified_mobile\":false,"
                + "\"filter_view_male\":true,\"filter_view_female\":true,\"filter_view_contacts\":false,"
                + "\"filter_expose_male\":true,\"filter_expose_female\":true,\"filter_expose_contacts\":false,"
                + "\"is_admin\":false,\"is_admin_activated\":false}";
    }

    @Test
    public void parseUsersDropsBothBlacklistsAndKeepsThemInAppState() {
        String reply = "{\"users\":[" + user(1) + "," + user(2) + "," + user(3) + "],"
                + "\"blackListedUsers\":[" + user(2) + "],\"blackListedMe\":[" + user(3) + "]}";

        // User 2 appears in users and blackListedUsers, user 3 in users and blackListedMe. Only
        // user 1 is returned; 2 goes to excludedListings and 3 to hiddenListings.
        ArrayList<Listing> users = new ServerClient().parseUsers(reply);

        assertEquals(1, users.size());
        assertEquals(1, users.get(0).getUserId());
        assertEquals(120.0, users.get(0).getDistance(), 0.0);
        assertEquals(2, AppState.getInstance().excludedListings.get(0).getUserId());
        assertEquals(3, AppState.getInstance().hiddenListings.get(0).getUserId());
    }

    @Test
    public void parseUsersWithoutUsersGivesAnEmptyList() {
        // A null users field and an empty body both give an empty list rather than an exception.
        assertTrue(new ServerClient().parseUsers("{\"users\":null}").isEmpty());
        assertTrue(new ServerClient().parseUsers("").isEmpty());
    }
}
