/*
 * Wraps Files.createSymbolicLink as a three-argument IO function that takes the link path, its
 * target and the initial file attributes.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

/**
 * Creates a symbolic link.
 */
public final class y0_2 implements IOTriFunction<Path, Path, FileAttribute<?>[], Path> {

    public static final y0_2 a = new y0_2();

    @Override
    public <W> IOTriFunction<Path, Path, FileAttribute<?>[], W> andThen(final IOFunction<? super Path, ? extends W> after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public Path apply(final Path path, final Path target, final FileAttribute<?>[] attrs) throws IOException {
        // The first argument is the link to create and the second is what it points to; this
        // returns the link path and fails if the link already exists.
        return Files.createSymbolicLink(path, target, attrs);
    }

}
