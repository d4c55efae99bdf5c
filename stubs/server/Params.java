// Part of the small working replacement for the app's server (see SaumoServer): the parameters of
// one POST, read from a form-encoded body (UrlEncodedFormEntity, UTF-8) or a multipart/form-data
// body (httpmime, BROWSER_COMPATIBLE), parsed by hand. Repeated names (users[], tags_secondary[])
// keep every value in order; a form name without "=" (a null value on the app's side) has a null
// value.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Params {

    private final Map<String, List<String>> values = new LinkedHashMap<>();
    private final Map<String, byte[]> parts = new LinkedHashMap<>();
    final boolean multipart;

    private Params(boolean multipart) {
        this.multipart = multipart;
    }

    /** The first non-null value of name, or null. */
    String get(String name) {
        List<String> l = values.get(name);
        if (l == null) return null;
        for (String s : l) {
            if (s != null) return s;
        }
        return null;
    }

    /** Every non-null value of name, in the order sent. */
    List<String> all(String name) {
        List<String> out = new ArrayList<>();
        List<String> l = values.get(name);
        if (l != null) {
            for (String s : l) {
                if (s != null) out.add(s);
            }
        }
        return out;
    }

    /** The raw bytes of a multipart part (the picture), or null. */
    byte[] part(String name) {
        return parts.get(name);
    }

    private void add(String name, String value) {
        values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    static Params parse(String contentType, InputStream in) throws IOException {
        byte[] body = readAll(in);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            Params p = new Params(true);
            String boundary = param(contentType, "boundary");
            if (boundary != null) p.parseMultipart(body, boundary);
            return p;
        }
        Params p = new Params(false);
        p.parseForm(new String(body, StandardCharsets.ISO_8859_1));
        return p;
    }

    private void parseForm(String body) {
        if (body.isEmpty()) return;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                add(decode(pair), null);
            } else {
                add(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            // "--" after a delimiter closes the body
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return;
            int headersStart = indexOf(body, new byte[] {'\r', '\n'}, pos) + 2;
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStart < 2 || headersStop < 0) return;
            String headers = new String(body, headersStart, headersStop - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersStop + headerEnd.length;
            int contentStop = indexOf(body, nextDelimiter, contentStart);
            if (contentStop < 0) return;
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = param(line, "name");
                }
            }
            if (name != null) {
                byte[] content = new byte[contentStop - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name, content);
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = contentStop + 2;
        }
    }

    /** The value of name=value (quoted or not) in a header such as Content-Type. */
    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
