/*
 * LiveData flag that starts false and becomes true once InAppUpdateHelper sees a downloaded
 * flexible update; completeUpdate then asks the helper to install it.
 */
package com.mimevel.app;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.Objects;

public final class UpdatePendingState extends LiveData<Boolean> {
    private final InAppUpdateHelper updater;

    public UpdatePendingState(InAppUpdateHelper updater) {
        super(Boolean.FALSE);
        this.updater = updater;
    }

    void markPending() {
        // Skips setValue when already true, so observers are not notified twice; no method here
        // resets it to false.
        if (!getValue()) {
            setValue(Boolean.TRUE);
        }
    }

    public void completeUpdate() {
        updater.completeUpdate();
    }

    @NonNull
    @Override
    public Boolean getValue() {
        // Never null, because the constructor seeds FALSE and markPending sets only TRUE.
        return Objects.requireNonNull(super.getValue());
    }
}
