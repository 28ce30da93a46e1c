package com.talnora.fpl.ita.secu.bw.client;

/** Binder of the isolated service that looks for Magisk from its own process. */
interface IIsolatedService {
    int isMagiskPresent();
}
