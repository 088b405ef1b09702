/*
 * Wraps the four-argument Files.walkFileTree as an IO function that walks a tree from a start path
 * with the given visit options, depth limit and visitor.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class WalkFileTree implements IOQuadFunction<Path, Set, Integer, FileVisitor, Path> {

    public static final WalkFileTree INSTANCE = new WalkFileTree();

    @Override
    public IOQuadFunction andThen(final IOFunction after) {
        return IOQuadFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p1, final Set p2, final Integer p3, final FileVisitor p4) throws IOException {
        // p3 is unboxed, so a null depth throws NullPointerException. A depth of 0 visits only the
        // start entry, and Integer.MAX_VALUE walks every level. The start path is returned.
        return Files.walkFileTree(p1, p2, p3, p4);
    }

}
