/*
 * Turns the one-argument Files.newBufferedReader into an IO function from a path to a reader, so
 * files can be opened inside mapping or composition chains. Unlike the two-argument reader
 * function, it always decodes as UTF-8. Apart from apply, each override simply calls the interface
 * default.
 */
package org.apache.commons.io.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Reads a file.
 */
public final class z_2 implements IOFunction<Path, BufferedReader> {

    /**
     * Holds no state, so this single instance can serve any number of callers.
     */
    public static final z_2 a = new z_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super BufferedReader> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super BufferedReader> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super BufferedReader, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super BufferedReader, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public BufferedReader apply(final Path t) throws IOException {
        // The caller must close the returned reader; malformed UTF-8 input raises an IOException
        // when it is read, not when the reader is opened.
        return Files.newBufferedReader(t);
    }

    @Override
    public Function<Path, BufferedReader> asFunction() {
        // The Function returned here cannot declare IOException, so a failure from apply reaches
        // its caller unchecked.
        return IOFunction.super.asFunction();
    }

    @Override
    public <V> IOFunction<V, BufferedReader> compose(final Function<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public <V> IOFunction<V, BufferedReader> compose(final IOFunction<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<BufferedReader> compose(final Supplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<BufferedReader> compose(final IOSupplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

}
