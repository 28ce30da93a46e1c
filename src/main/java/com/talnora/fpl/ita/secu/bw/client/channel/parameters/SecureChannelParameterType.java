/*
 * Tags each kind of suite parameters; only the fast kind exists.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

enum SecureChannelParameterType {
	SECURE_CHANNEL_FAST_PARAMETERS;
	
}
