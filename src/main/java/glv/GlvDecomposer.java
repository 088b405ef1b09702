/*
 * Splits a scalar k into two smaller parts using the rounding constants and basis vectors held in
 * GlvParams. decompose first computes two rounded coefficients c1 and c2 with roundShift, then
 * returns {k − (c1·v1x + c2·v2x), −(c1·v1y + c2·v2y)}. The precomputed data is built once, in the
 * constructor, from the group order.
 */
package glv;

import java.math.BigInteger;

import curve.BigIntegers;
import curve.FieldFactory;
import curve.FixedPrecomputed;
import curve.Precomputed;

public class GlvDecomposer implements ScalarDecomposer
{
    public final FieldFactory curve;
    public final GlvParams params;
    public final Precomputed precomputed;

    public GlvDecomposer(FieldFactory curve, GlvParams params)
    {
        this.curve = curve;
        this.params = params;
        // Built once here, so every getPrecomputed call returns this same instance.
        this.precomputed = new FixedPrecomputed(curve.createPrecomputed(params.getOrder()));
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public Precomputed getPrecomputed()
    {
        return precomputed;
    }

    /**
     * Coefficients use g1 and g2 scaled by 2^bitLength. The first result removes their
     * x-combination from k, and the second is the negated y-combination.
     */
    @Override
    public BigInteger[] decompose(BigInteger k)
    {
        int bits = params.getBitLength();

        BigInteger coeff1 = roundShift(k, params.getG1(), bits);
        BigInteger coeff2 = roundShift(k, params.getG2(), bits);

        GlvParams glv = params;

        BigInteger p1 = coeff1.multiply(glv.getV1x());
        BigInteger q1 = coeff2.multiply(glv.getV2x());
        BigInteger orderDelta = p1.add(q1);
        BigInteger r2 = k.subtract(orderDelta);

        p1 = coeff1.multiply(glv.getV1y());
        q1 = coeff2.multiply(glv.getV2y());
        BigInteger r3 = p1.add(q1).negate();

        return new BigInteger[]{ r2, r3 };
    }

    /**
     * Returns round(k·|g| / 2^bits), carrying the sign of g. Example: k=10, g=3, bits=2 gives p=30
     * (binary 11110); bit 1 is set, so 30>>2=7 rounds up to 8, matching 7.5 rounded. With g=−3 the
     * result is −8.
     */
    public BigInteger roundShift(BigInteger k, BigInteger g, int bits)
    {
        boolean neg = (g.signum() < 0);

        BigInteger p = k.multiply(g.abs());
        // The bit just below the cut decides rounding. bits must be at least 1, because
        // testBit(-1) throws ArithmeticException.
        boolean round = p.testBit(bits - 1);
        BigInteger r = p.shiftRight(bits);
        if (round)
        {
            r = r.add(BigIntegers.ONE);
        }

        return neg ? r.negate() : r;
    }
}
