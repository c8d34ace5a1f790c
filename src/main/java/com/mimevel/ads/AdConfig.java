/*
 * Holds immutable ad settings built through AdConfigBuilder, which starts from fixed defaults and
 * checks its rules in its setters. The private constructor copies the builder's maps and converts
 * the interval minutes to milliseconds, so each build yields a separate snapshot. Package code
 * reads values through the plain getters. equals and hashCode let configs be compared by value.
 */
package com.mimevel.ads;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Defines the configuration for an ad instance.
 */
public final class AdConfig
{
    private final String unitId;
    private final String fallbackUnitId;
    private final Map<String, String> extras;
    private final Map<String, String> requestExtras;
    private final boolean inlineEnabled;
    private final boolean preloadEnabled;
    private final long timeoutMillis;
    private final long minIntervalMillis;
    private final long maxIntervalMillis;
    private final boolean reloadable;
    private final Function<FrameLayout, View> viewFactory;

    private AdConfig(AdConfigBuilder builder)
    {
        unitId = AdConfigBuilder.getUnitId(builder);
        fallbackUnitId = AdConfigBuilder.getFallbackUnitId(builder);
        // Copying gives each built config its own map, so the builder can keep being used, or
        // build again, without changing configs it already produced.
        extras = new HashMap<>(AdConfigBuilder.getExtras(builder));
        requestExtras = new HashMap<>(AdConfigBuilder.getRequestExtras(builder));
        inlineEnabled = AdConfigBuilder.isInlineEnabled(builder);
        preloadEnabled = AdConfigBuilder.isPreloadEnabled(builder);
        timeoutMillis = AdConfigBuilder.getTimeoutMillis(builder);
        // The float product goes through Math.round(float), which returns an int that is then
        // widened to long. The default 2 minutes gives 120000 ms and 2.5 gives 150000 ms; anything
        // past Integer.MAX_VALUE ms saturates at that value.
        minIntervalMillis = Math.round(AdConfigBuilder.getMinIntervalMinutes(builder) * 60 * 1000);
        maxIntervalMillis = Math.round(AdConfigBuilder.getMaxIntervalMinutes(builder) * 60 * 1000);
        viewFactory = AdConfigBuilder.getViewFactory(builder);
        reloadable = AdConfigBuilder.isReloadable(builder);
    }

    public static AdConfigBuilder newBuilder(String unitId)
    {
        return new AdConfigBuilder(unitId, null);
    }

    public static AdConfigBuilder newBuilderWithFallback(String unitId, String fallbackUnitId)
    {
        return new AdConfigBuilder(unitId, fallbackUnitId);
    }

    /**
     * Built with a null unit id and every builder default: a 300 ms timeout, intervals of 120000
     * and 180000 ms, and inline, preload and reload all off.
     */
    static final AdConfig defaultConfig = newBuilder(null).build();

    String getUnitId()
    {
        return unitId;
    }

    String getFallbackUnitId()
    {
        return fallbackUnitId;
    }

    String getExtra(String key)
    {
        // Returns null when the key is absent.
        return extras.get(key);
    }

    long getTimeoutMillis()
    {
        return timeoutMillis;
    }

    long getMinIntervalMillis()
    {
        return minIntervalMillis;
    }

    long getMaxIntervalMillis()
    {
        return maxIntervalMillis;
    }

    boolean isInlineEnabled()
    {
        return inlineEnabled;
    }

    boolean isPreloadEnabled()
    {
        return preloadEnabled;
    }

    boolean isReloadable()
    {
        return reloadable;
    }

    Function<FrameLayout, View> getViewFactory()
    {
        return viewFactory;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || AdConfig.class != o.getClass())
            return false;
        AdConfig that = (AdConfig) o;
        // requestExtras and viewFactory are left out, so configs that differ only there count as
        // equal.
        return inlineEnabled == that.inlineEnabled &&
            preloadEnabled == that.preloadEnabled &&
            timeoutMillis == that.timeoutMillis &&
            minIntervalMillis == that.minIntervalMillis &&
            maxIntervalMillis == that.maxIntervalMillis &&
            reloadable == that.reloadable &&
            Objects.equals(unitId, that.unitId) &&
            Objects.equals(fallbackUnitId, that.fallbackUnitId) &&
            Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode()
    {
        // Hashes a subset of the fields compared in equals, which keeps equal configs on equal
        // hashes.
        return Objects.hash(unitId, fallbackUnitId, extras);
    }

    /**
     * Starts from the defaults below. The timeout, inline/preload and reload setters each return
     * the builder for chaining, and build may be called more than once.
     */
    public static final class AdConfigBuilder
    {
        private final String unitId;
        private final String fallbackUnitId;
        private final Map<String, String> extras = new HashMap<>();
        private final Map<String, String> requestExtras = new HashMap<>();
        private boolean inlineEnabled = false;
        private boolean preloadEnabled = false;
        private long timeoutMillis = 300;
        /**
         * Minutes are floats so fractional values work; the AdConfig constructor turns them into
         * milliseconds.
         */
        private float minIntervalMinutes = 2;
        private float maxIntervalMinutes = 3;
        /**
         * Each builder gets its own new DefaultViewFactory instance.
         */
        private Function<FrameLayout, View> viewFactory = new DefaultViewFactory();
        private boolean reloadable = false;

        private AdConfigBuilder(String unitId, String fallbackUnitId)
        {
            this.unitId = unitId;
            this.fallbackUnitId = fallbackUnitId;
        }

        static String getUnitId(AdConfigBuilder builder)
        {
            return builder.unitId;
        }

        static String getFallbackUnitId(AdConfigBuilder builder)
        {
            return builder.fallbackUnitId;
        }

        static Map<String, String> getExtras(AdConfigBuilder builder)
        {
            return builder.extras;
        }

        static Map<String, String> getRequestExtras(AdConfigBuilder builder)
        {
            return builder.requestExtras;
        }

        static long getTimeoutMillis(AdConfigBuilder builder)
        {
            return builder.timeoutMillis;
        }

        static float getMinIntervalMinutes(AdConfigBuilder builder)
        {
            return builder.minIntervalMinutes;
        }

        static float getMaxIntervalMinutes(AdConfigBuilder builder)
        {
            return builder.maxIntervalMinutes;
        }

        public static View getPlaceholderView(FrameLayout frameLayout)
        {
            return createPlaceholderView(frameLayout);
        }

        private static View createPlaceholderView(FrameLayout frameLayout)
        {
            return null;
        }

        static boolean isInlineEnabled(AdConfigBuilder builder)
        {
            return builder.inlineEnabled;
        }

        static boolean isPreloadEnabled(AdConfigBuilder builder)
        {
            return builder.preloadEnabled;
        }

        static boolean isReloadable(AdConfigBuilder builder)
        {
            return builder.reloadable;
        }

        static Function<FrameLayout, View> getViewFactory(AdConfigBuilder builder)
        {
            return builder.viewFactory;
        }

        public AdConfig build()
        {
            return new AdConfig(this);
        }

        /**
         * Zero is accepted; only negative values throw.
         */
        public AdConfigBuilder setTimeoutMillis(long timeoutMillis)
        {
            if (timeoutMillis < 0)
                throw new IllegalArgumentException();
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * Preload needs inline: the pair (false, true) throws, and the other three combinations
         * are stored.
         */
        public AdConfigBuilder setInlineAndPreload(boolean inlineEnabled, boolean preloadEnabled)
        {
            if (!inlineEnabled && preloadEnabled)
                throw new IllegalArgumentException();
            this.inlineEnabled = inlineEnabled;
            this.preloadEnabled = preloadEnabled;
            return this;
        }

        public AdConfigBuilder setReloadable(boolean reloadable)
        {
            this.reloadable = reloadable;
            return this;
        }
    }
}
