/*
 * Holds a FlowKey's class name and state Bundle so the key can be written to a Parcel and rebuilt.
 * toLocation loads the class by name, creates an instance, then assigns the stored Bundle to that
 * instance's state. Instantiation tries three ways in turn: Class.newInstance, then the declared
 * no-argument constructor made accessible, then each declared constructor with default arguments,
 * stopping at the first that succeeds.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A parcelable representation of a {@link FlowKey}.
 */
class FlowLocationParcelable implements Parcelable {

  private final String className;
  private final Bundle state;

  FlowLocationParcelable(Parcel input, ClassLoader classLoader) {
    this.className = input.readString();
    this.state = input.readBundle(classLoader);
  }

  /**
   * Creates a new {@link FlowLocationParcelable}.
   *
   * @param className the class name of the {@link FlowKey}.
   * @param state     the persisted {@link FlowKey} state.
   */
  public FlowLocationParcelable(String className, Bundle state) {
    this.className = className;
    this.state = state;
  }

  /**
   * Creates the {@link FlowKey}.
   */
  public FlowKey toLocation() {
    FlowKey location = createLocation();
    // Any state the constructor set is replaced by the stored Bundle, so the rebuilt key carries
    // the saved state.
    location.state = state;
    return location;
  }

  /**
   * The class must be loadable by name. A missing class becomes IllegalStateException; a class
   * that is not a FlowKey makes asSubclass throw ClassCastException.
   */
  private FlowKey createLocation() {
    try {
      // The one-argument Class.forName uses the loader of this class, not the loader passed in
      // when the parcel was read.
      Class<?> clazz = Class.forName(className);
      return instantiate(clazz.asSubclass(FlowKey.class));
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private FlowKey instantiate(Class<? extends FlowKey> clazz) {
    try {
      // Class.newInstance needs an accessible no-argument constructor. An access or instantiation
      // failure falls through to the declared-constructor attempt.
      return clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      return instantiateViaDeclaredConstructor(clazz);
    }
  }

  private FlowKey instantiateViaDeclaredConstructor(Class<? extends FlowKey> clazz) {
    try {
      Constructor<? extends FlowKey> constructor = clazz.getDeclaredConstructor();
      // setAccessible lets a private or package-private no-argument constructor run.
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
      return instantiateViaAnyConstructor(clazz);
    }
  }

  @SuppressWarnings("unchecked")
  private FlowKey instantiateViaAnyConstructor(Class<? extends FlowKey> clazz) {
    // getDeclaredConstructors returns the constructors in no particular order, and the first
    // constructor that succeeds wins.
    for (Constructor constructor : clazz.getDeclaredConstructors()) {
      constructor.setAccessible(true);
      try {
        // Primitive parameters get zero or false and every other parameter gets null, so a
        // (String, int) constructor receives {null, 0}.
        Object args[] = defaultArgs(constructor);
        return (FlowKey) constructor.newInstance(args);
      } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
        // ignore and try another constructor
      }
    }

    // Reached only when every declared constructor threw one of the caught exceptions.
    throw new IllegalStateException("Cannot create instance of " + clazz);
  }

  private Object[] defaultArgs(Constructor<FlowKey> constructor) {
    Class<?> parameterTypes[] = constructor.getParameterTypes();
    Object args[] = new Object[parameterTypes.length];
    int index = 0;
    for (Class<?> parameterType : parameterTypes) {
      args[index++] = defaultValue(parameterType);
    }
    return args;
  }

  private Object defaultValue(Class<?> clazz) {
    // Reflective calls cannot pass null for a primitive parameter. The casts box 0 as Byte, Short
    // or Character to match the exact parameter type instead of Integer.
    if (clazz == byte.class) {
      return (byte) 0;
    } else if (clazz == short.class) {
      return (short) 0;
    } else if (clazz == int.class) {
      return 0;
    } else if (clazz == long.class) {
      return 0L;
    } else if (clazz == float.class) {
      return 0f;
    } else if (clazz == double.class) {
      return 0.0;
    } else if (clazz == char.class) {
      return (char) 0;
    } else if (clazz == boolean.class) {
      return false;
    } else {
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the class name and then the state, the order the parcel constructor reads them back.
    dest.writeString(className);
    dest.writeBundle(state);
  }

  public static final Creator<FlowLocationParcelable> CREATOR = new ClassLoaderCreator<FlowLocationParcelable>() {
    @Override
    public FlowLocationParcelable createFromParcel(Parcel source) {
      return createFromParcel(source, null);
    }

    @Override
    public FlowLocationParcelable createFromParcel(Parcel source, ClassLoader loader) {
      // A null loader falls back to the loader that loaded FlowKey.
      if (loader == null) {
        loader = FlowKey.class.getClassLoader();
      }
      return new FlowLocationParcelable(source, loader);
    }

    @Override
    public FlowLocationParcelable[] newArray(int size) {
      return new FlowLocationParcelable[size];
    }
  };
}
