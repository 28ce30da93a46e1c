package com.decoding.state;

/**
 * Shared state of the string decoders that lock on it. It holds no key and no table.
 */
public final class XorState {
    public static final Object lock = new Object();
    public static int index;
    public static int step;
}
