/*
 * A Properties variant whose keys() returns a sorted snapshot and whose store methods write no
 * header. Comments are always passed as null, and the output goes through a filter that drops
 * every character before the first newline. That removes the date line written by Properties.store
 * but keeps its newline, so the output begins with a blank line.
 */
package uk.obdadex.booster.core.data;

import java.io.FilterOutputStream;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

public class CleanProperties extends Properties {
    public CleanProperties()
    {
        super();
    }

    public synchronized Enumeration<Object> keys() {
        // TreeSet sorts by natural order, so the keys must be mutually comparable; mixing String
        // and Integer keys throws ClassCastException. The enumeration is over a copy, so later
        // puts do not appear in it.
        return Collections.enumeration(new TreeSet<Object>(super.keySet()));
    }

    public void store(OutputStream out, String comments)
            throws IOException {
        // The comments argument is ignored, as it is in the Writer overload.
        super.store(new StripFirstLineStream(out), null); // don't add
        // date comment
    }

    public void store(Writer writer, String comments)
            throws IOException {
        // As with the stream, the comments are left out, so the first line is the date.
        super.store(new WriterStripFirstLineStream(writer), null);
    }

    private static class StripFirstLineStream extends FilterOutputStream {

        /**
         * One-shot flag: once the first newline has passed, everything is forwarded. Each store
         * call makes a new wrapper, so each store drops its own first line.
         */
        private boolean firstlineseen = false;

        public StripFirstLineStream(OutputStream out) {
            super(out);
        }

        /**
         * FilterOutputStream sends its array writes through this method one byte at a time, so
         * every byte reaches this check.
         */
        public void write(int b) throws IOException {
            if (firstlineseen) {
                super.write(b);
            } else if (b == '\n') {
                firstlineseen = true;
                super.write('\n');
            }
        }
    }

    /**
     * FilterWriter sends char-array and string writes straight to the wrapped writer, so those are
     * routed through write(int) here.
     */
    private static class WriterStripFirstLineStream extends FilterWriter {

        private boolean firstlineseen = false;

        public WriterStripFirstLineStream(Writer writer) {
            super(writer);
        }

        public void write(int b) throws IOException {
            if (firstlineseen) {
                super.write(b);
            } else if (b == '\n') {
                firstlineseen = true;
                super.write('\n');
            }
        }

        public void write(char[] cbuf, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(cbuf[i]);
            }
        }

        public void write(String str, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(str.charAt(i));
            }
        }
    }
}
