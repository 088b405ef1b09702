/*
 * Adapts Files.newDirectoryStream to IOFunction through the shared stateless instance a; the
 * returned stream iterates over a directory's entries and must be closed by the caller.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class a0_2 implements IOFunction<Path, DirectoryStream<Path>> {

    public static final a0_2 a = new a0_2();

    @Override
    public DirectoryStream<Path> apply(final Path path) throws IOException {
        return Files.newDirectoryStream(path);
    }
}
