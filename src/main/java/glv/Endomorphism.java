/*
 * Contract for an endomorphism: whether it is active, and its precomputed data.
 */
package glv;

import curve.Precomputed;

public interface Endomorphism
{
    boolean isEnabled();

    Precomputed getPrecomputed();
}
