/*
 * Wraps Files.newByteChannel as a two-argument IO function of a path and open options that returns
 * a seekable channel. The one stateless INSTANCE can be composed or adapted to a BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#newByteChannel(Path, OpenOption...)}.
 */
public final class NewByteChannel implements IOBiFunction<Path, OpenOption[], SeekableByteChannel> {

    public static final NewByteChannel INSTANCE = new NewByteChannel();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final SeekableByteChannel apply(final Path p, final OpenOption[] o) throws IOException {
        // An empty options array opens the channel for reading only; WRITE, APPEND or CREATE must
        // be passed to write. The caller must close the returned channel.
        return Files.newByteChannel(p, o);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
