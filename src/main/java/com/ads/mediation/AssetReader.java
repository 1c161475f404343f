/*
 * Reads a whole file from the app's assets into a String. The file is opened through AssetManager,
 * buffered fully into memory by readStream, then decoded with the given charset or the platform
 * default. Failures are reported as return values: null when the asset cannot be opened or read,
 * "" when the charset name is not supported.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetReader {

  /**
   * Decodes with the platform default charset.
   */
  public static String readAsset(final Context context, final String name) {
    return readAssetWithCharset(context, name, null);
  }

  public static String readAssetWithCharset(final Context context,
                                            final String name, final String charset) {
    final AssetManager assetManager = context.getAssets();
    InputStream stream = null;
    try {
      stream = assetManager.open(name);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    final byte[] bytes = readStream(stream);
    if (null == bytes) {
      return null;
    }
    // A null, empty or whitespace-only charset falls back to the platform default decoding.
    if (AssetReader.isBlank(charset)) {
      return new String(bytes);
    }
    try {
      return new String(bytes, charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return "";
    }
  }

  private static boolean isBlank(final String str) {
    if (str == null) {
      return true;
    }
    final int strLen = str.length();
    for (int i = 0; i < strLen; i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Copies the stream in 8192-byte chunks until read returns -1, then closes the stream in
   * finally, whether the copy succeeded or not. Returns null on a null stream or on any read
   * error.
   */
  private static byte[] readStream(final InputStream input) {
    if (null == input) {
      return null;
    }
    ByteArrayOutputStream output = null;
    try {
      output = new ByteArrayOutputStream();
      final byte[] buffer = new byte[8192];
      int n = 0;
      while (-1 != (n = input.read(buffer, 0, buffer.length))) {
        output.write(buffer, 0, n);
      }
      return output.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (null != output) {
        try {
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
