/*
 * Immutable holder for decomposition constants: group order, lambda, two basis vectors split into
 * x and y parts, two rounding constants g1 and g2, and the shift width bitLength. The constructor
 * checks only the two vector arrays, which must each hold exactly two non-null values.
 * GlvDecomposer reads order, the vector parts, g1, g2 and bitLength.
 */
package glv;

import java.math.BigInteger;

public class GlvParams
{
    public final BigInteger order;
    public final BigInteger lambda;

    public final BigInteger v1x;
    public final BigInteger v1y;
    public final BigInteger v2x;
    public final BigInteger v2y;
    public final BigInteger g1;
    public final BigInteger g2;
    /**
     * Shift width for GlvDecomposer.roundShift, which needs it to be at least 1.
     */
    public final int bitLength;

    public GlvParams(BigInteger order, BigInteger lambda, BigInteger[] norm1, BigInteger[] norm2, BigInteger g1,
                     BigInteger g2, int bitLength)
    {
        // Both vectors are checked before any field is set, so a bad pair throws
        // IllegalArgumentException and no object is built. order, lambda, g1 and g2 are not
        // null-checked.
        checkPair(norm1, "v1");
        checkPair(norm2, "v2");

        this.order = order;
        this.lambda = lambda;

        this.v1x = norm1[0];
        this.v1y = norm1[1];
        this.v2x = norm2[0];
        this.v2y = norm2[1];
        this.g1 = g1;
        this.g2 = g2;
        this.bitLength = bitLength;
    }

    /**
     * Rejects a null array, a length other than two, or a null element, naming the argument in the
     * message.
     */
    public static void checkPair(BigInteger[] pair, String name)
    {
        if (pair == null || pair.length != 2 || pair[0] == null || pair[1] == null)
        {
            throw new IllegalArgumentException("'" + name + "' must consist of exactly 2 (non-null) values");
        }
    }

    public BigInteger getOrder()
    {
        return order;
    }

    public int getBitLength()
    {
        return bitLength;
    }

    public BigInteger getG1()
    {
        return g1;
    }

    public BigInteger getG2()
    {
        return g2;
    }

    public BigInteger getLambda()
    {
        return lambda;
    }

    /**
     * A new array on each call, so changing it does not change the stored x and y values; getV2
     * works the same way.
     */
    public BigInteger[] getV1()
    {
        return new BigInteger[]{ v1x, v1y };
    }

    public BigInteger getV1x()
    {
        return v1x;
    }

    public BigInteger getV1y()
    {
        return v1y;
    }

    public BigInteger[] getV2()
    {
        return new BigInteger[]{ v2x, v2y };
    }

    public BigInteger getV2x()
    {
        return v2x;
    }

    public BigInteger getV2y()
    {
        return v2y;
    }
}
