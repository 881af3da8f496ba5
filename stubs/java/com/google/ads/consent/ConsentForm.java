/* Stand-in for the Google Mobile Ads Consent SDK (not served here): loads at once; show() opens a
 * plain dialog naming the privacy policy URL. */
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    /**
     * This works without a prior load and never calls onConsentFormClosed, whereas the Consent
     * SDK's form reports an error when shown before loading and reports the user's choice when it
     * closes.
     */
    public void show() {
        TextView text = new TextView(context);
        text.setText("Consent form\n" + privacyUrl);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16 + 0.5f);
        text.setPadding(padding, padding, padding, padding);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
