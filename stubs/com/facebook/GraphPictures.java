// Stand-in for the profile pictures of the Facebook Graph, https://graph.facebook.com/<id>/picture,
// part of the sign-in service that Session stands in for. Session installs it when a session
// opens: from then on that address is answered on this machine with a plain generated PNG (one
// solid colour made from the id, 200 x 200), with no network. Every other URL goes to the
// handlers that served it before.
//
// It is installed with URL.setURLStreamHandlerFactory, which a JVM allows once (Robolectric sets
// none). If another factory was set first, it is wrapped through reflection when java.net is open
// to this code (--add-opens java.base/java.net=ALL-UNNAMED); otherwise a line on stderr says the
// pictures are not answered, and the download fails as it would without network. The system
// property facebook.stand-in.pictures marks the install for the whole JVM, so a copy of this
// class under another class loader (another Robolectric sandbox) does not try again.
package com.facebook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class GraphPictures extends URLStreamHandler implements URLStreamHandlerFactory {
    static final String HOST = "graph.facebook.com";
    private static final String MARK = "facebook.stand-in.pictures";
    private static final Pattern PICTURE_PATH = Pattern.compile("/([^/]+)/picture/?");
    private static final int SIZE = 200;

    private static boolean installed;

    /** Made before the install: it keeps the https handler that serves every other host. */
    private final URL base;
    /** The factory set before this one, if any. */
    private final URLStreamHandlerFactory previous;

    private GraphPictures(URLStreamHandlerFactory previous) throws IOException {
        this.base = new URL("https://" + HOST);
        this.previous = previous;
    }

    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        if (System.getProperty(MARK) != null) {
            return;
        }
        try {
            try {
                URL.setURLStreamHandlerFactory(new GraphPictures(null));
            } catch (Error alreadySet) {
                Field factory = URL.class.getDeclaredField("factory");
                factory.setAccessible(true);
                factory.set(null, new GraphPictures((URLStreamHandlerFactory) factory.get(null)));
                Field handlers = URL.class.getDeclaredField("handlers");
                handlers.setAccessible(true);
                ((Map<?, ?>) handlers.get(null)).clear();
            }
            System.setProperty(MARK, "installed");
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            System.err.println("Facebook stand-in: " + HOST + " pictures are not answered here ("
                    + "another URLStreamHandlerFactory is set and java.net is closed): " + e);
        }
    }

    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (protocol.equalsIgnoreCase("https")) {
            return this;
        }
        return previous == null ? null : previous.createURLStreamHandler(protocol);
    }

    @Override
    protected int getDefaultPort() {
        return 443;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (HOST.equalsIgnoreCase(url.getHost())) {
            // This returns a plain URLConnection, not the HttpsURLConnection that the JDK's https
            // handler gives. Code that casts it to HttpURLConnection gets a ClassCastException,
            // and there is no status code or redirect to read.
            return new PictureConnection(url);
        }
        return new URL(base, url.toExternalForm()).openConnection();
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        if (HOST.equalsIgnoreCase(url.getHost())) {
            return new PictureConnection(url);
        }
        return new URL(base, url.toExternalForm()).openConnection(proxy);
    }

    /** The answer of the picture address: the PNG, or not found for any other path. */
    private static final class PictureConnection extends URLConnection {
        private byte[] picture;

        PictureConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            Matcher matcher = PICTURE_PATH.matcher(url.getPath());
            if (!matcher.matches()) {
                // The error is thrown from connect() itself. The JDK's HttpURLConnection connects
                // without error on a 404 and throws FileNotFoundException only from
                // getInputStream.
                throw new FileNotFoundException(url.toString());
            }
            picture = png(matcher.group(1).hashCode() & 0xFFFFFF | 0x404040);
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return new ByteArrayInputStream(picture);
        }

        /** The picture's bytes, as a device gives them for an image (it has no image content handler). */
        @Override
        public Object getContent() throws IOException {
            return getInputStream();
        }

        @Override
        public String getContentType() {
            return "image/png";
        }

        @Override
        public int getContentLength() {
            try {
                connect();
                return picture.length;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    /** A SIZE x SIZE PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < SIZE; y++) {
            rows.write(0); // filter: none
            for (int x = 0; x < SIZE; x++) {
                rows.write(rgb >> 16 & 0xFF);
                rows.write(rgb >> 8 & 0xFF);
                rows.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            rows.writeTo(out);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(SIZE);
        ihdr.writeInt(SIZE);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
