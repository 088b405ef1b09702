// Stands in for the companion class that Android's D8 writes for the default method of commons-io's
// IOQuadFunction (IOQuadFunction$-CC): the first commit's org/apache/commons/io/file classes call it
// by this name. The served commons-io jar has the interface but not the companion.
package org.apache.commons.io.function;

import java.util.Objects;

public final class y0_2 {

    private y0_2() {
    }

    /** andThen: applies after to the result of f. */
    public static <T, U, V, W, R, X> IOQuadFunction<T, U, V, W, X> a(final IOQuadFunction<T, U, V, W, R> f, final IOFunction<? super R, ? extends X> after) {
        Objects.requireNonNull(after);
        return (t, u, v, w) -> after.apply(f.apply(t, u, v, w));
    }
}
