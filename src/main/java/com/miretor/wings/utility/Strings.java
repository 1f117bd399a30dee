/*
 * Static helpers that turn any object into text. toStringOr picks how by type: it reads streams
 * and readers to the end, joins object arrays and collections with ", ", and otherwise uses
 * toString. join and hasText call back into toStringOrEmpty, so nested collections are flattened
 * element by element. copy moves characters in chunks and rethrows IOException as
 * RuntimeException.
 */
package com.miretor.wings.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class Strings {

    /**
     * Null becomes "", "a" becomes "A" and "abc" becomes "Abc"; only the first character changes
     * case.
     */
    public static String capitalize(final String input) {
        String temp = toStringOrEmpty(input);

        if (temp.length() >= 2) {
            temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
        } else if (temp.length() >= 1) {
            temp = temp.toUpperCase();
        }
        return temp;
    }

    public static long copy(Reader input, Writer output) {
        try {
            // The buffer holds 4096 chars.
            final char[] buffer = new char[1 << 12];
            long count = 0;
            // The loop's update clause writes the n chars just read and adds n to the count; it
            // ends when read returns -1. Neither stream is closed.
            for (int n = 0; -1 != (n = input.read(buffer)); output.write(buffer, 0, n), count += n)
                ;
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> String join(final String delim, final Collection<T> collection) {
        if ((collection == null) || collection.isEmpty()) {
			return "";
		}

        final Iterator<T> iter = collection.iterator();
        // The first element is always kept, as "" if null, while later blank elements are skipped.
        // So [null, "a", " ", "b"] with "," gives ",a,b".
        final StringBuilder sb = new StringBuilder(toStringOrEmpty(iter.next()));

        while (iter.hasNext()) {
            final T item = iter.next();
            if (Strings.hasText(item)) {
                sb.append(delim).append(toStringOrEmpty(item));
            }
        }
        return sb.toString();
    }

    public static String readStream(final InputStream stream) {
        final StringWriter writer = new StringWriter();
        // InputStreamReader uses the platform default charset, and the copied size is discarded.
        copyToInt(new InputStreamReader(stream), writer);
        return writer.toString();
    }

    public static String readReader(final Reader reader) {
        final StringWriter writer = new StringWriter();
        copyToInt(reader, writer);
        return writer.toString();
    }

    public static <T> String join(final String delim, final T... items) {
        return join(delim, Arrays.asList(items));
    }

    public static boolean hasText(final Object input) {
        // Whitespace-only text gives false. A stream or reader passed in is read to the end by
        // this check.
        return toStringOrEmpty(input).trim().length() != 0;
    }

    public static String toStringOrEmpty(final Object input) {
        return toStringOr(input, "");
    }

    public static String toStringOr(Object input, final String or) {
        String result = or;
        if (input != null) {
            // Streams and readers are checked first. Only object arrays are joined; primitive
            // arrays fall through to toString.
            if (input instanceof InputStream)
                result = readStream((InputStream) input);
            else if (input instanceof Reader)
                result = readReader((Reader) input);
            else if (input instanceof Object[])
                result = join(", ", (Object[]) input);
            else if (input instanceof Collection)
                result = join(", ", (Collection<Object>) input);
            else
                result = input.toString();
        }
        return result;
    }

    public static int copyToInt(Reader reader, Writer writer) {
        long size = copy(reader, writer);
        // Returns -1 when more than Integer.MAX_VALUE chars were copied.
        return size > Integer.MAX_VALUE ? -1 : (int) size;
    }
}
