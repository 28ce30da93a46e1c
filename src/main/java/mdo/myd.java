/*
 * Carries out the crypto operations on keys held in CryptoCore's table and referenced by long
 * handles. Each entry point checks the key's usage bits, the algorithm id and the data it needs,
 * then runs a JCA, Android keystore or BouncyCastle primitive and stores any new key with
 * CryptoCore.putKey. The many entry points funnel into a few helpers: cipher for encrypting and
 * wrapping, generate for creating keys and derive for KDF2. Failures are runtime exceptions that
 * CryptoCore.raise builds from the classes wln stores in cryptoErrors.
 */
package mdo;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.core.CryptoCore;
import app.crypto.core.CryptoCore.Key;

import static app.crypto.core.CryptoCore.INTERNAL;
import static app.crypto.core.CryptoCore.INVALID_ARGUMENT;
import static app.crypto.core.CryptoCore.INVALID_KEY;
import static app.crypto.core.CryptoCore.MISSING_ARGUMENT;
import static app.crypto.core.CryptoCore.NOT_AUTHORIZED;
import static app.crypto.core.CryptoCore.NOT_SUPPORTED_ALGORITHM;
import static app.crypto.core.CryptoCore.NOT_SUPPORTED_FORMAT;
import static app.crypto.core.CryptoCore.cryptoErrors;

/**
 * The crypto engine behind CryptoAPI, which the native library held, written in Java over the key table
 * of CryptoCore. Usage is enforced, a non-exportable key is never exported whole or wrapped, and errors are
 * raised as the exception classes that CryptoAPI.initCryptoExceptions hands over.
 */
public class myd {

    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String INSTALL_SECRET = "bw_engine_secret";
    private static final String PEM_BEGIN = "-----BEGIN PUBLIC KEY-----";
    private static final String PEM_END = "-----END PUBLIC KEY-----";
    private static final byte PEM = KeyFormat.PEM_PUBLIC_KEY.getId();

    /**
     * Created on first use by bouncyCastle() and reused after that; only salted RSA generation
     * needs it.
     */
    private static Provider bouncyCastle;

    protected static byte[] gpx(int size, int count, long handle, long stamp, boolean strict, boolean locked) {
        // A negative size is reported as INVALID_ARGUMENT instead of letting the array allocation
        // fail with its own runtime error; a size of zero gives an empty array.
        if (size < 0) {
            throw error(INVALID_ARGUMENT, "Negative size " + size);
        }
        byte[] values = new byte[size];
        CryptoCore.random.nextBytes(values);
        return values;
    }

    protected static byte[] qmw(byte algorithm, byte[] cipherCounter, long handle, byte[] data, boolean strict,
            boolean locked, byte[] key, byte[] tag, boolean sealed, int count, byte[] salt, boolean verified, long stamp) {
        // cipher does the usage, data and algorithm checks; encryption asks for the ENCRYPTION
        // usage.
        return cipher(Cipher.ENCRYPT_MODE, algorithm, cipherCounter, handle, data, KeyUsage.ENCRYPTION);
    }

    protected static byte[] wdq(byte algorithm, byte[] cipherCounter, long handle, byte[] data, boolean strict,
            long stamp, byte[] key, byte[] tag, long offset, int count) {
        // Decryption also asks for ENCRYPTION, because one usage bit covers both directions.
        return cipher(Cipher.DECRYPT_MODE, algorithm, cipherCounter, handle, data, KeyUsage.ENCRYPTION);
    }

    protected static byte[] upm(byte algorithm, long handle, byte[] data, boolean strict, int count, boolean locked,
            boolean sealed, int level) {
        // Usage is checked before the data, so a key without SIGNATURE fails with NOT_AUTHORIZED
        // even when the data is null.
        Key key = usable(handle, KeyUsage.SIGNATURE);
        present(data, "data");
        try {
            switch (algorithm(algorithm)) {
                // HMAC and CMAC take the secret material and RSA takes the pair's private half;
                // secret() and privateKey() raise INVALID_KEY when the key has the wrong shape.
                case HMAC_SHA_256:
                    return CryptoCore.hmac(secret(key), data);
                case ARQC_AES_CMAC:
                    CMac cmac = new CMac(AESEngine.newInstance());
                    cmac.init(new KeyParameter(secret(key)));
                    cmac.update(data, 0, data.length);
                    // The buffer is sized from getMacSize, which for an AES CMac is the 16-byte
                    // block.
                    byte[] out = new byte[cmac.getMacSize()];
                    cmac.doFinal(out, 0);
                    return out;
                case RSA_SHA256_2048:
                    Signature signature = Signature.getInstance("SHA256withRSA");
                    signature.initSign(privateKey(key));
                    signature.update(data);
                    return signature.sign();
                default:
                    throw notSupported(algorithm);
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(INTERNAL, e.toString());
        }
    }

    protected static boolean qjv(byte algorithm, long handle, byte[] data, byte[] signature) {
        // The signature is checked before the algorithm, so a null signature gives
        // MISSING_ARGUMENT even with an unknown id.
        present(signature, "signature");
        if (algorithm(algorithm) != AlgorithmIdentifier.RSA_SHA256_2048) {
            // For MAC algorithms, verifying means recomputing the tag through upm, with its usage
            // and data checks, and comparing it with MessageDigest.isEqual.
            return MessageDigest.isEqual(upm(algorithm, handle, data, true, 1, true, true, 1), signature);
        }
        Key key = usable(handle, KeyUsage.SIGNATURE);
        present(data, "data");
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(pair(key).getPublic());
            verifier.update(data);
            return verifier.verify(signature);
        } catch (SignatureException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw error(INTERNAL, e.toString());
        }
    }

    protected static byte[] ado(byte algorithm, byte[] data, boolean strict, int count, byte[] key, byte[] tag,
            long stamp, byte[] salt) {
        present(data, "data");
        AlgorithmIdentifier digest = algorithm(algorithm);
        // Only SHA-256 and SHA-1 digest here; any other known id is NOT_SUPPORTED_ALGORITHM, and
        // an unknown id already fails in algorithm().
        if (digest != AlgorithmIdentifier.SHA_256 && digest != AlgorithmIdentifier.SHA_1) {
            throw notSupported(algorithm);
        }
        try {
            return MessageDigest.getInstance(digest == AlgorithmIdentifier.SHA_256 ? "SHA-256" : "SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw error(INTERNAL, e.toString());
        }
    }

    protected static long kyh(byte algorithm, long usage, boolean exportable, byte[] key, int count, long stamp,
            boolean strict, boolean locked, byte[] tag, byte[] salt) {
        // Unsalted key at the size that size() gives for the algorithm, for example 256 bits for
        // AES_256.
        return generate(algorithm, size(algorithm), usage, exportable, null);
    }

    protected static long jog(byte algorithm, long usage, boolean exportable, byte[] salt, byte[] key, byte[] tag,
            long stamp, byte[] data, byte[] output, boolean strict, boolean locked, long offset, int count, byte[] extra) {
        // Salted key at the algorithm's own size, so the same salt and algorithm give the same key
        // on this install.
        return generate(algorithm, size(algorithm), usage, exportable, salt);
    }

    protected static long spq(byte algorithm, int keyLength, long usage, boolean exportable, int count, boolean strict) {
        // Unsalted key at the caller's length in bits.
        return generate(algorithm, keyLength, usage, exportable, null);
    }

    protected static long jar(byte algorithm, int keyLength, long usage, boolean exportable, byte[] salt, long stamp) {
        // Salted key at the caller's length; the length is part of the KDF2 input, so one salt
        // gives different keys at different lengths.
        return generate(algorithm, keyLength, usage, exportable, salt);
    }

    protected static long one(byte algorithm, long handle, byte resultAlgorithm, int keyLength, boolean exportable,
            long usage, byte[] data, long stamp, long offset) {
        // Derivation at the caller's length in bits.
        return derive(algorithm, handle, resultAlgorithm, keyLength, exportable, usage, data);
    }

    protected static long oot(byte algorithm, long handle, byte resultAlgorithm, boolean exportable, long usage,
            byte[] data, boolean strict, long stamp, int count, boolean locked, boolean sealed, long offset) {
        // Derivation at the result algorithm's size, so resultAlgorithm must be one that size()
        // knows; ALGO_NULL fails here even though derive accepts it.
        return derive(algorithm, handle, resultAlgorithm, size(resultAlgorithm), exportable, usage, data);
    }

    /** Imports a PROTOBUF or TLV key that the wrapping key encrypted. */
    protected static long zof(byte algorithm, byte[] cipherCounter, long handle, byte format, byte[] keyData,
            byte[] key, byte[] tag, byte[] salt, long stamp, int count) {
        // The format check runs before anything is decrypted, so a bad format fails without using
        // the wrapping key.
        CryptoCore.checkKeyFormat(format);
        // Unwrapping needs KEY_ENCRYPTION on the wrapping key, not ENCRYPTION.
        byte[] encoding = cipher(Cipher.DECRYPT_MODE, algorithm, cipherCounter, handle, keyData,
                KeyUsage.KEY_ENCRYPTION);
        // The INVALID_ARGUMENT class is handed to decodeKey to report an encoding it cannot read.
        return CryptoCore.putKey(CryptoCore.decodeKey(format, encoding, cryptoErrors[INVALID_ARGUMENT]));
    }

    /** Imports a public key from a NUL-terminated PEM string, as a PUBLIC key. */
    protected static long fgu(byte algorithm, long usage, boolean exportable, byte format, byte[] keyData, long stamp,
            long offset, long limit) {
        if (format != PEM) {
            throw error(NOT_SUPPORTED_FORMAT, "Key format " + format + " is not taken here");
        }
        present(keyData, "keyData");
        // The MIME decoder skips line breaks, so once the NUL bytes and armour lines are removed,
        // a C string with wrapped lines decodes to the DER body.
        String pem = new String(keyData, StandardCharsets.US_ASCII).replace("\0", "")
                .replace(PEM_BEGIN, "").replace(PEM_END, "");
        try {
            // The key is always parsed as RSA whatever algorithm is passed, and it is stored with
            // a null private half, so it can encrypt or verify but privateKey() rejects it.
            KeyPair pair = new KeyPair(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pem))), null);
            return CryptoCore.putKey(new Key(algorithm, KeyType.PUBLIC, usage, exportable, null, pair));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(INVALID_ARGUMENT, "Malformed PEM public key: " + e);
        }
    }

    /**
     * Exports a key without wrapping: PEM gives a key pair's public half whatever its exportable flag,
     * PROTOBUF and TLV the whole key.
     */
    protected static byte[] zlr(byte format, long handle, boolean strict, byte[] key, int count, boolean locked,
            int limit, long stamp, boolean sealed, long offset, boolean verified, boolean extended) {
        if (format != PEM) {
            // Other formats take the key through CryptoCore.exportable and encode it whole with
            // CryptoCore.encodeKey.
            return CryptoCore.encodeKey(format, CryptoCore.exportable(handle));
        }
        // The public half is encoded at 64 characters per line with LF breaks; a secret key fails
        // in pair() with INVALID_KEY.
        String body = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(pair(CryptoCore.key(handle))
                .getPublic().getEncoded());
        // The result is plain ASCII with armour lines and a trailing newline, and no NUL
        // terminator.
        return (PEM_BEGIN + "\n" + body + "\n" + PEM_END + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Exports a key as PROTOBUF or TLV, encrypted with the wrapping key. */
    protected static byte[] aam(byte algorithm, byte[] cipherCounter, long handle, byte format, long exportedHandle,
            int count) {
        // The exported key is fetched and encoded before cipher checks the wrapping key, so an
        // error about the exported key comes first.
        byte[] encoding = CryptoCore.encodeKey(format, CryptoCore.exportable(exportedHandle));
        return cipher(Cipher.ENCRYPT_MODE, algorithm, cipherCounter, handle, encoding, KeyUsage.KEY_ENCRYPTION);
    }

    protected static void wmt(long handle, boolean strict, boolean locked, int count, long stamp, boolean sealed,
            boolean verified, byte[] data) {
        // Drops the handle's entry from CryptoCore's table.
        CryptoCore.removeKey(handle);
    }

    protected static void yep(byte[] data, byte[] key) {
        // Empties CryptoCore's whole key table, so no earlier handle refers to a key any more.
        CryptoCore.clearKeys();
    }

    /** Keeps the crypto exception classes; the engine raises its errors as them. */
    protected static void wln(Class crypto, Class internal, Class invalidArgument, Class invalidKey,
            Class missingArgument, Class notAuthorized, Class notExtractable, Class notSupportedAlgorithm,
            Class notSupportedFormat, Class attestation, long handle, boolean strict, int count, long stamp,
            int limit, long offset, int level, byte[] data) {
        // error() indexes this array with the INTERNAL, INVALID_ARGUMENT and other CryptoCore
        // constants, so the parameter order must match those constants.
        cryptoErrors = new Class<?>[] { crypto, internal, invalidArgument, invalidKey, missingArgument, notAuthorized,
                notExtractable, notSupportedAlgorithm, notSupportedFormat, attestation };
    }

    /** Generates a key pair in the Android keystore, with the usage's purposes, an end date and a challenge. */
    protected static KeyPair ipp(String alias, byte[] challenge, byte algorithm, Date endDate, long usage, byte[] key,
            byte[] tag, int count, boolean strict, int limit, boolean locked, byte[] data, long stamp)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // One end date serves as both the certificate end and the key validity end; SHA-256 is the
        // only digest, and the challenge goes into the attestation certificate.
        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(alias, purposes(usage))
                .setAttestationChallenge(challenge)
                .setCertificateNotAfter(endDate)
                .setKeyValidityEnd(endDate)
                .setDigests(KeyProperties.DIGEST_SHA256);
        // curve stays null for the RSA cases, and that null picks the RSA paddings and the RSA
        // generator below.
        String curve = null;
        switch (AlgorithmIdentifier.getAlgoFromID(algorithm)) {
            case KEYSTORE_ECDSA_P256:
                curve = "secp256r1";
                break;
            case KEYSTORE_ECDSA_P384:
                curve = "secp384r1";
                break;
            case KEYSTORE_ECDSA_P521:
                curve = "secp521r1";
                break;
            case KEYSTORE_RSA_1024:
                spec.setKeySize(1024);
                break;
            case KEYSTORE_RSA_2048:
                spec.setKeySize(2048);
                break;
            case KEYSTORE_RSA_3072:
                spec.setKeySize(3072);
                break;
            case KEYSTORE_RSA_4096:
                spec.setKeySize(4096);
                break;
            default:
                // Ids outside the keystore list reach callers as a checked
                // NoSuchAlgorithmException, not as a crypto error.
                throw new NoSuchAlgorithmException("Not a keystore algorithm: " + algorithm);
        }
        if (curve != null) {
            spec.setAlgorithmParameterSpec(new ECGenParameterSpec(curve));
        } else {
            // RSA keys get PKCS#1 signature padding and OAEP encryption padding; EC keys get only
            // their curve.
            spec.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP);
        }
        // Naming the keystore provider creates the pair inside the keystore under the alias, where
        // cml can later read its certificate chain.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(
                curve != null ? KeyProperties.KEY_ALGORITHM_EC : KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
        generator.initialize(spec.build());
        return generator.generateKeyPair();
    }

    /** @return the certificate chain of the keystore alias, null when there is none */
    protected static Certificate[] cml(String alias, boolean strict, byte[] challenge, int count, byte[] data,
            long stamp, boolean verified, boolean sealed, int limit, int level, long offset)
            throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        return keyStore.getCertificateChain(alias);
    }

    private static int purposes(long usage) {
        // Each usage bit adds its keystore purposes. For example, ENCRYPTION plus SIGNATURE gives
        // ENCRYPT, DECRYPT, SIGN and VERIFY, that is 1|2|4|8 = 15; a usage with none of these bits
        // gives 0.
        int purposes = 0;
        if ((usage & KeyUsage.ENCRYPTION.getId()) != 0) {
            purposes |= KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        }
        if ((usage & KeyUsage.SIGNATURE.getId()) != 0) {
            purposes |= KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY;
        }
        if ((usage & KeyUsage.KEY_DERIVATION.getId()) != 0) {
            purposes |= KeyProperties.PURPOSE_AGREE_KEY;
        }
        if ((usage & KeyUsage.KEY_ENCRYPTION.getId()) != 0) {
            purposes |= KeyProperties.PURPOSE_WRAP_KEY;
        }
        return purposes;
    }

    /** AES-CBC (the counter is the IV, zero when null) or RSA-OAEP with SHA-256. */
    private static byte[] cipher(int mode, byte algorithm, byte[] cipherCounter, long handle, byte[] data,
            KeyUsage usage) {
        // Usage is checked before the data and the algorithm, as in upm.
        Key key = usable(handle, usage);
        present(data, "data");
        try {
            switch (algorithm(algorithm)) {
                case AES_CBC_NOPADDING_256:
                case AES_CBC_PKCS5PADDING_256:
                case AES_CBC_PKCS7PADDING_256:
                    // The PKCS5 and PKCS7 ids both use PKCS5Padding, which pads to the 16-byte AES
                    // block. NoPadding needs data in whole 16-byte blocks; otherwise doFinal fails
                    // and the failure is reported as INTERNAL.
                    Cipher aes = Cipher.getInstance(algorithm == AlgorithmIdentifier.AES_CBC_NOPADDING_256.getId()
                            ? "AES/CBC/NoPadding" : "AES/CBC/PKCS5Padding");
                    // A counter that is not 16 bytes long makes init throw
                    // InvalidAlgorithmParameterException, which is reported below as
                    // INVALID_ARGUMENT.
                    aes.init(mode, new SecretKeySpec(secret(key), "AES"),
                            new IvParameterSpec(cipherCounter == null ? new byte[16] : cipherCounter));
                    return aes.doFinal(data);
                case RSA_OAEP_SHA_256_2048:
                case RSA_OAEP_SHA_256_4096:
                    // Encrypting uses the public half and decrypting the private half, so a key
                    // imported from PEM can encrypt but not decrypt.
                    return CryptoCore.oaep(mode, mode == Cipher.ENCRYPT_MODE ? pair(key).getPublic() : privateKey(key))
                            .doFinal(data);
                default:
                    throw notSupported(algorithm);
            }
        } catch (InvalidAlgorithmParameterException e) {
            throw error(INVALID_ARGUMENT, "Invalid cipher counter: " + e);
        } catch (GeneralSecurityException e) {
            throw error(INTERNAL, e.toString());
        }
    }

    /**
     * A secret key of bits / 8 bytes or an RSA key pair of that size. A salt fixes the key: it derives from the
     * salt and the install's secret with KDF2, so the same salt gives the same key on this install.
     */
    private static long generate(byte algorithm, int bits, long usage, boolean exportable, byte[] salt) {
        // RSA is chosen by the algorithm's own size, not by bits. size() also refuses ids that
        // make no key, so spq with a digest id fails here.
        boolean rsa = size(algorithm) >= 2048;
        // The KDF2 other info is the salt plus five bytes: the algorithm id and the big-endian bit
        // count. RSA takes a 32-byte seed for its random stream, while a 256-bit secret takes 32
        // bytes of material directly. Math.max keeps a negative length out of KDF2 until the check
        // below rejects it.
        byte[] seed = salt == null ? null : CryptoCore.kdf2(installSecret(), CryptoCore.concat(salt,
                ByteBuffer.allocate(5).put(algorithm).putInt(bits).array()), rsa ? 32 : Math.max(bits, 0) / 8);
        if (rsa) {
            try {
                KeyPairGenerator generator = seed == null ? KeyPairGenerator.getInstance("RSA")
                        : KeyPairGenerator.getInstance("RSA", bouncyCastle());
                generator.initialize(bits, seed == null ? CryptoCore.random : seeded(seed));
                return CryptoCore.putKey(new Key(algorithm, KeyType.PRIVATE, usage, exportable, null,
                        generator.generateKeyPair()));
            } catch (IllegalArgumentException e) {
                // initialize reports an unsupported size with InvalidParameterException, a
                // subclass of IllegalArgumentException, so it lands here.
                throw error(INVALID_ARGUMENT, "Invalid key length " + bits);
            } catch (GeneralSecurityException e) {
                throw error(INTERNAL, e.toString());
            }
        }
        // Every secret algorithm except HMAC_SHA_256 must use an AES size of 128, 192 or 256 bits;
        // HMAC takes any positive multiple of 8, for example 136 bits gives 17 bytes.
        boolean aes = algorithm != AlgorithmIdentifier.HMAC_SHA_256.getId();
        if (bits <= 0 || bits % 8 != 0 || aes && bits != 128 && bits != 192 && bits != 256) {
            throw error(INVALID_ARGUMENT, "Invalid key length " + bits);
        }
        // With a salt, the KDF2 output is the material itself; without one, fresh random bytes are
        // used.
        byte[] material = seed;
        if (material == null) {
            material = new byte[bits / 8];
            CryptoCore.random.nextBytes(material);
        }
        return CryptoCore.putKey(new Key(algorithm, KeyType.SECRET, usage, exportable, material, null));
    }

    /** KDF2 with SHA-256: the key's material is Z, the data is the other info. */
    private static long derive(byte algorithm, long handle, byte resultAlgorithm, int bits, boolean exportable,
            long usage, byte[] data) {
        Key key = usable(handle, KeyUsage.KEY_DERIVATION);
        if (algorithm(algorithm) != AlgorithmIdentifier.KDF2_SHA_256) {
            throw notSupported(algorithm);
        }
        // resultAlgorithm may be ALGO_NULL; otherwise size() must know it and it must be at most
        // 256 bits, which turns away the RSA ids.
        if (resultAlgorithm != AlgorithmIdentifier.ALGO_NULL.getId() && size(resultAlgorithm) > 256) {
            throw notSupported(resultAlgorithm);
        }
        // For example, 256 bits gives 32 bytes of material, while 0 or 12 bits is
        // INVALID_ARGUMENT.
        if (bits <= 0 || bits % 8 != 0) {
            throw error(INVALID_ARGUMENT, "Invalid key length " + bits);
        }
        // Null data means empty other info, so the same key and length always derive the same
        // material.
        byte[] material = CryptoCore.kdf2(secret(key), data == null ? new byte[0] : data, bits / 8);
        return CryptoCore.putKey(new Key(resultAlgorithm, KeyType.SECRET, usage, exportable, material, null));
    }

    /** @return the size in bits of the keys an algorithm makes; an algorithm that makes none is not supported */
    private static int size(byte algorithm) {
        // generate and derive rely on this switch to refuse any id that makes no key.
        switch (algorithm(algorithm)) {
            case AES_256:
            case AES_CBC_NOPADDING_256:
            case AES_CBC_PKCS5PADDING_256:
            case AES_CBC_PKCS7PADDING_256:
            case HMAC_SHA_256:
                return 256;
            case RSA_2048:
            case RSA_OAEP_SHA_256_2048:
            case RSA_SHA256_2048:
                return 2048;
            case RSA_4096:
            case RSA_OAEP_SHA_256_4096:
                return 4096;
            default:
                throw notSupported(algorithm);
        }
    }

    /** A random stream that its seed alone fixes: SHA-256 based KDF2 blocks of the seed and a counter. */
    private static SecureRandom seeded(final byte[] seed) {
        // Each call fills the buffer in 32-byte KDF2 blocks of the seed and an 8-byte counter that
        // runs on across calls, so the output depends on the seed and the order of calls. A
        // 70-byte request uses counter values 0, 1 and 2, and the last block is cut to 6 bytes.
        return new SecureRandom() {
            private long counter;

            // Synchronized, so concurrent calls never share a counter value.
            @Override
            public synchronized void nextBytes(byte[] bytes) {
                for (int i = 0; i < bytes.length; i += 32) {
                    byte[] block = CryptoCore.kdf2(seed, ByteBuffer.allocate(8).putLong(counter++).array(), 32);
                    System.arraycopy(block, 0, bytes, i, Math.min(32, bytes.length - i));
                }
            }
        };
    }

    /** BouncyCastle's generator draws its primes from the given random, so a seeded stream gives the same pair. */
    private static synchronized Provider bouncyCastle() {
        if (bouncyCastle == null) {
            bouncyCastle = new BouncyCastleProvider();
        }
        return bouncyCastle;
    }

    /** The install's secret for salted keys, kept in the app's private storage. */
    private static synchronized byte[] installSecret() {
        // The file is filled with 32 random bytes on first use and read back on every call;
        // synchronization stops two first calls from both writing. Clearing the app's files
        // changes every salted key.
        File file = new File(CryptoCore.context.getFilesDir(), INSTALL_SECRET);
        try {
            if (!file.exists()) {
                byte[] secret = new byte[32];
                CryptoCore.random.nextBytes(secret);
                Files.write(file.toPath(), secret);
            }
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw error(INTERNAL, "Install secret: " + e);
        }
    }

    private static AlgorithmIdentifier algorithm(byte id) {
        // Turns an unknown id into NOT_SUPPORTED_ALGORITHM, so callers can switch on the result
        // without a null check.
        AlgorithmIdentifier algorithm = AlgorithmIdentifier.getAlgoFromID(id);
        if (algorithm == null) {
            throw notSupported(id);
        }
        return algorithm;
    }

    private static Key usable(long handle, KeyUsage usage) {
        Key key = CryptoCore.key(handle);
        // The test passes when the key's usage and the requested usage's id share any bit.
        if ((key.usage & usage.getId()) == 0) {
            throw error(NOT_AUTHORIZED, "The key lacks the usage " + usage);
        }
        return key;
    }

    private static byte[] secret(Key key) {
        if (key.secret == null) {
            throw error(INVALID_KEY, "Not a secret key");
        }
        return key.secret;
    }

    private static KeyPair pair(Key key) {
        if (key.pair == null) {
            throw error(INVALID_KEY, "Not a key pair");
        }
        return key.pair;
    }

    private static PrivateKey privateKey(Key key) {
        // A pair imported from PEM has no private half and is rejected here.
        if (pair(key).getPrivate() == null) {
            throw error(INVALID_KEY, "Not a private key");
        }
        return key.pair.getPrivate();
    }

    private static void present(byte[] data, String name) {
        if (data == null) {
            throw error(MISSING_ARGUMENT, "Missing " + name);
        }
    }

    private static RuntimeException notSupported(byte algorithm) {
        return error(NOT_SUPPORTED_ALGORITHM, "Algorithm " + algorithm + " is not taken here");
    }

    /**
     * Callers throw the returned exception themselves, as in throw error(...), so the compiler
     * sees each branch end.
     */
    private static RuntimeException error(int slot, String message) {
        return CryptoCore.raise(cryptoErrors[slot], message);
    }
}
