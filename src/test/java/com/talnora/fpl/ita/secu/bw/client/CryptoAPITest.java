/*
 * Exercises the crypto API end to end on Robolectric. It covers random values and digests, key
 * generation with and without a salt, AES-CBC, RSA-OAEP, signatures and KDF2 derivation. It also
 * covers export and import in PEM, protobuf and TLV forms, key deletion, and the refusals tied to
 * usage, extractability and unsupported algorithms or formats. Each test gets its crypto instance
 * from setUp, which installs the keystore provider, loads the library only when it is not yet
 * loaded and inits it every time. The material helper turns a key into protobuf bytes so two keys
 * can be compared by content.
 */
package com.talnora.fpl.ita.secu.bw.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.BlackAndWhiteKeyAttestationException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotAuthorizedAccessException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotExtractableKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedAlgorithmException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedFormatException;
import com.talnora.fpl.ita.secu.bw.client.crypto.utils.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Arrays;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoAPITest {

    /**
     * Exactly 16 ASCII bytes, one AES block, so the CBC no-padding mode can encrypt it without any
     * padding.
     */
    private static final byte[] DATA = "sixteen byte msg".getBytes(StandardCharsets.US_ASCII);

    private ICryptoAPI crypto;

    @Before
    public void setUp() throws Exception {
        // Installed before any call reaches the AndroidKeyStore, which the attestation test relies
        // on.
        AndroidKeyStoreProvider.install();
        // A second load throws, as the lifecycle test shows, so load is guarded by isLoaded while
        // init is repeated for every test.
        if (!BlackWhiteAPI.isLoaded()) {
            BlackWhiteAPI.load(RuntimeEnvironment.getApplication());
        }
        BlackWhiteAPI.init(RuntimeEnvironment.getApplication());
        crypto = BlackWhiteAPI.getCryptoInstance();
    }

    /**
     * Export needs an extractable key, so every key passed here is generated or derived with
     * extractable true.
     */
    private byte[] material(ICryptoKey key) throws Exception {
        return crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, key);
    }

    @Test
    public void randomValuesAndDigests() throws Exception {
        assertEquals(48, crypto.getRandomValues(48).length);
        // Two 16-byte draws must differ; equal results would mean the source repeats.
        assertFalse(Arrays.equals(crypto.getRandomValues(16), crypto.getRandomValues(16)));
        // Digests are checked against the platform MessageDigest, so SHA_256 and SHA_1 must match
        // the standard algorithms byte for byte.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), crypto.digest(AlgorithmIdentifier.SHA_256, DATA));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), crypto.digest(AlgorithmIdentifier.SHA_1, DATA));
    }

    @Test
    public void generatedKeysHoldTheirPropertiesAndASaltGivesTheSameKey() throws Exception {
        // This overload takes the size from the algorithm; the HMAC call below passes an explicit
        // 512 instead.
        ICryptoKey aes = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION);
        assertEquals(KeyType.SECRET, aes.getType());
        assertEquals(KeyUsage.ENCRYPTION, aes.getUsage());
        assertEquals(AlgorithmIdentifier.AES_256, aes.getKeyAlgorithm());
        assertTrue(aes.isExtractable());

        ICryptoKey hmac = crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, 512, false, KeyUsage.SIGNATURE);
        assertEquals(KeyUsage.SIGNATURE, hmac.getUsage());
        assertFalse(hmac.isExtractable());

        // RSA generation returns the private half, as the type shows, and keeps the RSA_2048
        // algorithm.
        ICryptoKey rsa = crypto.generateKey(AlgorithmIdentifier.RSA_2048, true, KeyUsage.SIGNATURE);
        assertEquals(KeyType.PRIVATE, rsa.getType());
        assertEquals(AlgorithmIdentifier.RSA_2048, rsa.getKeyAlgorithm());

        // With the same salt, AES, HMAC and even RSA generation give identical material, while
        // another salt changes AES material: the salt makes generation repeatable.
        byte[] salt = { 1, 2, 3 };
        assertArrayEquals(material(crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION, salt)),
                material(crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION, salt)));
        assertArrayEquals(material(crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, 128, true, KeyUsage.SIGNATURE, salt)),
                material(crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, 128, true, KeyUsage.SIGNATURE, salt)));
        // Salt { 1, 2, 3 } against { 9 } must give different AES material.
        assertFalse(Arrays.equals(material(crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION, salt)),
                material(crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION, new byte[] { 9 }))));
        assertArrayEquals(material(crypto.generateKey(AlgorithmIdentifier.RSA_2048, true, KeyUsage.SIGNATURE, salt)),
                material(crypto.generateKey(AlgorithmIdentifier.RSA_2048, true, KeyUsage.SIGNATURE, salt)));
    }

    @Test
    public void aesCbcRoundTripsInTheThreePaddingsAndTheCounterIsTheIv() throws Exception {
        // One non-extractable key and one random 16-byte counter serve all three padding modes.
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.ENCRYPTION);
        byte[] counter = crypto.getRandomValues(16);
        for (AlgorithmIdentifier algorithm : new AlgorithmIdentifier[] { AlgorithmIdentifier.AES_CBC_NOPADDING_256,
                AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256, AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256 }) {
            // The counter acts as the IV; decrypting with the same counter must return DATA.
            byte[] withCounter = crypto.encrypt(algorithm, counter, key, DATA);
            assertArrayEquals(DATA, crypto.decrypt(algorithm, counter, key, withCounter));
            byte[] withoutCounter = crypto.encrypt(algorithm, key, DATA);
            assertArrayEquals(DATA, crypto.decrypt(algorithm, key, withoutCounter));
            // Encryption without a counter must equal encryption with new byte[16], so the
            // counterless form behaves as a counter of sixteen zero bytes.
            assertArrayEquals(withoutCounter, crypto.encrypt(algorithm, new byte[16], key, DATA));
            // If the random-counter and default-counter ciphertexts matched, the counter would not
            // be reaching the cipher.
            assertFalse(Arrays.equals(withCounter, withoutCounter));
        }
    }

    @Test
    public void rsaOaepRoundTrips() throws Exception {
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.RSA_OAEP_SHA_256_2048, false, KeyUsage.ENCRYPTION);
        byte[] encrypted = crypto.encrypt(AlgorithmIdentifier.RSA_OAEP_SHA_256_2048, key, DATA);
        // A 2048-bit RSA modulus gives 256 bytes of ciphertext whatever the 16-byte input.
        assertEquals(256, encrypted.length);
        assertArrayEquals(DATA, crypto.decrypt(AlgorithmIdentifier.RSA_OAEP_SHA_256_2048, key, encrypted));
    }

    @Test
    public void hmacRsaAndCmacSignaturesVerifyAndAChangedByteFails() throws Exception {
        // Keys and algorithms pair by index: HMAC key with HMAC_SHA_256, RSA key with
        // RSA_SHA256_2048, AES key with ARQC_AES_CMAC.
        ICryptoKey[] keys = { crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, false, KeyUsage.SIGNATURE),
                crypto.generateKey(AlgorithmIdentifier.RSA_SHA256_2048, false, KeyUsage.SIGNATURE),
                crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.SIGNATURE) };
        AlgorithmIdentifier[] algorithms = { AlgorithmIdentifier.HMAC_SHA_256, AlgorithmIdentifier.RSA_SHA256_2048,
                AlgorithmIdentifier.ARQC_AES_CMAC };
        for (int i = 0; i < keys.length; i++) {
            byte[] signature = crypto.sign(algorithms[i], keys[i], DATA);
            assertTrue(crypto.verify(algorithms[i], keys[i], DATA, signature));
            // Flipping the lowest bit of the first signature byte must make verify return false
            // rather than throw; the algorithm name labels which pair failed.
            signature[0] ^= 1;
            assertFalse(algorithms[i].name(), crypto.verify(algorithms[i], keys[i], DATA, signature));
        }
    }

    @Test
    public void intToByteArrayKeepsEveryByteBigEndian() {
        // 0x010203 fills three bytes; asking for four adds a leading zero, giving { 0, 1, 2, 3 }
        // in big-endian order.
        assertArrayEquals(new byte[] { 0, 1, 2, 3 }, ByteUtils.intToByteArray(0x010203, 4));
    }

    @Test
    public void kdf2DerivesInTheThreeForms() throws Exception {
        // The base key needs KEY_DERIVATION usage; the usage test shows derivation from an
        // ENCRYPTION key is refused.
        ICryptoKey base = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_DERIVATION);
        byte[] info = { 4, 5, 6 };
        // Three overloads: by length only, by algorithm plus length, and by algorithm only. All
        // use the same base key and info { 4, 5, 6 }.
        ICryptoKey byLength = crypto.deriveKey(AlgorithmIdentifier.KDF2_SHA_256, base, 256, true, KeyUsage.ENCRYPTION, info);
        ICryptoKey byBoth = crypto.deriveKey(AlgorithmIdentifier.KDF2_SHA_256, base, AlgorithmIdentifier.AES_256, 256, true,
                KeyUsage.ENCRYPTION, info);
        ICryptoKey byAlgorithm = crypto.deriveKey(AlgorithmIdentifier.KDF2_SHA_256, base, AlgorithmIdentifier.AES_256, true,
                KeyUsage.ENCRYPTION, info);
        // Deriving by length alone leaves the key with no algorithm, reported as ALGO_NULL.
        assertEquals(AlgorithmIdentifier.ALGO_NULL, byLength.getKeyAlgorithm());
        assertArrayEquals(material(byBoth), material(byAlgorithm));
        // Equal AES-CBC ciphertexts under the default counter show that the length-only key and
        // the AES key share the same material although their algorithms differ.
        assertArrayEquals(crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, byLength, DATA),
                crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, byAlgorithm, DATA));
        // Changing info from { 4, 5, 6 } to { 7 } must change the derived material.
        assertFalse(Arrays.equals(material(byAlgorithm), material(crypto.deriveKey(AlgorithmIdentifier.KDF2_SHA_256, base,
                AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION, new byte[] { 7 }))));
    }

    @Test
    public void pemPublicKeyGoesOutAndComesBackAsAPublicKeyThatVerifies() throws Exception {
        ICryptoKey pair = crypto.generateKey(AlgorithmIdentifier.RSA_SHA256_2048, true, KeyUsage.SIGNATURE);
        // The public half comes out as PEM text from the key that generation returned; the header
        // is checked with its trailing newline.
        String pem = new String(crypto.exportKey(KeyFormat.PEM_PUBLIC_KEY, pair), StandardCharsets.US_ASCII);
        assertTrue(pem.startsWith("-----BEGIN PUBLIC KEY-----\n"));
        // The imported PEM is a PUBLIC key that verifies a signature made by the original pair, so
        // the round trip keeps the key.
        ICryptoKey publicKey = crypto.importKey(AlgorithmIdentifier.RSA_SHA256_2048, KeyUsage.SIGNATURE, true,
                KeyFormat.PEM_PUBLIC_KEY, pem);
        assertEquals(KeyType.PUBLIC, publicKey.getType());
        assertTrue(crypto.verify(AlgorithmIdentifier.RSA_SHA256_2048, publicKey, DATA,
                crypto.sign(AlgorithmIdentifier.RSA_SHA256_2048, pair, DATA)));
    }

    @Test
    public void wrappedProtobufAndTlvKeysImportBackToTheSameMaterial() throws Exception {
        // The wrapping key needs KEY_ENCRYPTION usage and may itself be non-extractable; only the
        // keys being wrapped must be extractable.
        ICryptoKey wrapping = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_ENCRYPTION);
        byte[] counter = crypto.getRandomValues(16);
        ICryptoKey[] keys = { crypto.generateKey(AlgorithmIdentifier.HMAC_SHA_256, true, KeyUsage.SIGNATURE),
                crypto.generateKey(AlgorithmIdentifier.RSA_2048, true, KeyUsage.ENCRYPTION) };
        for (ICryptoKey key : keys) {
            for (KeyFormat format : new KeyFormat[] { KeyFormat.PROTOBUF_CRYPTOKEY, KeyFormat.TLV_CRYPTOKEY }) {
                // Each key is wrapped under AES-CBC with PKCS7 padding and one counter, then
                // unwrapped with the same parameters. Type and plain export bytes must match the
                // original.
                byte[] wrapped = crypto.exportKey(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, counter, wrapping, format, key);
                ICryptoKey imported = crypto.importKey(AlgorithmIdentifier.AES_CBC_PKCS7PADDING_256, counter, wrapping,
                        format, wrapped);
                assertEquals(key.getType(), imported.getType());
                assertArrayEquals(crypto.exportKey(format, key), crypto.exportKey(format, imported));
            }
        }
    }

    @Test
    public void deleteKeyThenDeleteAll() throws Exception {
        ICryptoKey first = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION);
        ICryptoKey second = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION);
        // After deleteKey the handle is invalid: using it or deleting it again throws
        // InvalidKeyException, while the other key still encrypts.
        crypto.deleteKey(first);
        assertThrows(InvalidKeyException.class, () -> crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256, first, DATA));
        assertThrows(InvalidKeyException.class, () -> crypto.deleteKey(first));
        assertNotNull(crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256, second, DATA));
        // deleteAllKeys invalidates every remaining handle, so even reading the type throws.
        crypto.deleteAllKeys();
        assertThrows(InvalidKeyException.class, second::getType);
    }

    @Test
    public void keysRefuseWhatTheirUsageAndExportabilityForbid() throws Exception {
        // A SIGNATURE key may not encrypt. An ENCRYPTION key may not sign, derive or wrap. Each
        // refusal is NotAuthorizedAccessException.
        ICryptoKey signing = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.SIGNATURE);
        ICryptoKey encrypting = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.ENCRYPTION);
        assertThrows(NotAuthorizedAccessException.class,
                () -> crypto.encrypt(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256, signing, DATA));
        assertThrows(NotAuthorizedAccessException.class,
                () -> crypto.sign(AlgorithmIdentifier.HMAC_SHA_256, encrypting, DATA));
        assertThrows(NotAuthorizedAccessException.class, () -> crypto.deriveKey(AlgorithmIdentifier.KDF2_SHA_256,
                encrypting, 128, true, KeyUsage.ENCRYPTION, DATA));
        // The wrapping key here is the ENCRYPTION key itself, so the refusal comes from its usage,
        // not from extractability.
        assertThrows(NotAuthorizedAccessException.class, () -> crypto.exportKey(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256,
                encrypting, KeyFormat.PROTOBUF_CRYPTOKEY, encrypting));
        // A non-extractable pair still gives its public half as PEM, but its protobuf form is
        // refused.
        ICryptoKey keptPair = crypto.generateKey(AlgorithmIdentifier.RSA_SHA256_2048, false, KeyUsage.SIGNATURE);
        assertTrue(new String(crypto.exportKey(KeyFormat.PEM_PUBLIC_KEY, keptPair), StandardCharsets.US_ASCII)
                .startsWith("-----BEGIN PUBLIC KEY-----\n"));
        assertThrows(NotExtractableKeyException.class, () -> crypto.exportKey(KeyFormat.PROTOBUF_CRYPTOKEY, keptPair));
        // Wrapping needs the wrapped key to be extractable. The signing key is not, so export
        // under a valid KEY_ENCRYPTION key still fails with NotExtractableKeyException.
        ICryptoKey wrapping = crypto.generateKey(AlgorithmIdentifier.AES_256, false, KeyUsage.KEY_ENCRYPTION);
        assertThrows(NotExtractableKeyException.class, () -> crypto.exportKey(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256,
                wrapping, KeyFormat.TLV_CRYPTOKEY, signing));
    }

    @Test
    public void algorithmsAndFormatsAnOperationDoesNotTakeAreRefused() throws Exception {
        ICryptoKey key = crypto.generateKey(AlgorithmIdentifier.AES_256, true, KeyUsage.SIGNATURE);
        // Each refusal pairs an operation with an algorithm of the wrong kind: ARQC_43 to sign, a
        // cipher to digest, a digest to generate.
        assertThrows(NotSupportedAlgorithmException.class, () -> crypto.sign(AlgorithmIdentifier.ARQC_43, key, DATA));
        assertThrows(NotSupportedAlgorithmException.class, () -> crypto.digest(AlgorithmIdentifier.AES_256, DATA));
        assertThrows(NotSupportedAlgorithmException.class,
                () -> crypto.generateKey(AlgorithmIdentifier.SHA_256, true, KeyUsage.SIGNATURE));
        // PEM public key is refused as a wrapped format. The plain PEM export of a secret AES key
        // fails as an invalid key instead.
        assertThrows(NotSupportedFormatException.class, () -> crypto.exportKey(AlgorithmIdentifier.AES_CBC_PKCS5PADDING_256,
                key, KeyFormat.PEM_PUBLIC_KEY, key));
        assertThrows(InvalidKeyException.class, () -> crypto.exportKey(KeyFormat.PEM_PUBLIC_KEY, key));
    }

    @Test
    public void keystoreKeyPairsAndTheirAttestation() throws Exception {
        byte[] challenge = { 1, 2, 3, 4 };
        // This overload makes an EC pair, as getAlgorithm shows. The first certificate of the
        // attestation chain carries the same public key.
        KeyPair ecdsa = crypto.generateKeystoreKey("attested", challenge);
        Certificate[] chain = crypto.retrieveKeystoreKeyAttestation("attested");
        assertEquals(ecdsa.getPublic(), chain[0].getPublicKey());
        assertEquals("EC", ecdsa.getPublic().getAlgorithm());

        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.YEAR, 1);
        // This RSA overload takes an explicit validity end, one year ahead, and a usage.
        KeyPair rsa = crypto.generateKeystoreKey("rsa", challenge, AlgorithmIdentifier.KEYSTORE_RSA_2048, end,
                KeyUsage.ENCRYPTION);
        assertEquals(rsa.getPublic(), crypto.retrieveKeystoreKeyAttestation("rsa")[0].getPublicKey());
        // An alias never generated gives an attestation exception rather than an empty chain.
        assertThrows(BlackAndWhiteKeyAttestationException.class, () -> crypto.retrieveKeystoreKeyAttestation("unknown"));
    }
}
