/*
 * Empty marker interface with no methods; implementing types only gain this type.
 */
package com.ads.mediation;

public interface ApiMarker {
}
