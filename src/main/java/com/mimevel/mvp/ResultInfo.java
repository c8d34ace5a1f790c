/*
 * Carries a result Bundle, which may be null, together with the ResultLocation it belongs to, so
 * the pair can be written to a Parcel and rebuilt. The location goes through
 * com.mimevel.flow.Location's parcelable form on write and is cast back to ResultLocation on read.
 */
package com.mimevel.mvp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultInfo implements Parcelable {

  private final ResultLocation location;
  private final Bundle result;

  /**
   * Creates a new {@link ResultInfo}.
   *
   * @param location the result location
   * @param result   the result, may be {@code null}
   */
  ResultInfo(ResultLocation location, Bundle result) {
    this.location = location;
    this.result = result;
  }

  /**
   * Returns the result, or {@code null}.
   */
  public Bundle getResult() {
    return result;
  }

  /**
   * Matches the exact runtime class only, so a subclass of locationClazz gives false.
   */
  public boolean isLocationType(Class<? extends ResultLocation> locationClazz) {
    return location.getClass() == locationClazz;
  }

  @Override
  public String toString() {
    return "ResultInfo{" +
        "location=" + location +
        ", result=" + result +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(com.mimevel.flow.Location.toParcelable(this.location), 0);
    dest.writeBundle(this.result);
  }

  private ResultInfo(Parcel in, ClassLoader classLoader) {
    // The one-argument createFromParcel passes null here, so reading falls back to the loader that
    // loaded ResultInfo.
    if (classLoader == null) {
      classLoader = ResultInfo.class.getClassLoader();
    }
    // Reads in the order writeToParcel writes: location first, then the result bundle.
    this.location = (ResultLocation) com.mimevel.flow.Location.fromParcelable(in.readParcelable(classLoader));
    this.result = in.readBundle(classLoader);
  }

  public static final Creator<ResultInfo> CREATOR = new ClassLoaderCreator<ResultInfo>() {
    @Override
    public ResultInfo createFromParcel(Parcel source) {
      return createFromParcel(source, null);
    }

    @Override
    public ResultInfo createFromParcel(Parcel source, ClassLoader loader) {
      return new ResultInfo(source, loader);
    }

    @Override
    public ResultInfo[] newArray(int size) {
      return new ResultInfo[size];
    }
  };

}
