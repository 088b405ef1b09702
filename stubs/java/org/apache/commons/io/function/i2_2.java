// Stands in for the companion class that Android's D8 writes for the default method of commons-io's
// IOTriFunction (IOTriFunction$-CC): the first commit's org/apache/commons/io/file classes call it by
// this name. The served commons-io jar has the interface but not the companion.
package org.apache.commons.io.function;

import java.util.Objects;

public final class i2_2 {

    private i2_2() {
    }

    /** andThen: applies after to the result of f. */
    public static <T, U, V, R, W> IOTriFunction<T, U, V, W> a(final IOTriFunction<T, U, V, R> f, final IOFunction<? super R, ? extends W> after) {
        Objects.requireNonNull(after);
        return (t, u, v) -> after.apply(f.apply(t, u, v));
    }
}
