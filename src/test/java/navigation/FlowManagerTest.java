/*
 * Checks FlowManager's stack of FlowKey screens. Push, replace and pop change the current screen
 * and report a Direction for each change to the listener given in the constructor. A saved state
 * sent through a Parcel rebuilds the stack in another FlowManager, together with the state kept
 * for each screen.
 */
package navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {

    public static class Key extends FlowKey {
        public Key(String name) {
            // The assertions compare freshly built keys, so equality must come from this stored
            // name, not from identity.
            putString("name", name);
        }
    }

    private final List<Direction> changes = new ArrayList<>();
    private final FlowManager flow = new FlowManager(changes::add);

    @Test
    public void pushPopReplaceChangeTheTop() {
        flow.push(new Key("a"));
        flow.push(new Key("b"));
        // Replace swaps b for c and is reported as FORWARD. The pop that follows therefore lands
        // on a, not b.
        flow.replace(new Key("c"));
        assertEquals(new Key("c"), flow.getCurrentScreen());
        flow.pop();
        assertEquals(new Key("a"), flow.getCurrentScreen());
        // Only one screen is left, so there is nothing to pop.
        assertFalse(flow.canPop());
        assertEquals(List.of(Direction.FORWARD, Direction.FORWARD, Direction.FORWARD, Direction.BACKWARD), changes);
    }

    @Test
    public void savedStackComesBackThroughAParcel() {
        flow.push(new Key("a"));
        flow.getCurrentState().putInt("scroll", 7);
        flow.push(new Key("b"));

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(flow.saveState(), 0);
        parcel.setDataPosition(0);
        Parcelable restored = parcel.readParcelable(getClass().getClassLoader());
        FlowManager other = new FlowManager(changes::add);
        // Both the Parcel read and restoreState get the test's class loader, which can load the
        // Key class.
        other.restoreState(restored, getClass().getClassLoader());

        assertEquals(new Key("b"), other.getCurrentScreen());
        other.pop();
        assertEquals(new Key("a"), other.getCurrentScreen());
        // The scroll value was stored while a was on top, so it comes back with a after b is
        // popped.
        assertEquals(7, other.getCurrentState().getInt("scroll"));
    }
}
