/*
 * Wraps Files.lines with an explicit charset as a two-argument IO function that returns the file's
 * lines as a stream. The shared INSTANCE can be chained with andThen or adapted to a BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#lines(Path, Charset)}.
 */
public final class ReadLinesCharset implements IOBiFunction<Path, Charset, Stream<String>> {

    public static final ReadLinesCharset INSTANCE = new ReadLinesCharset();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Stream<String> apply(final Path p, final Charset c) throws IOException {
        // The stream reads lazily and keeps the file open until closed, so the caller must close
        // it, for example with try-with-resources. A decoding error surfaces as
        // UncheckedIOException during iteration.
        return Files.lines(p, c);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
