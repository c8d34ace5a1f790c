/*
 * Produces a byte stream using the RC4 key schedule and output step. Each nextByte call advances
 * the shared indices and state box, so the output depends on how many bytes were drawn before.
 */
package app.mimevel.util;

class Rc4Keystream {
    private final byte[] sBox = new byte[256];
    private int indexI = 0;
    private int indexJ = 0;

    public Rc4Keystream(byte[] key) {
        for (int index = 0; index < 256; index++) {
            sBox[index] = (byte) index;
        }

        int j = 0;
        for (int i = 0; i < 256; i++) {
            // Masking makes signed byte values behave as 0..255. An empty key throws
            // ArithmeticException from i % 0.
            j = (j + sBox[i] + key[i % key.length]) & 0xff;
            swap(i, j);
        }
    }

    private void swap(int i, int j) {
        byte tmp = sBox[i];
        sBox[i] = sBox[j];
        sBox[j] = tmp;
    }

    public byte nextByte() {
        indexI = (indexI + 1) & 0xff;
        indexJ = (indexJ + sBox[indexI]) & 0xff;
        swap(indexI, indexJ);

        return sBox[(sBox[indexI] + sBox[indexJ]) & 0xff];
    }
}
