/*
 * Adapts Files.createLink to IOBiFunction; the first argument names the new hard link made to the
 * existing file, and that link path is returned.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOBiFunction;

public final class e1_2 implements IOBiFunction<Path, Path, Path> {

    public static final e1_2 a = new e1_2();

    @Override
    public Path apply(final Path link, final Path existing) throws IOException {
        return Files.createLink(link, existing);
    }

}
