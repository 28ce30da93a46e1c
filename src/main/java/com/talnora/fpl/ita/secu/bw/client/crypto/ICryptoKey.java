package com.talnora.fpl.ita.secu.bw.client.crypto;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

/**
 * A key held by the engine, known by its handle.
 */
public interface ICryptoKey {

    long getHandle();

    KeyType getType();

    boolean isExtractable();

    KeyUsage getUsage();

    AlgorithmIdentifier getKeyAlgorithm();
}
