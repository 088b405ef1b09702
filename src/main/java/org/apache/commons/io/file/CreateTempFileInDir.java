/*
 * Wraps the four-argument Files.createTempFile, which creates a new empty file inside a given
 * directory, as an IO function that returns that file's path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class CreateTempFileInDir implements IOQuadFunction<Path, String, String, FileAttribute[], Path> {

    public static final CreateTempFileInDir INSTANCE = new CreateTempFileInDir();

    @Override
    public IOQuadFunction andThen(final IOFunction after) {
        return IOQuadFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p1, final String p2, final String p3, final FileAttribute[] p4)
            throws IOException {
        // p2 is the prefix and p3 the suffix, and either may be null. A null suffix yields ".tmp",
        // so a prefix of "log" gives a name like "log" plus generated characters plus ".tmp".
        return Files.createTempFile(p1, p2, p3, p4);
    }

}
