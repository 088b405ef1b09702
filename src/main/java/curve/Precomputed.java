package curve;

/**
 * Values that a curve works out once and keeps for later multiplications (glv's endomorphisms hand
 * them out through getPrecomputed()).
 */
public interface Precomputed {
}
