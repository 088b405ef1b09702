/*
 * Wraps Files.newBufferedWriter as a two-argument IO function of a path and open options that
 * returns a writer on the file. The shared INSTANCE can be chained with andThen or adapted to a
 * BiFunction.
 */
package org.apache.commons.io.file;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#newBufferedWriter(Path, OpenOption...)}.
 */
public final class NewBufferedWriter implements IOBiFunction<Path, OpenOption[], BufferedWriter> {

    public static final NewBufferedWriter INSTANCE = new NewBufferedWriter();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final BufferedWriter apply(final Path p, final OpenOption[] o) throws IOException {
        // Text is encoded as UTF-8. An empty options array creates or truncates the file and opens
        // it for writing. The caller owns the writer and must close it.
        return Files.newBufferedWriter(p, o);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
