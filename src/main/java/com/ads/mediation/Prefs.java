/*
 * Reads and writes typed values in the app's default SharedPreferences. get and put route to the
 * typed getters and setters, doubles are stored as the raw bits of a long, and Serializable
 * objects are stored as Base64 text of Java serialization.
 */
package com.ads.mediation;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Static access to the app's default preferences file. The generic get/put and the typed forms
 * read and write the same store.
 */
public class Prefs {

    /**
     * Looked up on every call through AppContext, so that context must be set before any read or
     * write.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    /** Reads a value of the type of def (Integer, Long or Boolean). */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value;
        // Only the type of def picks the getter; any def that is neither Long nor Boolean is cast
        // to Integer.
        if (def instanceof Long) {
            value = getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            value = getBoolean(key, (Boolean) def);
        } else {
            value = getInt(key, (Integer) def);
        }
        return (T) value;
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Doubles are kept exactly as the bits of a long. */
    public static double getDouble(String key, double def) {
        SharedPreferences sp = prefs();
        // contains() is checked because stored bits of 0L decode to 0.0, which could not be told
        // apart from a missing key.
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0L)) : def;
    }

    public static void putDouble(String key, double value) {
        // Raw bits keep the value exact, so -0.0 and NaN come back as stored.
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /** Returns the object saved with putObject, or null if none is stored or it can't be read. */
    public static Object getObject(String key) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        // Any failure, such as text that is not valid Base64 or a class that can't be found, is
        // logged and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.logError("Prefs.getObject " + key, e);
            return null;
        }
    }

    /** Stores a Serializable object (a List of Serializable beans too) as Base64 text. */
    public static void putObject(String key, Object value) {
        // null removes the key, so a later getObject returns null.
        if (value == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffered data before the bytes are taken; without it
            // the written text could be cut short.
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            Logger.logError("Prefs.putObject " + key, e);
        }
    }
}
