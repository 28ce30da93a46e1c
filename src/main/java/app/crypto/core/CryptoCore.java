package app.crypto.core;

import android.content.Context;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.utils.ByteUtils;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.params.KDFParameters;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

/**
 * The engine's key table (handle -> algorithm, type, usage mask, exportable flag, key material or key
 * pair) and what the engine's parts share: the random source, the app's context, the crypto exception
 * classes, KDF2, the sealing of data and the key encodings. The four property reads of CryptoKey (spo,
 * fpu, oph, ljs) have Java bodies over the table; the other members stay static native, and a call to
 * one of them still fails with UnsatisfiedLinkError.
 */
public class CryptoCore {

    /**
     * Protected static members can be reached only from package app.crypto.core and from subclasses. Renaming
     * a method, its class or its package, or changing a parameter type, can break the link to its
     * native implementation unless the native side changes to match.
     */
    protected static native byte[] cpw(long keyHandle, boolean padded, long sessionId, long counter, long nonce, byte[] plain, boolean verifyOnly, byte[] iv, boolean useHardware, boolean strict);
    protected static native byte[] cvb(byte[] message, byte[] publicKey, byte[] context, long timestamp, byte[] label);
    protected static native int djk(long handle);
    protected static native boolean dri(int mask, boolean enabled, boolean strict, long offset, int level);
    protected static native boolean fpk(byte[] certificate, byte[] anchor, boolean revoked, long serial, int depth, byte[] subject, byte[] issuer, boolean trusted, byte[] extensions, byte[] policy);
    protected static boolean fpu(long handle, long right, boolean ordered, boolean cached, boolean locked, int code, byte[] digest, boolean matched) {
        return key(handle).exportable;
    }
    protected static native boolean gyi(boolean required, boolean allowEmpty, byte[] input, boolean bounded, boolean nullable, boolean sealed, byte[] tag);
    protected static byte ljs(long handle) {
        return key(handle).algorithm;
    }
    protected static native byte[] nza(int format, byte[] kek, byte[] material, byte[] salt, byte[] info);
    protected static long oph(long handle, int slot, int channel, boolean readOnly, byte[] token, long limit, byte[] header, byte[] footer, int retries, boolean blocking, long deadline) {
        return key(handle).usage;
    }
    protected static native boolean sht();
    protected static byte spo(long handle, byte[] buffer, int offset, long length, int count, byte[] checksum, int flags, int priority) {
        return key(handle).type.getId();
    }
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

    /** Exception classes that CryptoAPI.initCryptoExceptions hands to the engine, in its order. */
    public static Class<?>[] cryptoErrors = new Class<?>[10];
    public static final int CRYPTO = 0, INTERNAL = 1, INVALID_ARGUMENT = 2, INVALID_KEY = 3, MISSING_ARGUMENT = 4,
            NOT_AUTHORIZED = 5, NOT_EXTRACTABLE = 6, NOT_SUPPORTED_ALGORITHM = 7, NOT_SUPPORTED_FORMAT = 8;

    /** The engine's random source; sensor events mix their values into it. */
    public static SecureRandom random = new SecureRandom();

    /** The app's context, kept by init. */
    public static Context context;

    /** One entry of the key table. */
    public static final class Key {
        public final byte algorithm;
        public final KeyType type;
        public final long usage;
        public final boolean exportable;
        /** Material of a SECRET key, else null. */
        public final byte[] secret;
        /** Both halves for a PRIVATE key, the public half for a PUBLIC key, else null. */
        public final KeyPair pair;

        public Key(byte algorithm, KeyType type, long usage, boolean exportable, byte[] secret, KeyPair pair) {
            this.algorithm = algorithm;
            this.type = type;
            this.usage = usage;
            this.exportable = exportable;
            this.secret = secret;
            this.pair = pair;
        }
    }

    private static final Map<Long, Key> KEYS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_HANDLE = new AtomicLong();

    /** @return the new key's handle */
    public static long putKey(Key key) {
        long handle = LAST_HANDLE.incrementAndGet();
        KEYS.put(handle, key);
        return handle;
    }

    /** @return the key of that handle, or null when there is none */
    public static Key find(long handle) {
        return KEYS.get(handle);
    }

    /** @return the key of the handle; an unknown handle raises InvalidKeyException */
    public static Key key(long handle) {
        Key key = find(handle);
        if (key == null) {
            throw raise(cryptoErrors[INVALID_KEY], "Unknown key handle " + handle);
        }
        return key;
    }

    /** @return the key of the handle; a key that is not exportable raises NotExtractableKeyException */
    public static Key exportable(long handle) {
        Key key = key(handle);
        if (!key.exportable) {
            throw raise(cryptoErrors[NOT_EXTRACTABLE], "The key is not exportable");
        }
        return key;
    }

    public static void removeKey(long handle) {
        if (KEYS.remove(handle) == null) {
            throw raise(cryptoErrors[INVALID_KEY], "Unknown key handle " + handle);
        }
    }

    public static void clearKeys() {
        KEYS.clear();
    }

    /**
     * Throws an exception of the given class, made with its (String) constructor, as the native layer
     * did: a checked exception passes undeclared. When that constructor itself fails, its failure is
     * what the caller gets.
     *
     * @return never; declared so that callers can write "throw raise(...)"
     */
    public static RuntimeException raise(Class<?> type, String message) {
        Throwable error;
        try {
            error = (Throwable) type.getConstructor(String.class).newInstance(message);
        } catch (InvocationTargetException e) {
            error = e.getCause();
        } catch (ReflectiveOperationException e) {
            error = new IllegalStateException(e);
        }
        throw CryptoCore.<RuntimeException>sneaky(error);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable error) throws T {
        throw (T) error;
    }

    /** ISO 18033-2 KDF2 with SHA-256: length bytes from the shared secret z and the other info. */
    public static byte[] kdf2(byte[] z, byte[] otherInfo, int length) {
        KDF2BytesGenerator generator = new KDF2BytesGenerator(new SHA256Digest());
        generator.init(new KDFParameters(z, otherInfo));
        byte[] out = new byte[length];
        generator.generateBytes(out, 0, length);
        return out;
    }

    public static byte[] concat(byte[]... parts) {
        return ByteUtils.concatenateArrays(parts);
    }

    /** RSA-OAEP with SHA-256 (MGF1 with SHA-1, as the Android keystore takes it). */
    public static Cipher oaep(int mode, java.security.Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(mode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1,
                PSource.PSpecified.DEFAULT));
        return cipher;
    }

    /**
     * Encrypt-then-MAC under a 32-byte key: header | iv | AES-CBC ciphertext | HMAC-SHA-256 of all that
     * precedes it. The AES and HMAC keys derive from the key with KDF2.
     */
    public static byte[] seal(byte[] key, byte[] header, byte[] plain) throws GeneralSecurityException {
        byte[] keys = kdf2(key, SEAL_LABEL, 64);
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"), new IvParameterSpec(iv));
        byte[] body = concat(header, iv, cipher.doFinal(plain));
        return concat(body, hmac(Arrays.copyOfRange(keys, 32, 64), body));
    }

    /** @return the plaintext of sealed data, or null when it is too short or its MAC does not match */
    public static byte[] open(byte[] key, int headerLength, byte[] sealed) throws GeneralSecurityException {
        if (sealed.length < headerLength + 16 + 16 + 32) {
            return null;
        }
        byte[] keys = kdf2(key, SEAL_LABEL, 64);
        byte[] body = Arrays.copyOf(sealed, sealed.length - 32);
        if (!MessageDigest.isEqual(hmac(Arrays.copyOfRange(keys, 32, 64), body),
                Arrays.copyOfRange(sealed, body.length, sealed.length))) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"),
                new IvParameterSpec(body, headerLength, 16));
        return cipher.doFinal(body, headerLength + 16, body.length - headerLength - 16);
    }

    private static final byte[] SEAL_LABEL = "seal".getBytes(StandardCharsets.US_ASCII);

    public static byte[] hmac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static final byte PROTOBUF = KeyFormat.PROTOBUF_CRYPTOKEY.getId();
    private static final byte TLV = KeyFormat.TLV_CRYPTOKEY.getId();

    /**
     * Encodes a key as PROTOBUF_CRYPTOKEY (protobuf wire format: fields 1 algorithm, 2 type, 3 usage and
     * 4 exportable as varints, 5 material as bytes) or TLV_CRYPTOKEY (the same fields as a one-byte tag, a
     * two-byte length and the big-endian value). The material is the secret, the PKCS#8 private key of a
     * PRIVATE key or the X.509 public key of a PUBLIC key. Another format raises NotSupportedFormatException.
     */
    public static byte[] encodeKey(byte format, Key key) {
        checkKeyFormat(format);
        long[] numbers = { key.algorithm & 0xFF, key.type.getId(), key.usage, key.exportable ? 1 : 0 };
        byte[] material = key.secret != null ? key.secret
                : key.type == KeyType.PUBLIC ? key.pair.getPublic().getEncoded() : key.pair.getPrivate().getEncoded();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int field = 1; field <= 5; field++) {
            if (format == PROTOBUF) {
                varint(out, field << 3 | (field == 5 ? 2 : 0));
                varint(out, field == 5 ? material.length : numbers[field - 1]);
            }
            byte[] value = field == 5 ? material : BigInteger.valueOf(numbers[field - 1]).toByteArray();
            if (format == TLV) {
                out.write(field);
                out.write(value.length >> 8);
                out.write(value.length);
            }
            if (format == TLV || field == 5) {
                out.write(value, 0, value.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * Decodes what encodeKey made. Malformed data raises the given exception class; another format raises
     * NotSupportedFormatException.
     */
    public static Key decodeKey(byte format, byte[] data, Class<?> malformed) {
        checkKeyFormat(format);
        long[] numbers = new long[4];
        byte[] material = null;
        try {
            ByteBuffer in = ByteBuffer.wrap(data);
            while (in.hasRemaining()) {
                int field;
                byte[] value = null;
                long number = 0;
                if (format == PROTOBUF) {
                    long tag = varint(in);
                    field = (int) (tag >>> 3);
                    if ((tag & 7) == 2) {
                        value = new byte[(int) varint(in)];
                        in.get(value);
                    } else {
                        number = varint(in);
                    }
                } else {
                    field = in.get();
                    value = new byte[in.getShort() & 0xFFFF];
                    in.get(value);
                    number = field == 5 ? 0 : new BigInteger(value).longValue();
                }
                if (field == 5) {
                    material = value;
                } else {
                    numbers[field - 1] = number;
                }
            }
            KeyType type = KeyType.getTypeFromID((byte) numbers[1]);
            KeyPair pair = null;
            if (type != KeyType.SECRET) {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                if (type == KeyType.PUBLIC) {
                    pair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(material)), null);
                } else {
                    RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) factory.generatePrivate(
                            new PKCS8EncodedKeySpec(material));
                    pair = new KeyPair(factory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(),
                            privateKey.getPublicExponent())), privateKey);
                }
            }
            return new Key((byte) numbers[0], type, numbers[2], numbers[3] != 0,
                    type == KeyType.SECRET ? material : null, pair);
        } catch (RuntimeException | GeneralSecurityException e) {
            throw raise(malformed, "Malformed key encoding: " + e);
        }
    }

    /** Raises NotSupportedFormatException for a format other than PROTOBUF_CRYPTOKEY and TLV_CRYPTOKEY. */
    public static void checkKeyFormat(byte format) {
        if (format != PROTOBUF && format != TLV) {
            throw raise(cryptoErrors[NOT_SUPPORTED_FORMAT], "Key format " + format + " is not taken here");
        }
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static long varint(ByteBuffer in) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }
}
