package curve;

/**
 * Precomputed values fixed when made: it holds the values that it was given.
 */
public class FixedPrecomputed implements Precomputed {

    public final Precomputed values;

    public FixedPrecomputed(Precomputed values) {
        this.values = values;
    }
}
