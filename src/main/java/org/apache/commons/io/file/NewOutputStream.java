/*
 * Wraps Files.newOutputStream as a two-argument IO function of a path and open options that
 * returns a stream into the file. The shared INSTANCE can be chained or adapted to a plain
 * BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#newOutputStream(Path, OpenOption...)}.
 */
public final class NewOutputStream implements IOBiFunction<Path, OpenOption[], OutputStream> {

    public static final NewOutputStream INSTANCE = new NewOutputStream();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final OutputStream apply(final Path p, final OpenOption[] o) throws IOException {
        // An empty options array means CREATE, TRUNCATE_EXISTING and WRITE, so an existing file is
        // emptied first; pass APPEND to keep its content.
        return Files.newOutputStream(p, o);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
