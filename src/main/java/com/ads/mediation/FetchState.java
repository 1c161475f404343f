/*
 * Lists five fetch states as constants, with no behavior of their own.
 */
package com.ads.mediation;

public enum FetchState {
  MISSING,
  ERROR,
  BUFFER,
  DROP,
  LATEST
}
