/*
 * Keeps one view id for each ad layout, container and format named below, as public non-final
 * static ints.
 */
package com.mimevel.ads;

public abstract class AdViewIds
{
    public static int adBannerLayoutId = 2131361863;
    public static int adBannerContainerId = 2131361868;
    public static int adFrameId = 2131361869;
    public static int adInterstitialId = 2131361870;
    public static int adNativeId = 2131361911;
    public static int adRewardedId = 2131361914;
}
