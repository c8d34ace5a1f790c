package app.consent;

/**
 * Whether ad consent is needed, and whether it was given. RESET asks for it anew.
 */
public enum ConsentStatus {
    UNKNOWN, CONSENT_REQUIRED, CONSENT_NOT_REQUIRED, CONSENT_OBTAINED, RESET
}
