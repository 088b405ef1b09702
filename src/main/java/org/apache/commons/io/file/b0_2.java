/*
 * Adapts Files.probeContentType to IOFunction; it returns the detected content type, or null when
 * none can be determined.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class b0_2 implements IOFunction<Path, String> {

    public static final b0_2 a = new b0_2();

    @Override
    public String apply(final Path path) throws IOException {
        return Files.probeContentType(path);
    }
}
