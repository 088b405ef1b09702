/*
 * Adapts Files.walk to IOBiFunction and returns a lazy stream of start and everything beneath it
 * at any depth; the stream holds directories open and should be closed.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.io.function.IOBiFunction;

public final class g_2 implements IOBiFunction<Path, FileVisitOption[], Stream<Path>> {

    public static final g_2 a = new g_2();

    @Override
    public Stream<Path> apply(final Path start, final FileVisitOption[] options) throws IOException {
        return Files.walk(start, options);
    }
}
