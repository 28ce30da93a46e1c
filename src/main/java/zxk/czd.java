/*
 * Declares a table of static native methods whose bodies come from a native library reached
 * through JNI; no method here has a Java body, keeps Java state or calls another. Each call hands
 * its primitives, byte arrays, strings, dates or class objects straight to native code and returns
 * what that code produces, so any call order or shared state lives on the native side. The class
 * loads no library itself, so a call made before a library defining the matching function is
 * loaded throws UnsatisfiedLinkError. Public members are reachable from any package; protected
 * ones only from package zxk and subclasses.
 */
package zxk;

import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.BlackAndWhiteKeyAttestationException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;

/**
 * Public and non-final, so code in other packages can subclass it and reach the protected natives
 * through the subclass. It declares no fields or constructors, so it holds no Java-side state and
 * gets the implicit public no-argument constructor.
 */
public class czd {

    /**
     * JNI maps each parameter one to one: boolean to an unsigned 8-bit jboolean holding 1 for true
     * and 0 for false, int to a 32-bit jint, long to a 64-bit jlong and byte[] to a jbyteArray
     * reference. Nothing in Java checks that offset plus length fits inside data, so any bounds
     * rule belongs to the native code.
     */
    protected static native int aeb(boolean enabled, byte[] data, int offset, int length, long handle, boolean strict);

    /**
     * When natives are found by symbol lookup, each short JNI name is Java_zxk_czd_ followed by
     * the method name, so renaming the package, the class or a method breaks linking. The short
     * name carries no parameter types, so a changed parameter list can still link while native
     * code reads arguments that no longer match its prototype.
     */
    protected static native long arn(boolean primary, boolean shared, int slot);

    /**
     * A byte parameter is signed in both Java and JNI, so a value above 127 needs a cast: (byte)
     * 200 arrives as -56. With fourteen parameters, swapping two of the same type, such as offset
     * and size, compiles without warning and is caught by nothing on the Java side.
     */
    public static native long asd(byte kind, long handle, byte mode, boolean verified, long nonce, byte[] payload, long offset, long size, byte[] header, int count, byte[] footer, long stamp, byte[] label, byte[] extra);

    protected static native boolean aug(byte[] prefix, long offset, byte[] body, int start, byte[] key, byte[] tag, long limit, byte[] checksum);

    protected static native long azb(byte[] input, boolean sealed, boolean signed, byte[] first, byte[] second, int index, byte[] third, long marker);

    protected static native long ban(long taskId, boolean repeat, int priority, long deadline, byte[] payload, boolean urgent, boolean deferred);

    /**
     * Returns an array built by native code; the declared reference type allows null, so callers
     * cannot count on a non-null result from the Java declaration alone.
     */
    protected static native byte[] bbe(int width, byte[] text, long value, int code, byte[] padding);

    protected static native int bfx(int mode, byte[] items);

    protected static native byte[] bjh(int kind, long handle, boolean strict, long offset, byte[] record, byte[] key, int revision, byte[] trailer, long stamp);

    public static native long bot(byte kind, long handle, boolean strict, byte[] data, long offset, long stamp, byte[] key, boolean sealed, byte[] tag);

    protected static native void bqr(boolean enabled, int count, int limit, boolean locked, byte[] payload, boolean strict, long stamp, boolean reset);

    /**
     * Takes no arguments and returns nothing, so from Java its only observable results are effects
     * outside the call or a thrown exception.
     */
    protected static native void bsr();

    protected static native int cdz(long handle, long offset, boolean strict);

    protected static native byte[] cmv(int mode, long handle, byte[] input, byte[] key, long offset);

    protected static native void coh(byte[] data, long offset, boolean strict, boolean locked, int count);

    protected static native long cok(byte[] first, byte[] second, boolean verified, boolean signed, boolean extended, int rounds, boolean sealed, boolean flushed);

    protected static native long csy(int shift, int mask, long base, int width, byte[] entry, int count);

    /**
     * Arrays pass by reference, so native code can change the contents of output, or of any other
     * array argument, in place; callers should not assume an array is unchanged after the call.
     */
    protected static native byte[] cwh(long handle, byte[] input, byte[] salt, byte[] key, byte[] tag, byte[] output, boolean persistent, long offset, boolean locked, int rounds);

    protected static native byte[] djw(long handle, long offset, byte[] data);

    protected static native int drp(boolean ready, byte[] bytes);

    protected static native boolean dva(boolean enabled, byte[] data, boolean strict, int count, long handle, byte[] key, byte[] tag, long stamp, boolean locked, boolean sealed);

    public static native long dvb(byte kind, int count, long handle, boolean strict, byte[] payload, long offset, int limit, long stamp);

    protected static native int edh(long handle, long offset, long limit, byte[] data, int count);

    public static native long eiw(byte kind, long handle, boolean sealed, long offset, byte[] key, boolean strict, long stamp, long expiry, boolean verified, boolean locked, int count, byte[] payload, byte[] tag);

    protected static native int ejh(boolean enabled, long handle, boolean strict, byte[] data, int offset, int length, long stamp, long limit, boolean locked, boolean sealed);

    protected static native int epi(boolean enabled, boolean strict, long handle, byte[] data, boolean locked, int count, boolean sealed, long offset, long stamp);

    protected static native int err(boolean enabled, byte[] data, long handle, long offset, boolean strict, long stamp, int count);

    /**
     * Java passes nothing in, so the returned long can come only from state held outside the call.
     */
    protected static native long fbd();

    public static native byte[] fnw(byte kind, byte[] data, long offset, byte marker, long handle, boolean sealed, boolean strict, int count, boolean verified);

    protected static native byte[] fpp(byte[] data, long handle, long offset, int count, long stamp, byte[] key, long limit, int level, long expiry);

    protected static native long fsa(long handle, long offset);

    protected static native long fst(byte[] data, boolean strict, byte[] key, byte[] tag);

    protected static native boolean ftm(int mode, byte[] data, byte[] key);

    protected static native long fxh(boolean enabled, long handle, byte[] data, boolean strict, byte[] key, long offset, long stamp, boolean locked, byte[] tag, int count);

    protected static native boolean gbc(byte[] data, boolean strict, int count, long handle, byte[] key, long offset, boolean locked, int limit, int level);

    protected static native int gfe(byte[] data, long offset, int count, byte[] key, int start, int end, byte[] tag);

    protected static native void gim(boolean enabled, byte[] data, int count, byte[] key, long handle, long stamp, byte[] tag);

    protected static native void gmf();

    protected static native byte[] gnt(int mode, int count);

    protected static native byte[] gtf(int mode, boolean strict, int count, boolean locked, boolean sealed, byte[] data, byte[] key);

    protected static native void gth(long handle, int count, long offset, byte[] data, byte[] key, boolean strict);

    /**
     * The throws clause names checked exceptions, including two from the attestation client
     * package, so callers must catch or declare them. JNI does not enforce that clause: native
     * code can throw any exception, checked or not. IllegalStateException is unchecked and listed
     * only for readers. The Date travels as an object reference that native code reads through JNI
     * calls.
     */
    public static native KeyPair haa(String alias, byte[] seed, byte kind, Date notBefore, long serial, byte[] subject, long validity, boolean selfSigned, int keySize, boolean exportable, boolean hardware, byte[] attributes, int purposes, int digest, int padding) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, IllegalStateException, BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException;

    protected static native byte[] hiu(int channel, byte[] source, long offset, boolean sealed, byte[] target);

    protected static native byte[] hlh(boolean enabled, long handle, int count);

    protected static native int huv(boolean reverse, boolean forced, byte[] left, long offset, boolean strict, int shift, byte[] right, byte[] result);

    protected static native long hwb(byte[] first, byte[] second, byte[] third, int count, boolean signed, byte[] key, int index, boolean verified);

    protected static native byte[] ibt(int mode, int width, boolean inverted, long offset, byte[] buffer);

    protected static native int iif(boolean enabled);

    protected static native long ikf(int kind, byte[] payload, boolean final_, long stamp, long epoch);

    /**
     * Takes only primitives, so the call involves no arrays or objects and its whole result is the
     * 64-bit return value.
     */
    public static native long ioc(byte kind, int length, long offset, boolean reverse);

    protected static native int ipd(int mode, boolean strict, byte[] source, int count, boolean extended, byte[] frame, boolean closed);

    protected static native void iqq(boolean enabled);

    protected static native boolean jir(boolean enabled);

    protected static native long jsg(long base, int size, byte[] data);

    public static native byte[] jss(int mode, byte[] data);

    protected static native long jug(byte[] data, int offset, int length, boolean strict, byte[] key, byte[] tag, long stamp, int count, byte[] salt);

    protected static native boolean jxf();

    protected static native boolean kda(long handle, int count);

    protected static native boolean kgw(boolean cached, boolean forced);

    protected static native long khu(byte[] data, boolean strict, byte[] key, boolean sealed, boolean locked, int count, byte[] tag, byte[] salt, long stamp);

    protected static native long klp(int count, int limit, long handle, boolean strict, boolean locked, boolean sealed, byte[] data, byte[] key);

    protected static native long kor(byte[] data, boolean strict, long handle, byte[] key, byte[] tag);

    protected static native boolean lan(long handle, byte[] data, boolean strict, long offset);

    protected static native boolean lfu(int mode, boolean enabled, boolean strict, boolean locked, long handle, int count, boolean sealed);

    protected static native byte[] lgq(byte[] data, long handle, boolean strict, boolean locked, boolean sealed, boolean verified, long offset, int count, long stamp);

    protected static native boolean lmh(boolean enabled, int count, int limit, boolean strict, byte[] data, int offset, byte[] key, long stamp, int level);

    protected static native byte[] ltt(boolean enabled, long handle, boolean strict, long offset, boolean locked);

    protected static native long lxe(int mode);

    protected static native long mai(long handle, byte[] data, boolean strict, int offset, int length, boolean locked, byte[] key, long stamp);

    public static native long mge(byte kind, long handle, boolean strict, byte marker, byte[] key, long offset, byte[] payload, byte[] tag, long stamp, long limit, byte[] salt, int count, boolean sealed);

    protected static native boolean mgm(int mode, boolean strict, long handle, byte[] data, int offset, int length, byte[] key, byte[] tag);

    /**
     * Public and void, so any result reaches the caller only through the data array, effects
     * outside the call, or an exception.
     */
    public static native void miy(long handle, long offset, byte[] data, int count, boolean strict, boolean sealed);

    protected static native long mof(int count, long handle, int size, byte[] data, long offset, boolean locked, int level, byte[] key, int limit, long stamp);

    protected static native boolean mwi(boolean enabled, long handle, boolean strict, int count, int limit, long offset);

    protected static native long mys(long handle, int count, boolean locked, int limit, long offset, long stamp);

    protected static native byte[] ncs();

    protected static native int npk(boolean enabled, int count, boolean locked, boolean strict);

    public static native long nrk(byte kind, byte[] data, long handle, byte marker, byte[] key, boolean strict, long offset, long stamp);

    public static native long obz(byte kind, long handle, byte marker, int count, boolean strict, long offset, byte[] payload, int limit, byte[] tag, long stamp, long expiry, boolean sealed, int level);

    protected static native boolean odt(int mode, long handle, byte[] data, long offset, long stamp, long limit);

    protected static native long opf(byte kind, byte[] data, long handle, long offset, boolean strict, long stamp, long limit, long expiry, int count, byte[] key, long epoch);

    protected static native byte[] opt(boolean enabled, byte[] data, boolean strict, byte[] key, boolean locked, long handle, byte[] tag, long offset, byte[] salt, byte[] output);

    protected static native int oqw(long handle, byte[] data, byte[] key);

    /**
     * Unlike haa, declares no checked exceptions, so the compiler never forces callers to handle
     * failure; a checked exception thrown by native code would still propagate out of the call.
     */
    public static native KeyPair ovf(String alias, Date validFrom, byte[] subject, long serial, boolean selfSigned, boolean exportable, boolean hardware, int keySize, boolean locked, byte[] attributes, int purposes, byte[] digest);

    protected static native byte[] owy(boolean enabled, boolean strict, byte[] data, byte[] key, long handle, long offset, byte[] tag, boolean locked);

    protected static native boolean ozy(byte[] data, long offset, boolean verified);

    public static native byte[] pim(byte kind, long handle, long offset, long stamp);

    /**
     * Native code fixes the length and order of the returned certificate array; the declared type
     * allows null and null elements, so callers should check before indexing.
     * IllegalArgumentException in the list is unchecked and does not oblige callers to catch it.
     */
    public static native Certificate[] pln(String alias, byte[] challenge, long handle, byte[] data, boolean strict, long stamp, boolean verified, boolean sealed, boolean locked) throws KeyStoreException, IllegalArgumentException, IOException, NoSuchAlgorithmException, CertificateException, BlackAndWhiteKeyAttestationException;

    protected static native void pqh(int index);

    protected static native void pvj(boolean enabled, byte[] first, byte[] second, boolean locked, byte[] third);

    protected static native boolean pxd(boolean enabled, int code, boolean strict, long handle, boolean flushed, long offset, int count, long stamp, boolean locked);

    /**
     * Returns a KeyPair from an alias and three primitives with no checked exceptions declared, so
     * failures surface only as unchecked exceptions or errors.
     */
    public static native KeyPair qam(String alias, long handle, int keySize, long serial);

    protected static native int qdg(int mode, boolean enabled, long handle);

    protected static native int qfg(byte[] data, byte[] key, int count, boolean strict, boolean locked);

    protected static native int qla(long handle, boolean strict, boolean locked, int count);

    protected static native void qsz(boolean enabled);

    /**
     * No Java check keeps start at or below end or either inside data, so a pair such as start 8,
     * end 4 reaches native code unchanged.
     */
    protected static native void qvr(byte[] data, int start, int end, int width, int count, int limit);

    protected static native byte[] qxt(int count, long handle);

    protected static native int qzt(byte[] data, boolean strict, int count, boolean locked, boolean sealed, int offset, byte[] key, boolean verified, int limit);

    protected static native int qzv(boolean enabled, byte[] data, int count, boolean strict, long handle, byte[] key);

    protected static native int raj(boolean enabled, byte[] data, int count, byte[] key, boolean strict, byte[] tag, byte[] salt);

    public static native byte[] rbb(byte kind, byte[] key, long handle, byte[] salt, boolean strict, long stamp, boolean sealed, int count, boolean locked, long offset);

    protected static native boolean rgg(byte[] data, long handle, boolean strict, boolean locked, boolean sealed, int count, int limit);

    protected static native void rgq();

    protected static native boolean rsg(long handle, long offset, byte[] data, byte[] key, long stamp, byte[] tag, int count);

    protected static native void rto(byte[] data, long handle, byte[] key, byte[] tag, long stamp);

    protected static native long ruz(boolean enabled, int count, byte[] data, byte[] key, long handle, int limit, long stamp, byte[] tag, byte[] salt, byte[] output);

    protected static native boolean rxe(byte[] data, long handle, int count);

    protected static native long sbu(boolean enabled, boolean strict, boolean locked, long handle, long offset, int count, long stamp, int limit, long expiry, byte[] data);

    /**
     * One array in, one int out; data passes with no Java null check, so a null reaches native
     * code as a null jbyteArray.
     */
    protected static native int sia(byte[] data);

    protected static native void soo();

    protected static native int sox(long handle, byte[] data, byte[] key, boolean strict, int count, byte[] tag, long stamp);

    protected static native void stm(long handle, int count, long offset, long stamp, byte[] data, long limit, boolean strict, int level);

    protected static native int suz(long handle, int slot);

    public static native boolean tcx(byte kind, long handle, byte[] data, byte[] key, long offset, byte[] tag, byte[] salt, boolean strict, long stamp, boolean sealed);

    protected static native long tdh(long handle, long offset, boolean strict, boolean locked);

    protected static native byte[] tkw(long handle, byte[] data, int count, boolean strict, byte[] key, long offset, byte[] tag, long stamp);

    protected static native boolean tmd(long handle);

    protected static native long tua(byte[] data, int count, long handle, boolean strict, long offset, int start, int end, int limit);

    protected static native long uam(int count, long handle, int limit, int level);

    protected static native int udp(int mode, boolean strict, boolean locked, long handle);

    public static native byte[] uhf(byte kind, long handle, byte[] data, boolean strict, int count, long offset, long stamp);

    protected static native long uij(boolean enabled, long handle, int count, boolean strict, boolean locked, byte[] data);

    protected static native int ujl(int count, byte[] data, long handle, boolean strict, boolean locked, byte[] key);

    protected static native boolean uoe(byte[] data, boolean strict, boolean locked, int count, boolean sealed);

    protected static native long utk(byte[] data, long handle, boolean strict);

    protected static native void uvs(int count, long handle, byte[] data, boolean strict, long offset, long stamp, boolean locked, long limit, byte[] key, byte[] tag);

    protected static native byte[] vbz(byte[] data, boolean strict, byte[] key, byte[] salt);

    /**
     * No-argument int result; like fbd, its value can come only from state held outside the call.
     */
    protected static native int vke();

    protected static native void vmr(int count, int limit, int offset, int level, boolean strict, byte[] data, byte[] key, boolean locked, byte[] tag, int size);

    protected static native boolean wbk(boolean enabled, boolean strict, int count, boolean locked, byte[] data, int limit, boolean sealed);

    protected static native byte[] wbl(boolean enabled);

    public static native byte[] wgx(byte kind, byte[] data, byte[] key, byte[] salt, byte[] tag, byte[] iv, int count, int limit, long handle, boolean strict, byte[] output);

    protected static native long whh(long handle, boolean strict, boolean locked, long offset, long stamp, boolean sealed, boolean verified, int count);

    protected static native byte[] wmh(boolean enabled, byte[] data, int count, boolean strict);

    protected static native int wop(int count, boolean strict, int limit, boolean locked);

    protected static native int wsz(long handle, int count, long offset);

    /**
     * Ten raw Class parameters: the compiler accepts any class in any slot, so nothing on the Java
     * side checks argument order. Local references to these classes stop being valid when the call
     * returns, so native code that keeps them must create global references.
     */
    public static native void wtr(Class first, Class second, Class third, Class fourth, Class fifth, Class sixth, Class seventh, Class eighth, Class ninth, Class tenth, int count, long handle);

    protected static native byte[] wtu(long handle, byte[] data, boolean strict);

    protected static native long wuc(boolean enabled, boolean flagged, boolean locked, int count, int limit, byte[] payload, int offset, boolean strict);

    protected static native int wvw();

    protected static native boolean wyl(byte[] data, long handle);

    protected static native boolean xba(long handle, long offset, boolean reverse, boolean closed, long stamp, boolean verified, long limit);

    protected static native void xhp(byte[] key, long handle, long stamp);

    /**
     * The returned array is whatever native code hands back; nothing in the Java declaration says
     * whether it is data itself or a new array.
     */
    protected static native byte[] xpx(byte[] data);

    public static native byte[] ycj(byte kind, byte[] key, long handle, byte[] salt, int count, long stamp);

    protected static native long yjq(boolean enabled, long handle, byte[] data);

    protected static native void yow(int count, boolean strict, int limit, boolean locked, byte[] data, int offset);

    protected static native int yvy(int level, long handle, boolean strict, byte[] data);

    protected static native void zbz(int index);

    /**
     * Same unchecked range shape as qvr without the limit: start, end, width and count cross into
     * native code exactly as given, with no Java-side validation.
     */
    protected static native void zcu(byte[] data, int start, int end, int width, int count);

    protected static native void zmn(boolean enabled, long handle, boolean strict, byte[] data, boolean locked);

    public static native void zsk(int count, byte[] data, boolean enabled, boolean strict, long handle, int limit, int level);

    /**
     * None of these methods is synchronized, so concurrent Java callers enter the native code at
     * the same time and any locking must happen there.
     */
    protected static native byte[] zzf(int mode, boolean strict, byte[] data, byte[] key);
}
