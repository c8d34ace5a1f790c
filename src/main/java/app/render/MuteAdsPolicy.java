package app.render;

/**
 * How ads are muted while mute_ads is on; stored by constant name under mute_ads_policy.
 */
public enum MuteAdsPolicy {
    REQUEST_SILENT_ADS,
    MUTE_STREAM_MUSIC
}
