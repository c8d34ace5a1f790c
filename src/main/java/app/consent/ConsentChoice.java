package app.consent;

/**
 * What the user allowed: ads on their profile, ads without it, limited ads, or none.
 */
public enum ConsentChoice {
    PERSONALIZED, NON_PERSONALIZED, LIMITED, NO_CONSENT
}
