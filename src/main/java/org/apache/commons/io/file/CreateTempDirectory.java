/*
 * Wraps Files.createTempDirectory, taking a parent directory, a name prefix and attributes, as a
 * three-argument IO function that returns the new directory's path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class CreateTempDirectory implements IOTriFunction<Path, String, FileAttribute[], Path> {

    public static final CreateTempDirectory INSTANCE = new CreateTempDirectory();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p1, final String p2, final FileAttribute[] p3) throws IOException {
        // The name is p2 followed by generated characters, created inside p1. A null prefix is
        // accepted, and the directory is not deleted automatically.
        return Files.createTempDirectory(p1, p2, p3);
    }

}
