/*
 * Declares static native entry points whose bodies are supplied by a native library through JNI;
 * the class has no fields and no Java bodies, so each call goes directly to native code. Only emd,
 * peb, xct and tpb are public, and the rest are reachable only from package nativebridge or
 * subclasses. Nothing here loads the library, so calling any method before it is loaded elsewhere
 * throws UnsatisfiedLinkError.
 */
package nativebridge;

import android.content.Context;

/**
 * Entry points of the bundled native library.
 */
public class NativeBridge {

    /**
     * The Context reaches native code as a local jobject reference valid only during the call;
     * keeping it afterwards needs a native global reference.
     */
    public static native boolean emd(final Context context,
                                     final boolean writeLog,
                                     final boolean distributable);


    /**
     * Nine arguments with one byte array, returning a boolean.
     */
    protected static native boolean vdz(final int merge,
                                        final int umask,
                                        final int acl,
                                        final boolean addonOnly,
                                        final boolean recursive,
                                        final boolean raw,
                                        final long version,
                                        final byte[] forum,
                                        final int error);

    /**
     * Six primitive arguments and an int result.
     */
    protected static native int iog(final long name_handle,
                                    final int log,
                                    final int level,
                                    final int limit_max,
                                    final long args,
                                    final int errnum);

    /**
     * Nine arguments, three of them byte arrays, with no result.
     */
    protected static native void ytm(final long name_handle,
                                     final boolean worker,
                                     final long promise,
                                     final byte[] items,
                                     final boolean member,
                                     final int gid,
                                     final byte[] perms,
                                     final byte[] inform,
                                     final long item);

    /**
     * One byte array in and nothing out; null is passed on as NULL.
     */
    protected static native void usx(byte[] devpath);

    /**
     * No arguments; the byte array returned may be null if the native function returns NULL.
     */
    protected static native byte[] lcj();

    /**
     * Five primitives in, a long out.
     */
    protected static native long csp(boolean is_selected,
                                     long checkable_text_model,
                                     int bold_text,
                                     long ID,
                                     boolean bUseWXSplitter);

    /**
     * No arguments, a long result.
     */
    protected static native long nxo();

    /**
     * One int in, one int out.
     */
    protected static native int rgt(int append_editor);

    /**
     * Public; eight arguments, two of them byte arrays, and no result.
     */
    public static native void peb(byte[] models,
                                  long pBuffer,
                                  long p_buffer_size,
                                  int replace_on_success,
                                  long send_alarm,
                                  int fixedCardH,
                                  byte[] to,
                                  int stay);

    /**
     * Eight arguments with one byte array, returning an int.
     */
    protected static native int npy(long description,
                                    long ID,
                                    byte[] loginName,
                                    int use_tls,
                                    int max_account_names,
                                    boolean retryVerify,
                                    boolean hasPolicy,
                                    long can_cancel);

    /**
     * One byte array in, a long out.
     */
    protected static native long xum(byte[] handle) ;

    /**
     * Ten arguments, two of them byte arrays, with a boolean result.
     */
    protected static native boolean wga(int activid,
                                        byte[] name,
                                        long error,
                                        boolean return_if_not_ready,
                                        byte[] comune,
                                        int entropy,
                                        long configDiff,
                                        int second_id,
                                        long fingerprint,
                                        long currentRS);

    /**
     * Eight primitive arguments and a boolean result.
     */
    protected static native boolean fyv(final boolean in_list,
                                        final long h,
                                        final int id,
                                        final int keyslot,
                                        final int symetric,
                                        final long finish,
                                        final long type,
                                        final long length);

    /**
     * Four arguments, two of them byte arrays, returning a boolean.
     */
    protected static native boolean xcv(final int addr,
                                        final boolean defaultOutput,
                                        final byte[] url,
                                        final byte[] text);

    /**
     * Only primitives go in, so the byte array it returns is created natively and may be null.
     */
    protected static native byte[] iya(final int styleEntry,
                                       final long text,
                                       final boolean perms,
                                       final boolean str,
                                       final long size);

    /**
     * A long and a boolean in, a boolean out.
     */
    protected static native boolean tdf(long agg,
                                        boolean toSwipe);

    /**
     * Six arguments, four of them byte arrays, with a long result.
     */
    protected static native long ape(byte[] type,
                                     boolean val,
                                     byte[] command,
                                     byte[] name,
                                     byte[] fieldName,
                                     long unit);

    /**
     * Five primitives in, a boolean out.
     */
    protected static native boolean edk(final boolean keepalive,
                                        final long numIfLoading,
                                        final boolean preview,
                                        final int pase,
                                        final int instance);


    /**
     * Public; six arguments with one byte array, returning a boolean.
     */
    public static native boolean xct(final boolean continueInstallation,
                                     final int color,
                                     final byte[] fullPathName,
                                     final boolean install,
                                     final boolean perso,
                                     final long returnVal);

    /**
     * Four arguments with one byte array and a byte array result.
     */
    protected static native byte[] egv(final byte[] inner_content,
                                       final int length,
                                       final long magnet,
                                       final int llf);

    /**
     * Seven arguments, three of them byte arrays, returning a boolean.
     */
    protected static native boolean uew(final boolean urlPort,
                                        final long nbUrl,
                                        final byte[] url,
                                        final byte[] src,
                                        final long hlsStatus,
                                        final byte[] altSrc,
                                        final boolean isLoading);

    /**
     * Seven arguments, three of them byte arrays, with a boolean result.
     */
    protected static native boolean lxg(final byte[] instance,
                                        final boolean verify,
                                        final byte[] Config,
                                        final byte[] align,
                                        final long fl0_3,
                                        final boolean end,
                                        final long attached);

    /**
     * Public; six arguments with one byte array, and a byte array result that may be null.
     */
    public static native byte[] tpb(final boolean flag,
                                    final int number,
                                    final int secondNumber,
                                    final long handle,
                                    final boolean secondFlag,
                                    final byte[] data);

}
