/* Stand-in for the Facebook Audience Network SDK (not served here): an ad error (never raised). */
package com.facebook.ads;

public class AdError {
}
