/*
 * Wraps Files.copy from an InputStream to a Path as a shared three-argument IO function, so a
 * stream-to-file copy can be passed around or chained with andThen; apply returns the number of
 * bytes copied.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class CopyFromStream implements IOTriFunction<InputStream, Path, CopyOption[], Long> {

    public static final CopyFromStream INSTANCE = new CopyFromStream();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Long apply(final InputStream p1, final Path p2, final CopyOption[] p3) throws IOException {
        // The input stream is read to its end and left open. Unless p3 contains REPLACE_EXISTING,
        // an existing target makes the copy fail.
        return Files.copy(p1, p2, p3);
    }

}
