package com.talnora.fpl.ita.secu.bw.client.exceptions;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;

/**
 * Signals that the library is already loaded.
 */
public class AlreadyLoadedBlackWhiteAPIException extends BlackWhiteException {
    public AlreadyLoadedBlackWhiteAPIException(BWLogger log) {
        super("");
        log.error("", this);
    }
}
