package snh;

/**
 * Every member is a static native method with no Java body, so the class holds no state of its
 * own. A call made before the library supplying these symbols is loaded fails with
 * UnsatisfiedLinkError.
 */
public class fsg {

    /**
     * Protected static members can be reached only from package snh and from subclasses. Renaming
     * a method, its class or its package, or changing a parameter type, can break the link to its
     * native implementation unless the native side changes to match.
     */
    protected static native byte[] cpw(long keyHandle, boolean padded, long sessionId, long counter, long nonce, byte[] plain, boolean verifyOnly, byte[] iv, boolean useHardware, boolean strict);
    protected static native byte[] cvb(byte[] message, byte[] publicKey, byte[] context, long timestamp, byte[] label);
    protected static native int djk(long handle);
    protected static native boolean dri(int mask, boolean enabled, boolean strict, long offset, int level);
    protected static native boolean fpk(byte[] certificate, byte[] anchor, boolean revoked, long serial, int depth, byte[] subject, byte[] issuer, boolean trusted, byte[] extensions, byte[] policy);
    protected static native boolean fpu(long left, long right, boolean ordered, boolean cached, boolean locked, int code, byte[] digest, boolean matched);
    protected static native boolean gyi(boolean required, boolean allowEmpty, byte[] input, boolean bounded, boolean nullable, boolean sealed, byte[] tag);
    protected static native byte ljs(long handle);
    protected static native byte[] nza(int format, byte[] kek, byte[] material, byte[] salt, byte[] info);
    protected static native long oph(long deviceId, int slot, int channel, boolean readOnly, byte[] token, long limit, byte[] header, byte[] footer, int retries, boolean blocking, long deadline);
    protected static native boolean sht();
    protected static native byte spo(long handle, byte[] buffer, int offset, long length, int count, byte[] checksum, int flags, int priority);
    protected static native byte[] tce(long handle);
    protected static native void uii(int state, long handle, byte[] payload, boolean flush, byte[] meta, long stamp, boolean locked, int tries, byte[] key, int limit);
    protected static native int vaj(boolean compact, long base, int scale, long extra, byte[] source);
    protected static native boolean wtf();
    protected static native int xvg(boolean forced, long handle, long salt, byte[] input, long counter, byte[] output, boolean strict, byte[] context);
    protected static native int yjo(boolean flag, byte[] data);
    protected static native long ypg(byte[] descriptor, long size, boolean shared, boolean persistent, byte[] seed);
    protected static native boolean ytz();
    protected static native long zci(long capacity, long reserved, long total, byte[] pattern, long offset, long step, int align);
    protected static native int zkw(byte[] haystack, int start, int end);
}
