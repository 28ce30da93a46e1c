/*
 * Wraps a native handle, such as the ones TRCAPI's report methods obtain. getHandle exposes the
 * handle, and dispose passes it to the inherited qtj call.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

import app.crypto.engine.CryptoEngine;

public class ConfidentialData extends CryptoEngine{

	private long handle;
	
	ConfidentialData(long handle) {
		this.handle = handle;
	}
	
	public long getHandle() {
		return handle;
	}
	
	/**
	 * Dispose resources used by current ConfidentialData 
	 * @throws ConfidentialDataPoolException 
	 */
	public void dispose() throws ConfidentialDataPoolException {
		qtj(handle, 1, null, true);
	}
	
	/**
	 * Passes the class of the exception that dispose declares to the inherited unk call.
	 */
	public static void initConfidentialDataExceptions() {
		unk(ConfidentialDataPoolException.class);
	}
}
