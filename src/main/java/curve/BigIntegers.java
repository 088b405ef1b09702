/*
 * Holds a shared BigInteger ONE, and the private constructor blocks instances.
 */
package curve;

import java.math.BigInteger;

/**
 * BigInteger constants.
 */
public final class BigIntegers {

    public static final BigInteger ONE = BigInteger.ONE;

    private BigIntegers() {
    }
}
