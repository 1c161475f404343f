/*
 * Maps a unit's type string to a native layout variant by exact match; unknown names fall back to
 * NATIVE, and a null name throws NullPointerException.
 */
package com.ads.mediation;

public enum NativeAdType {
	NATIVE,
	NATIVE_BANNER,
	NATIVE_INT,
	NATIVE_REWARD;

	public static NativeAdType fromTypeName(String name) {
		if (name.equals("native")) {
			return NATIVE;
		}
		else if (name.equals("nativebanner")) {
			return NATIVE_BANNER;
		}
		else if (name.equals("nativeint")) {
			return NATIVE_INT;
		}
		else if (name.equals("nativereward")) {
			return NATIVE_REWARD;
		}
		else {
			return NATIVE;
		}
	}
}
