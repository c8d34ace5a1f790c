/*
 * Keeps FlowKey locations in a deque whose last element is the top of the stack: push and pop work
 * at that end, and peek returns it or null when empty. Iteration runs from top to bottom, while
 * writeToParcel and toString walk from bottom to top. Each Entry pairs a location with its own
 * state Bundle. The stack writes its entries bottom first and reads them back in that order, so
 * the top stays on top after a restore.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * A stack of {@link FlowKey locations}, each with its saved state. Iteration starts at the top
 * of the stack.
 */
class BackStack implements Parcelable, Iterable<BackStack.Entry> {

  private Deque<Entry> entries = new ArrayDeque<>();

  public BackStack() {
  }

  /**
   * Entries come in bottom first, so appending each one restores the original order. A null loader
   * falls back to BackStack's own loader.
   */
  BackStack(Parcel in, ClassLoader classLoader) {
    if (classLoader == null) {
      classLoader = BackStack.class.getClassLoader();
    }
    int size = in.readInt();
    for (int i=0; i < size; i++ ) {
      entries.addLast((Entry)in.readParcelable(classLoader));
    }
  }

  public boolean isEmpty(){
    return entries.isEmpty();
  }

  public int size(){
    return entries.size();
  }

  public Entry push(FlowKey location){
    Entry entry = new Entry(location);
    entries.addLast(entry);
    return entry;
  }

  public Entry pop(){
    // removeLast throws NoSuchElementException on an empty stack, while peek returns null instead.
    return entries.removeLast();
  }

  public Entry peek(){
    return entries.isEmpty() ? null : entries.getLast();
  }

  @Override
  public Iterator<Entry> iterator() {
    // After pushing A and then B, iteration yields B and then A.
    return entries.descendingIterator();
  }

  public void clear(){
    entries.clear();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(entries.size());
    // Writes from bottom to top, the order the parcel constructor appends them back.
    for (Entry entry : entries) {
      dest.writeParcelable(entry, 0);
    }
  }

  public static final Creator<BackStack> CREATOR = new ClassLoaderCreator<BackStack>() {
    @Override
    public BackStack createFromParcel(Parcel source, ClassLoader loader) {
      return new BackStack(source, loader);
    }

    @Override
    public BackStack createFromParcel(Parcel source) {
      return createFromParcel(source, null);
    }

    @Override
    public BackStack[] newArray(int size) {
      return new BackStack[size];
    }
  };

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    boolean first = true;
    // Lists the bottom first, so pushing A and then B prints "[A, B]", the reverse of iteration
    // order.
    for (Entry entry : entries) {
      if (!first) {
        builder.append(", ");
      }
      builder.append(entry.getLocation());
      first = false;
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * An entry in the {@link BackStack}.
   */
  public static final class Entry implements Parcelable {

    private final FlowKey location;

    private final Bundle state;

    Entry(FlowKey location) {
      this.location = location;
      // Each new entry starts with its own empty Bundle, and getState returns that same Bundle for
      // callers to fill.
      this.state = new Bundle();
    }

    Entry(Parcel in, ClassLoader classLoader) {
      // The location is stored in its parcelable form and rebuilt with FlowKey.fromParcelable.
      this.location = FlowKey.fromParcelable(in.readParcelable(classLoader));
      this.state = in.readBundle(classLoader);
    }

    public FlowKey getLocation(){
      return location;
    }

    public Bundle getState() {
      return state;
    }

    @Override
    public String toString() {
      return "Entry{" +
          "location=" + location +
          ", state=" + state +
          '}';
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(FlowKey.toParcelable(location), 0);
      dest.writeBundle(state);
    }

    public static final Creator<Entry> CREATOR = new ClassLoaderCreator<Entry>() {
      @Override
      public Entry createFromParcel(Parcel source, ClassLoader loader) {
        return new Entry(source, loader);
      }

      @Override
      public Entry createFromParcel(Parcel source) {
        return createFromParcel(source, null);
      }

      @Override
      public Entry[] newArray(int size) {
        return new Entry[size];
      }
    };

  }

}
