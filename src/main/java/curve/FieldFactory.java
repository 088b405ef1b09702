package curve;

import java.math.BigInteger;

/**
 * A curve as glv's decomposer sees it: it makes the precomputed values for a group order.
 */
public interface FieldFactory {

    Precomputed createPrecomputed(BigInteger order);
}
