/* Stand-in for the Google Mobile Ads Consent SDK (not served here): consent states. */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
