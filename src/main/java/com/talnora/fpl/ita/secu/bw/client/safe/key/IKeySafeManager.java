package com.talnora.fpl.ita.secu.bw.client.safe.key;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;

import java.util.Date;

/**
 * Keeps the key pair a safe is bound to.
 */
public interface IKeySafeManager {

    /** @return the keystore alias of the key pair */
    String getAlias();

    /** @return whether the key pair is stored */
    boolean containsKey() throws BlockedSafeException, InternalInitSafeException;

    void generateKeyPair() throws BlockedSafeException, InternalInitSafeException;

    /** Loads the stored key pair. */
    void load() throws BlockedSafeException, InternalInitSafeException;

    /** Forgets the loaded key pair. */
    void unload();

    /** Removes the stored key pair. */
    void removeKeyPair();

    /** @return the end of the key pair's validity, from its certificate */
    Date getKeypairValidity();

    /** @return the encoded public key */
    byte[] getPublicKey();

    /** @return whether the given encoded public key is the key pair's */
    boolean checkKey(byte[] publicKeyBytes);
}
