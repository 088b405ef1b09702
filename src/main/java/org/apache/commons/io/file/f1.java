/*
 * Adapts Files.isSameFile to IOBiFunction and reports whether both paths locate the same file;
 * equal paths give true without touching the file system.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOBiFunction;

public final class f1 implements IOBiFunction<Path, Path, Boolean> {

    public static final f1 a = new f1();

    @Override
    public Boolean apply(final Path path, final Path other) throws IOException {
        return Files.isSameFile(path, other);
    }

}
