// Stands in for the companion class that Android's D8 writes for the default methods of commons-io's
// IOFunction (IOFunction$-CC): the first commit's org/apache/commons/io/file classes call it by this
// name. The served commons-io jar has the interface but not the companion.
package org.apache.commons.io.function;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class j0_2 {

    private j0_2() {
    }

    /** andThen(Consumer) */
    public static <T, R> IOConsumer<T> a(final IOFunction<T, R> f, final Consumer<? super R> after) {
        Objects.requireNonNull(after);
        return t -> after.accept(f.apply(t));
    }

    /** andThen(IOConsumer) */
    public static <T, R> IOConsumer<T> b(final IOFunction<T, R> f, final IOConsumer<? super R> after) {
        Objects.requireNonNull(after);
        return t -> after.accept(f.apply(t));
    }

    /** andThen(Function) */
    public static <T, R, V> IOFunction<T, V> c(final IOFunction<T, R> f, final Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return t -> after.apply(f.apply(t));
    }

    /** andThen(IOFunction) */
    public static <T, R, V> IOFunction<T, V> d(final IOFunction<T, R> f, final IOFunction<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return t -> after.apply(f.apply(t));
    }

    /** asFunction: f with its IOException rethrown unchecked. */
    public static <T, R> Function<T, R> e(final IOFunction<T, R> f) {
        return t -> {
            try {
                return f.apply(t);
            } catch (final IOException ex) {
                throw new UncheckedIOException(ex);
            }
        };
    }

    /** compose(Function) */
    public static <T, R, V> IOFunction<V, R> f(final IOFunction<T, R> f, final Function<? super V, ? extends T> before) {
        Objects.requireNonNull(before);
        return v -> f.apply(before.apply(v));
    }

    /** compose(IOFunction) */
    public static <T, R, V> IOFunction<V, R> g(final IOFunction<T, R> f, final IOFunction<? super V, ? extends T> before) {
        Objects.requireNonNull(before);
        return v -> f.apply(before.apply(v));
    }

    /** compose(Supplier) */
    public static <T, R> IOSupplier<R> h(final IOFunction<T, R> f, final Supplier<? extends T> before) {
        Objects.requireNonNull(before);
        return () -> f.apply(before.get());
    }

    /** compose(IOSupplier) */
    public static <T, R> IOSupplier<R> i(final IOFunction<T, R> f, final IOSupplier<? extends T> before) {
        Objects.requireNonNull(before);
        return () -> f.apply(before.get());
    }
}
