/*
 * Holds one ad style resource id as a public static field that is not final, so any code can
 * reassign it.
 */
package com.mimevel.ads;

public abstract class AdStyleIds
{
    public static int adStyleRes = 2132017560;
}
