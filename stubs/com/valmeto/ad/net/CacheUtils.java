// Stand-in for the maker's ad/pay library's billing state (not served here): always unpaid; only a
// test's own call to setBillingForTest changes that.
package com.valmeto.ad.net;

import com.valmeto.ad.net.constants.FeatureEnum;

public class CacheUtils {
    private static boolean needPay = true;
    private static boolean purchased = false;

    public static boolean isNeedPay() {
        return needPay;
    }

    public static boolean canUse(FeatureEnum feature) {
        return purchased;
    }

    public static void setBillingForTest(boolean needPay, boolean purchased) {
        CacheUtils.needPay = needPay;
        CacheUtils.purchased = purchased;
    }
}
