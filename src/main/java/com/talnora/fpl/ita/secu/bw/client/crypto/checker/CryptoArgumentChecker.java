package com.talnora.fpl.ita.secu.bw.client.crypto.checker;

import com.talnora.fpl.ita.secu.bw.client.BWLogger;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;

/**
 * Check cryptographic arguments and throws new {@link InvalidArgumentCryptoException} exception.
 *
 */
public class CryptoArgumentChecker {
    private static final BWLogger logger = BWLogger.getLogger(CryptoArgumentChecker.class);

    /**
     * Check the passed cryptographic operation of object parameter identified by parameterName is not null, or throw
     * {@link InvalidArgumentCryptoException}.
     */
    public static void notNull(final CryptoOperation operation, final String parameterName, final Object parameter)
            throws InvalidArgumentCryptoException {
        if (parameter == null) {
            throw new InvalidArgumentCryptoException(logger, operation, parameterName, "the argument is null");
        }
    }

    /**
     * Check the passed cryptographic operation of string parameter identified by parameterName is not null or empty, or
     * throw {@link InvalidArgumentCryptoException}.
     */
    public static void stringNotNullOrEmpty(final CryptoOperation operation, final String parameterName,
            final String parameter) throws InvalidArgumentCryptoException {
        if (parameter == null || parameter.isEmpty()) {
            throw new InvalidArgumentCryptoException(logger, operation, parameterName,
                    "the string argument is null or empty");
        }
    }
}
