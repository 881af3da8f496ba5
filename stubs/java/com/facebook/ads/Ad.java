/* Stand-in for the Facebook Audience Network SDK (not served here): marker for any ad. */
package com.facebook.ads;

public interface Ad {
}
