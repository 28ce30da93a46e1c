package com.decoder.support;

/**
 * Shared state of the string decoders that lock on it. It holds no key and no table.
 */
public final class DecodeState {
    public static final Object lock = new Object();
    public static int index;
    public static int count;
    public static char current;
    public static char previous;
}
