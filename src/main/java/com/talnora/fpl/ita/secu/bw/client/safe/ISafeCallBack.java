/*
 * Callback that gets one call for each state a safe can report, plus one for unexpected errors;
 * each call is given the safe concerned.
 */
package com.talnora.fpl.ita.secu.bw.client.safe;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;

/**
 * Receives the state a safe reaches.
 */
public interface ISafeCallBack {

    void onReady(ISafeAPI safe);

    void onNotReady(ISafeAPI safe);

    void onExpired(ISafeAPI safe);

    void onBlocked(ISafeAPI safe);

    void onUnexpectedError(ISafeAPI safe, SafeException exception);
}
