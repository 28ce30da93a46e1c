package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;

public interface ISecureChannelSuiteParameters {
	
	/**
	 * 
	 * @return the type of the parameters.
	 */
	public SecureChannelParameterType getType();
	
	/**
	 * convert parameters into byte array.
	 * 
	 * @return parameters encoded into an array of bytes. 
	 */
	public byte[] toBytes() throws EncodingSecureChannelException;
}
