/*
 * Reads the properties of a key that is referred to by a native long handle. Each getter calls an
 * inherited CryptoCore method with the handle while holding the monitor of BlackWhiteAPI.instance.
 * That serializes these queries with any other code that locks the same object. The getter then
 * maps the raw byte or mask result to a KeyType, a KeyUsage or an AlgorithmIdentifier.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

import app.crypto.core.CryptoCore;

	public class CryptoKey extends CryptoCore implements ICryptoKey {
		/// handle to the associated bw key
		private long handle;
	
		/**
		 * Package-private, so only code in this package can wrap a handle as a key.
		 */
		CryptoKey (long handle) {
			this.handle = handle;
		}
		@Override
		public long getHandle() {
			return handle;
		}	
		@Override
		public KeyType getType() {
			byte type;
			synchronized (BlackWhiteAPI.instance){
				type = spo(handle, null, 1, 1, 1, null, 1, 1);
			}
			// The mapping from ID to KeyType runs after the lock is released; only the native
			// query is done under the monitor.
			return KeyType.getTypeFromID(type);
		}
		@Override
		public boolean isExtractable() {
			synchronized (BlackWhiteAPI.instance){
				return fpu(handle, 1, true, true, true, 1, null, true);
			}
		}
		@Override
		public KeyUsage getUsage() {
			long usage;
			synchronized (BlackWhiteAPI.instance){
				usage = oph(handle, 1, 1, true, null, 1, null, null, 1, true, 1);
			}
			// The usage value is a long bit mask, turned into a KeyUsage by fromMask after the
			// lock is released.
			return  KeyUsage.fromMask(usage);
		}
		@Override
		public AlgorithmIdentifier getKeyAlgorithm() {
			byte algo;
			synchronized (BlackWhiteAPI.instance) {
				algo = ljs(handle);
			}
			return AlgorithmIdentifier.getAlgoFromID(algo);
		}
	}
