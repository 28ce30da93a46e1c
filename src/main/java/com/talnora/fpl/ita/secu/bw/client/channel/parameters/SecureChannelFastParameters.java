/*
 * Wraps one crypto key as the parameters of a secure channel suite and encodes it as the key's
 * handle turned into bytes. The constructor rejects a null key through the argument checker, so
 * getKey and toBytes can rely on a key being present. getType always reports the fast-parameters
 * type.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.checker.SecureChannelArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.utils.SecureChannelParametersUtils;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;

import java.util.Arrays;

public class SecureChannelFastParameters implements ISecureChannelSuiteParameters {

	public static final SecureChannelParameterType TYPE = SecureChannelParameterType.SECURE_CHANNEL_FAST_PARAMETERS;
	
	static {
		Arrays.asList(new SecureChannelSuite[] { SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256 });
	}
	
	/**
	 * Set once in the constructor and never null afterwards, because the null check runs before
	 * the assignment.
	 */
	private ICryptoKey key;
	
	public SecureChannelFastParameters(ICryptoKey key) throws InvalidArgumentSecureChannelException {
		SecureChannelArgumentChecker.notNull("key", key);
		this.key = key;
	}

	/**
	 * @return the key
	 */
	public ICryptoKey getKey() {
		return key;
	}

	/**
	 * @see com.talnora.fpl.ita.secu.bw.client.channel.parameters.ISecureChannelSuiteParameters#getType()
	 */
	@Override
	public SecureChannelParameterType getType() {
		return TYPE;
	}

	/**
	 * @see com.talnora.fpl.ita.secu.bw.client.channel.parameters.ISecureChannelSuiteParameters#toBytes()
	 */
	@Override
	public byte[] toBytes() throws EncodingSecureChannelException {
		// The handle is cast to int before encoding, so a wider handle keeps only its low 32 bits.
		// The byte layout comes from SecureChannelParametersUtils.intToBytes.
		return SecureChannelParametersUtils.intToBytes((int)key.getHandle());
	}
}
