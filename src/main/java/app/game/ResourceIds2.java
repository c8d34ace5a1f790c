/*
 * Holds a table of integer resource ids as public, non-final static fields.
 */
package app.game;

public abstract class ResourceIds2 {
    /**
     * resourceIdA through resourceIdI hold the same nine values, in the same order, as languages
     * through settings_notices; for example, resourceIdA and languages are both 0x7F160006. The
     * fields are not final, so reassigning one leaves its twin unchanged.
     */
    public static int resourceIdA = 0x7F160006;
    public static int resourceIdB = 0x7F160007;
    public static int resourceIdC = 0x7F160008;
    public static int resourceIdD = 0x7F160009;
    public static int resourceIdE = 0x7F16000A;
    public static int resourceIdF = 0x7F16000B;
    public static int resourceIdG = 0x7F16000C;
    public static int resourceIdH = 0x7F16000D;
    public static int resourceIdI = 0x7F16000E;
    public static int languages = 0x7F160006;
    public static int settings_main = 0x7F160007;
    public static int settings_ads = 0x7F160008;
    public static int settings_look_and_feel = 0x7F160009;
    public static int settings_cloud_sync = 0x7F16000A;
    public static int settings_controls = 0x7F16000B;
    public static int settings_legal_notices = 0x7F16000C;
    public static int settings_assistance = 0x7F16000D;
    public static int settings_notices = 0x7F16000E;
}
