/*
 * Adapts the filtered form of Files.newDirectoryStream to IOBiFunction; the stream's iterator
 * yields only the entries the filter accepts, and the caller must close the stream.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOBiFunction;

public final class c1_2 implements IOBiFunction<Path, DirectoryStream.Filter<? super Path>, DirectoryStream<Path>> {

    public static final c1_2 a = new c1_2();

    @Override
    public DirectoryStream<Path> apply(final Path path, final DirectoryStream.Filter<? super Path> filter) throws IOException {
        return Files.newDirectoryStream(path, filter);
    }

}
