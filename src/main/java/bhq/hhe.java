package bhq;

import android.os.Build;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.panic.IPanicManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.crypto.core.CryptoCore;

/**
 * The safe engine behind SafeAPI, which the native library held, written in Java. A safe is bound to a key
 * pair of the Android keystore, by alias, and to a random seed that the app's private storage keeps,
 * encrypted to that key pair (the fingerprints type uses Build.FINGERPRINT instead). The keyset's AES key
 * derives from the seed. Wrapped data is version | keyset id | the sealing of CryptoCore (encrypt-then-MAC).
 */
public class hhe {

    private static final byte VERSION = 2;
    private static final int HEADER = 1 + 8;
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String SEEDS = "bw_safe_seeds";
    private static final int FINGERPRINTS = SafeType.FINGERPTINTS_KEYSTORE_BASED_SAFE.getId();
    private static final byte PROTOBUF = KeyFormat.PROTOBUF_CRYPTOKEY.getId();

    /** Exception classes that SafeAPI.initSafeExceptions hands to the engine, in its order. */
    private static Class<?>[] errors = new Class<?>[8];
    private static final int FAILED_INTEGRITY = 0, INTERNAL_CRYPTO = 1, INTERNAL_ENCODING = 2, INTERNAL_ERROR = 3,
            INTERNAL_INIT = 4, INVALID_ARGUMENT = 5, WRONG_KEYSET = 7;

    /** One open safe. */
    private static final class Safe {
        final String alias;
        final Object panicManager;
        final int type;
        final Method panic;
        /** The keyset's AES key, set when the safe opens. */
        byte[] key;

        Safe(String alias, Object panicManager, int type, Method panic) {
            this.alias = alias;
            this.panicManager = panicManager;
            this.type = type;
            this.panic = panic;
        }
    }

    private static final Map<Long, Safe> SAFES = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_ADDRESS = new AtomicLong();

    /** Creates a safe bound to the key pair of the alias; its panic calls the manager through the method. */
    protected static long nfg(String alias, IPanicManager panicManager, int type, Method method, boolean strict,
            byte[] data, boolean locked, boolean sealed, int count, int level, byte[] tag) {
        long address = LAST_ADDRESS.incrementAndGet();
        SAFES.put(address, new Safe(alias, panicManager, type, method));
        return address;
    }

    /** Opens the safe: reads its seed, or makes and stores one, and derives the keyset's key from it. */
    protected static void dgp(long address, long stamp, long offset, boolean strict, boolean locked) {
        Safe safe = safe(address);
        byte[] seed = safe.type == FINGERPRINTS ? Build.FINGERPRINT.getBytes(StandardCharsets.UTF_8)
                : seed(safe.alias, true);
        safe.key = CryptoCore.kdf2(seed, keysetId(safe.alias), 32);
    }

    protected static void ynf(long address, long stamp, int count, long offset, long limit, byte[] data,
            boolean strict, int level, byte[] tag) {
        SAFES.remove(address);
    }

    protected static byte[] mgi(long address, byte[] clear, byte[] key, byte[] tag, boolean strict, byte[] salt,
            boolean locked, byte[] output, int count, int level) {
        Safe safe = safe(address);
        if (clear == null) {
            throw error(INVALID_ARGUMENT, "Nothing to wrap");
        }
        return wrap(safe, clear);
    }

    protected static byte[] eub(long address, byte[] wrapped, boolean strict, int count, long stamp, long offset,
            boolean locked) {
        Safe safe = safe(address);
        if (!Arrays.equals(keyset(wrapped), keysetId(safe.alias))) {
            throw error(WRONG_KEYSET, "The data belongs to another keyset");
        }
        return open(safe.key, wrapped, FAILED_INTEGRITY);
    }

    /** Wraps an exportable key: its PROTOBUF encoding, as data. */
    protected static byte[] fyz(long address, long handle, byte[] key, boolean strict, long stamp, int count,
            int level, boolean locked, byte[] tag, long offset) {
        Safe safe = safe(address);
        return wrap(safe, CryptoCore.encodeKey(PROTOBUF, CryptoCore.exportable(handle)));
    }

    protected static long qsy(long address, byte[] wrappedKey) {
        byte[] encoding = eub(address, wrappedKey, true, 1, 1L, 1L, true);
        return CryptoCore.putKey(CryptoCore.decodeKey(PROTOBUF, encoding, errors[INTERNAL_ENCODING]));
    }

    /** Panics the safe: its manager's method runs, and the safe and its stored seed are gone. */
    protected static void lsv(long address, int count, int level, byte[] data, long stamp, byte[] key, int limit,
            byte[] tag) {
        panic(safe(address));
        SAFES.remove(address);
    }

    /** Keeps the safe exception classes; the engine raises its errors as them. */
    protected static void gxl(Class failedIntegrity, Class internalCrypto, Class internalEncoding, Class internalError,
            Class internalInit, Class invalidArgument, Class safe, Class wrongKeyset, boolean strict, int count,
            boolean locked, int limit, int level, byte[] data, int offset) {
        errors = new Class<?>[] { failedIntegrity, internalCrypto, internalEncoding, internalError, internalInit,
                invalidArgument, safe, wrongKeyset };
    }

    /** Re-wraps under this safe data that the key of another keyset wrapped. */
    protected static byte[] rkv(long address, long handle, byte[] wrapped, byte[] key, byte[] tag) {
        Safe safe = safe(address);
        byte[] oldKey = CryptoCore.key(handle).secret;
        if (oldKey == null) {
            throw error(INVALID_ARGUMENT, "Not a safe key");
        }
        return wrap(safe, open(oldKey, wrapped, WRONG_KEYSET));
    }

    /** Re-wraps under this safe a key that the safe key of another keyset wrapped. */
    protected static byte[] ohm(long address, long handle, long encryptKeyHandle, byte[] wrapped, boolean strict) {
        CryptoCore.key(encryptKeyHandle); // an unknown handle raises InvalidKeyException
        return rkv(address, handle, wrapped, null, null);
    }

    /** @return the stored seed blob of the safe, encrypted to its key pair; null for the fingerprints type */
    protected static byte[] yhb(long address, boolean strict, boolean locked, byte[] data) {
        File file = seedFile(safe(address).alias);
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw error(INTERNAL_ERROR, "Seed: " + e);
        }
    }

    /** @return 0 for data of an older format, 1 for this keyset's data, 2 for another keyset's */
    protected static int rat(long address, byte[] wrapped, byte[] key, int count, byte[] tag, int limit, int level,
            byte[] salt, boolean strict, byte[] data, byte[] output, long stamp) {
        Safe safe = safe(address);
        if (wrapped == null || wrapped.length < HEADER) {
            throw error(INVALID_ARGUMENT, "Not wrapped data");
        }
        if (wrapped[0] != VERSION) {
            return 0;
        }
        return Arrays.equals(keyset(wrapped), keysetId(safe.alias)) ? 1 : 2;
    }

    /**
     * @return handles of the keys of the other keysets whose seed this install kept and whose key pair the
     *         keystore still holds
     */
    protected static long[] rok(long address, boolean progressVisible) {
        Safe safe = safe(address);
        List<Long> handles = new ArrayList<>();
        String[] aliases = seedFile(safe.alias).getParentFile().list();
        for (String alias : aliases == null ? new String[0] : aliases) {
            byte[] seed = alias.equals(safe.alias) ? null : seed(alias, false);
            if (seed != null) {
                handles.add(CryptoCore.putKey(new CryptoCore.Key(AlgorithmIdentifier.AES_256.getId(), KeyType.SECRET,
                        KeyUsage.ENCRYPTION.getId(), false, CryptoCore.kdf2(seed, keysetId(alias), 32), null)));
            }
        }
        long[] result = new long[handles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = handles.get(i);
        }
        return result;
    }

    /** Panics every open safe, as a panic of the whole library does. */
    public static void panicAll() {
        for (Safe safe : SAFES.values()) {
            panic(safe);
        }
        SAFES.clear();
    }

    public static void clear() {
        SAFES.clear();
    }

    private static void panic(Safe safe) {
        try {
            safe.panic.invoke(safe.panicManager);
        } catch (ReflectiveOperationException e) {
            throw error(INTERNAL_ERROR, "Panic manager: " + e);
        }
        seedFile(safe.alias).delete();
    }

    private static byte[] wrap(Safe safe, byte[] clear) {
        try {
            return CryptoCore.seal(safe.key, CryptoCore.concat(new byte[] { VERSION }, keysetId(safe.alias)), clear);
        } catch (GeneralSecurityException e) {
            throw error(INTERNAL_CRYPTO, e.toString());
        }
    }

    /** Opens wrapped data with a keyset's key; a MAC that does not match raises the given error. */
    private static byte[] open(byte[] key, byte[] wrapped, int failure) {
        if (wrapped == null || wrapped.length < HEADER) {
            throw error(INVALID_ARGUMENT, "Not wrapped data");
        }
        if (wrapped[0] != VERSION) {
            throw error(INTERNAL_ENCODING, "Wrapped data of version " + wrapped[0]);
        }
        byte[] clear;
        try {
            clear = CryptoCore.open(key, HEADER, wrapped);
        } catch (GeneralSecurityException e) {
            throw error(INTERNAL_CRYPTO, e.toString());
        }
        if (clear == null) {
            throw error(failure, failure == FAILED_INTEGRITY ? "The wrapped data was changed"
                    : "The key is not the data's keyset key");
        }
        return clear;
    }

    private static byte[] keyset(byte[] wrapped) {
        if (wrapped == null || wrapped.length < HEADER) {
            throw error(INVALID_ARGUMENT, "Not wrapped data");
        }
        return Arrays.copyOfRange(wrapped, 1, HEADER);
    }

    private static byte[] keysetId(String alias) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(alias.getBytes(StandardCharsets.UTF_8)), 8);
        } catch (GeneralSecurityException e) {
            throw error(INTERNAL_CRYPTO, e.toString());
        }
    }

    private static File seedFile(String alias) {
        return new File(new File(CryptoCore.context.getFilesDir(), SEEDS), alias);
    }

    /**
     * @return the seed of the alias, decrypted with its key pair; when there is none, or the key pair that
     *         encrypted it is gone, a new one is stored if create is set, else null
     */
    private static byte[] seed(String alias, boolean create) {
        File file = seedFile(alias);
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                if (create) {
                    throw error(INTERNAL_INIT, "No key pair under " + alias);
                }
                return null;
            }
            KeyStore.PrivateKeyEntry keyPair = (KeyStore.PrivateKeyEntry) entry;
            if (file.exists()) {
                try {
                    return CryptoCore.oaep(Cipher.DECRYPT_MODE, keyPair.getPrivateKey())
                            .doFinal(Files.readAllBytes(file.toPath()));
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    if (!create) {
                        return null;
                    }
                }
            }
            if (!create) {
                return null;
            }
            byte[] seed = new byte[32];
            CryptoCore.random.nextBytes(seed);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), CryptoCore.oaep(Cipher.ENCRYPT_MODE,
                    keyPair.getCertificate().getPublicKey()).doFinal(seed));
            return seed;
        } catch (GeneralSecurityException | IOException e) {
            throw error(INTERNAL_INIT, "Seed: " + e);
        }
    }

    private static Safe safe(long address) {
        Safe safe = SAFES.get(address);
        if (safe == null) {
            throw error(INTERNAL_ERROR, "Unknown safe " + address);
        }
        return safe;
    }

    private static RuntimeException error(int slot, String message) {
        return CryptoCore.raise(errors[slot], message);
    }
}
