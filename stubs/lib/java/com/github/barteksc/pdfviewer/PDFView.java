// Stand-in for the PDF viewer library's PDFView (com.github.barteksc.pdfviewer): no renderer here; it reads the file, counts its pages and reports load and page, and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n(.*?)endstream", Pattern.DOTALL);

    private int pageCount;
    private int currentPage;
    private OnDrawListener onDrawListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is rendered here, unlike the library, so the draw listener only gets a blank
        // canvas and the page index.
        if (pageCount > 0 && onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
        }
    }

    /** Number of pages: page objects (not the /Pages tree nodes), also inside compressed object streams. */
    static int countPages(byte[] data) {
        // The library takes the page count from its PDFium renderer; this stub scans the raw bytes
        // as Latin-1 text instead, so a file whose page objects match neither pattern counts as
        // zero pages and load() then reports nothing.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Set<String> pages = new HashSet<>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            if (PAGE.matcher(m.group(2)).find()) {
                pages.add(m.group(1));
            }
        }
        if (!pages.isEmpty()) {
            return pages.size();
        }
        int count = 0;
        Matcher s = STREAM.matcher(text);
        while (s.find()) {
            String inflated = inflate(s.group(1).getBytes(StandardCharsets.ISO_8859_1));
            if (inflated != null) {
                Matcher p = PAGE.matcher(inflated);
                while (p.find()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static String inflate(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnDrawListener onDrawListener;

        private Configurator(File file) {
            this.file = file;
        }

        /** Nothing is rendered, so annotations neither. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Nothing is shown to swipe. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDrawListener = listener;
            return this;
        }

        /** Reads and counts the file now; reports loadComplete then onPageChanged on the main thread. No report if it is unreadable or has no page. */
        public void load() {
            final int count;
            try {
                count = countPages(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                Log.e("PDFView", "cannot read " + file, e);
                return;
            }
            if (count == 0) {
                Log.e("PDFView", "no page found in " + file);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pageCount = count;
                    currentPage = defaultPage;
                    PDFView.this.onDrawListener = onDrawListener;
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(count);
                    }
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(defaultPage, count);
                    }
                    invalidate();
                }
            });
        }
    }
}
