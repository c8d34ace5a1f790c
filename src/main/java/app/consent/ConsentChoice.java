package app.consent;

import com.mimevel.three.gp.R;

/**
 * What the user allowed: ads on their profile, ads without it, limited ads, or none. Each names
 * the summary the ads settings show for it.
 */
public enum ConsentChoice {
    PERSONALIZED(R.string.consent_personalized),
    NON_PERSONALIZED(R.string.consent_non_personalized),
    LIMITED(R.string.consent_limited),
    NO_CONSENT(R.string.consent_none);

    private final int summaryRes;

    ConsentChoice(int summaryRes) {
        this.summaryRes = summaryRes;
    }

    public int getSummaryRes() {
        return summaryRes;
    }
}
