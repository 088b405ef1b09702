/*
 * Adapts Files.size to IOFunction; the file's size in bytes, a primitive long, is boxed as a Long.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class f0_2 implements IOFunction<Path, Long> {

    public static final f0_2 a = new f0_2();

    @Override
    public Long apply(final Path path) throws IOException {
        return Files.size(path);
    }
}
