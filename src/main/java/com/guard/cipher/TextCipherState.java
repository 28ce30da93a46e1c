package com.guard.cipher;

/**
 * Shared state of the string decoders that lock on it. It holds no key and no table.
 */
public final class TextCipherState {
    public static final Object lock = new Object();
    public static int index;
}
