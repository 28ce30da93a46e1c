/*
 * Provides the crypto operations of ICryptoAPI (random bytes, encryption, signatures, digests, and
 * key generation, derivation, import, export and deletion) plus keystore key pairs with
 * attestation. Each public method checks its required arguments through CryptoArgumentChecker and
 * then passes algorithm ids, key handles and data to a method inherited from or reached through
 * myd, adding fixed trailing arguments. Keys cross the boundary only as long handles:
 * key-producing methods wrap the returned handle in a new CryptoKey, and key-consuming methods
 * read it back with getHandle(). Most native calls hold the shared BlackWhiteAPI.cryptoLock, so
 * calls from different threads run one at a time.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.checker.CryptoArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.BlackAndWhiteKeyAttestationException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.CryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InternalCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.MissingArgumentCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotAuthorizedAccessException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotExtractableKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedAlgorithmException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedFormatException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import mdo.myd;

/**
 * Crypto operations backed by the native layer.
 */
public class CryptoAPI extends myd implements ICryptoAPI {

    /**
     * Returned unchanged by getVersion().
     */
    private static final String VERSION = "0.0.1";

    /**
     * Used only as the first argument when building BlackAndWhiteKeyAttestationException in the
     * keystore methods.
     */
    private static final BWLogger logger = BWLogger.getLogger(CryptoAPI.class);

    /**
     * Constructeur CryptoAPI.
     */
    CryptoAPI() {
    }

    @Override
    public byte[] getRandomValues(final int size) throws InvalidArgumentCryptoException {

        // The size argument goes straight to gpx without a local range check, so any rejection of
        // a bad size comes from that call.
        synchronized (BlackWhiteAPI.cryptoLock) {
            return myd
                    .gpx(size, 1, 1L, 1L, true, true);
        }
    }

    @Override
    public byte[] encrypt(final AlgorithmIdentifier algorithm, final byte[] cipherCounter, final ICryptoKey k,
            final byte[] data) throws CryptoException {
        // The argument checks run before the lock is taken, so a call with a null algorithm or key
        // throws without waiting on or holding cryptoLock. cipherCounter and data are not checked
        // and may reach qmw as null.
        CryptoArgumentChecker.notNull(CryptoOperation.ENCRYPT, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.ENCRYPT, "KEY", k);

        synchronized (BlackWhiteAPI.cryptoLock) {
            return myd
                    .qmw(algorithm.getId(), cipherCounter, k.getHandle(), data,
                            true, true,
                            null, null,
                            true, 1,
                            null, true, 1L);
        }
    }

    /**
     * Same as the four-argument form with a null cipherCounter.
     */
    @Override
    public byte[] encrypt(final AlgorithmIdentifier algorithm, final ICryptoKey k, final byte[] data)
            throws CryptoException {
        return this.encrypt(algorithm, null, k, data);
    }

    @Override
    public byte[] decrypt(final AlgorithmIdentifier algorithm, final byte[] cipherCounter, final ICryptoKey k,
            final byte[] data) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.DECRYPT, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.DECRYPT, "KEY", k);

        // The decrypted bytes from wdq are returned as is; the counter must match the one used for
        // encryption for the caller to get the plaintext back.
        synchronized (BlackWhiteAPI.cryptoLock) {
            return myd
                    .wdq(algorithm.getId(), cipherCounter, k.getHandle(), data,
                            true, 1L,
                            null, null,
                            1L, 1);
        }
    }

    /**
     * Same as the four-argument form with a null cipherCounter.
     */
    @Override
    public byte[] decrypt(final AlgorithmIdentifier algorithm, final ICryptoKey k, final byte[] data)
            throws CryptoException {
        return this.decrypt(algorithm, null, k, data);
    }

    @Override
    public byte[] sign(final AlgorithmIdentifier algorithm, final ICryptoKey k, final byte[] data)
            throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.SIGN, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.SIGN, "KEY", k);

        // Only the algorithm id, key handle and data come from the caller; the remaining arguments
        // to upm are fixed.
        synchronized (BlackWhiteAPI.cryptoLock) {
            return upm(
                    algorithm.getId(), k.getHandle(), data, true,
                    1, true,
                    true, 1);
        }
    }

    @Override
    public boolean verify(final AlgorithmIdentifier algorithm, final ICryptoKey k, final byte[] data,
            final byte[] signature) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.VERIFY, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.VERIFY, "KEY", k);

        // The boolean from qjv is returned directly, so a false result means verification failed
        // rather than an error, which would arrive as a CryptoException.
        synchronized (BlackWhiteAPI.cryptoLock) {
            return qjv(algorithm.getId(), k.getHandle(), data,
                    signature);
        }

    }

    @Override
    public byte[] digest(final AlgorithmIdentifier algorithm, final byte[] data)
            throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.DIGEST, "algorithm", algorithm);

        // No key is involved, so only the algorithm is checked; data is passed through unchecked.
        synchronized (BlackWhiteAPI.cryptoLock) {
            return ado(
                    algorithm.getId(), data, true, 1,
                    null, null, 1L,
                    null);
        }
    }

    /**
     * Same as the salted form with salt set to null, which selects the kyh path.
     */
    @Override
    public ICryptoKey generateKey(final AlgorithmIdentifier algorithm, final boolean exportable,
            final KeyUsage keyUsage) throws CryptoException {
        return this.generateKey(algorithm, exportable, keyUsage, null);
    }

    @Override
    public ICryptoKey generateKey(final AlgorithmIdentifier algorithm,final boolean exportable,
            final KeyUsage keyUsage, final byte[] salt) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "keyUsage", keyUsage);

        // The KeyUsage is converted to a long bit mask before the lock is taken, and that mask is
        // what the native call receives.
        final long keyUsages = KeyUsage.getMask(keyUsage);
        final long handle;
        // A null salt selects kyh; any non-null salt, including an empty array, selects jog, which
        // also receives the salt.
        if (salt == null) {
            synchronized (BlackWhiteAPI.cryptoLock) {
                handle = kyh(
                        algorithm.getId(), keyUsages, exportable, null, 1,
                        1L, true,
                        true, null, null);
            }
        } else {
            synchronized (BlackWhiteAPI.cryptoLock) {
                handle = jog(algorithm.getId(), keyUsages, exportable, salt, null, null, 1L, null,
                        null, true, true,
                        1L, 1, null);
            }
        }

        // A new CryptoKey is built around the handle on every call, so two calls never share a
        // CryptoKey object even if they return the same handle.
        return new CryptoKey(handle);
    }

    /**
     * Same as the salted form with salt set to null, which selects the spq path.
     */
    @Override
    public ICryptoKey generateKey(final AlgorithmIdentifier algorithm, final int keyLength,
            final boolean exportable, final KeyUsage keyUsage) throws CryptoException {
        return this.generateKey(algorithm, keyLength, exportable, keyUsage, null);
    }

    @Override
    public ICryptoKey generateKey(final AlgorithmIdentifier algorithm, final int keyLength,
            final boolean exportable, final KeyUsage keyUsage, final byte[] salt) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "keyUsage", keyUsage);

        final long keyUsages = KeyUsage.getMask(keyUsage);
        final long handle;

        // Works like the salt-less generateKey above but also passes keyLength; a null salt uses
        // spq, a non-null salt uses jar.
        if (salt == null) {
            synchronized (BlackWhiteAPI.cryptoLock) {
                handle = spq(algorithm.getId(), keyLength, keyUsages, exportable,
                        1, true);
            }
        } else {
            synchronized (BlackWhiteAPI.cryptoLock) {
                handle = jar(algorithm.getId(), keyLength, keyUsages, exportable, salt, 1L);
            }
        }

        return new CryptoKey(handle);
    }

    /**
     * Passes AlgorithmIdentifier.ALGO_NULL as the result key algorithm, so the derived key carries
     * no specific algorithm.
     */
    @Override
    public ICryptoKey deriveKey(final AlgorithmIdentifier algorithm, final ICryptoKey k, final int keyLength,
            final boolean exportable, final KeyUsage keyUsage, final byte[] data) throws CryptoException {
        return this
                .deriveKey(algorithm, k, AlgorithmIdentifier.ALGO_NULL, keyLength, exportable, keyUsage, data);
    }

    @Override
    public ICryptoKey deriveKey(final AlgorithmIdentifier algorithm, final ICryptoKey k,
            final AlgorithmIdentifier resultKeyAlgorithm, final int keyLength, final boolean exportable,
            final KeyUsage keyUsage, final byte[] data) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "KEY", k);
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "keyUsage", keyUsage);

        final long keyUsages = KeyUsage.getMask(keyUsage);
        // A null resultKeyAlgorithm is allowed here and becomes the ALGO_NULL id, unlike the
        // overload without keyLength, which rejects null.
        final byte resultKeyAlgorithmId = resultKeyAlgorithm == null ? AlgorithmIdentifier.ALGO_NULL.getId()
                : resultKeyAlgorithm.getId();
        final long handle;

        // The source key handle, target algorithm id, length, usage mask and derivation data all
        // go to one in a single call under the lock.
        synchronized (BlackWhiteAPI.cryptoLock) {
            handle = one(algorithm.getId(), k.getHandle(),
                    resultKeyAlgorithmId, keyLength, exportable, keyUsages, data, 1L,
                    1L);
        }

        return new CryptoKey(handle);
    }

    @Override
    public ICryptoKey deriveKey(final AlgorithmIdentifier algorithm, final ICryptoKey k,
            final AlgorithmIdentifier resultKeyAlgorithm, final boolean exportable, final KeyUsage keyUsage,
            final byte[] data) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "KEY", k);
        CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "keyUsage", keyUsage);
        // This overload has no keyLength, so the result algorithm is required and is checked
        // before its id is read.
        CryptoArgumentChecker
        .notNull(CryptoOperation.DERIVE_KEY, "keyAlgorithm", resultKeyAlgorithm);
        final long keyUsages = KeyUsage.getMask(keyUsage);
        final long handle;

        synchronized (BlackWhiteAPI.cryptoLock) {
            handle = oot(algorithm.getId(), k.getHandle(), resultKeyAlgorithm.getId(),
                    exportable, keyUsages, data, true, 1L,
                    1, true,
                    true, 1L);
        }

        return new CryptoKey(handle);
    }

    /**
     * Same as the five-argument form with a null cipherCounter.
     */
    @Override
    public ICryptoKey importKey(final AlgorithmIdentifier algorithm, final ICryptoKey k, final KeyFormat keyFormat,
            final byte[] keyData) throws CryptoException {
        return this.importKey(algorithm, null, k, keyFormat, keyData);
    }

    /**
     * The wrapping key k is checked, but keyData is not and may reach zof as null.
     */
    @Override
    public ICryptoKey importKey(final AlgorithmIdentifier algorithm, final byte[] cipherCounter, final ICryptoKey k,
            final KeyFormat keyFormat, final byte[] keyData) throws CryptoException {
        CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "KEY", k);
        CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "format", keyFormat);

        final long handle;
        synchronized (BlackWhiteAPI.cryptoLock) {
            handle = zof(algorithm.getId(), cipherCounter,
                    k.getHandle(), keyFormat.getId(), keyData, null,
                    null, null,
                    1L, 1);
        }

        return new CryptoKey(handle);
    }


    /**
     * Imports key material that is not wrapped by another key; only keyData is checked here, and
     * the format is checked in the private overload.
     */
    @Override
    public ICryptoKey importKey(final AlgorithmIdentifier algorithm, final KeyUsage keyUsage, final boolean exportable, final KeyFormat keyFormat,
            final String keyData) throws CryptoException {

        CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "KEY", keyData);

        // key data is passed to the native layer as a NUL-terminated byte string
        final byte[] bytesKeyData = new byte[keyData.getBytes().length + 1];
        // getBytes() uses the platform default charset. For the three-character string "abc" the
        // array is 4 bytes: three copied bytes and a final 0x00.
        System.arraycopy(keyData.getBytes(), 0, bytesKeyData, 0, keyData.getBytes().length);
        // The extra trailing byte is what terminates the string on the native side; omitting it
        // would give fgu bytes with no terminator.
        bytesKeyData[keyData.getBytes().length] = 0x00;

        return importKey(algorithm, keyUsage, exportable, keyFormat, bytesKeyData);
    }

    /**
     * Shared by the String overload; it is private, so callers outside this class cannot pass raw
     * bytes without the terminator.
     */
    private ICryptoKey importKey(final AlgorithmIdentifier algorithm, final KeyUsage keyUsage, final boolean exportable, final KeyFormat keyFormat,
            final byte[] keyData) throws CryptoException {
        // keyUsage is not checked here, so its null handling is whatever KeyUsage.getMask does
        // with null.
        CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "format", keyFormat);
        final long keyUsages = KeyUsage.getMask(keyUsage);
        final long handle;
        // A null algorithm is accepted and sent as the ALGO_NULL id.
        final byte algorithmId = algorithm == null ? AlgorithmIdentifier.ALGO_NULL.getId() : algorithm.getId();
        synchronized (BlackWhiteAPI.cryptoLock) {
            handle = fgu(algorithmId, keyUsages, exportable, keyFormat.getId(), keyData,
                    1L, 1L, 1L);
        }

        return new CryptoKey(handle);
    }

    /**
     * Same as the five-argument form with a null cipherCounter.
     */
    @Override
    public byte[] exportKey(final AlgorithmIdentifier algorithm, final ICryptoKey k, final KeyFormat format,
            final ICryptoKey keyToExportHandle) throws CryptoException {

        return this.exportKey(algorithm, null, k, format, keyToExportHandle);
    }

    /**
     * Exports with no wrapping key or algorithm; only the format and the key to export are
     * required.
     */
    @Override
    public byte[] exportKey(final KeyFormat format, final ICryptoKey keyToExportHandle) throws CryptoException {

        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "format", format);
        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "keyToExport", keyToExportHandle);

        synchronized (BlackWhiteAPI.cryptoLock) {

            // The exported bytes come straight from zlr in the requested format.
            return myd.zlr(format.getId(), keyToExportHandle.getHandle(),
                    true, null,
                    1, true,
                    1,
                    1L, true,
                    1L,
                    true, true);
        }
    }

    /**
     * Exports keyToExportHandle wrapped under key k with the given algorithm and optional counter;
     * all four object arguments are required.
     */
    @Override
    public byte[] exportKey(final AlgorithmIdentifier algorithm, final byte[] cipherCounter, final ICryptoKey k, final KeyFormat format,
            final ICryptoKey keyToExportHandle) throws CryptoException {

        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "algorithm", algorithm);
        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "KEY", k);
        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "format", format);
        CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "keyToExport", keyToExportHandle);

        synchronized (BlackWhiteAPI.cryptoLock) {

            return myd.aam(algorithm.getId(), cipherCounter,
                    k.getHandle(), format.getId(),
                    keyToExportHandle.getHandle(), 1);
        }
    }

    /**
     * k is dereferenced directly with no CryptoArgumentChecker call, so a null key raises a
     * NullPointerException rather than a CryptoException.
     */
    @Override
    public void deleteKey(final ICryptoKey k) throws CryptoException {
        // Unlike most operations here, this call does not hold BlackWhiteAPI.cryptoLock.
        wmt(k.getHandle(), true,
                true, 1, 1L,
                true, true,
                null);
    }

    /**
     * Takes no arguments from the caller and does not hold cryptoLock; it returns nothing and
     * declares no checked exception.
     */
    @Override
    public void deleteAllKeys() {
        yep(null, null);
    }


    /**
     * Passes the crypto exception classes to the native layer.
     */
    public static void initCryptoExceptions() {
        // The ten exception classes are passed as Class objects in a fixed order followed by fixed
        // trailing values; this method is static, so it can run before any CryptoAPI instance
        // exists.
        wln(CryptoException.class, InternalCryptoException.class,
                InvalidArgumentCryptoException.class, InvalidKeyException.class,
                MissingArgumentCryptoException.class, NotAuthorizedAccessException.class,
                NotExtractableKeyException.class, NotSupportedAlgorithmException.class,
                NotSupportedFormatException.class, BlackAndWhiteKeyAttestationException.class,
                1L, true,
                1, 1L,
                1, 1L,
                1, null);
    }

	/**
	 * Generates a keystore key pair with ECDSA P-256, signature usage and a validity of two years.
	 */
	@Override
	public KeyPair generateKeystoreKey(final String keyAlias, final byte[] challenge)
	        throws BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException {

		// create calendar object for date manipulation
		Calendar notAfterCalendar = Calendar.getInstance();

		// add two years at current timestamp
		notAfterCalendar.add(Calendar.YEAR, 2);

		// call to 'custom' generation API with predetermined key characteristics
		return generateKeystoreKey(keyAlias, challenge, AlgorithmIdentifier.KEYSTORE_ECDSA_P256, notAfterCalendar,
		        KeyUsage.SIGNATURE);
	}

	/**
	 * Checks, in order, a non-empty alias and non-null challenge, algorithm, end date and usage,
	 * so the first missing one is the one reported. It then asks ipp for a key pair and turns
	 * provider, algorithm-parameter and keystore-state failures into
	 * BlackAndWhiteKeyAttestationException. Any InvalidArgumentCryptoException from the checks
	 * escapes unwrapped.
	 */
	@Override
	public KeyPair generateKeystoreKey(final String keyAlias, final byte[] challenge,
	        final AlgorithmIdentifier keyAlgorithm, final Calendar endDate, final KeyUsage keyUsage)
	        throws BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException {

		// checking of key alias parameter
		CryptoArgumentChecker.stringNotNullOrEmpty(CryptoOperation.GENERATE_KEYPAIR, "keyAlias", keyAlias);

		// checking of challenge parameter
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEYPAIR, "challenge", challenge);

		// checking of key algorithm parameter
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEYPAIR, "keyAlgorithm", keyAlgorithm);

		// checking of end date parameter
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEYPAIR, "endDate", endDate);

		// checking of key usage parameter
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEYPAIR, "keyUsage", keyUsage);

		// try to get generated keypair
		try {
			synchronized (BlackWhiteAPI.cryptoLock) {
				// endDate.getTime() turns the Calendar into a Date, so only its instant is passed
				// and not its time zone or other settings.
				return ipp(keyAlias, challenge, keyAlgorithm.getId(), endDate.getTime(), KeyUsage.getMask(keyUsage),
						null, null, 1, true,
						1, true,
						null, 1L);
			}

		} catch (NoSuchProviderException | NoSuchAlgorithmException e) {
			// NoSuchProviderException and NoSuchAlgorithmException share one message; the original
			// exception is kept as the cause.
			throw new BlackAndWhiteKeyAttestationException(logger, "generateKeystoreKeyCustom(): KeyPairGenerator.getInstance() "
					+ "threw exception", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "generateKeystoreKeyCustom(): keypairGenerator.initialize() "
					+ "threw exception", e);
		} catch (IllegalStateException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "generateKeystoreKeyCustom(): keypairGenerator.generateKeyPair() "
					+ "threw exception because of keystore bad state", e);
		}
	}

	@Override
	public Certificate[] retrieveKeystoreKeyAttestation(final String keyAlias) throws BlackAndWhiteKeyAttestationException,
	InvalidArgumentCryptoException {

		// Starts as null so the check after the try can detect a chain that was never assigned.
		Certificate[] resultCert = null;
		// The alias check sits inside the try, but InvalidArgumentCryptoException is not among the
		// caught types, so it propagates to the caller unchanged.
		try {

			// checking of key alias parameter
			CryptoArgumentChecker.stringNotNullOrEmpty(CryptoOperation.GENERATE_KEYPAIR, "keyAlias", keyAlias);

			// retrieve the attestation certificate chain of the key
			resultCert = cml(keyAlias, true, null, 1,
					null, 1L, true,
					true, 1, 1,
					1L);

		} catch (KeyStoreException e) {
			// Each checked keystore failure is rethrown as BlackAndWhiteKeyAttestationException
			// with the original as its cause; the IllegalArgumentException, IOException,
			// NoSuchAlgorithmException and CertificateException branches all use the same message.
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation(): keystore.getInstance() or "
					+ "keystore.getCertificateChain() threw exception", e);
		} catch (IllegalArgumentException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation(): keystore.load() threw exception", e);
		} catch (IOException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation(): keystore.load() threw exception", e);
		} catch (NoSuchAlgorithmException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation(): keystore.load() threw exception", e);
		} catch (CertificateException e) {
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation(): keystore.load() threw exception", e);
		}

		// Turns a null chain from cml into an exception, so callers never receive null from this
		// method.
		if (resultCert == null) {
			throw new BlackAndWhiteKeyAttestationException(logger, "retrieveKeystoreKeyAttestation() returned a NULL attestation");
		}

		return resultCert;
	}

    /**
     * Reports the constant VERSION string and does not query the native layer.
     */
    @Override
    public String getVersion() {
        return VERSION;
    }

}
