package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import android.text.TextUtils;

import com.strings.decoding.TextCipherState;
import com.talnora.fpl.ita.secu.bw.client.NatifSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;

import java.util.HashMap;
import java.util.Map;

/**
 * This builder allows to create a {@link SecureChannelParameters} containing general client parameters.
 * 
 * 
 */
public class SecureChannelParametersBuilder {

	private Map<SecureChannelSuite, ISecureChannelSuiteParameters> suiteParameters;

	private byte[] context;

	public SecureChannelParametersBuilder() {
		super();
		suiteParameters = new HashMap<>();
		context = new byte[0];
	}

	/**
	 * define a new secure channel suite with its parameters.
	 * 
	 * @param scSuite
	 *            suite to activate.
	 * @param scSuiteParameters
	 *            parameters linked to the suite. Can be 'null' if suite don't use parameter.
	 * @return this builder with set value for chaining use.
	 */
	public SecureChannelParametersBuilder addSecureChannelSuite(SecureChannelSuite scSuite,
			ISecureChannelSuiteParameters scSuiteParameters) {
		this.suiteParameters.put(scSuite, scSuiteParameters);
		return this;
	}

	/**
	 * set the context.
	 * 
	 * @param context
	 *            context
	 * @return this builder with set value for chaining use.
	 */
	public SecureChannelParametersBuilder setContext(byte[] context) {
		this.context = context;
		return this;
	}
	
	/**
	 * Create the secure channel parameters containing all the set parameters for constructing the
	 * secure channel.
	 * 
	 * @return The secure channel parameters.
	 * 
	 * @throws InvalidArgumentSecureChannelException
	 *             Invalid SC parameters.
	 */
	public SecureChannelParameters build() throws InvalidArgumentSecureChannelException,
			EncodingSecureChannelException, SecureChannelErrorException, NotSupportedSecureChannelSuiteException {
		if (this.suiteParameters.size() == 0) {
			throw new InvalidArgumentSecureChannelException(decryptString("", TextUtils.indexOf("", "", 0) + 24).intern());
		} else if (this.context == null) {
			throw new InvalidArgumentSecureChannelException(decryptString("", TextUtils.getTrimmedLength("") + 10).intern());
		}
		SecureChannelParameters parameters = new SecureChannelParameters(this.suiteParameters, this.context);
		
        NatifSecureChannel.checkSCParameters(parameters, parameters.getContext());
        return parameters;
	}

	private static char decodeKeyA;
	private static char decodeKeyB;
	private static char decodeKeyC;
	private static char decodeSeed;

	static {
		decodeSeed = 0x1893;
		decodeKeyA = 0x146a;
		decodeKeyB = 0x22e7;
		decodeKeyC = 0xfe17;
	}

	// Decodes pairs of chars with 16 TEA-like rounds and keeps the first 'length' chars.
	private static String decryptString(String input, int length) {
		char[] decoded = input == null ? null : input.toCharArray();
		String decodedString;
		synchronized (TextCipherState.lock) {
			char[] result = new char[decoded.length];
			TextCipherState.index = 0;
			char[] temp = new char[2];
			while (TextCipherState.index < decoded.length) {
				temp[0] = decoded[TextCipherState.index];
				temp[1] = decoded[TextCipherState.index + 1];
				int round = 0x0000e370;
				for (int j = 0; j < 16; j++) {
					temp[1] -= ((temp[0] << 4) + decodeKeyA) ^ (round + temp[0]) ^ ((temp[0] >>> 5) + decodeKeyB);
					temp[0] -= ((temp[1] << 4) + decodeKeyC) ^ (round + temp[1]) ^ ((temp[1] >>> 5) + decodeSeed);
					round -= 0x9e37;
				}
				result[TextCipherState.index] = temp[0];
				result[TextCipherState.index + 1] = temp[1];
				TextCipherState.index = TextCipherState.index + 2;
			}
			decodedString = new String(result, 0, length);
		}
		return decodedString;
	}
	
}
