// Stand-in for the ad library's ad error (see README).
package com.google.android.gms.ads;

/**
 * Holds no code, message or domain, unlike the library's AdError.
 */
public class AdError {
}
