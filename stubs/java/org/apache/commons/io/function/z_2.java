// Stands in for the companion class that Android's D8 writes for the default methods of commons-io's
// IOConsumer (IOConsumer$-CC): the first commit's org/apache/commons/io/file classes call it by this
// name. The served commons-io jar has the interface but not the companion.
package org.apache.commons.io.function;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.function.Consumer;

public final class z_2 {

    private z_2() {
    }

    /** andThen: c, then after, on the same value. */
    public static <T> IOConsumer<T> a(final IOConsumer<T> c, final IOConsumer<? super T> after) {
        Objects.requireNonNull(after);
        return t -> {
            c.accept(t);
            after.accept(t);
        };
    }

    /** asConsumer: c with its IOException rethrown unchecked. */
    public static <T> Consumer<T> b(final IOConsumer<T> c) {
        return t -> {
            try {
                c.accept(t);
            } catch (final IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}
