/*
 * Wraps Files.newInputStream as a two-argument IO function of a path and open options that returns
 * a stream over the file. The shared INSTANCE can be chained with andThen or adapted to a plain
 * BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#newInputStream(Path, OpenOption...)}.
 */
public final class NewInputStream implements IOBiFunction<Path, OpenOption[], InputStream> {

    public static final NewInputStream INSTANCE = new NewInputStream();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final InputStream apply(final Path p, final OpenOption[] o) throws IOException {
        // With no options, the file is opened for reading. The stream is not buffered, and closing
        // it is the caller's job.
        return Files.newInputStream(p, o);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
