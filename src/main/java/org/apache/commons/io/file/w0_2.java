/*
 * Wraps Files.copy(Path, Path, CopyOption...) as a three-argument IO function that returns the
 * target path, so the copied path can be passed straight to a chained step.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Copies a Path.
 */
public final class w0_2 implements IOTriFunction<Path, Path, CopyOption[], Path> {

    public static final w0_2 a = new w0_2();

    @Override
    public <W> IOTriFunction<Path, Path, CopyOption[], W> andThen(final IOFunction<? super Path, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public Path apply(final Path path, final Path newPath, final CopyOption[] copyOption) throws IOException {
        // Without REPLACE_EXISTING in the options, an existing target makes the copy fail.
        return Files.copy(path, newPath, copyOption);
    }
}
