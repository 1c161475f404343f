/*
 * Wraps Android logging behind a global enabled switch. When enabled, messages go through
 * printLog, which prefixes the caller's source location and splits long text into 4000-character
 * pieces at the requested level. When disabled, info and error calls still log the bare message
 * under the fixed tag, while debug output is dropped. The formatted variants first build the text
 * with formatMessage.
 */
package com.ads.mediation;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class LogUtil {
  private static boolean enabled = false;

  private static final String TAG = "SCLog";

  public static void setEnabled(boolean enable) {
    LogUtil.enabled = enable;
  }

  /**
   * When disabled, it falls back to a plain info log without the caller location.
   */
  public static void info(Object str) {
    if (enabled) {
      printLog(TAG, String.valueOf(str), null, Log.INFO);
    } else {
      Log.i(TAG, String.valueOf(str));
    }
  }

  public static void debug(Object str) {
    if (enabled) {
      printLog(TAG, String.valueOf(str), null, Log.DEBUG);
    }
  }

  /**
   * When disabled, the given tag is ignored and the fixed tag is used.
   */
  public static void infoWithTag(String tag, Object str) {
    if (enabled) {
      printLog(tag, String.valueOf(str), null, Log.INFO);
    } else {
      Log.i(TAG, String.valueOf(str));
    }
  }

  public static void errorWithTag(String tag, Object str) {
    if (enabled) {
      printLog(tag, String.valueOf(str), null, Log.ERROR);
    } else {
      Log.e(TAG, String.valueOf(str));
    }
  }

  public static void infoFormatted(String tag, Object str, Object... args) {
    infoWithTag(tag, formatMessage(str, args));
  }

  public static void errorFormatted(String tag, Object str, Object... args) {
    errorWithTag(tag, formatMessage(str, args));
  }

  /**
   * Applies String.format, and if the result equals the input (no placeholders, or formatting
   * threw), appends each argument after a space. For example ("n=%d", 3) gives "n=3", while
   * ("count", 3) gives "count 3".
   */
  private static String formatMessage(Object str, Object... args) {
    StringBuilder builder = new StringBuilder(String.valueOf(str));
    try {
      builder = new StringBuilder(String.format(Locale.US, String.valueOf(str), args));
    } catch (Exception ignored) {
    }
    if (String.valueOf(str).equals(builder.toString())) {
      for (Object arg : args) {
        builder.append(" ").append(arg);
      }
    }
    return builder.toString();
  }

  private static void printLog(String tag, String msg, Throwable e, int level) {
    StringBuilder builder = new StringBuilder();
    // The location prefix is always added, so even an empty message with no throwable still logs a
    // line.
    builder.append(getCallerLocation(5)).append(": ");
    if (!TextUtils.isEmpty(msg)) {
      builder.append(msg);
    }
    if (e != null) {
      if (!TextUtils.isEmpty(msg)) {
        builder.append("\n");
      }
      builder.append(getStackTraceString(e));
    }

    String body = builder.toString();
    // Splits the text into pieces of at most 4000 characters; a 9000-character body logs as 4000,
    // 4000 and 1000. A level outside the five handled ones logs nothing.
    while (body.length() > 0) {
      String output = "";
      if (body.length() >= 4000) {
        output = body.substring(0, 4000);
        body = body.substring(4000);
      } else {
        output = body;
        body = "";
      }
      switch (level) {
        case Log.VERBOSE:
          Log.v(tag, output);
          break;
        case Log.DEBUG:
          Log.d(tag, output);
          break;
        case Log.INFO:
          Log.i(tag, output);
          break;
        case Log.WARN:
          Log.w(tag, output);
          break;
        case Log.ERROR:
          Log.e(tag, output);
          break;

        default:
      }
    }
  }

  public static String getStackTraceString(Throwable tr) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    tr.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Takes a fixed frame index, so the reported location depends on how many wrapper methods sit
   * between the caller and this one; adding or removing a wrapper shifts it. It falls back to just
   * the file name, or "(Unknown Source)", when line or file is missing.
   */
  private static String getCallerLocation(int level) {
    final StackTraceElement caller = Thread.currentThread().getStackTrace()[level];
    if (caller.getFileName() != null && caller.getLineNumber() >= 0) {
      return "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    } else if (caller.getFileName() != null){
      return "(" + caller.getFileName() + ")";
    } else {
      return "(Unknown Source)";
    }
  }
}
