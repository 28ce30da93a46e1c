package com.talnora.fpl.ita.secu.bw.client.safe.panic;

/**
 * Panic callback of a safe. It keeps a single method: SafeAPI hands getMethods()[0] to the engine.
 */
public interface IPanicManager {

    void internalPanic();
}
