/*
 * Keeps one RSA key pair per keyset in the Android keystore, stored under a prefixed alias, and
 * answers the safe's questions about it. Every call opens the keystore afresh through keyStore(),
 * so no keystore object or key lives between calls. When checking, generating or loading fails,
 * refusal() sorts the failure into a blocked-safe error or an init error. Removal and certificate
 * reads only log their failures. The public key and the end of validity both come from the alias's
 * certificate.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.key;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Keeps the safe's RSA key pair in the Android keystore, under one alias per keyset.
 */
public class MediumKeySafeManager implements IKeySafeManager {

    private static final String TAG = "MediumKeySafeManager";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String ALIAS_PREFIX = "bw_safe_";
    private static final String DEFAULT_KEYSET = "default";

    private final String alias;

    public MediumKeySafeManager(Context context) {
        this(context, DEFAULT_KEYSET);
    }

    public MediumKeySafeManager(Context context, String keysetName) {
        // For example, keyset "default" gives the alias bw_safe_default. removeAllKeyPairs relies
        // on this shared prefix to find every keyset's alias.
        this.alias = ALIAS_PREFIX + keysetName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean containsKey() throws BlockedSafeException, InternalInitSafeException {
        try {
            // This only tells whether the alias exists; load is what checks that the entry is
            // really a key pair.
            return keyStore().containsAlias(alias);
        } catch (GeneralSecurityException | IOException e) {
            throw refusal(e);
        }
    }

    @Override
    public void generateKeyPair() throws BlockedSafeException, InternalInitSafeException {
        generate(null);
    }

    /**
     * Generates the key pair with the given end of validity, for tests.
     */
    public void generateTestKeyPair(Calendar endValidity) throws BlockedSafeException, InternalInitSafeException {
        generate(endValidity.getTime());
    }

    private void generate(Date notAfter) throws BlockedSafeException, InternalInitSafeException {
        // Builds a 2048-bit pair limited to encrypting and decrypting with OAEP padding and
        // SHA-256 or SHA-1 digests; the keystore holds every later use of the key to these limits.
        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(2048)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP);
        // Only generateTestKeyPair passes a date; null leaves the certificate end at the keystore
        // default, which getKeypairValidity reads back.
        if (notAfter != null) {
            spec.setCertificateNotAfter(notAfter);
        }
        try {
            // Naming the keystore provider makes the pair live in the keystore under the alias.
            // IllegalStateException is caught too, so refusal() sorts it like the checked
            // failures.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
            generator.initialize(spec.build());
            generator.generateKeyPair();
        } catch (GeneralSecurityException | IllegalStateException e) {
            throw refusal(e);
        }
    }

    @Override
    public void load() throws BlockedSafeException, InternalInitSafeException {
        try {
            // Reading the entry fails here when the key is locked or invalidated.
            if (!(keyStore().getEntry(alias, null) instanceof KeyStore.PrivateKeyEntry)) {
                // If the alias is missing or holds something other than a private key entry, this
                // is an init error, not a blocked safe; it is not caught below, so it reaches the
                // caller unchanged.
                throw new InternalInitSafeException("No key pair under " + alias);
            }
        } catch (GeneralSecurityException | IOException e) {
            throw refusal(e);
        }
    }

    /** Nothing is held in memory: the keystore keeps the key pair and the engine reads it there. */
    @Override
    public void unload() {
    }

    @Override
    public void removeKeyPair() {
        try {
            // Failures are logged and swallowed, so this never throws and callers cannot tell
            // whether the entry went.
            keyStore().deleteEntry(alias);
        } catch (GeneralSecurityException | IOException e) {
            Log.w(TAG, "removeKeyPair: " + e);
        }
    }

    @Override
    public Date getKeypairValidity() {
        X509Certificate certificate = certificate();
        // Null when the alias has no certificate or the keystore cannot be read, so callers must
        // expect a missing date.
        return certificate == null ? null : certificate.getNotAfter();
    }

    @Override
    public byte[] getPublicKey() {
        X509Certificate certificate = certificate();
        return certificate == null ? null : certificate.getPublicKey().getEncoded();
    }

    @Override
    public boolean checkKey(byte[] publicKeyBytes) {
        // Null input gives false at once; a missing stored key also gives false, because
        // Arrays.equals then compares against null.
        return publicKeyBytes != null && Arrays.equals(publicKeyBytes, getPublicKey());
    }

    /**
     * Removes the key pairs of every keyset.
     */
    public static void removeAllKeyPairs() {
        try {
            KeyStore keyStore = keyStore();
            // Collections.list copies the aliases first, so deleting entries inside the loop does
            // not disturb the walk.
            for (String each : Collections.list(keyStore.aliases())) {
                // Only prefixed aliases are deleted, so the app's other keystore entries stay; a
                // single failed delete ends the loop and leaves the remaining aliases in place.
                if (each.startsWith(ALIAS_PREFIX)) {
                    keyStore.deleteEntry(each);
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            Log.w(TAG, "removeAllKeyPairs: " + e);
        }
    }

    private X509Certificate certificate() {
        try {
            // Any keystore failure becomes null after a warning, so both certificate getters never
            // throw.
            return (X509Certificate) keyStore().getCertificate(alias);
        } catch (GeneralSecurityException | IOException e) {
            Log.w(TAG, "certificate: " + e);
            return null;
        }
    }

    private static KeyStore keyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        return keyStore;
    }

    /** A locked or invalidated key blocks the safe; any other keystore refusal is an init error. */
    private static InternalInitSafeException refusal(Exception e) throws BlockedSafeException {
        // The init exception is returned for the caller to throw, while the blocked one is thrown
        // here, which is why callers write throw refusal(e); IllegalStateException from generate
        // counts as an init error.
        if (e instanceof UnrecoverableKeyException || e instanceof java.security.InvalidKeyException) {
            throw new BlockedSafeException("The safe key pair is locked or invalidated", e);
        }
        return new InternalInitSafeException("The keystore refused the safe key pair", e);
    }
}
