/*
 * Wraps Files.write for lines with a charset as a four-argument IO function that writes the lines
 * to a file and returns its path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class WriteLinesCharset implements IOQuadFunction<Path, Iterable, Charset, OpenOption[], Path> {

    public static final WriteLinesCharset INSTANCE = new WriteLinesCharset();

    @Override
    public IOQuadFunction andThen(final IOFunction after) {
        return IOQuadFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path path, final Iterable lines, final Charset charset,
            final OpenOption[] options) throws IOException {
        // Each line is encoded with charset and followed by the system line separator. With an
        // empty options array, the file is created or truncated first.
        return Files.write(path, lines, charset, options);
    }

}
