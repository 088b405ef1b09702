/*
 * Wraps Files.copy from a Path to an OutputStream as a two-argument IO function that returns the
 * byte count. The one stateless INSTANCE can be chained with andThen or adapted to a plain
 * BiFunction; both forward to the interface defaults.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#copy(Path, OutputStream)}.
 */
public final class CopyToStream implements IOBiFunction<Path, OutputStream, Long> {

    public static final CopyToStream INSTANCE = new CopyToStream();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Long apply(final Path p1, final OutputStream p2) throws IOException {
        // Every byte of the file is written to p2, and the stream is not closed here, so the
        // caller keeps ownership of it.
        return Files.copy(p1, p2);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
