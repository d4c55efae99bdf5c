// Stand-in for com.joanzapata.pdfview.PDFView (the Android PdfView library), a PDF renderer. A plain
// stand-in: it renders no page. fromAsset(assetName) gives the configurator (defaultPage(int) the
// page shown first, counted from 1, showMinimap(boolean), enableSwipe(boolean) swiping between
// pages, then load()). Loading opens the asset and shows its name, the page shown and the page
// count (the "/Type /Page" objects of the file). With swiping on, a horizontal swipe shows the next
// or previous page's number. The app's layouts use it.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    /** A page object; "/Type /Pages" (the page tree) does not count. */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private String assetName;
    private int pageCount;
    private int page;
    private boolean swipeEnabled;
    private float downX;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Starts configuring the display of the PDF in the app's assets with this name. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    private void load(String name, int firstPage, boolean swipe) {
        assetName = name;
        swipeEnabled = swipe;
        // The whole asset is read at once on the calling thread, unlike the library, which decodes
        // the document in a background task.
        try (InputStream in = getContext().getAssets().open(name)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Pages are counted by matching page objects in the raw bytes, unlike the library,
            // which parses the document. Page objects held inside compressed object streams are
            // not matched.
            Matcher matcher = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            pageCount = 0;
            while (matcher.find()) {
                pageCount++;
            }
        } catch (IOException e) {
            pageCount = 0;
            setText(name + "\n" + e);
            return;
        }
        showPage(firstPage);
    }

    private void showPage(int number) {
        page = Math.max(1, Math.min(number, Math.max(pageCount, 1)));
        setText(assetName + "\n" + page + " / " + pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || pageCount == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // One swipe longer than a quarter of the width turns exactly one page, with no
                // dragging or zoom, unlike the library's view, which scrolls and zooms the
                // rendered pages.
                if (Math.abs(dx) > getWidth() / 4f) {
                    showPage(dx < 0 ? page + 1 : page - 1);
                }
                return true;
            default:
                return true;
        }
    }

    /** What fromAsset(assetName) gives: the settings of the display, then load() opens it. */
    public final class Configurator {
        private final String name;
        private int firstPage = 1;
        private boolean swipe;

        private Configurator(String name) {
            this.name = name;
        }

        /** The page shown first, counted from 1. */
        public Configurator defaultPage(int page) {
            firstPage = page;
            return this;
        }

        /** The minimap of the pages; this plain stand-in draws none. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        /** Whether a horizontal swipe changes the page. */
        public Configurator enableSwipe(boolean enableSwipe) {
            swipe = enableSwipe;
            return this;
        }

        /** Opens the asset and shows it. */
        public void load() {
            PDFView.this.load(name, firstPage, swipe);
        }
    }
}
