package wizard;

import android.os.Bundle;

/**
 * Told when the user leaves the wizard past its last page.
 */
public interface WizardListener {
    void onFinished(Bundle result);
}
