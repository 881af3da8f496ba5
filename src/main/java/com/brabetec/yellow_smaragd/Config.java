package com.brabetec.yellow_smaragd;

public class Config {
    // The ad network: 1 = Audience Network, 2 = AdMob, 3 = AdMob natives with Unity banner and
    // interstitial, 4 = no ads (SPUtils' default until the ads switch has been downloaded)
    public static int AD_TYPE_SWITCH = 4;
}
