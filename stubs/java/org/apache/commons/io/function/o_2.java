// Stands in for the companion class that Android's D8 writes for the default methods of commons-io's
// IOBiFunction (IOBiFunction$-CC): the first commit's org/apache/commons/io/file classes call it by
// this name. The served commons-io jar has the interface but not the companion.
package org.apache.commons.io.function;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.function.BiFunction;

public final class o_2 {

    private o_2() {
    }

    /** andThen: applies after to the result of f. */
    public static <T, U, R, V> IOBiFunction<T, U, V> a(final IOBiFunction<T, U, R> f, final IOFunction<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return (t, u) -> after.apply(f.apply(t, u));
    }

    /** asBiFunction: f with its IOException rethrown unchecked. */
    public static <T, U, R> BiFunction<T, U, R> b(final IOBiFunction<T, U, R> f) {
        return (t, u) -> {
            try {
                return f.apply(t, u);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}
