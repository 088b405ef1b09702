/*
 * Endomorphism that can also split a scalar into BigInteger parts.
 */
package glv;

import java.math.BigInteger;

public interface ScalarDecomposer extends Endomorphism
{
    BigInteger[] decompose(BigInteger k);
}
