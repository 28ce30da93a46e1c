package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;

/**
 * Signals that a safe operation is called in a state that does not allow it.
 */
public class SafeStateException extends SafeException {
    public SafeStateException(String operation, SafeState state) {
        super(operation + ": " + state);
    }
}
