/*
 * Reads a whole file into bytes or a string, reporting failures by printing the stack trace and
 * returning a value instead of throwing. readString goes through readBytes, which checks that the
 * file exists and opens it. readStream then copies the content in 512 KiB chunks and closes the
 * stream.
 */
package com.ads.mediation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils {
    private static int BUFFER_SIZE = 1024 * 512;

    public static String readString(File file) {
        return readString(file, null);
    }

    /**
     * A null or blank encoding decodes with the platform default charset. An unknown encoding name
     * yields an empty string, while a missing or unreadable file yields null.
     */
    public static String readString(File file, String encoding) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        if (isBlank(encoding)) {
            return new String(bytes);
        }
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static byte[] readBytes(File file) {
        if (!isReadable(file)) {
            return null;
        }
        try {
            // A file that exists but cannot be opened, such as a directory, ends here as null.
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isReadable(File file) {
        return file != null && file.exists();
    }

    /**
     * True for null, for an empty string, or for a string made only of whitespace such as three
     * spaces.
     */
    private static boolean isBlank(String string) {
        if (string == null) {
            return true;
        }
        int strLen = string.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readStream(InputStream in) {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            int read;
            byte[] bytes = new byte[BUFFER_SIZE];
            // read may return fewer bytes than asked for, so each pass copies only the count
            // actually read.
            while ((read = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
                out.write(bytes, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input is closed in every outcome, including after an IOException partway through
            // reading.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
