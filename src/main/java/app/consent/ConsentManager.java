package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.WeakReference;

/**
 * Ad consent on Google's User Messaging Platform. The choice is read from the IAB TCF purpose
 * consents the consent form stores in the default preferences.
 */
public final class ConsentManager {
    private static final logging.Logger log = logging.LoggerFactory.getLogger("ConsentManager");
    private static final String KEY_REQUESTED = "consent_update_requested";
    private static ConsentManager instance;

    private final ConsentInformation information;
    private final SharedPreferences prefs;
    private final ConsentStateLiveData state;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private ConsentManager(Context context) {
        information = UserMessagingPlatform.getConsentInformation(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        state = new ConsentStateLiveData(readConsent());
    }

    /**
     * The activity becomes the host of consent forms, and the consent info is brought up to date.
     */
    public static ConsentManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new ConsentManager(activity);
        }
        instance.activity = new WeakReference<>(activity);
        instance.updateInfo(activity);
        return instance;
    }

    public ConsentStateLiveData getStateLiveData() {
        return state;
    }

    public boolean isConsentRequired() {
        int status = information.getConsentStatus();
        return status == ConsentInformation.ConsentStatus.REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED;
    }

    public boolean isConsentUpdateRequested() {
        return prefs.getBoolean(KEY_REQUESTED, false);
    }

    public void setConsentRequested(boolean requested) {
        prefs.edit().putBoolean(KEY_REQUESTED, requested).apply();
    }

    /**
     * RESET forgets the consent and asks for it again; other values are what the service reports,
     * and are not set from here.
     */
    public void setConsentStatus(ConsentStatus status) {
        if (status == ConsentStatus.RESET) {
            information.reset();
            publish();
            Activity host = activity.get();
            if (host != null) {
                updateInfo(host);
            }
        }
    }

    /**
     * Shows the consent form if the service requires one. When the user then allows no ads, the
     * ad-free action (if any) is offered.
     */
    public void requestConsent(String appName, Runnable adFreeAction) {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(host, error -> onFormDismissed(error, adFreeAction));
    }

    /**
     * Shows the privacy options, where the user may change an earlier choice.
     */
    public void requestConsentIfDue(String appName, Runnable adFreeAction) {
        showConsentForm(appName, adFreeAction);
    }

    public void showConsentForm(String appName, Runnable adFreeAction) {
        Activity host = activity.get();
        if (host == null) {
            return;
        }
        UserMessagingPlatform.showPrivacyOptionsForm(host, error -> onFormDismissed(error, adFreeAction));
    }

    private void onFormDismissed(FormError error, Runnable adFreeAction) {
        if (error != null) {
            log.warn("Consent form failed: {}", error.getMessage());
        }
        setConsentRequested(false);
        publish();
        AdConsent consent = state.getValue();
        if (adFreeAction != null && consent.getNecessity() == ConsentStatus.CONSENT_OBTAINED
                && consent.getConsentLevel() == ConsentChoice.NO_CONSENT) {
            adFreeAction.run();
        }
    }

    private void updateInfo(Activity host) {
        information.requestConsentInfoUpdate(host, new ConsentRequestParameters.Builder().build(),
                this::publish,
                error -> {
                    log.warn("Consent info update failed: {}", error.getMessage());
                    publish();
                });
    }

    private void publish() {
        state.update(readConsent());
    }

    private AdConsent readConsent() {
        ConsentStatus necessity;
        switch (information.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.REQUIRED:
                necessity = ConsentStatus.CONSENT_REQUIRED;
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                necessity = ConsentStatus.CONSENT_NOT_REQUIRED;
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                necessity = ConsentStatus.CONSENT_OBTAINED;
                break;
            default:
                necessity = ConsentStatus.UNKNOWN;
        }
        return new AdConsent(necessity, readChoice());
    }

    /**
     * TCF purposes: 1 store information, 3 and 4 build and use an ads profile. Without purpose 1 no
     * ads may be shown; with it, a full profile gives personalized ads, no profile non-personalized
     * ones, and anything between limited ones.
     */
    private ConsentChoice readChoice() {
        String purposes = prefs.getString("IABTCF_PurposeConsents", "");
        if (!hasPurpose(purposes, 1)) {
            return ConsentChoice.NO_CONSENT;
        }
        boolean profile = hasPurpose(purposes, 3);
        boolean useProfile = hasPurpose(purposes, 4);
        if (profile && useProfile) {
            return ConsentChoice.PERSONALIZED;
        }
        return profile || useProfile ? ConsentChoice.LIMITED : ConsentChoice.NON_PERSONALIZED;
    }

    private static boolean hasPurpose(String purposes, int purpose) {
        return purposes.length() >= purpose && purposes.charAt(purpose - 1) == '1';
    }
}
