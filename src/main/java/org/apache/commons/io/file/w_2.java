/*
 * Wraps Files.lines as an IO function from a path to a stream of its lines decoded as UTF-8, so it
 * can be mapped over paths or composed. Only apply touches the file; the andThen, compose and
 * asFunction overrides all defer to the interface defaults.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Reads the lines of a path as a stream.
 */
public final class w_2 implements IOFunction<Path, Stream<String>> {

    /**
     * Stateless shared instance that all callers can reuse.
     */
    public static final w_2 a = new w_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super Stream<String>> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super Stream<String>> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super Stream<String>, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super Stream<String>, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public Stream<String> apply(final Path t) throws IOException {
        // The stream reads lazily and keeps the file open until it is closed, so the caller must
        // close it, for example with try-with-resources. A decoding or read error that happens
        // after this returns is thrown from the stream as an UncheckedIOException, not from apply.
        return Files.lines(t);
    }

    @Override
    public Function<Path, Stream<String>> asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public <V> IOFunction<V, Stream<String>> compose(final Function<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public <V> IOFunction<V, Stream<String>> compose(final IOFunction<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Stream<String>> compose(final Supplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Stream<String>> compose(final IOSupplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

}
