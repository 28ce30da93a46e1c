/*
 * Wraps a handshake-based secure channel whose state sits behind a long index taken from inherited
 * bni calls, and exposes it through ISecureChannel. The constructor obtains the index. Every later
 * operation first rejects a disposed channel (index equal to NOT_INDEX) with
 * NotFoundSecureChannelException, then passes the index to an inherited call while holding
 * BlackWhiteAPI.cryptoLock. Incoming handshake messages go through onReceiveHandshakeMessage,
 * which reads the resulting state and reports it, failures included, to the caller's callback. The
 * wrap and unwrap methods turn messages, confidential data and keys into bytes and back, and
 * dispose hands the index to one last call before marking the channel disposed.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannelCallBack;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelType;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.AlreadyEstablishedSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InternalSecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidOperationSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NoAcceptedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotFoundSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotReadySecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedVersionException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelFailedAuthenticationException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelPoolException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.exceptions.ConfidentialDataPoolException;

import scz.bni;

public class NatifSecureChannel extends bni implements ISecureChannel {

	/**
	 * Sentinel stored in index once the channel is disposed; every method that uses the index
	 * compares against it first.
	 */
	private static final long NOT_INDEX = -1L;

	@Override
	public void dispose() {
		// Under the shared lock, as every other call with the index, this guard makes dispose idempotent:
		// a second call finds NOT_INDEX and does nothing.
		synchronized (BlackWhiteAPI.cryptoLock) {
			if (index != NOT_INDEX) {
				mem(index, 1L, true, true, 1L, null, 1L);
				// Resetting after the call makes every later index-based method throw
				// NotFoundSecureChannelException instead of passing a released index on.
				index = NOT_INDEX;
			}
		}
	}

	/**
	 * Handle returned by the constructor's call and passed to every later call; it is not final
	 * because dispose overwrites it with NOT_INDEX.
	 */
	long index;

	public NatifSecureChannel(SecureChannelParameters scParams, SecureChannelType scType) throws EncodingSecureChannelException,
			InvalidArgumentSecureChannelException, SecureChannelPoolException, InternalSecureChannelErrorException {
		// The index is created from the suite parameters, the context and the type's id under the
		// same lock as all index-based calls; if the call throws, the exception propagates and no
		// instance is produced.
		synchronized (BlackWhiteAPI.cryptoLock) {
			index = lxr(scParams.getSCSuiteParametersForJni(), scParams.getContext(), scType.getId(), null, 1L,
					null, true);
		}
	}

	/**
	 * Static check that hands the suite parameters and otherData to an inherited call without an
	 * instance, an index or cryptoLock; since it returns nothing, its outcome shows only through
	 * the declared exceptions.
	 */
	public static void checkSCParameters(SecureChannelParameters scParams, byte[] otherData)
			throws EncodingSecureChannelException, InvalidArgumentSecureChannelException,
			NotSupportedSecureChannelSuiteException {
		qup(scParams.getSCSuiteParametersForJni(), otherData, 1L, null, null);
	}

	protected boolean isReady() throws NotFoundSecureChannelException, SecureChannelPoolException {
		// Like the other index-based helpers, it throws before taking the lock when the channel is
		// disposed, rather than passing NOT_INDEX on.
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}
		synchronized (BlackWhiteAPI.cryptoLock) {
			return jnl(index, 1L, null, 1L, null, true, null, 1L, true, true);
		}
	}

	@Override
	public void onReceiveHandshakeMessage(byte[] message, ISecureChannelCallBack callback) {
		// Feeds one incoming message to the channel, then ends in a single callback call: continue
		// with the next outgoing message while waiting, ready once ready, or error in any other
		// state.
		try {

			doHandshake(message);
			// Waiting is checked before readiness, so the channel is only asked whether it is
			// ready after it reports it is not waiting.
			if (isWaiting()) {
				callback.onContinueHandshake(popHandshakeMessage());
			} else {
				if (isReady()) {
					// The queue check picks the onReady overload, so a pending outgoing message is
					// handed to the caller instead of being left in the queue.
					if (hasHandshakeMessages()) {
						callback.onReady(popHandshakeMessage());
					} else {
						callback.onReady();
					}
				} else {
					// neither waiting nor ready: unexpected state
					callback.onError(
							new InternalSecureChannelErrorException("the secure channel state is neither READY nor IS_WAITING"));
				}
			}

		} catch (SecureChannelPoolException e) {
			// Every declared checked exception is forwarded to onError, so callers learn of these
			// failures only through the callback; unchecked exceptions are not caught here and
			// still propagate.
			callback.onError(e);
		} catch (NotFoundSecureChannelException e) {
			callback.onError(e);
		} catch (SecureChannelFailedAuthenticationException e) {
			callback.onError(e);
		} catch (NotSupportedSecureChannelSuiteException e) {
			callback.onError(e);
		} catch (InternalSecureChannelErrorException e) {
			callback.onError(e);
		} catch (NoAcceptedSecureChannelSuiteException e) {
			callback.onError(e);
		} catch (NotSupportedVersionException e) {
			callback.onError(e);
		} catch (InvalidArgumentSecureChannelException e) {
			callback.onError(e);
		} catch (EncodingSecureChannelException e) {
			callback.onError(e);
		} catch (AlreadyEstablishedSecureChannelException e) {
			callback.onError(e);
		}
	}

	/**
	 * Only passes the message on; the state it leaves is read afterwards by isWaiting, isReady and
	 * the queue methods, each of which takes the lock separately.
	 */
	protected void doHandshake(byte[] message) throws NotFoundSecureChannelException, SecureChannelPoolException,
			NoAcceptedSecureChannelSuiteException, SecureChannelFailedAuthenticationException,
			AlreadyEstablishedSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException,
			InvalidArgumentSecureChannelException, NotSupportedVersionException, NotSupportedSecureChannelSuiteException {

		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			rrd(index, message, 1L, true, null, true, 1, 1);
		}
	}

	protected boolean isWaiting() throws NotFoundSecureChannelException, SecureChannelPoolException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return hzo(index, null, true, 1L, 1L, null, null);
		}
	}

	protected boolean hasHandshakeMessages() throws NotFoundSecureChannelException, SecureChannelPoolException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return azd(index, null, 1, true, null, 1L, true, null);
		}
	}

	/**
	 * Returns the next queued handshake message; onReceiveHandshakeMessage calls it at most once
	 * per incoming message.
	 */
	protected byte[] popHandshakeMessage() throws NotFoundSecureChannelException, SecureChannelPoolException, EncodingSecureChannelException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return zvw(index, 1, true, 1L, true, 1, 1, true);
		}
	}

	@Override
	public byte[] wrap(byte[] message) throws NotFoundSecureChannelException, SecureChannelPoolException,
			NotReadySecureChannelException, InvalidArgumentSecureChannelException, InternalSecureChannelErrorException,
			EncodingSecureChannelException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			// The message and index go to one inherited call under the lock; unwrap below mirrors
			// this for received bytes.
			return oij(index, message, 1, 1, null, true, 1, 1L);
		}
	}

	@Override
	public byte[] unwrap(byte[] wrappedMessage) throws NotFoundSecureChannelException, SecureChannelPoolException,
			NotReadySecureChannelException, InvalidArgumentSecureChannelException, SecureChannelFailedAuthenticationException,
			InternalSecureChannelErrorException, EncodingSecureChannelException, NotSupportedVersionException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return shs(index, wrappedMessage, 1, 1, 1, true, true, 1, true, true,
					1L, true);
		}
	}

	@Override
	public byte[] wrapConfidentialData(ConfidentialData cdIn) throws NotFoundSecureChannelException,
			SecureChannelPoolException, NotReadySecureChannelException, InvalidArgumentSecureChannelException,
			InvalidOperationSecureChannelException, InternalSecureChannelErrorException, EncodingSecureChannelException,
			ConfidentialDataPoolException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}
		// Null is rejected before locking because getHandle would otherwise be called on it; the
		// inherited call receives only the handle, not the object.
		if (cdIn == null) {
			throw new InvalidArgumentSecureChannelException("The confidential data  is null.");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return msr(index, cdIn.getHandle(), true, true, 1, 1, 1, 1L,
					1);
		}
	}

	@Override
	public ConfidentialData unwrapConfidentialData(byte[] wrappedCDValue)
			throws NotFoundSecureChannelException, SecureChannelPoolException, NotReadySecureChannelException,
			InvalidArgumentSecureChannelException, NotSupportedVersionException, EncodingSecureChannelException,
			InvalidOperationSecureChannelException, SecureChannelFailedAuthenticationException,
			InternalSecureChannelErrorException, ConfidentialDataPoolException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			// The value the call returns becomes the handle of a new ConfidentialData, the
			// counterpart of the getHandle value that wrapConfidentialData sends.
			return new ConfidentialData(qur(index, wrappedCDValue, 1L, 1L, 1, 1, null));
		}
	}

	@Override
	public byte[] wrapKey(ICryptoKey keyToWrap) throws NotFoundSecureChannelException, SecureChannelPoolException,
			NotReadySecureChannelException, InvalidArgumentSecureChannelException, InvalidOperationSecureChannelException,
			InternalSecureChannelErrorException, EncodingSecureChannelException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}
		// Same rule as wrapConfidentialData: a null key is reported as an invalid argument rather
		// than failing inside getHandle.
		if (keyToWrap == null) {
			throw new InvalidArgumentSecureChannelException("The CryptoKey to wrap is null.");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			return bic(index, keyToWrap.getHandle(), true, 1L, 1L, 1, null, 1, true, 1,
					true, null);
		}
	}

	@Override
	public ICryptoKey unwrapKey(byte[] wrappedKey) throws NotFoundSecureChannelException, SecureChannelPoolException,
			NotReadySecureChannelException, InvalidArgumentSecureChannelException, NotSupportedVersionException,
			EncodingSecureChannelException, InvalidOperationSecureChannelException, InternalSecureChannelErrorException,
			SecureChannelFailedAuthenticationException {
		if (index == NOT_INDEX) {
			throw new NotFoundSecureChannelException("this secure channel has been disposed ");
		}

		synchronized (BlackWhiteAPI.cryptoLock) {
			// A new CryptoKey is built from the returned value, matching the getHandle value that
			// wrapKey sends.
			return new CryptoKey(ces(index, wrappedKey, null, 1L, true));
		}
	}

	/**
	 * Passes the secure channel exception classes, plus ConfidentialDataPoolException, to one
	 * inherited call; it is static and uses no index, so it does not need any channel to exist.
	 */
	public static void initSecureChannelExceptions() {
		/* Cache secure channel exceptions */
		hps(NoAcceptedSecureChannelSuiteException.class, SecureChannelFailedAuthenticationException.class,
				AlreadyEstablishedSecureChannelException.class, InternalSecureChannelErrorException.class,
				InvalidArgumentSecureChannelException.class, NotSupportedVersionException.class,
				NotSupportedSecureChannelSuiteException.class, EncodingSecureChannelException.class,
				InvalidOperationSecureChannelException.class, NotReadySecureChannelException.class,
				SecureChannelPoolException.class, ConfidentialDataPoolException.class, null, 1, 1L, true,
				1L, 1L, true);
	}
}
