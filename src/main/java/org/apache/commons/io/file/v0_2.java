/*
 * Wraps Files.newBufferedWriter as a three-argument IO function that takes the path, the charset
 * and the open options, and lets further steps be chained onto the writer it opens.
 */
package org.apache.commons.io.file;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Writes to a Path.
 */
public final class v0_2 implements IOTriFunction<Path, Charset, OpenOption[], BufferedWriter> {

    public static final v0_2 a = new v0_2();

    @Override
    public <W> IOTriFunction<Path, Charset, OpenOption[], W> andThen(final IOFunction<? super BufferedWriter, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public BufferedWriter apply(final Path path, final Charset charset, final OpenOption[] openOption) throws IOException {
        // With an empty option array the file is created if absent and truncated if present; the
        // caller must close the writer.
        return Files.newBufferedWriter(path, charset, openOption);
    }
}
