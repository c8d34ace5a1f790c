/*
 * Pairs a ScreenDefinition with a result Bundle and makes the pair Parcelable. The screen goes
 * through FlowKey.toParcelable when written and FlowKey.fromParcelable when read back, then is
 * cast to ScreenDefinition. The bundle follows the screen in the parcel, so the read order must
 * match the write order.
 */
package app.flow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import navigation.FlowKey;

public final class FlowResult implements Parcelable {

    public static final Creator<FlowResult> CREATOR = new ClassLoaderCreator<FlowResult>() {
        @Override
        public FlowResult createFromParcel(Parcel source) {
            // The one-argument form passes a null loader, which the two-argument form replaces
            // with this class's loader.
            return createFromParcel(source, null);
        }

        @Override
        public FlowResult createFromParcel(Parcel source, ClassLoader loader) {
            if (loader == null) {
                loader = FlowResult.class.getClassLoader();
            }
            // The cast fails with ClassCastException if the parcel holds a key of another FlowKey
            // type.
            ScreenDefinition screen = (ScreenDefinition) FlowKey.fromParcelable(source.readParcelable(loader));
            Bundle data = source.readBundle(loader);
            return new FlowResult(screen, data);
        }

        @Override
        public FlowResult[] newArray(int size) {
            return new FlowResult[size];
        }
    };

    private final ScreenDefinition screen;
    private final Bundle data;

    FlowResult(ScreenDefinition screen, Bundle data) {
        this.screen = screen;
        this.data = data;
    }

    public Bundle getData() {
        return this.data;
    }

    public boolean isScreenOf(Class cls) {
        // Compares exact runtime classes, so a subclass of cls does not count as a match.
        return this.screen.getClass() == cls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ResultInfo{location=" + this.screen + ", result=" + this.data + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(FlowKey.toParcelable(this.screen), 0);
        dest.writeBundle(this.data);
    }

}
