/*
 * Wraps Files.newDirectoryStream(Path, String) as a two-argument IO function that opens a
 * directory and filters its entries by a glob pattern.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Reads a directory.
 */
public final class y_2 implements IOBiFunction<Path, String, DirectoryStream<Path>> {

    public static final y_2 a = new y_2();

    @Override
    public <V> IOBiFunction<Path, String, V> andThen(final IOFunction<? super DirectoryStream<Path>, ? extends V> after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public BiFunction<Path, String, DirectoryStream<Path>> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

    @Override
    public DirectoryStream<Path> apply(final Path path, final String glob) throws IOException {
        // The glob matches entry file names only, not full paths; the caller must close the
        // stream, which can be iterated only once.
        return Files.newDirectoryStream(path, glob);
    }
}
