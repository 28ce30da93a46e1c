/*
 * Holds the chosen secure channel suites, each mapped to optional parameters, plus a context byte
 * array. It exposes them as a list, a read-only map, or an id-to-bytes map for the native layer.
 * Instances come from SecureChannelParametersBuilder.build, which passes in its own HashMap. The
 * map is stored as given, so later calls on that builder still change it.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("javadoc")
public class SecureChannelParameters {

	private Map<SecureChannelSuite, ISecureChannelSuiteParameters> suiteParameters;

	private byte[] context;

	SecureChannelParameters(Map<SecureChannelSuite, ISecureChannelSuiteParameters> suiteParameters, byte[] context) {
		this.suiteParameters = suiteParameters;
		this.context = context;
	}

	public List<SecureChannelSuite> getSecureChannelSuites() {
		// Returns a fresh list on each call, in the HashMap's iteration order, so the order is not
		// the order in which suites were added.
		return new ArrayList<SecureChannelSuite>(suiteParameters.keySet());
	}

	public ISecureChannelSuiteParameters getParameters(SecureChannelSuite secureChannelSuite) {
		return suiteParameters.get(secureChannelSuite);
	}

	public Map<SecureChannelSuite, ISecureChannelSuiteParameters> getSecureChannelSuitesParameters() {
		return Collections.unmodifiableMap(suiteParameters);
	}

	/**
	 * Maps each suite's id to its encoded parameters. A null suite gives a null key, and null
	 * parameters, which the builder allows, give null bytes. The first toBytes failure aborts the
	 * whole conversion.
	 */
	public Map<Integer, byte[]> getSCSuiteParametersForJni() throws EncodingSecureChannelException {
		Map<Integer, byte[]> result = new HashMap<>();
		for (Map.Entry<SecureChannelSuite, ISecureChannelSuiteParameters> entry : this.suiteParameters.entrySet()) {
			result.put(entry.getKey() == null ? null : Integer.valueOf(entry.getKey().getId()),
					entry.getValue() == null ? null : entry.getValue().toBytes());
		}
		return result;
	}

	public byte[] getContext() {
		return context;
	}
	
}
