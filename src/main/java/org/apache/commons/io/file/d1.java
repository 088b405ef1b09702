/*
 * Adapts Files.walkFileTree to IOBiFunction; the visitor is called for each file and directory
 * under start, depth-first and without following links, and start is returned.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOBiFunction;

public final class d1 implements IOBiFunction<Path, FileVisitor<? super Path>, Path> {

    public static final d1 a = new d1();

    @Override
    public Path apply(final Path start, final FileVisitor<? super Path> visitor) throws IOException {
        return Files.walkFileTree(start, visitor);
    }

}
