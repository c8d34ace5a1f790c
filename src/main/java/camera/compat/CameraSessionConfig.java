/*
 * Sets up a camera capture session through one API on every Android version. The constructor picks
 * one of two implementations by SDK level. Below API 28 the output configs, executor, callback,
 * optional input config and session parameters are kept as plain fields. From API 28 they are
 * stored in a platform SessionConfiguration. Every public getter, setter, equals and hashCode
 * forwards to that chosen implementation. Static helpers convert lists between OutputConfigCompat
 * and OutputConfiguration for the API 28 path, and getSessionObject exposes the platform object
 * there and null otherwise.
 */
package camera.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A class for managing, configuring and setting up a Camera session.
 *
 */
public final class CameraSessionConfig {

    /**
     * Chosen once in the constructor and never replaced. Because equality goes through it, two
     * configs are equal only when both hold the same implementation class with matching contents.
     */
    private final SessionImpl impl;

    /**
     * Create a CameraSessionConfig.
     *
     * <p>The provided arguments will be used to either set up a
     * {@link android.hardware.camera2.params.SessionConfiguration} object on Api 28 and above,
     * or manually configure the session for versions below Api 28.</p>
     *
     * @param sessionType      whether to use a regular capture session or high speed capture
     *                         session.
     * @param outputConfigs    {@link List} of {@link OutputConfigCompat}s for this session.
     * @param executor         The {@link Executor} on which the {@code stateCallback} is invoked.
     * @param stateCallback    A {@link CameraCaptureSession.StateCallback} for the session
     *                         to notify session status change.
     */
    public CameraSessionConfig(int sessionType,
                               @NonNull List<OutputConfigCompat> outputConfigs,
                               @NonNull Executor executor,
                               @NonNull CameraCaptureSession.StateCallback stateCallback) {
        // VERSION_CODES.P is API 28. ModernSessionImpl builds a SessionConfiguration and is marked
        // @RequiresApi(P), so older devices must take the legacy branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            impl = new LegacySessionImpl(sessionType, outputConfigs, executor, stateCallback);
        } else {
            impl = new ModernSessionImpl(sessionType, outputConfigs, executor, stateCallback);
        }
    }

    /**
     * The contract both back ends fulfil; each public method of the outer class calls exactly one
     * of these.
     */
    private interface SessionImpl {
        List<OutputConfigCompat> getOutputConfigurations();

        Executor getExecutor();

        CameraCaptureSession.StateCallback getStateCallback();

        InputConfigCompat getInputConfig();

        void setInputConfig(@NonNull InputConfigCompat config);

        void setSessionParameters(@NonNull CaptureRequest parameters);

        int getSessionType();

        Object getSessionObject();
    }

    /**
     * Stores the settings itself. The output list is copied and wrapped as unmodifiable in the
     * constructor, so later edits to the caller's list do not show here.
     */
    private static final class LegacySessionImpl implements SessionImpl {
        private final List<OutputConfigCompat> outputConfigurations;
        private final Executor executor;
        private final CameraCaptureSession.StateCallback stateCallback;
        private final int sessionType;

        /**
         * Stays null until setInputConfig succeeds, so getInputConfig returns null by default.
         */
        private InputConfigCompat inputConfig = null;
        /**
         * Written only by setSessionParameters. It is not compared in equals or mixed into
         * hashCode, so configs that differ only in session parameters are equal.
         */
        private CaptureRequest sessionParameters = null;

        LegacySessionImpl(int sessionType,
                          @NonNull List<OutputConfigCompat> outputConfigs,
                          @NonNull Executor executor,
                          @NonNull CameraCaptureSession.StateCallback stateCallback) {
            this.sessionType = sessionType;
            outputConfigurations = Collections.unmodifiableList(new ArrayList<>(outputConfigs));
            this.stateCallback = stateCallback;
            this.executor = executor;
        }

        @Override
        public InputConfigCompat getInputConfig() {
            return inputConfig;
        }

        @Override
        public Executor getExecutor() {
            return executor;
        }

        @Override
        public CameraCaptureSession.StateCallback getStateCallback() {
            return stateCallback;
        }

        @Override
        public Object getSessionObject() {
            return null;
        }

        @Override
        public void setInputConfig(@NonNull InputConfigCompat config) {
            // High speed sessions reject an input config. The throw comes before the assignment,
            // so an earlier input config is left in place.
            if (sessionType == SessionConfiguration.SESSION_HIGH_SPEED) {
                throw new UnsupportedOperationException("Method not supported for high speed "
                        + "session types");
            }
            this.inputConfig = config;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares the input config, the session type and the output configs element by
            // element in order. The executor, state callback and session parameters are not
            // compared, and the same outputs in a different order make the configs unequal.
            if (this == obj) return true;
            if (!(obj instanceof LegacySessionImpl)) return false;
            LegacySessionImpl sessionConfig = (LegacySessionImpl) obj;
            if (!Objects.equals(inputConfig, sessionConfig.inputConfig)) return false;
            if (sessionType != sessionConfig.sessionType) return false;
            // Checking the sizes first keeps the loop's get(i) on the other list within bounds.
            if (outputConfigurations.size() != sessionConfig.outputConfigurations.size()) {
                return false;
            }
            for (int i = 0; i < outputConfigurations.size(); i++) {
                if (!outputConfigurations.get(i).equals(
                        sessionConfig.outputConfigurations.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getSessionType() {
            return sessionType;
        }

        @Override
        public List<OutputConfigCompat> getOutputConfigurations() {
            return outputConfigurations;
        }

        @Override
        public void setSessionParameters(@NonNull CaptureRequest parameters) {
            sessionParameters = parameters;
        }

        @Override
        public int hashCode() {
            // Mixes the same three fields that equals compares, so equal legacy configs hash
            // equally. A null input config contributes 0, e.g. with no input config and type 0 the
            // result is 31*31*(outputsHash ^ 31).
            int result = outputConfigurations.hashCode() ^ 31;
            result = (31 * result) ^ (inputConfig == null ? 0 : inputConfig.hashCode());
            result = (31 * result) ^ sessionType;
            return result;
        }
    }

    /**
     * Keeps the platform SessionConfiguration as the store for every setting, plus a wrapped,
     * unmodifiable list of its outputs built once.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private static final class ModernSessionImpl implements SessionImpl {
        private final SessionConfiguration sessionConfig;
        private final List<OutputConfigCompat> outputConfigurations;

        ModernSessionImpl(int sessionType,
                          List<OutputConfigCompat> outputConfigs,
                          @NonNull Executor executor,
                          @NonNull CameraCaptureSession.StateCallback stateCallback) {
            // Unwraps the compat outputs and hands the new platform object to the other
            // constructor, so both construction paths fill outputConfigurations the same way.
            this(new SessionConfiguration(sessionType, toOutputConfigurations(outputConfigs),
                    executor, stateCallback));
        }

        /**
         * Takes Object so a platform object can be passed in directly. An argument of any other
         * type fails with ClassCastException at the cast.
         */
        ModernSessionImpl(@NonNull Object sessionConfigObj) {
            sessionConfig = (SessionConfiguration) sessionConfigObj;
            // fromOutputConfigurations builds a new list, so this is a snapshot taken at
            // construction and is not re-read from sessionConfig later.
            outputConfigurations = Collections.unmodifiableList(
                    fromOutputConfigurations(sessionConfig.getOutputConfigurations()));
        }

        @Override
        public InputConfigCompat getInputConfig() {
            // Read from the platform config on every call rather than cached, so it reflects the
            // latest setInputConfig.
            return InputConfigCompat.wrap(
                    sessionConfig.getInputConfiguration());
        }

        @Override
        public Executor getExecutor() {
            return sessionConfig.getExecutor();
        }

        @Override
        public CameraCaptureSession.StateCallback getStateCallback() {
            return sessionConfig.getStateCallback();
        }

        @Override
        public Object getSessionObject() {
            return sessionConfig;
        }

        @Override
        public void setInputConfig(@NonNull InputConfigCompat config) {
            // Unwraps to the platform InputConfiguration and stores it. Unlike the legacy path,
            // the session type is not checked before storing.
            sessionConfig.setInputConfiguration((InputConfiguration) config.unwrap());
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on the platform SessionConfiguration's equals, and hashCode
            // likewise uses only its hashCode.
            if (!(obj instanceof ModernSessionImpl)) {
                return false;
            }
            ModernSessionImpl lhsImpl = (ModernSessionImpl) obj;
            return Objects.equals(sessionConfig, lhsImpl.sessionConfig);
        }

        @Override
        public int getSessionType() {
            return sessionConfig.getSessionType();
        }

        @Override
        public List<OutputConfigCompat> getOutputConfigurations() {
            return outputConfigurations;
        }

        @Override
        public void setSessionParameters(@NonNull CaptureRequest parameters) {
            // Written straight into the platform config rather than kept in a field of this class.
            sessionConfig.setSessionParameters(parameters);
        }

        @Override
        public int hashCode() {
            return sessionConfig.hashCode();
        }
    }

    /**
     * Retrieve the {@link OutputConfigCompat} instances for all output configurations.
     *
     * <p>If input configuration has been set in this {@code CameraSessionConfig}, the input
     * configuration is not returned.</p>
     */
    public List<OutputConfigCompat> getOutputConfigurations() {
        // The list is unmodifiable on both paths, and the input configuration is never part of it.
        return impl.getOutputConfigurations();
    }

    /**
     * Unwraps each {@link OutputConfigCompat} into its {@link OutputConfiguration}.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    public static List<OutputConfiguration> toOutputConfigurations(
            List<OutputConfigCompat> outputConfigurations) {
        // The list is sized exactly and keeps the input order. Each unwrap must yield an
        // OutputConfiguration, or the cast throws ClassCastException.
        List<OutputConfiguration> output = new ArrayList<>(outputConfigurations.size());
        for (OutputConfigCompat config : outputConfigurations) {
            output.add((OutputConfiguration) config.unwrap());
        }
        return output;
    }

    /**
     * Wraps each {@link OutputConfiguration} into an {@link OutputConfigCompat}.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    static List<OutputConfigCompat> fromOutputConfigurations(
            List<OutputConfiguration> outputConfigurations) {
        // Keeps the input order, wrapping each platform configuration one by one into a new list.
        List<OutputConfigCompat> output = new ArrayList<>(outputConfigurations.size());
        for (OutputConfiguration configuration : outputConfigurations) {
            output.add(OutputConfigCompat.wrap(configuration));
        }
        return output;
    }

    /**
     * Get the session type.
     */
    public int getSessionType() {
        return impl.getSessionType();
    }

    /**
     * Get the executor to be used for callbacks.
     *
     * @see android.hardware.camera2.params.SessionConfiguration#getExecutor
     */
    public Executor getExecutor() {
        return impl.getExecutor();
    }

    /**
     * Get the state callback to be used when the session is active.
     *
     * @see android.hardware.camera2.params.SessionConfiguration#getStateCallback
     */
    public CameraCaptureSession.StateCallback getStateCallback() {
        return impl.getStateCallback();
    }

    /**
     * Set the session input configuration.
     */
    public void setInputConfig(@NonNull InputConfigCompat config) {
       // On the legacy path this throws UnsupportedOperationException for high speed sessions.
       impl.setInputConfig(config);
    }

    /**
     * Get the input configuration if set, or null.
     */
    public InputConfigCompat getInputConfig() {
        // The legacy path returns the stored value or null. The API 28 path wraps the platform
        // config's current input configuration.
        return impl.getInputConfig();
    }

    /**
     * Set the session parameters.
     */
    public void setSessionParameters(@NonNull CaptureRequest parameters) {
        // The legacy path stores it without affecting equality. The API 28 path writes it into the
        // platform config.
        impl.setSessionParameters(parameters);
    }

    @Override
    public int hashCode() {
        // Delegates to the impl just as equals does, so equal configs produce equal hashes.
        return impl.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A non-CameraSessionConfig, including null, is never equal. Otherwise the impls decide,
        // and impls of different classes are never equal.
        if (!(obj instanceof CameraSessionConfig)) {
            return false;
        }
        return impl.equals(((CameraSessionConfig) obj).impl);
    }

    /** Returns the wrapped {@link SessionConfiguration} on Api 28 and above, otherwise null. */
    public Object getSessionObject() {
        // Returns the platform SessionConfiguration on API 28 and above, and null from the legacy
        // impl.
        return impl.getSessionObject();
    }
}
