/*
 * Declares the library's crypto surface: random bytes, encryption and decryption, signing and
 * verification, digests, and key generation, derivation, import, export and deletion, with keys
 * passed as ICryptoKey. Many operations come as overloads in which a longer form adds a
 * cipherCounter, a salt, a key length or a result algorithm that the shorter form leaves out.
 * Android keystore key pairs are addressed by an alias string instead and declare an attestation
 * exception of their own. Every method except deleteAllKeys and getVersion declares an exception.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.BlackAndWhiteKeyAttestationException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.CryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;

import java.security.KeyPair;
import java.security.cert.Certificate;
import java.util.Calendar;

/**
 * The crypto operations of the library: keys held by handle, random values, ciphers, signatures, digests
 * and Android keystore key pairs.
 */
public interface ICryptoAPI {

    /**
     * Declares only InvalidArgumentCryptoException, not CryptoException as most other methods here
     * do.
     */
    byte[] getRandomValues(int size) throws InvalidArgumentCryptoException;

    /**
     * The encrypt and decrypt forms differ only by the cipherCounter array placed before the key;
     * the three-argument forms omit it.
     */
    byte[] encrypt(AlgorithmIdentifier algorithm, byte[] cipherCounter, ICryptoKey k, byte[] data)
            throws CryptoException;

    byte[] encrypt(AlgorithmIdentifier algorithm, ICryptoKey k, byte[] data) throws CryptoException;

    byte[] decrypt(AlgorithmIdentifier algorithm, byte[] cipherCounter, ICryptoKey k, byte[] data)
            throws CryptoException;

    byte[] decrypt(AlgorithmIdentifier algorithm, ICryptoKey k, byte[] data) throws CryptoException;

    byte[] sign(AlgorithmIdentifier algorithm, ICryptoKey k, byte[] data) throws CryptoException;

    boolean verify(AlgorithmIdentifier algorithm, ICryptoKey k, byte[] data, byte[] signature) throws CryptoException;

    byte[] digest(AlgorithmIdentifier algorithm, byte[] data) throws CryptoException;

    /**
     * The four generateKey forms differ only by an optional keyLength and an optional salt; every
     * form requires exportable and keyUsage.
     */
    ICryptoKey generateKey(AlgorithmIdentifier algorithm, boolean exportable, KeyUsage keyUsage) throws CryptoException;

    ICryptoKey generateKey(AlgorithmIdentifier algorithm, boolean exportable, KeyUsage keyUsage, byte[] salt)
            throws CryptoException;

    ICryptoKey generateKey(AlgorithmIdentifier algorithm, int keyLength, boolean exportable, KeyUsage keyUsage)
            throws CryptoException;

    ICryptoKey generateKey(AlgorithmIdentifier algorithm, int keyLength, boolean exportable, KeyUsage keyUsage,
            byte[] salt) throws CryptoException;

    /**
     * Every deriveKey form takes a source key k and data. The two longer forms also name
     * resultKeyAlgorithm, and the last of these drops keyLength.
     */
    ICryptoKey deriveKey(AlgorithmIdentifier algorithm, ICryptoKey k, int keyLength, boolean exportable,
            KeyUsage keyUsage, byte[] data) throws CryptoException;

    ICryptoKey deriveKey(AlgorithmIdentifier algorithm, ICryptoKey k, AlgorithmIdentifier resultKeyAlgorithm,
            int keyLength, boolean exportable, KeyUsage keyUsage, byte[] data) throws CryptoException;

    ICryptoKey deriveKey(AlgorithmIdentifier algorithm, ICryptoKey k, AlgorithmIdentifier resultKeyAlgorithm,
            boolean exportable, KeyUsage keyUsage, byte[] data) throws CryptoException;

    /**
     * Two importKey forms take byte keyData together with a key k, one of them adding a
     * cipherCounter. The third takes keyData as a String with usage and exportability and no key
     * k.
     */
    ICryptoKey importKey(AlgorithmIdentifier algorithm, ICryptoKey k, KeyFormat keyFormat, byte[] keyData)
            throws CryptoException;

    ICryptoKey importKey(AlgorithmIdentifier algorithm, byte[] cipherCounter, ICryptoKey k,
            KeyFormat keyFormat, byte[] keyData) throws CryptoException;

    ICryptoKey importKey(AlgorithmIdentifier algorithm, KeyUsage keyUsage, boolean exportable,
            KeyFormat keyFormat, String keyData) throws CryptoException;

    /**
     * Two exportKey forms take an algorithm and a key k besides the key to export, one of them
     * adding a cipherCounter. The two-argument form takes only the format and the key to export.
     */
    byte[] exportKey(AlgorithmIdentifier algorithm, ICryptoKey k, KeyFormat format, ICryptoKey keyToExportHandle)
            throws CryptoException;

    byte[] exportKey(KeyFormat format, ICryptoKey keyToExportHandle) throws CryptoException;

    byte[] exportKey(AlgorithmIdentifier algorithm, byte[] cipherCounter, ICryptoKey k, KeyFormat format,
            ICryptoKey keyToExportHandle) throws CryptoException;

    void deleteKey(ICryptoKey k) throws CryptoException;

    /**
     * Unlike deleteKey, this takes no key and declares no exception.
     */
    void deleteAllKeys();

    /**
     * Keystore key pairs are named by keyAlias and made with a challenge. This short form leaves
     * out the algorithm, end date and usage that the long form takes.
     */
    KeyPair generateKeystoreKey(String keyAlias, byte[] challenge)
            throws BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException;

    KeyPair generateKeystoreKey(String keyAlias, byte[] challenge, AlgorithmIdentifier keyAlgorithm,
            Calendar endDate, KeyUsage keyUsage) throws BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException;

    /**
     * Takes the same kind of alias string that generateKeystoreKey takes, and returns a
     * Certificate array.
     */
    Certificate[] retrieveKeystoreKeyAttestation(String keyAlias)
            throws BlackAndWhiteKeyAttestationException, InvalidArgumentCryptoException;

    /**
     * Alongside deleteAllKeys, the only method here that declares no exception.
     */
    String getVersion();
}
