/*
 * Immutable pair of whether ad consent is needed and what level the user allowed, built only
 * inside its package and published through the consent live data.
 */
package app.consent;

/**
 * One state of ad consent: its necessity and the user's choice.
 */
public final class AdConsent {
    /**
     * necessity comes from the consent service status, consentLevel from the stored TCF purpose
     * flags.
     */
    private final ConsentStatus necessity;
    private final ConsentChoice consentLevel;

    AdConsent(ConsentStatus necessity, ConsentChoice consentLevel) {
        this.necessity = necessity;
        this.consentLevel = consentLevel;
    }

    public ConsentStatus getNecessity() {
        return necessity;
    }

    public ConsentChoice getConsentLevel() {
        return consentLevel;
    }

    @Override
    public String toString() {
        return "AdConsent{necessity=" + necessity + ", consentLevel=" + consentLevel + '}';
    }
}
