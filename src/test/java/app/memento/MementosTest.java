/*
 * Tests Mementos' compressed save and restore with a handler that writes an int array. The
 * handler's version leads the memento, a restore by a handler of the same version fills the
 * target, and a restore by an older handler is refused.
 */
package app.memento;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MementosTest {

    /** Saves and restores an int array; records the last invalid version it was told of. */
    static class ArrayHandler extends MementoHandler {
        int invalidVersion = -1;

        ArrayHandler(int version) {
            super(version);
        }

        /**
         * Reads as many ints as the target array holds, so the caller must pass an array of the
         * saved length.
         */
        @Override
        public void restoreState(DataInput din, int version, Object object) throws IOException {
            int[] values = (int[]) object;
            for (int i = 0; i < values.length; i++) values[i] = din.readInt();
        }

        @Override
        public void saveState(DataOutput dout, Object object) throws IOException {
            for (int v : (int[]) object) dout.writeInt(v);
        }

        @Override
        public void onInvalidVersion(int version, Object object) {
            invalidVersion = version;
        }
    }

    @Test
    public void savedStateRestoresAndNewerVersionIsRejected() {
        byte[] memento = Mementos.saveCompressed(new int[] {3, 1, 4}, new ArrayHandler(2));
        // The first byte of the memento is the saving handler's version, here 2.
        assertEquals(2, memento[0]);

        int[] restored = new int[3];
        assertTrue(Mementos.restoreCompressed(restored, new ArrayHandler(2), memento));
        assertArrayEquals(new int[] {3, 1, 4}, restored);

        ArrayHandler older = new ArrayHandler(1);
        int[] untouched = new int[3];
        // Memento version 2 is newer than this handler's version 1. Restore returns false, reports
        // 2 through onInvalidVersion and leaves the array all zeros.
        assertFalse(Mementos.restoreCompressed(untouched, older, memento));
        assertEquals(2, older.invalidVersion);
        assertArrayEquals(new int[3], untouched);
    }
}
