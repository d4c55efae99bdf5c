// Small working replacement for the app's server, which can't be had (see the README). Plain
// Java 17, JDK only (com.sun.net.httpserver), no Android class: it runs with plain `java` and
// in-process from the tests. It listens on this machine only (127.0.0.1), keeps
// users, pictures, tags, blocks, reports, positions and conversations in memory, computes every
// answer from what was stored and sent, and writes the mails and text messages it would send to
// its log (stdout, lines starting with "[saumo-server] MAIL to" / "SMS to").
//
// Settings (system properties; the port may also be the first argument):
//   server.port      port, default 8089 (the port of the app's server_url)
//   server.admins    comma-separated emails of the admins, default none
//   server.perimeter social perimeter in metres, default 10000
//   server.tags      the tag catalogue file, default stubs/server/tags.txt (see loadTags)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SaumoServer {

    static final String LOG = "[saumo-server] ";
    static final String IMG_PATH = "/web/uploads/img/";
    static final String VERIFICATION_PATH = "/web/verification/";
    static final double EARTH_RADIUS_M = 6371000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final double perimeter;
    private final Set<String> admins = new HashSet<>();
    private final List<Map<String, Object>> tags;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final Map<String, String> lastMessages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1;
    private int nextConversationId = 1;
    private int nextMessageId = 1;
    private int nextImageId = 1;

    /** A reply made only of a server-response code. */
    private static final class Code extends RuntimeException {
        final int code;

        Code(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private SaumoServer(int port, double perimeter, Set<String> admins, List<Map<String, Object>> tags)
            throws IOException {
        this.perimeter = perimeter;
        for (String a : admins) this.admins.add(key(a));
        this.tags = tags;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- public API (main, tests)

    /** Starts a server on 127.0.0.1:port (0: a free port) with the settings of the system properties. */
    public static SaumoServer start(int port) throws IOException {
        String perimeterSetting = System.getProperty("server.perimeter");
        double perimeter = perimeterSetting == null ? 10000 : Double.parseDouble(perimeterSetting);
        Set<String> admins = new HashSet<>();
        for (String a : System.getProperty("server.admins", "").split(",")) {
            if (!a.trim().isEmpty()) admins.add(a.trim());
        }
        return new SaumoServer(port, perimeter, admins, loadTags());
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The text of the last mail or text message written to the log for this account (verification
     * link, new password, mobile code): the value a person needs is its last word. Null if none.
     */
    public synchronized String lastMessage(String email) {
        return lastMessages.get(key(email));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8089);
        SaumoServer server = start(port);
        log("listening on http://localhost:" + server.port() + "/ (perimeter " + server.perimeter
                + " m, admins " + server.admins + ", " + server.tags.size() + " tags)");
    }

    // ---------------------------------------------------------------- settings

    /**
     * The tag catalogue, lines "tag_id;libelle" (UTF-8, # starts a comment). Read from the file
     * that server.tags names, else stubs/server/tags.txt under the working directory (the project
     * folder, where both `java -cp target/classes` and Maven's tests run), else the same path
     * under a parent folder of where these classes were loaded from, else the class path resource
     * server/tags.txt.
     */
    static List<Map<String, Object>> loadTags() throws IOException {
        List<File> candidates = new ArrayList<>();
        String setting = System.getProperty("server.tags");
        if (setting != null) candidates.add(new File(setting));
        candidates.add(new File("stubs/server/tags.txt"));
        try {
            URL location = SaumoServer.class.getProtectionDomain().getCodeSource().getLocation();
            for (File dir = new File(location.toURI()); dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, "stubs/server/tags.txt"));
            }
        } catch (Exception e) {
            // no code source: the other places remain
        }
        String text = null;
        for (File f : candidates) {
            if (f.isFile()) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                break;
            }
        }
        if (text == null) {
            try (InputStream in = SaumoServer.class.getResourceAsStream("/server/tags.txt")) {
                if (in != null) text = new String(Params.readAll(in), StandardCharsets.UTF_8);
            }
        }
        List<Map<String, Object>> tags = new ArrayList<>();
        if (text == null) {
            log("no tag catalogue found (stubs/server/tags.txt or -Dserver.tags): no tags");
            return tags;
        }
        for (String line : text.split("\r?\n")) {
            String t = line.trim();
            int sep = t.indexOf(';');
            if (t.isEmpty() || t.startsWith("#") || sep < 0) continue;
            tags.add(Json.obj("tag_id", Integer.parseInt(t.substring(0, sep).trim()),
                    "libelle", t.substring(sep + 1).trim()));
        }
        return tags;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ws/")) {
                if (!"POST".equals(method)) {
                    send(ex, 405, "text/plain; charset=UTF-8", "POST only\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String service = path.substring(4);
                while (service.endsWith("/")) service = service.substring(0, service.length() - 1);
                Params p = Params.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        reply = service(service, p, host(ex));
                    } catch (Code c) {
                        reply = Json.obj("server-response", c.code);
                    }
                }
                if (reply == null) {
                    log("POST " + path + " -> HTTP 404 (no such service)");
                    send(ex, 404, "text/plain; charset=UTF-8", "no such service\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                log("POST " + path + " -> " + reply.get("server-response"));
                send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.startsWith(IMG_PATH)) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring(IMG_PATH.length()));
                }
                if (image == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "no such picture\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(image), image);
                }
            } else if ("GET".equals(method) && path.startsWith(VERIFICATION_PATH)) {
                User u;
                synchronized (this) {
                    u = null;
                    for (User c : users.values()) {
                        if (path.substring(VERIFICATION_PATH.length()).equals(c.verificationToken)) u = c;
                    }
                    if (u != null) u.mailConfirmed = true;
                }
                log("GET " + path + " -> " + (u == null ? "unknown link" : "mail confirmed for " + u.email));
                String page = u == null ? "Lien inconnu." : "Adresse " + u.email + " confirm\u00e9e.";
                send(ex, u == null ? 404 : 200, "text/html; charset=UTF-8",
                        ("<html><body><p>" + html(page) + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "localhost:" + port() : host;
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- services

    /** The reply of one ws/ service, or null for an unknown service. */
    private Map<String, Object> service(String service, Params p, String host) {
        switch (service) {
            case "user/new": return newUser(p, host);
            case "user/login/saumo": return loginSaumo(p);
            case "user/send/mail/verification": return sendVerification(p, host);
            case "user/login/facebook": return loginFacebook(p);
            case "user/password/recover/saumo": return recoverPassword(p);
            case "user/password/change/saumo": return changePassword(p);
            case "user/reglages/change": return changeSettings(p);
            case "user/mobile/change": return changeMobile(p);
            case "user/mobile/verif": return verifyMobile(p);
            case "user/position/update": storePosition(auth(p), p); return ok();
            case "user/logout": auth(p); return ok();
            case "user/delete": deleteUser(auth(p)); return ok();
            case "user/block": return block(p);
            case "user/unblock": auth(p).blocked.remove(intParam(p, "id_user_to_unblock")); return ok();
            case "user/denonce": return report(p);
            case "users/get": return nearbyUsers(p);
            case "conversations/get": return listConversations(p);
            case "conversation/create": return createConversation(p);
            case "conversation/users/add": return addParticipants(p);
            case "conversation/messages/get": return getMessages(p);
            case "conversation/message/add": return addMessage(p);
            case "conversation/remove": return removeConversation(p);
            case "conversation/user/remove": return removeParticipant(p);
            default: return null;
        }
    }

    private Map<String, Object> newUser(Params p, String host) {
        String email = email(p);
        if (email == null || email.isEmpty()) throw new Code(404);
        if (byEmail(email) != null) throw new Code(205);
        User u = new User(nextUserId++, email);
        u.password = text(p, "password");
        u.verificationToken = token();
        applyProfile(u, p);
        users.put(u.id, u);
        mail(u, "Bienvenue sur Saumo ! Confirmez votre adresse e-mail en ouvrant ce lien : "
                + verificationLink(u, host));
        return ok();
    }

    private Map<String, Object> loginSaumo(Params p) {
        User u = byEmail(email(p));
        if (u == null) throw new Code(404);
        if (u.password == null || !u.password.equals(p.get("password"))) throw new Code(403);
        if (!u.mailConfirmed) throw new Code(203);
        return loginReply(u);
    }

    private Map<String, Object> sendVerification(Params p, String host) {
        User u = byEmail(email(p));
        if (u == null) throw new Code(404);
        if (u.mailConfirmed) throw new Code(201);
        mail(u, "Confirmez votre adresse e-mail Saumo en ouvrant ce lien : " + verificationLink(u, host));
        return ok();
    }

    private Map<String, Object> loginFacebook(Params p) {
        String email = email(p);
        if (email == null || email.isEmpty()) throw new Code(404);
        User u = byEmail(email);
        if (u != null && u.password != null) throw new Code(205);
        if (u == null) {
            u = new User(nextUserId++, email);
            u.mailConfirmed = true;
            u.nom = p.get("nom");
            u.prenom = p.get("prenom");
            u.socialId = p.get("social_id");
            applyProfile(u, p);
            users.put(u.id, u);
            log("Facebook account " + u.email + " made (social_id " + u.socialId + ")");
        } else {
            storePosition(u, p);
        }
        return loginReply(u);
    }

    private Map<String, Object> recoverPassword(Params p) {
        User u = byEmail(email(p));
        if (u == null) throw new Code(404);
        if (u.password == null) throw new Code(205);
        StringBuilder pw = new StringBuilder();
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        u.password = pw.toString();
        mail(u, "Votre nouveau mot de passe Saumo : " + u.password);
        return ok();
    }

    private Map<String, Object> changePassword(Params p) {
        User u = byEmail(email(p));
        if (u == null) throw new Code(404);
        if (u.password == null || !u.password.equals(p.get("old_password"))) throw new Code(403);
        u.password = p.get("new_password");
        return ok();
    }

    private Map<String, Object> changeSettings(Params p) {
        User u = auth(p);
        applyProfile(u, p);
        if (p.multipart) {
            // the profile screen sends the whole profile: an absent tag field means no tag
            Integer primary = intParam(p, "tag_primary");
            u.tagPrimary = primary != null && isTag(primary) ? primary : null;
            u.tagsSecondary.clear();
            for (String s : p.all("tags_secondary[]")) {
                Integer t = parseInt(s);
                if (t != null && isTag(t) && !u.tagsSecondary.contains(t)) u.tagsSecondary.add(t);
            }
        }
        return ok();
    }

    private Map<String, Object> changeMobile(Params p) {
        User u = auth(p);
        String mobile = p.get("mobile") == null ? "" : p.get("mobile").trim();
        String indicatif = p.get("indicatif_mobile") == null ? u.indicatifMobile : p.get("indicatif_mobile").trim();
        for (User o : users.values()) {
            if (o != u && o.mobileVerified && o.mobile.equals(mobile) && o.indicatifMobile.equals(indicatif)) {
                throw new Code(201);
            }
        }
        u.mobile = mobile;
        u.indicatifMobile = indicatif;
        u.mobileVerified = false;
        u.mobileCode = String.format("%04d", random.nextInt(10000));
        String text = "Votre code de confirmation Saumo : " + u.mobileCode;
        log("SMS to +" + indicatif + " " + mobile + " (" + u.email + "): " + text);
        lastMessages.put(key(u.email), text);
        return ok();
    }

    private Map<String, Object> verifyMobile(Params p) {
        User u = auth(p);
        String code = p.get("mobile_code");
        if (u.mobileCode == null || code == null || !u.mobileCode.equals(code.trim())) throw new Code(403);
        u.mobileVerified = true;
        u.mobileCode = null;
        return ok();
    }

    private Map<String, Object> block(Params p) {
        User u = auth(p);
        Integer target = intParam(p, "id_user_to_block");
        if (target == null || !users.containsKey(target) || target == u.id) throw new Code(404);
        u.blocked.add(target);
        return ok();
    }

    private Map<String, Object> report(Params p) {
        User u = auth(p);
        Integer target = intParam(p, "id_user_to_block");
        if (target == null || !users.containsKey(target)) throw new Code(404);
        StringBuilder reasons = new StringBuilder();
        for (int i = 1; p.get("reason_" + i) != null; i++) {
            reasons.append(i > 1 ? "," : "").append(p.get("reason_" + i));
        }
        String r = "user " + u.id + " (" + u.email + ") reports user " + target + " ("
                + users.get(target).email + "), reasons [" + reasons + "], message: " + p.get("message");
        reports.add(r);
        log("REPORT " + r);
        return ok();
    }

    private void deleteUser(User u) {
        users.remove(u.id);
        images.remove(u.image);
        for (User o : users.values()) o.blocked.remove(u.id);
        for (Conversation c : new ArrayList<>(conversations.values())) {
            if (c.owner == u.id) {
                deleteConversation(c);
            } else {
                c.read.remove(u.id);
            }
        }
        log("account " + u.email + " deleted");
    }

    // ---------------------------------------------------------------- nearby users

    private Map<String, Object> nearbyUsers(Params p) {
        User me = auth(p);
        storePosition(me, p);
        List<Object> near = new ArrayList<>();
        if (me.hasPosition()) {
            for (User o : users.values()) {
                if (o == me || !o.hasPosition()) continue;
                double d = distance(me, o);
                if (d > perimeter) continue;
                Map<String, Object> j = Json.obj("id_user", o.id, "image", o.image, "sexe", o.male,
                        "distance", Math.round(d), "mobile", o.mobile, "indicatif_mobile", o.indicatifMobile,
                        "is_verified_mobile", o.mobileVerified,
                        "filter_view_male", o.viewMale, "filter_view_female", o.viewFemale,
                        "filter_view_contacts", o.viewContacts, "filter_expose_male", o.exposeMale,
                        "filter_expose_female", o.exposeFemale, "filter_expose_contacts", o.exposeContacts,
                        "is_admin", isAdmin(o), "is_admin_activated", o.adminActivated);
                putTags(j, o);
                near.add(j);
            }
        }
        List<Object> blackListedUsers = new ArrayList<>();
        List<Object> blackListedMe = new ArrayList<>();
        for (User o : users.values()) {
            if (me.blocked.contains(o.id)) blackListedUsers.add(blacklisted(me, o));
            if (o.blocked.contains(me.id)) blackListedMe.add(blacklisted(me, o));
        }
        return ok("users", near, "blackListedUsers", blackListedUsers, "blackListedMe", blackListedMe);
    }

    private Map<String, Object> blacklisted(User me, User o) {
        Map<String, Object> j = Json.obj("id_user", o.id, "image", o.image, "sexe", o.male);
        if (me.hasPosition() && o.hasPosition()) j.put("distance", Math.round(distance(me, o)));
        j.put("is_admin", isAdmin(o));
        j.put("is_admin_activated", o.adminActivated);
        return j;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double distance(User a, User b) {
        return distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    // ---------------------------------------------------------------- conversations

    private Map<String, Object> listConversations(Params p) {
        User me = auth(p);
        storePosition(me, p);
        List<Object> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (!c.hasParticipant(me.id)) continue;
            list.add(Json.obj("id", c.id, "owner", c.owner, "nb_messages_non_lu", c.unread(me.id),
                    "users", participants(c, me)));
        }
        return ok("conversations", list);
    }

    private Map<String, Object> createConversation(Params p) {
        User me = auth(p);
        storePosition(me, p);
        // with no position known, (0, 0), as the app's own LocationHelper falls back to
        Conversation c = new Conversation(nextConversationId++, me.id,
                me.hasPosition() ? me.latitude : 0, me.hasPosition() ? me.longitude : 0);
        for (String s : p.all("users[]")) {
            Integer id = parseInt(s);
            if (id != null && users.containsKey(id) && !c.hasParticipant(id)) c.read.put(id, 0);
        }
        conversations.put(c.id, c);
        return ok("conversation", Json.obj("id", c.id, "owner", c.owner, "users", participants(c, me)));
    }

    private Map<String, Object> addParticipants(Params p) {
        User me = auth(p);
        Conversation c = conversation(p, me);
        if (c.owner != me.id) throw new Code(403);
        for (String s : p.all("users[]")) {
            Integer id = parseInt(s);
            if (id != null && users.containsKey(id) && !c.hasParticipant(id)) c.read.put(id, 0);
        }
        return ok();
    }

    private Map<String, Object> getMessages(Params p) {
        User me = auth(p);
        storePosition(me, p);
        Conversation c = conversation(p, me);
        if (me.hasPosition() && distance(me.latitude, me.longitude, c.latitude, c.longitude) > perimeter) {
            deleteConversation(c);
            throw new Code(202);
        }
        List<Object> messages = new ArrayList<>();
        for (Conversation.Message m : c.messages) {
            messages.add(Json.obj("id_msg", m.id, "texte", m.texte, "creation_date", m.creationDate,
                    "sender", m.sender));
        }
        c.read.put(me.id, c.messages.size());
        return ok("conversation", Json.obj("id", c.id, "owner", c.owner,
                "latitude", String.valueOf(c.latitude), "longitude", String.valueOf(c.longitude),
                "users", participants(c, me), "messages", messages));
    }

    private Map<String, Object> addMessage(Params p) {
        User me = auth(p);
        storePosition(me, p);
        Conversation c = conversation(p, me);
        String texte = p.get("texte") == null ? "" : p.get("texte");
        c.messages.add(new Conversation.Message(nextMessageId++, texte, System.currentTimeMillis() / 1000, me.id));
        return ok();
    }

    private Map<String, Object> removeConversation(Params p) {
        User me = auth(p);
        Conversation c = conversation(p, me);
        if (c.owner != me.id) throw new Code(403);
        deleteConversation(c);
        return ok();
    }

    private Map<String, Object> removeParticipant(Params p) {
        User me = auth(p);
        Conversation c = conversation(p, me);
        Integer target = intParam(p, "id_user_to_remove");
        if (target == null) throw new Code(404);
        if (c.owner != me.id && target != me.id) throw new Code(403);
        if (target == c.owner) {
            // the owner leaving its own conversation ends it
            deleteConversation(c);
        } else {
            c.read.remove(target);
        }
        return ok();
    }

    /**
     * The conversation of id_conv that me takes part in: 201 if it is gone (deleted, or no such
     * id), 402 if me is not in it.
     */
    private Conversation conversation(Params p, User me) {
        Integer id = intParam(p, "id_conv");
        Conversation c = id == null ? null : conversations.get(id);
        if (c == null) throw new Code(201);
        if (!c.hasParticipant(me.id)) throw new Code(402);
        return c;
    }

    private void deleteConversation(Conversation c) {
        conversations.remove(c.id);
    }

    /** The participants other than me. */
    private List<Object> participants(Conversation c, User me) {
        List<Object> list = new ArrayList<>();
        for (Integer id : c.read.keySet()) {
            User o = users.get(id);
            if (o == null || o == me) continue;
            list.add(Json.obj("id_user", o.id, "image", o.image, "sexe", o.male, "mobile", o.mobile,
                    "indicatif_mobile", o.indicatifMobile, "is_admin", isAdmin(o),
                    "is_admin_activated", o.adminActivated));
        }
        return list;
    }

    // ---------------------------------------------------------------- users

    /** The caller: 404 if its email is unknown, 403 if id_user is not that account's. */
    private User auth(Params p) {
        User u = byEmail(email(p));
        if (u == null) throw new Code(404);
        Integer id = intParam(p, "id_user");
        if (id == null || id != u.id) throw new Code(403);
        return u;
    }

    private User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) {
            if (key(u.email).equals(key(email))) return u;
        }
        return null;
    }

    private boolean isAdmin(User u) {
        return admins.contains(key(u.email));
    }

    /** The fields that the sign-up, the Facebook login and the settings send, each when sent. */
    private void applyProfile(User u, Params p) {
        byte[] image = p.part("image");
        if (p.multipart && image != null && image.length > 0) {
            images.remove(u.image);
            u.image = u.id + "_" + (nextImageId++) + ("image/jpeg".equals(imageType(image)) ? ".jpg" : ".png");
            images.put(u.image, image);
        }
        u.male = flag(p, "sexe", u.male);
        u.viewMale = flag(p, "filter_view_male", u.viewMale);
        u.viewFemale = flag(p, "filter_view_female", u.viewFemale);
        u.viewContacts = flag(p, "filter_view_contacts", u.viewContacts);
        u.exposeMale = flag(p, "filter_expose_male", u.exposeMale);
        u.exposeFemale = flag(p, "filter_expose_female", u.exposeFemale);
        u.exposeContacts = flag(p, "filter_expose_contacts", u.exposeContacts);
        u.adminActivated = isAdmin(u) && flag(p, "is_admin_activated", u.adminActivated);
        Long birthdate = parseLong(p.get("birthdate"));
        if (birthdate != null) u.birthdate = birthdate;
        String mobile = p.get("mobile");
        if (mobile != null && !mobile.trim().equals(u.mobile)) {
            u.mobile = mobile.trim();
            u.mobileVerified = false;
        }
        String indicatif = p.get("indicatif_mobile");
        if (indicatif != null && !indicatif.trim().equals(u.indicatifMobile)) {
            u.indicatifMobile = indicatif.trim();
            u.mobileVerified = false;
        }
        storePosition(u, p);
    }

    private static void storePosition(User u, Params p) {
        Double lat = parseDouble(p.get("latitude"));
        Double lng = parseDouble(p.get("longitude"));
        if (lat != null && lng != null) {
            u.latitude = lat;
            u.longitude = lng;
        }
    }

    private Map<String, Object> loginReply(User u) {
        Map<String, Object> j = Json.obj("id_user", u.id, "image", u.image, "email", u.email,
                "sexe", bit(u.male), "mobile", u.mobile, "indicatif_mobile", u.indicatifMobile,
                "is_verified_mobile", bit(u.mobileVerified),
                "filter_view_male", bit(u.viewMale), "filter_view_female", bit(u.viewFemale),
                "filter_view_contacts", bit(u.viewContacts), "filter_expose_male", bit(u.exposeMale),
                "filter_expose_female", bit(u.exposeFemale), "filter_expose_contacts", bit(u.exposeContacts),
                "is_admin", bit(isAdmin(u)), "is_admin_activated", bit(u.adminActivated));
        if (u.birthdate != null) j.put("birthdate", u.birthdate);
        putTags(j, u);
        return ok("utilisateur", j, "tags", tags);
    }

    private static void putTags(Map<String, Object> j, User u) {
        if (u.tagPrimary != null) j.put("tag_primary", Json.obj("tag_id", u.tagPrimary));
        if (!u.tagsSecondary.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (Integer t : u.tagsSecondary) list.add(Json.obj("tag_id", t));
            j.put("tags_secondary", list);
        }
    }

    private boolean isTag(int id) {
        for (Map<String, Object> t : tags) {
            if (t.get("tag_id").equals(id)) return true;
        }
        return false;
    }

    private String verificationLink(User u, String host) {
        return "http://" + host + VERIFICATION_PATH + u.verificationToken;
    }

    private void mail(User u, String text) {
        log("MAIL to " + u.email + ": " + text);
        lastMessages.put(key(u.email), text);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = Json.obj("server-response", 200);
        m.putAll(Json.obj(keyValues));
        return m;
    }

    /**
     * The email as sent. The multipart forms send it through the app's ImageUtils.escapeHtml
     * (trimmed, HTML entities, spaces as %20), the plain forms as typed: both give the same account.
     */
    private static String email(Params p) {
        return text(p, "email");
    }

    /** A text field, undoing ImageUtils.escapeHtml for the multipart forms. */
    private static String text(Params p, String name) {
        String s = p.get(name);
        if (s == null || !p.multipart) return s;
        return s.replace("%20", " ").replace("&apos;", "'").replace("&quot;", "\"")
                .replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean flag(Params p, String name, boolean current) {
        String s = p.get(name);
        if (s == null) return current;
        s = s.trim();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private static String bit(boolean b) {
        return b ? "1" : "0";
    }

    private static Integer intParam(Params p, String name) {
        return parseInt(p.get(name));
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long parseLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double parseDouble(String s) {
        try {
            Double d = s == null ? null : Double.valueOf(s.trim());
            return d != null && Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void log(String line) {
        System.out.println(LOG + line);
    }
}
