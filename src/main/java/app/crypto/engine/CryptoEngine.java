package app.crypto.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.crypto.core.CryptoCore;

/**
 * The engine's confidential-data pool (handle -> bytes). The dispose and registration that
 * ConfidentialData makes (qtj, unk) have Java bodies over the pool; the other members stay static
 * native, and a call to one of them still fails with UnsatisfiedLinkError.
 */
public class CryptoEngine {

    /**
     * Access is limited to package app.crypto.engine and subclasses. A rename or a changed parameter list can
     * stop the native symbol from linking.
     */
    protected static native long dmb(int length, byte[] secret, byte[] salt, int rounds, byte[] info, int version, long handle, byte[] context);
    protected static native byte[] fix(long handle, int mode, byte[] plain, byte[] iv, long counter, byte[] tag, int padding);
    protected static native byte[] jhh(long handle, boolean detached, byte[] message, byte[] digest, boolean prehashed, byte[] certificate, byte[] chain, int algorithm, long timestamp);
    protected static native int kch(boolean forced, int code, long handle, long session, byte[] token, byte[] key, long offset, boolean strict, boolean cached, byte[] details);
    protected static native int lbs(byte[] data, long offset, boolean compact, boolean aligned, int width, long stride, long limit);
    protected static native byte[] ofy(byte[] cipher, int mode, boolean padded, byte[] iv, long counter, long offset, byte[] tag, boolean verified);
    /**
     * The parameter is named final_ because final is a reserved word in Java and cannot be used as
     * an identifier.
     */
    protected static native byte[] qjk(long handle, byte[] block, byte[] salt, int rounds, boolean final_);
    protected static native void qmd(long handle, int slot, long offset, byte[] buffer, boolean sync, boolean force, long length, long limit);
    protected static void qtj(long handle, long session, byte[] state, boolean cleared) {
        if (POOL.remove(handle) == null) {
            throw CryptoCore.raise(poolError, "Unknown confidential data handle " + handle);
        }
    }
    protected static native boolean rbq(byte[] input);
    protected static native boolean syh(byte[] signature, byte[] expected, boolean strict, int version, long handle, int length, boolean partial, boolean verified, long timestamp);
    /**
     * A raw Class parameter accepts any Class object, so the compiler checks nothing about which
     * type is passed.
     */
    protected static void unk(Class type) {
        poolError = type;
    }
    protected static native void wiq(long handle, long session, long config, int mode, int flags, int level, long limit);
    protected static native long xxp(long handle, int index);
    protected static native void ytn(byte[] current, byte[] next, long version, byte[] salt, byte[] tag, byte[] meta, long epoch, int count, int limit, byte[] context);

    /** The exception class that ConfidentialData.initConfidentialDataExceptions hands to the engine. */
    private static Class<?> poolError;

    private static final Map<Long, byte[]> POOL = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_HANDLE = new AtomicLong();

    /** @return the handle of the new confidential data */
    public static long putData(byte[] data) {
        long handle = LAST_HANDLE.incrementAndGet();
        POOL.put(handle, data);
        return handle;
    }

    /** @return the data of the handle; an unknown handle raises ConfidentialDataPoolException */
    public static byte[] data(long handle) {
        byte[] data = POOL.get(handle);
        if (data == null) {
            throw CryptoCore.raise(poolError, "Unknown confidential data handle " + handle);
        }
        return data;
    }

    public static void clearData() {
        POOL.clear();
    }
}
