package com.mimevel.ads;

/**
 * The kind of ads the consent allows, with the ad unit ids to request them from. No unit id is in
 * the tree, so every target has none and only house ads are shown.
 */
public final class AdTarget
{
    private final String name;
    private final String unitId;
    private final String fallbackUnitId;

    private AdTarget(String name, String unitId, String fallbackUnitId)
    {
        this.name = name;
        this.unitId = unitId;
        this.fallbackUnitId = fallbackUnitId;
    }

    public static AdTarget undetermined()
    {
        return new AdTarget("undetermined", null, null);
    }

    public static AdTarget standard()
    {
        return new AdTarget("standard", null, null);
    }

    public static AdTarget personalized()
    {
        return new AdTarget("personalized", null, null);
    }

    public static AdTarget nonPersonalized()
    {
        return new AdTarget("nonPersonalized", null, null);
    }

    public static AdTarget limited()
    {
        return new AdTarget("limited", null, null);
    }

    public String getUnitId()
    {
        return unitId;
    }

    public String getFallbackUnitId()
    {
        return fallbackUnitId;
    }

    @Override
    public String toString()
    {
        return "AdTarget{" + name + "}";
    }
}
