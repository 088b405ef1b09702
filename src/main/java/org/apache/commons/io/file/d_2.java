/*
 * Adapts Files.setLastModifiedTime to IOBiFunction; it sets the path's last-modified timestamp to
 * the given time and returns the same path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.apache.commons.io.function.IOBiFunction;

public final class d_2 implements IOBiFunction<Path, FileTime, Path> {

    public static final d_2 a = new d_2();

    @Override
    public Path apply(final Path path, final FileTime time) throws IOException {
        return Files.setLastModifiedTime(path, time);
    }
}
