package com.talnora.fpl.ita.secu.bw.client.exceptions;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;

/**
 * Signals that the library is not loaded yet.
 */
public class NotLoadedBlackWhiteAPIException extends BlackWhiteException {
    public NotLoadedBlackWhiteAPIException(BWLogger log) {
        super("");
        log.error("", this);
    }
}
