/*
 * Checks the server replacement end to end over HTTP. Each test starts a fresh server on a free
 * port, builds the base URL from that port and stops the server afterwards. Tests make confirmed
 * accounts through account(): it signs up with a multipart post, follows the last word of the
 * logged message with a GET, then logs in to learn the id_user. Every other call goes through
 * post(), which form-encodes key/value pairs, and send(), which requires HTTP 200 and a JSON body.
 * The service's own outcome is the server-response field, which code() reads. Positions are
 * derived from the perimeter property, so the tests keep working when server.perimeter changes.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the server replacement that the app's jobs rest on: login codes, the social
 * perimeter, the blacklists and conversation membership. Posts forms and multipart bodies the way
 * the app does to a server started in-process on a free port.
 */
public class SaumoServerTest {

    /**
     * Every account sits at this point or due north of it, with only its latitude moved. Its
     * distance is then the latitude offset times M_PER_DEG.
     */
    private static final double LAT = 43.6;
    private static final double LNG = 1.44;
    /** Metres per degree of latitude on the server's sphere. */
    private static final double M_PER_DEG = SaumoServer.EARTH_RADIUS_M * Math.PI / 180;

    private SaumoServer server;
    private String base;
    /**
     * This is in metres, read from the server.perimeter property, or 10000 when that is not set.
     * perimeterAndBlacklists places bob at 0.5 times this value and cyd at 1.1 times it. The test
     * passes only if the server's own perimeter lies between those two distances.
     */
    private final double perimeter = Double.parseDouble(System.getProperty("server.perimeter", "10000"));

    @Before
    public void start() throws IOException {
        // Port 0 lets the server take any free port. port() then reports the port it got, which is
        // why base can only be built after start returns.
        server = SaumoServer.start(0);
        base = "http://localhost:" + server.port() + "/";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginCodes() throws Exception {
        // A second sign-up with an email already in use gets 205, even with a different password.
        assertEquals(200, signUp("ana@example.org", "secret 1", LAT, LNG));
        assertEquals(205, signUp("ana@example.org", "other", LAT, LNG));

        // An unknown email gets 404 and a wrong password gets 403. The right password on an
        // account not yet confirmed gets 203.
        assertEquals(404, code(post("ws/user/login/saumo", "email", "bob@example.org", "password", "secret 1")));
        assertEquals(403, code(post("ws/user/login/saumo", "email", "ana@example.org", "password", "secret")));
        assertEquals(203, code(post("ws/user/login/saumo", "email", "ana@example.org", "password", "secret 1")));

        // The last word of the logged message, once base is stripped, is a path that confirms the
        // account. Only after this GET does the same login give 200.
        assertEquals(200, get(lastWord("ana@example.org")));
        JSONObject reply = post("ws/user/login/saumo", "email", "ana@example.org", "password", "secret 1");
        assertEquals(200, code(reply));
        JSONObject user = reply.getJSONObject("utilisateur");
        assertEquals("ana@example.org", user.getString("email"));
        // The user object returns the sign-up form values: sexe and filter_view_contacts come back
        // as strings, and birthdate as a number.
        assertEquals("1", user.getString("sexe"));
        assertEquals("0", user.getString("filter_view_contacts"));
        assertEquals(946684800L, user.getLong("birthdate"));
        assertTrue(reply.getJSONArray("tags").length() > 0);
        // The image name in the reply must serve the uploaded picture under web/uploads/img/.
        assertEquals(200, get("web/uploads/img/" + user.getString("image")));

        // the other services know the caller by email and id_user
        assertEquals(403, code(post("ws/user/position/update", "email", "ana@example.org",
                "id_user", String.valueOf(user.getInt("id_user") + 1), "latitude", "1", "longitude", "1")));
    }

    @Test
    public void perimeterAndBlacklists() throws Exception {
        int ana = account("ana@example.org", LAT, LNG);
        // With the default perimeter, bob is 5000 m north of ana and cyd is 11000 m north. That is
        // 0.5 × 10000 / M_PER_DEG and 1.1 × 10000 / M_PER_DEG degrees of latitude. So only bob
        // falls inside ana's perimeter.
        int bob = account("bob@example.org", LAT + 0.5 * perimeter / M_PER_DEG, LNG);
        account("cyd@example.org", LAT + 1.1 * perimeter / M_PER_DEG, LNG);

        JSONObject near = users("ana@example.org", ana, LAT, LNG);
        JSONArray list = near.getJSONArray("users");
        // The list leaves out both the caller and cyd.
        assertEquals(1, list.length());
        assertEquals(bob, list.getJSONObject(0).getInt("id_user"));
        // The distance is in metres, with a tolerance of 1 m.
        assertEquals(0.5 * perimeter, list.getJSONObject(0).getDouble("distance"), 1);
        assertEquals(0, near.getJSONArray("blackListedUsers").length());

        assertEquals(200, code(post("ws/user/block", "email", "ana@example.org", "id_user", "" + ana,
                "id_user_to_block", "" + bob)));
        near = users("ana@example.org", ana, LAT, LNG);
        // A block is seen from both sides. ana's blackListedUsers holds bob and bob's
        // blackListedMe holds ana, while the opposite list on each side stays empty.
        assertEquals(bob, near.getJSONArray("blackListedUsers").getJSONObject(0).getInt("id_user"));
        assertEquals(0, near.getJSONArray("blackListedMe").length());
        JSONObject bobs = users("bob@example.org", bob, LAT, LNG);
        assertEquals(ana, bobs.getJSONArray("blackListedMe").getJSONObject(0).getInt("id_user"));
        assertEquals(0, bobs.getJSONArray("blackListedUsers").length());

        // The unblock reply is not checked; only its effect on bob's blackListedMe is.
        post("ws/user/unblock", "email", "ana@example.org", "id_user", "" + ana, "id_user_to_unblock", "" + bob);
        assertEquals(0, users("bob@example.org", bob, LAT, LNG).getJSONArray("blackListedMe").length());
    }

    @Test
    public void conversationMembership() throws Exception {
        int ana = account("ana@example.org", LAT, LNG);
        int bob = account("bob@example.org", LAT, LNG);
        int cyd = account("cyd@example.org", LAT, LNG);

        // Members are sent as users[] entries, which post() allows to repeat. The caller becomes
        // the owner, and bob appears as the first entry of users.
        JSONObject conv = post("ws/conversation/create", "email", "ana@example.org", "id_user", "" + ana,
                "latitude", "" + LAT, "longitude", "" + LNG, "users[]", "" + bob).getJSONObject("conversation");
        String id = conv.getString("id");
        assertEquals(ana, conv.getInt("owner"));
        assertEquals(bob, conv.getJSONArray("users").getJSONObject(0).getInt("id_user"));

        // cyd is not a member, so fetching the conversation's messages gets 402.
        assertEquals(402, code(messages("cyd@example.org", cyd, id, LAT)));

        assertEquals(200, code(post("ws/conversation/message/add", "email", "bob@example.org", "id_user", "" + bob,
                "latitude", "" + LAT, "longitude", "" + LNG, "texte", "salut", "id_conv", id)));
        // bob's message counts as unread for ana until she fetches the conversation's messages.
        // After that fetch the count is 0.
        assertEquals(1, unread("ana@example.org", ana));
        JSONObject got = messages("ana@example.org", ana, id, LAT).getJSONObject("conversation");
        assertEquals("salut", got.getJSONArray("messages").getJSONObject(0).getString("texte"));
        assertEquals(bob, got.getJSONArray("messages").getJSONObject(0).getInt("sender"));
        assertEquals(0, unread("ana@example.org", ana));

        // bob moved out of the perimeter of the conversation's place: it is deleted
        assertEquals(202, code(messages("bob@example.org", bob, id, LAT + 1.1 * perimeter / M_PER_DEG)));
        // Once the conversation is deleted, even its owner fetching from its own place gets 201
        // instead of the messages.
        assertEquals(201, code(messages("ana@example.org", ana, id, LAT)));
    }

    // ------------------------------------------------------------------ helpers

    private static int code(JSONObject reply) throws Exception {
        // send() has already required HTTP 200, so a service's success or failure is visible only
        // in this field.
        return reply.getInt("server-response");
    }

    /** A confirmed account at (lat, lng); returns its id_user. */
    private int account(String email, double lat, double lng) throws Exception {
        assertEquals(200, signUp(email, "pw", lat, lng));
        // Confirmation is needed before the login returns 200 with the utilisateur object that
        // holds id_user.
        assertEquals(200, get(lastWord(email)));
        return post("ws/user/login/saumo", "email", email, "password", "pw").getJSONObject("utilisateur").getInt("id_user");
    }

    /** The last word of the last mail or text message logged for email: the link or the code. */
    private String lastWord(String email) {
        String message = server.lastMessage(email);
        assertNotNull(message);
        // Everything after the last space is kept; with no space, lastIndexOf gives -1 and the
        // whole message is kept. Removing base turns a link into a path for get(), so a message
        // ending in base + "x/y" gives "x/y". A code that does not contain base is returned
        // unchanged.
        return message.substring(message.lastIndexOf(' ') + 1).replace(base, "");
    }

    private JSONObject users(String email, int id, double lat, double lng) throws Exception {
        return post("ws/users/get", "latitude", "" + lat, "longitude", "" + lng, "email", email, "id_user", "" + id);
    }

    private JSONObject messages(String email, int id, String conv, double lat) throws Exception {
        // Only the latitude varies between callers; the longitude is always LNG.
        return post("ws/conversation/messages/get", "latitude", "" + lat, "longitude", "" + LNG,
                "email", email, "id_user", "" + id, "id_conv", conv);
    }

    private int unread(String email, int id) throws Exception {
        JSONArray convs = post("ws/conversations/get", "latitude", "" + LAT, "longitude", "" + LNG,
                "email", email, "id_user", "" + id).getJSONArray("conversations");
        // The helper asserts exactly one conversation, so it works only while the user belongs to
        // a single conversation.
        assertEquals(1, convs.length());
        return convs.getJSONObject(0).getInt("nb_messages_non_lu");
    }

    /** ws/user/new as SubmitInscriptionTask sends it: multipart, the email and password HTML-escaped. */
    private int signUp(String email, String password, double lat, double lng) throws Exception {
        // nanoTime makes a new boundary for each call. The boundary must not appear inside any
        // part's content.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3});
        body.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        // Only spaces are escaped, as %20, so "secret 1" is sent as secret%201. loginCodes then
        // logs in with the plain form value "secret 1" and expects 200, so the server must treat
        // the two as equal.
        String[] fields = {"email", email.replace(" ", "%20"), "password", password.replace(" ", "%20"),
                "sexe", "1", "latitude", "" + lat, "longitude", "" + lng, "filter_view_male", "1",
                "filter_view_female", "1", "filter_view_contacts", "0", "filter_expose_male", "1",
                "filter_expose_female", "1", "filter_expose_contacts", "0", "is_verified_cgu", "1",
                "birthdate", "946684800"};
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The boundary goes in the Content-Type header so the server can split the parts.
        return code(send("ws/user/new", "multipart/form-data; boundary=" + boundary, body.toByteArray()));
    }

    /** A form post as ServerClient.callWebService sends it (UTF-8, repeated names allowed). */
    private JSONObject post(String service, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // The first pair gets no leading "&". URLEncoder turns a space into "+" and brackets
            // into %5B%5D, so users[] is sent as users%5B%5D. Pairs keep their order, and a name
            // may repeat.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return send(service, "application/x-www-form-urlencoded; charset=UTF-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject send(String service, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Every service answers with HTTP 200 even on failure; the real outcome is in
        // server-response.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A reply with a space after a key's colon fails the test. The reply text is shown as
            // the failure message.
            assertFalse(text, text.contains("\": "));
            return new JSONObject(text);
        }
    }

    private int get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // The body is read to the end. For an error status it is read from the error stream,
        // because getInputStream throws for such statuses.
        int status = c.getResponseCode();
        (status == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        return status;
    }
}
