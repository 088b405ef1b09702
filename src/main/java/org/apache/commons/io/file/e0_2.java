/*
 * Adapts Files.readSymbolicLink to IOFunction; it returns the target stored in the link, which may
 * be relative and is not resolved.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class e0_2 implements IOFunction<Path, Path> {

    public static final e0_2 a = new e0_2();

    @Override
    public Path apply(final Path link) throws IOException {
        return Files.readSymbolicLink(link);
    }
}
