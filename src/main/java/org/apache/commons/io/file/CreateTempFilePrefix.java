/*
 * Wraps Files.createTempFile with a prefix, a suffix and attributes as a three-argument IO
 * function. The file is placed in the default temporary-file directory and its path is returned.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class CreateTempFilePrefix implements IOTriFunction<String, String, FileAttribute[], Path> {

    public static final CreateTempFilePrefix INSTANCE = new CreateTempFilePrefix();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final String p1, final String p2, final FileAttribute[] p3) throws IOException {
        // The naming rules match CreateTempFileInDir: a null prefix is allowed and a null suffix
        // becomes ".tmp".
        return Files.createTempFile(p1, p2, p3);
    }

}
