/*
 * Wraps Files.move as a three-argument IO function that takes a source, a target and copy options
 * and returns the target path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Moves a Path.
 */
public final class x0_2 implements IOTriFunction<Path, Path, CopyOption[], Path> {

    public static final x0_2 a = new x0_2();

    @Override
    public <W> IOTriFunction<Path, Path, CopyOption[], W> andThen(final IOFunction<? super Path, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public Path apply(final Path path, final Path newPath, final CopyOption[] moveOption) throws IOException {
        // An existing target makes the move fail unless REPLACE_EXISTING is given; ATOMIC_MOVE
        // makes it fail if the file system cannot move atomically.
        return Files.move(path, newPath, moveOption);
    }
}
