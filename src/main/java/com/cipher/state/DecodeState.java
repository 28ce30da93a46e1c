package com.cipher.state;

/**
 * Shared state of the string decoders that lock on it. It holds no key and no table.
 */
public final class DecodeState {
    public static final Object lock = new Object();
    public static int pos;
    public static char ch;
    public static char prev;
    public static int step;
}
