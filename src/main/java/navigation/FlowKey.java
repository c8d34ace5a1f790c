package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A place in the flow, with its arguments. Keys are equal when they are of the same class and
 * their arguments are equal; subclasses may compare fewer arguments through argEquals, so hashCode
 * depends on the class only.
 */
public abstract class FlowKey {

    /** The arguments; FlowLocationParcelable sets it when it re-creates a key. */
    Bundle state = new Bundle();

    public final Bundle getArgs() {
        return state;
    }

    /**
     * Puts a Parcelable, a CharSequence or else a Serializable value.
     */
    protected final void put(String key, Object value) {
        if (value instanceof Parcelable) {
            state.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            state.putCharSequence(key, (CharSequence) value);
        } else {
            state.putSerializable(key, (Serializable) value);
        }
    }

    protected final void putInt(String key, int value) {
        state.putInt(key, value);
    }

    protected final void putString(String key, String value) {
        state.putString(key, value);
    }

    protected final void putBoolean(String key, boolean value) {
        state.putBoolean(key, value);
    }

    protected final void putSerializable(String key, Serializable value) {
        state.putSerializable(key, value);
    }

    protected final void putParcelable(String key, Parcelable value) {
        state.putParcelable(key, value);
    }

    protected final void putCharSequence(String key, CharSequence value) {
        state.putCharSequence(key, value);
    }

    protected final void putEnum(String key, Enum value) {
        state.putSerializable(key, value);
    }

    /**
     * True when other is of this class and both hold equal values under each key.
     */
    protected final boolean argEquals(Object other, String... keys) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Bundle otherState = ((FlowKey) other).state;
        for (String key : keys) {
            if (!Objects.deepEquals(state.get(key), otherState.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && ((FlowKey) other).state.keySet().equals(state.keySet())
                && argEquals(other, state.keySet().toArray(new String[0]));
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + state;
    }

    /** Null for null. */
    public static Parcelable toParcelable(FlowKey key) {
        return key == null ? null : new FlowLocationParcelable(key.getClass().getName(), key.state);
    }

    /** Null for null; the key's class is re-created by name and given the saved arguments. */
    public static FlowKey fromParcelable(Parcelable parcelable) {
        return parcelable == null ? null : ((FlowLocationParcelable) parcelable).toLocation();
    }
}
