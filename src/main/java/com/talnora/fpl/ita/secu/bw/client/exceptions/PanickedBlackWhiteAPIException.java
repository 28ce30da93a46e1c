package com.talnora.fpl.ita.secu.bw.client.exceptions;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;

/**
 * Signals that the library has been panicked and refuses every operation.
 */
public class PanickedBlackWhiteAPIException extends BlackWhiteException {
    public PanickedBlackWhiteAPIException(BWLogger log) {
        super("");
        log.error("", this);
    }
}
