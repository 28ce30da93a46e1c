package wnq;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import app.crypto.core.CryptoCore;
import app.crypto.engine.CryptoEngine;
import bad.SecureNative;
import bhq.hhe;
import scz.bni;

/**
 * Start of the engine that the native library bw-api-client-android held, written in Java: init keeps the
 * context, starts the tables and runs the boot trust scan; dispose empties every table.
 */
public class ekh {

    private static final String ENGINE_VERSION = "1.0.0";

    /** Bit of the init flags that asks for the boot trust scan. */
    private static final long BOOT_SCAN = 1L << 0;

    /** Whether the last init's boot scan found no compromise. */
    private static boolean bootValue;

    /**
     * Starts the engine.
     *
     * @return true only when the boot scan, if asked for, found no compromise
     */
    protected static boolean nuo(Context context, long version, long flags, boolean attached, boolean strict, int level) {
        CryptoCore.context = context;
        vkl(null);
        bootValue = (flags & BOOT_SCAN) == 0 || SecureNative.scan().length == 0;
        return bootValue;
    }

    /** @return the result of the last boot scan */
    protected static boolean rkt(int level, boolean strict) {
        return bootValue;
    }

    /** Empties every table of the engine: keys, confidential data, safes and secure channels. */
    public static void vkl(Object reserved) {
        CryptoCore.clearKeys();
        CryptoEngine.clearData();
        hhe.clear();
        bni.clear();
    }

    /** @return the engine's version */
    protected static byte[] jva(boolean strict, boolean cached, int level, long handle, int count, byte[] reserved) {
        return ENGINE_VERSION.getBytes(StandardCharsets.US_ASCII);
    }
}
