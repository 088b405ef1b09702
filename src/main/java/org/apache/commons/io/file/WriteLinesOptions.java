/*
 * Wraps Files.write for lines as a three-argument IO function that writes them to a file and
 * returns the file's path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class WriteLinesOptions implements IOTriFunction<Path, Iterable, OpenOption[], Path> {

    public static final WriteLinesOptions INSTANCE = new WriteLinesOptions();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p1, final Iterable p2, final OpenOption[] p3) throws IOException {
        // This is the same as WriteLinesCharset except that the encoding is always UTF-8.
        return Files.write(p1, p2, p3);
    }

}
