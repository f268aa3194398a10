/*
 * Stand-in for the Google Mobile Ads request: built by its Builder and handed to loadAd; it
 * carries nothing, since no ad server is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
