/*
 * Wraps Files.newByteChannel(Path, Set, FileAttribute...) as a three-argument IO function, so
 * opening a seekable channel can be chained with further IO steps.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Opens a byte channel on a path. Delegates to {@link Files#newByteChannel}.
 */
public final class z0_2 implements IOTriFunction<Path, Set<? extends OpenOption>, FileAttribute<?>[], SeekableByteChannel> {

    public static final z0_2 a = new z0_2();

    @Override
    public <W> IOTriFunction<Path, Set<? extends OpenOption>, FileAttribute<?>[], W> andThen(
            final IOFunction<? super SeekableByteChannel, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public SeekableByteChannel apply(final Path t, final Set<? extends OpenOption> u, final FileAttribute<?>[] v) throws IOException {
        // With neither WRITE nor APPEND in the option set the channel opens for reading. The
        // attributes apply only when the file is newly created, and the caller must close the
        // channel.
        return Files.newByteChannel(t, u, v);
    }
}
