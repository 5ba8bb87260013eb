/*
 * Stand-in for Google Play services' AdRequest, which no registry here serves; member names are
 * the ones the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/** Marks a test device; the stand-in serves no ads, so there is nothing to mark. */
		public Builder b(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
