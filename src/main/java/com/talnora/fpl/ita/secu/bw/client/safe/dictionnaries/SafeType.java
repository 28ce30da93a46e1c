package com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries;

/**
 * Enumeration of Safe type
 */
public enum SafeType {

	/**
	 * To Fingerprints + KeyStore based Safe
	 */
	@Deprecated
	FINGERPTINTS_KEYSTORE_BASED_SAFE(0),
	
	/**
	 * To Seeds + KeyStore based Safe
	 */
	SEED_KEYSTORE_BASED_SAFE(1);
	
	private int id;
	
	private SafeType(int id) {
		this.id = id;
	}
	
	public final int getId() {
		return id;
	}

}
