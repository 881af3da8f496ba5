/* Stand-in for the Google Mobile Ads Consent SDK (not served here): consent update callbacks. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
