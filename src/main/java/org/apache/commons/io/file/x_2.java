/*
 * Turns Files.list into an IO function from a directory to a stream of its direct entries, so
 * directory listing can be composed with other IO functions. apply does the only real work; the
 * remaining overrides defer to the interface defaults unchanged.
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
 * Reads a directory. Delegates to {@link Files#list(Path)}.
 */
public final class x_2 implements IOFunction<Path, Stream<Path>> {

    /**
     * Stateless, so this one instance can be shared.
     */
    public static final x_2 a = new x_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super Stream<Path>> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super Stream<Path>> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super Stream<Path>, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super Stream<Path>, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public Stream<Path> apply(final Path t) throws IOException {
        // The listing is not recursive and is filled lazily, so the directory stays open until the
        // stream is closed. A path that is not a directory throws NotDirectoryException, while
        // errors met during iteration arrive as UncheckedIOException. Each entry is the entry name
        // resolved against the given directory.
        return Files.list(t);
    }

    @Override
    public Function<Path, Stream<Path>> asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public <V> IOFunction<V, Stream<Path>> compose(final Function<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public <V> IOFunction<V, Stream<Path>> compose(final IOFunction<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Stream<Path>> compose(final Supplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Stream<Path>> compose(final IOSupplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

}
