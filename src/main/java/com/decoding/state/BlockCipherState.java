package com.decoding.state;

/**
 * Shared state of the string decoders that lock on it. It holds no key and no table.
 */
public final class BlockCipherState {
    public static final Object lock = new Object();
    public static int index;
    public static int left;
    public static int right;

    /** Round function of the block decoder: it carries no cipher and returns 0. */
    public static int feistel(int half) {
        return 0;
    }

    /** Key-order step of the block decoder: it carries no cipher and leaves the keys as they are. */
    public static void permuteKey(int[] keys) {
    }
}
