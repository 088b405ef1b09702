/*
 * Adapts Files.find to a four-argument IO function that returns a lazily filled stream of the
 * paths under start, at most maxDepth levels down, that the matcher accepts.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOQuadFunction;

public final class g0_2 implements IOQuadFunction<Path, Integer, BiPredicate<Path, BasicFileAttributes>, FileVisitOption[], Stream<Path>> {

    public static final g0_2 a = new g0_2();

    @Override
    public Stream<Path> apply(final Path start, final Integer maxDepth, final BiPredicate<Path, BasicFileAttributes> matcher, final FileVisitOption[] options)
            throws IOException {
        // maxDepth is unboxed here, so a null Integer throws NullPointerException, and a depth of
        // 0 visits only start itself.
        return Files.find(start, maxDepth, matcher, options);
    }

}
