/*
 * Wraps Files.walk with a depth limit as a three-argument IO function that returns a lazy stream
 * of the paths under a start path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class WalkWithDepth implements IOTriFunction<Path, Integer, FileVisitOption[], Stream<Path>> {

    public static final WalkWithDepth INSTANCE = new WalkWithDepth();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Stream<Path> apply(final Path p1, final Integer p2, final FileVisitOption[] p3) throws IOException {
        // A depth of 0 yields only p1, and a null p2 fails on unboxing. The stream keeps
        // directories open until it is closed.
        return Files.walk(p1, p2, p3);
    }

}
