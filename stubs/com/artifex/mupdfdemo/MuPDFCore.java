// Stand-in for MuPDFCore of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central does
// not serve and whose renderer is native. It opens the file, takes it only if it is a PDF, counts
// its pages from the /Type /Page objects (looking into Flate-compressed object streams when the
// plain file holds none) and takes the page size from the first /MediaBox. It renders no content
// and runs no document scripts, so it decrypts nothing and raises no alerts.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[0-9.]+)\\s+(-?[0-9.]+)\\s+(-?[0-9.]+)\\s+(-?[0-9.]+)\\s*\\]");
    /** US Letter in points, when the file names no MediaBox */
    private static final float DEFAULT_WIDTH = 612f;
    private static final float DEFAULT_HEIGHT = 792f;

    private final int pageCount;
    private final PointF pageSize;
    private boolean alertsActive;

    public MuPDFCore(Context context, String path) throws Exception {
        byte[] data = readAll(new File(path));
        // Latin-1 keeps one char per byte, so offsets match the raw file
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new Exception("Not a PDF document: " + path);
        }
        int pages = countPages(text);
        if (pages == 0) {
            StringBuilder inflated = new StringBuilder();
            inflateStreams(data, text, inflated);
            pages = countPages(inflated.toString());
            text = text + inflated;
        }
        pageCount = pages;
        pageSize = mediaBox(text);
    }

    public int countPages() {
        return pageCount;
    }

    /** Size of a page in points; every page gets the first MediaBox of the file. */
    public PointF getPageSize(int page) {
        return new PointF(pageSize.x, pageSize.y);
    }

    /** Content is never decrypted here, so no password is needed to show the (blank) pages. */
    public boolean needsPassword() {
        return false;
    }

    /** Nothing is locked for this stand-in (see needsPassword). */
    public boolean authenticatePassword(String password) {
        return true;
    }

    public synchronized void startAlerts() {
        alertsActive = true;
    }

    public synchronized void stopAlerts() {
        alertsActive = false;
        notifyAll();
    }

    /**
     * Blocks until alerts are stopped; no script runs here, so no alert ever comes and the answer
     * is null.
     */
    public synchronized MuPDFAlert waitForAlert() {
        while (alertsActive) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** No script waits for an answer here. */
    public void replyToAlert(MuPDFAlert alert) {
    }

    public void onDestroy() {
        // Only wakes a waiting waitForAlert; there is no native document to free, unlike the
        // library's core.
        stopAlerts();
    }

    private static int countPages(String text) {
        int count = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            count++;
        }
        return count;
    }

    private static PointF mediaBox(String text) {
        Matcher m = MEDIA_BOX.matcher(text);
        if (m.find()) {
            try {
                float width = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
                float height = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
                if (width > 0 && height > 0) {
                    return new PointF(width, height);
                }
            } catch (NumberFormatException e) {
                // fall back to the default size
            }
        }
        return new PointF(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /** Appends the inflated bytes of every stream that Flate can read. */
    private static void inflateStreams(byte[] data, String text, StringBuilder out) {
        int from = 0;
        while (true) {
            int start = text.indexOf("stream", from);
            if (start < 0) {
                return;
            }
            if (start >= 3 && text.startsWith("end", start - 3)) {
                from = start + 6;
                continue;
            }
            int bodyStart = start + 6;
            if (bodyStart < text.length() && text.charAt(bodyStart) == '\r') {
                bodyStart++;
            }
            if (bodyStart < text.length() && text.charAt(bodyStart) == '\n') {
                bodyStart++;
            }
            int end = text.indexOf("endstream", bodyStart);
            if (end < 0) {
                return;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data, bodyStart, end - bodyStart);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream inflated = new ByteArrayOutputStream();
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    inflated.write(buffer, 0, n);
                }
                out.append(new String(inflated.toByteArray(), StandardCharsets.ISO_8859_1)).append('\n');
            } catch (DataFormatException e) {
                // not a Flate stream (an image, say): skipped
            } finally {
                inflater.end();
            }
            from = end + 9;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
