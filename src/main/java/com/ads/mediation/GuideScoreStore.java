/*
 * Static accessors for three values kept in the "guideGpScore" shared preferences file in private
 * mode (0): an enter-result counter, a scored flag and a show counter. Each call fetches the
 * preferences again. Setters use apply(), so later reads in the same process see the value at once
 * while the disk write happens in the background. Callers that count must read, add and write back
 * themselves.
 */
package com.ads.mediation;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideScoreStore {
  public static int getEnterResultTimes(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    // Defaults to 1, not 0, when the key has never been written.
    return sharedPreferences.getInt("new_enter_result_times", 1);
  }

  public static void setEnterResultTimes(Context context, int times) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("new_enter_result_times", times);
    editor.apply();
  }

  private static final String SCORE_PREFS = "guideGpScore";

  public static boolean isScored(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    // False until something sets it; ScoreDialog stores true on any star tap or a finished rate
    // replay, and false on refuse or close.
    return sharedPreferences.getBoolean("new_is_scored", false);
  }

  public static void setScored(Context context, boolean scored) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("new_is_scored", scored);
    editor.apply();
  }

  public static int getShowTimes(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    return sharedPreferences.getInt("new_show_times", 0);
  }

  public static void setShowTimes(Context context, int times) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SCORE_PREFS, 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("new_show_times", times);
    editor.apply();
  }
}
