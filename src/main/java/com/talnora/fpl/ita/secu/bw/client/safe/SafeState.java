package com.talnora.fpl.ita.secu.bw.client.safe;

/**
 * States of a safe.
 */
public enum SafeState {
    /** No key pair is stored. */
    NOT_READY,
    /** A key pair is stored, no native safe is open. */
    INITIALIZED,
    /** The native safe is open: wrap and unwrap work. */
    READY,
    /** The key pair's validity has ended. */
    EXPIRED,
    /** The keystore refused the key pair. */
    ERROR,
    /** The key pair is locked or invalidated. */
    BLOCKED
}
