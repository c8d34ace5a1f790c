package app.consent;

import androidx.lifecycle.LiveData;

/**
 * The current ad consent; only the ConsentManager sets it.
 */
public final class ConsentStateLiveData extends LiveData<AdConsent> {
    ConsentStateLiveData(AdConsent initial) {
        super(initial);
    }

    void update(AdConsent consent) {
        setValue(consent);
    }
}
