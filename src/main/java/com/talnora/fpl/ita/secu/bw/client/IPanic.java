package com.talnora.fpl.ita.secu.bw.client;

/**
 * Callback that TRCAPI.registerPanic registers; the engine calls it when the library panics.
 */
public interface IPanic {

    void onPanic();
}
