/*
 * Wraps the app's default SharedPreferences in a single shared instance, with typed getters and
 * setters for user options, notices, tooltips, tutorials, theme and cloud-sync bookkeeping.
 * Booleans and ints are read with per-key defaults. Enums are stored under their name() and parsed
 * back with Enum.valueOf. Many assistance getters return false or an OFF constant whenever the
 * "assistance" switch is off, whatever their own stored value. The keys in booleanKeys and
 * enumKeys are synced: markKeyChanged sets "$$dirty" and a per-key timestamp, getCloudSyncState
 * exports them while dirty, and importSettings or markCloudSettingsSaved store a hash and clear
 * the flag.
 */
package app.render;

import app.game.GameVariant;
import app.game.ImmutableSets;
import app.game.PuzzleOption;
import app.model.Level;
import app.cloud.CloudProvider;
import app.sync.CachedSlot;
import app.sync.CacheEntry;
import sudoku.hints.Tutorial;
import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppSettings {

    private static final Logger log = LoggerFactory.getLogger("Settings");

    /**
     * Volatile so that a thread that sees a non-null instance in the unlocked check of getInstance
     * also sees it fully constructed.
     */
    private static volatile AppSettings instance;

    //@formatter:off
    private static final Map<String, Class<? extends Enum<?>>> enumKeys = Map.of(
            "auto_error_checking", CheckMode.class,
            "auto_candidate_erase", RegionHighlight.class,
            "input_method", InputMethodChoice.class,
            "manual_error_checking", CheckMode.class,
            "highlight_keypad_buttons", DigitDrawStyle.class,
            "highlight_current_digit", SuggestionMode.class,
            "mute_ads_policy", MuteAdsPolicy.class
    );

    /**
     * Synced keys whose values are booleans. With enumKeys they form isSyncedKey, so
     * markKeyChanged ignores keys outside both sets, such as curved_edges or color_theme, and
     * export leaves them out.
     */
    private static final Set<String> booleanKeys = Set.of(
            "assistance",
            "check_conflicting_candidates",
            "enable_long_press",
            "enable_compute_candidates",
            "enable_solve_naked_singles",
            "enable_perform_basic_moves",
            "enable_bookmarks",
            "enable_show_hint",
            "flare_up_positions",
            "check_puzzle_text_feedback",
            "highlight_keypad_digits",
            "left_handed_mode",
            "show_notices",
            "show_timer",
            "use_phone_style_keypad",
            "mute_ads",
            "capture_manual_shutter"
    );

    /**
     * Keys copied by getSyncableValues. The list includes unsynced keys such as
     * screen_orientation_mode, color_theme and sound_effects. It omits some booleanKeys, such as
     * show_notices, show_timer and capture_manual_shutter.
     */
    private static final String[] allKeys = new String[]{
            "use_phone_style_keypad",
            "left_handed_mode",
            "screen_orientation_mode",
            "curved_edges",
            "show_timer",
            "color_theme",
            "primary_color",
            "input_method",
            "assistance",
            "auto_error_checking",
            "manual_error_checking",
            "highlight_keypad_buttons",
            "highlight_keypad_digits",
            "highlight_current_digit",
            "flare_up_positions",
            "auto_candidate_erase",
            "enable_long_press",
            "enable_compute_candidates",
            "enable_solve_naked_singles",
            "enable_perform_basic_moves",
            "enable_bookmarks",
            "enable_show_hint",
            "sound_effects",
            "mute_ads",
            "mute_ads_policy"
    };
    //@formatter:on

    public static AppSettings getInstance(Context context) {
        // The null check runs on every call, so a null Context throws NullPointerException even
        // after the instance exists.
        Objects.requireNonNull(context);
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Static, and assigned only by the constructor, so it stays null until the first getInstance
     * call. The Context of that first call picks the preferences file; contexts passed later are
     * ignored.
     */
    private static SharedPreferences prefs = null;

    private AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Version code ---------------------------------------------------------------------

    public long setAppVersionCode(long versionCode) {
        // The old value is read before the new one is written, so the caller gets the previous
        // version, or 0 on a first run. Example: stored 41, called with 42, it returns 41 and
        // stores 42.
        long storedVersionCode = readStoredVersionCode();
        prefs.edit().putLong("app_version_code", versionCode).apply();
        return storedVersionCode;
    }

    private long readStoredVersionCode() {
        // Reads through getAll rather than getLong because the value may have been stored as an
        // Integer, and getLong on an int entry throws ClassCastException.
        Object value = prefs.getAll().get("app_version_code");
        if (value instanceof Long) {
            return (long) value;
        } else if (value instanceof Integer) {
            // An Integer entry is widened to long, so older int-stored codes still compare
            // correctly.
            return (int) value;
        } else {
            return 0;
        }
    }

    // Invocations ---------------------------------------------------------------------

    public int getInvocations() {
        return readInt("invocations", 0);
    }

    public int incrementInvocations() {
        // The first call returns 1. apply() updates the in-memory map at once, so the next read
        // sees the new count even before the disk write ends.
        int invocations = readInt("invocations", 0) + 1;
        prefs.edit().putInt("invocations", invocations).apply();
        return invocations;
    }

    // Notices ---------------------------------------------------------------------

    public boolean isNoticeShown(PuzzleOption option) {
        // A notice shows only while the global show_notices switch is on and its own
        // "notice.<OPTION>" key is not false; an absent key counts as shown.
        return isShowNotices() && readBoolean(toSettingKey(option), true);
    }

    public void setNoticeShown(PuzzleOption option, boolean active) {
        putBooleanSetting(toSettingKey(option), active);
    }

    public void clearNoticeSettings() {
        // Matching keys are gathered first and then removed through one editor, so a single apply
        // covers them all and nothing is written when no notice key exists.
        Set<String> keysToDelete = new HashSet<>();
        Set<String> keySet = prefs.getAll().keySet();
        for (String key : keySet) {
            // The prefix matches the keys built by toSettingKey.
            if (key.startsWith("notice.")) {
                keysToDelete.add(key);
            }
        }
        if (!keysToDelete.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : keysToDelete) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public boolean isShowNotices() {
        return readBoolean("show_notices", true);
    }

    public void setShowNotices(boolean active) {
        putBooleanSetting("show_notices", active);
    }

    // Timer and Solutions ---------------------------------------------------------------------

    public boolean isShowTimer() {
        return readBoolean("show_timer", true);
    }

    public boolean isTimerVisible() {
        return isShowTimer();
    }

    public boolean isShowSolutions() {
        return readBoolean("show_solutions", true);
    }

    public void setShowSolutions(boolean show) {
        putBooleanSetting("show_solutions", show);
    }

    // Capture manual shutter ----------------------------------------------------------------------------------

    public boolean isCaptureManualShutter() {
        return readBoolean("capture_manual_shutter", true);
    }

    public void setCaptureManualShutter(boolean active) {
        putBooleanSetting("capture_manual_shutter", active);
    }

    // Error checking ---------------------------------------------------------------------

    public CheckMode getAutoErrorChecking() {
        // With assistance off this returns OFF but leaves the stored mode alone, so turning
        // assistance back on restores the user's earlier choice.
        if (isAssistanceEnabled()) {
            return readEnum("auto_error_checking", CheckMode.ILLOGICAL);
        } else {
            return CheckMode.OFF;
        }
    }

    public CheckMode getManualErrorChecking() {
        if (isAssistanceEnabled()) {
            return readEnum("manual_error_checking", CheckMode.INCORRECT);
        } else {
            return CheckMode.OFF;
        }
    }

    // Callers name the manual and automatic checks check mode and auto-check mode.
    public CheckMode getCheckMode() {
        return getManualErrorChecking();
    }

    public CheckMode getAutoCheckMode() {
        return getAutoErrorChecking();
    }

    // The menu's check-candidates entry is offered while candidates may be computed.
    public boolean isCheckMenuEnabled() {
        return isComputeCandidatesEnabled();
    }

    // CandidateEraseMode ---------------------------------------------------------------------

    public RegionHighlight getAutoCandidateErase() {
        // Same gating as the error checks: OFF while assistance is off, the stored choice (default
        // ALL_REGIONS) otherwise.
        if (isAssistanceEnabled()) {
            return readEnum("auto_candidate_erase", RegionHighlight.ALL_REGIONS);
        } else {
            return RegionHighlight.OFF;
        }
    }

    // Assistance ---------------------------------------------------------------------

    public boolean isAssistanceEnabled() {
        return readBoolean("assistance", true);
    }

    public void setAssistance(boolean active) {
        // The value is written before markKeyChanged runs. markKeyChanged writes the dirty flag
        // and timestamp through a separate editor, so the new value and the sync mark reach
        // storage in two applies.
        putBooleanSetting("assistance", active);
        // Among the setters in this class, only this one marks its key for cloud sync.
        markKeyChanged("assistance");
    }

    // Bookmarks ---------------------------------------------------------------------

    public boolean isBookmarksEnabled() {
        // Like the other assistance options below, this is false whenever assistance is off,
        // whatever its own key holds.
        return isAssistanceEnabled() && readBoolean("enable_bookmarks", true);
    }

    // EnableCheckConflictingCandidates ---------------------------------------------------------------------

    public boolean isCheckConflictingCandidates() {
        // Unlike the other assistance options, this defaults to false when its key is absent.
        return isAssistanceEnabled() && readBoolean("check_conflicting_candidates", false);
    }

    public boolean isHighlightConflicts() {
        return isCheckConflictingCandidates();
    }

    // EnableCheckPuzzleTextFeedback ---------------------------------------------------------------------

    public boolean isCheckPuzzleTextFeedback() {
        return readBoolean("check_puzzle_text_feedback", true);
    }

    // EnableComputeCandidates ---------------------------------------------------------------------

    public boolean isComputeCandidatesEnabled() {
        return isAssistanceEnabled() && readBoolean("enable_compute_candidates", true);
    }

    // The menu's empty action sets bookmarks.
    public boolean isEmptyActionEnabled() {
        return isBookmarksEnabled();
    }

    // EnableLongPress ---------------------------------------------------------------------

    public boolean isLongPressEnabled() {
        return readBoolean("enable_long_press", true);
    }

    // EnablePerformBasicMoves ---------------------------------------------------------------------

    public boolean isBasicMovesEnabled() {
        return isAssistanceEnabled() && readBoolean("enable_perform_basic_moves", true);
    }

    // The menu's hidden-single move is one of the basic moves.
    public boolean isHiddenSingleEnabled() {
        return isBasicMovesEnabled();
    }

    // EnableShowHint ---------------------------------------------------------------------

    public boolean isShowHintEnabled() {
        return isAssistanceEnabled() && readBoolean("enable_show_hint", true);
    }

    // EnableSolveNakedSingles ---------------------------------------------------------------------

    public boolean isSolveNakedSinglesEnabled() {
        return isAssistanceEnabled() && readBoolean("enable_solve_naked_singles", true);
    }

    public boolean isSingletonEnabled() {
        return isSolveNakedSinglesEnabled();
    }

    // FlareUpPositions ---------------------------------------------------------------------

    public boolean isFlareUpPositions() {
        return readBoolean("flare_up_positions", true);
    }

    // HighlightKeypadButtons ---------------------------------------------------------------------

    public DigitDrawStyle getHighlightKeypadButtons() {
        return readEnum("highlight_keypad_buttons", DigitDrawStyle.DIGIT_COLOR);
    }

    // HighlightCurrentDigit ---------------------------------------------------------------------

    public SuggestionMode getHighlightCurrentDigit() {
        return readEnum("highlight_current_digit", SuggestionMode.VALUES_AND_CANDIDATES);
    }

    // EnableHighlightKeypadDigits ---------------------------------------------------------------------

    public boolean isHighlightKeypadDigits() {
        return readBoolean("highlight_keypad_digits", true);
    }

    // UsePhoneStyleKeypad ---------------------------------------------------------------------

    public boolean isUsePhoneStyleKeypad() {
        return readBoolean("use_phone_style_keypad", true);
    }

    // Mute ads ---------------------------------------------------------------------

    public boolean isMuteAds() {
        // Defaults to false, so ads are not muted until the user opts in.
        return readBoolean("mute_ads", false);
    }

    public MuteAdsPolicy getMuteAdsPolicy() {
        return readEnum("mute_ads_policy", MuteAdsPolicy.REQUEST_SILENT_ADS);
    }

    // User options ---------------------------------------------------------------------

    public boolean isLeftHandedMode() {
        return readBoolean("left_handed_mode", false);
    }

    public InputMethodChoice getInputMethod() {
        return readEnum("input_method", InputMethodChoice.DIGIT_FIRST);
    }

    // Settings tab ---------------------------------------------------------------------

    public Level getLastLevel() {
        // The level is stored by enum name. A stored name that matches no Level constant makes
        // readEnum throw.
        return readEnum("last_level", Level.ONE);
    }

    public void setLastLevel(Level custom) {
        putEnumSetting("last_level", custom);
    }

    public PrimaryColor getPrimaryColor() {
        return readEnum("primary_color", PrimaryColor.DEFAULT);
    }

    public void setPrimaryColor(PrimaryColor primaryColor) {
        putEnumSetting("primary_color", primaryColor);
    }

    public void toggleColorTheme() {
        // Any theme other than DARK_DARK_BG, including FOLLOW_SYSTEM, toggles to DARK_DARK_BG;
        // DARK_DARK_BG toggles to LIGHT_DARK_BG.
        setColorTheme(getColorTheme() == ThemePolicy.DARK_DARK_BG ? ThemePolicy.LIGHT_DARK_BG :
                ThemePolicy.DARK_DARK_BG);
    }

    public void toggleTheme() {
        toggleColorTheme();
    }

    public ThemePolicy getThemePolicy() {
        return getColorTheme();
    }

    public ThemePolicy getColorTheme() {
        // Devices at API level Q or above default to following the system theme; older ones
        // default to LIGHT_DARK_BG.
        ThemePolicy defaultColorTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                ThemePolicy.FOLLOW_SYSTEM : ThemePolicy.LIGHT_DARK_BG;
        // The first read writes the default, so the stored theme stays fixed from then on instead
        // of being recomputed on each read.
        if (prefs.getString("color_theme", null) == null) {
            prefs.edit().putString("color_theme", defaultColorTheme.name()).apply();
        }
        return readEnum("color_theme", defaultColorTheme);
    }

    public ThemeSelector getColorScheme(Context context) {
        return getColorTheme().createThemeSelector(context);
    }

    public void setColorTheme(ThemePolicy colorTheme) {
        putEnumSetting("color_theme", colorTheme);
    }

    public boolean isCurvedEdges() {
        return readBoolean("curved_edges", false);
    }

    public void setCurvedEdges(boolean active) {
        putBooleanSetting("curved_edges", active);
    }

    public ScreenOrientation getScreenOrientationMode() {
        return readEnum("screen_orientation_mode", ScreenOrientation.USER);
    }

    public void setScreenOrientationMode(ScreenOrientation screenOrientation) {
        putEnumSetting("screen_orientation_mode", screenOrientation);
    }

    public boolean isSoundEffects() {
        return readBoolean("sound_effects", true);
    }

    public boolean isRequestedCameraPermission() {
        return readBoolean("requested_camera_permission", false);
    }

    public void setRequestedCameraPermission(boolean requested) {
        putBooleanSetting("requested_camera_permission", requested);
    }

    // Tooltips ---------------------------------------------------------------------

    public boolean isShowTooltipBrowseGames() {
        return readBoolean("show_tooltip_browse_games", true);
    }

    public void setShowTooltipBrowseGames(boolean show) {
        putBooleanSetting("show_tooltip_browse_games", show);
    }

    public boolean isShowTooltipFilterGames() {
        return readBoolean("show_tooltip_filter_games", true);
    }

    public void setShowTooltipFilterGames(boolean show) {
        putBooleanSetting("show_tooltip_filter_games", show);
    }

    public boolean isShowTooltipCaptureManualShutter() {
        return readBoolean("show_tooltip_capture_manual_shutter", true);
    }

    public void setShowTooltipCaptureManualShutter(boolean show) {
        putBooleanSetting("show_tooltip_capture_manual_shutter", show);
    }

    public void resetTooltips() {
        prefs.edit()
                .putBoolean("show_tooltip_browse_games", true)
                .putBoolean("show_tooltip_filter_games", true)
                .putBoolean("show_tooltip_capture_manual_shutter", true)
                .apply();
    }

    // Tutorials ---------------------------------------------------------------------

    public int getTutorialNumber(Tutorial tutorial) {
        // Each tutorial keeps its own key, "tutorial.<NAME>.number"; a tutorial never set reads as
        // 0.
        return readInt("tutorial." + tutorial.name() + ".number", 0);
    }

    public void setTutorialNumber(Tutorial tutorial, int status) {
        putIntSetting("tutorial." + tutorial.name() + ".number", status);
    }

    // Cloud config ---------------------------------------------------------------------

    public boolean usesExternalCloud() {
        final String key = "cloud_manager_handle";
        // An absent key reads as the empty string, which matches neither name, so the result is
        // false.
        String value = prefs.getString(key, "");
        return "DRIVE_API".equals(value) || "EXTERNAL_STORAGE".equals(value);
    }

    public CloudProvider getCloudManagerHandle() {
        String value = prefs.getString("cloud_manager_handle", "");
        try {
            // CloudProvider.valueOf throws IllegalArgumentException for the empty string or an
            // unknown name, and that case returns null. Callers must therefore handle null as "no
            // provider chosen".
            return CloudProvider.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setCloudManagerHandle(CloudProvider cloudManagerHandle) {
        // Passing null stores null, which SharedPreferences treats as removing the key, so
        // getCloudManagerHandle then returns null.
        putEnumSetting("cloud_manager_handle", cloudManagerHandle);
    }

    public boolean isCloudSyncEnabled() {
        return readBoolean("enable_cloud_sync", true);
    }

    public void setCloudSyncEnabled(boolean cloudSyncEnabled) {
        putBooleanSetting("enable_cloud_sync", cloudSyncEnabled);
    }

    public boolean isCloudSettingsDirty() {
        // Set by markKeyChanged; cleared by markCloudSettingsSaved and importSettings.
        return readBoolean("$$dirty", false);
    }

    public GameVariant getLastGameVariant() {
        // The variant is stored by its assets folder name, not its enum name. A missing key falls
        // back to the STANDARD variant's folder.
        return GameVariant.findByAssetsFolder(prefs.getString("last_game_variant",
                GameVariant.STANDARD.getAssetsFolderName()));
    }

    // The game list opens at the last variant and level.
    public GameVariant getSelectedPuzzleSet() {
        return getLastGameVariant();
    }

    public Level getSelectedPuzzleIndex() {
        return getLastLevel();
    }

    public void setLastGameVariant(GameVariant gameVariant) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("last_game_variant", gameVariant.getAssetsFolderName());
        edit.apply();
    }

    public CachedSlot getCloudSyncState() {
        // The hash is the one recorded by the last save or import, or the empty string if neither
        // has happened.
        String hash = prefs.getString("$$hash", "");
        boolean dirty = prefs.getBoolean("$$dirty", false);
        CacheEntry cacheEntry = new CacheEntry(hash, dirty);
        // While nothing has changed, the slot carries null in place of a settings set, so only the
        // hash and flag reach the caller.
        if (!dirty) {
            return new CachedSlot(null, cacheEntry);
        }
        Set<CloudSetting> set = collectExportableSettings();
        return new CachedSlot(set, cacheEntry);
    }

    /**
     * Records the hash of the settings just saved and clears the dirty flag in one apply, so both
     * change together.
     */
    public void markCloudSettingsSaved(String hash) {
        log.info("Cloud settings marked as saved: {}", hash);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("$$hash", hash);
        edit.putBoolean("$$dirty", false);
        edit.apply();
    }

    /**
     * Exports only keys that are actually stored, so untouched defaults are never sent. Each entry
     * carries its "#ts" timestamp, or 0 if markKeyChanged never ran for that key.
     */
    private Set<CloudSetting> collectExportableSettings() {
        Set<CloudSetting> settings = new HashSet<>();
        for (String key : booleanKeys) {
            if (prefs.contains(key)) {
                // The false default is never used, since the contains check above has already
                // proved the key is present.
                Boolean value = prefs.getBoolean(key, false);
                long timestamp = readTimestamp(key);
                CloudSetting setting = new CloudSetting(key, value, timestamp);
                log.trace("Exporting {}", setting);
                settings.add(setting);
            }
        }
        for (String key : enumKeys.keySet()) {
            if (prefs.contains(key)) {
                // Enum settings are exported as their stored constant name, the same string form
                // that importStringValue checks on the way back.
                String value = prefs.getString(key, "");
                long timestamp = readTimestamp(key);
                CloudSetting setting = new CloudSetting(key, value, timestamp);
                log.trace("Exporting {}", setting);
                settings.add(setting);
            }
        }
        return settings;
    }

    /**
     * All imported values, the hash and the cleared flag go through one editor and a single apply.
     * Importing does not set the dirty flag, so imported values are not queued to be exported
     * back.
     */
    public void importSettings(Set<CloudSetting> settings, String hash) {
        SharedPreferences.Editor editor = prefs.edit();
        for (CloudSetting setting : settings) {
            importEntry(editor, setting);
        }
        editor.putString("$$hash", hash);
        editor.putBoolean("$$dirty", false);
        editor.apply();
    }

    private void importEntry(SharedPreferences.Editor editor, CloudSetting entry) {
        log.trace("Importing {}", entry);
        // Booleans are checked before enums. Each entry is routed by its key's type, and keys in
        // neither set are logged and skipped.
        if (booleanKeys.contains(entry.key)) {
            importBooleanValue(editor, entry);
        } else if (enumKeys.containsKey(entry.key)) {
            importStringValue(editor, entry, enumKeys.get(entry.key));
        } else {
            log.warn("Ignoring unknown key {}", entry.key);
        }
    }

    /**
     * A value is stored only if it is a String naming a constant of the key's enum class.
     * Rejecting other names keeps readEnum from later throwing on a bad stored value.
     */
    private void importStringValue(SharedPreferences.Editor editor, CloudSetting entry, Class<? extends Enum<?>> expectedClass) {
        Object value = entry.value;
        if (value instanceof String) {
            String string = (String) value;
            if (isValidEnumName(expectedClass, string)) {
                editor.putString(entry.key, string);
                putTimestamp(editor, entry.key, entry.timestamp);
            } else {
                log.warn("Ignoring cloud value for {}: {}", entry.key, string);
            }
        } else {
            log.warn("Not a String value under key {}: {}", entry.key, value);
        }
    }

    private boolean isValidEnumName(Class<?> c, String string) {
        try {
            // The raw Class cast is needed because a wildcard Class cannot meet Enum.valueOf's
            // type bound. The method's only result is whether valueOf throws.
            Enum.valueOf((Class) c, string);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void importBooleanValue(SharedPreferences.Editor editor, CloudSetting entry) {
        Object value = entry.value;
        // instanceof rejects both null and values of other types, so only real booleans are
        // written along with their timestamp.
        if (value instanceof Boolean) {
            editor.putBoolean(entry.key, (boolean) value);
            putTimestamp(editor, entry.key, entry.timestamp);
        } else {
            log.warn("Not a Boolean value under key {}: {}", entry.key, value);
        }
    }

    // ---------------------------------------------------------------------

    public void markKeyChanged(String key) {
        // Keys outside booleanKeys and enumKeys are ignored, so no flag or timestamp is written
        // for them.
        if (isSyncedKey(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("$$dirty", true);
            // Example: markKeyChanged("assistance") writes $$dirty=true and assistance#ts set to
            // the current wall-clock time in milliseconds, in one apply.
            putTimestamp(editor, key, System.currentTimeMillis());
            editor.apply();
        }
    }

    private boolean isSyncedKey(String key) {
        return booleanKeys.contains(key) || enumKeys.containsKey(key);
    }

    // Each synced key keeps the time of its last change under the key plus "#ts"
    private long readTimestamp(String key) {
        key += "#ts";
        return prefs.getLong(key, 0);
    }

    private void putTimestamp(SharedPreferences.Editor editor, String key, long timestamp) {
        key += "#ts";
        editor.putLong(key, timestamp);
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private int readInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    private <T extends Enum<T>> T readEnum(String key, T defaultValue) {
        // getDeclaringClass rather than getClass, because a constant with its own body is an
        // anonymous subclass and getClass would not be the enum type.
        Class<T> enumClass = defaultValue.getDeclaringClass();
        // An absent key yields the default's name and so the default itself. A stored string that
        // matches no constant makes Enum.valueOf throw IllegalArgumentException.
        T value = Enum.valueOf(enumClass, prefs.getString(key, defaultValue.name()));
        return value;
    }

    private void putBooleanSetting(String key, boolean active) {
        prefs.edit().putBoolean(key, active).apply();
    }

    private void putIntSetting(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private <T extends Enum<T>> void putEnumSetting(String key, T value) {
        // A null value is written as a null string, which removes the key, so later reads fall
        // back to their default.
        prefs.edit().putString(key, value == null ? null : value.name()).apply();
    }

    private String toSettingKey(PuzzleOption option) {
        // Builds keys such as "notice.<OPTION>", the prefix that clearNoticeSettings removes.
        return "notice." + option.name();
    }

    public Map<String, Object> getSyncableValues() {
        // One getAll snapshot serves all lookups. Values keep their stored types, such as Boolean
        // or String, and keys that are absent are left out of the result.
        Map<String, ?> all = prefs.getAll();
        Map<String, Object> filteredMap = new HashMap<>();
        for (String key : allKeys) {
            if (all.containsKey(key)) {
                filteredMap.put(key, all.get(key));
            }
        }
        return filteredMap;
    }
}
