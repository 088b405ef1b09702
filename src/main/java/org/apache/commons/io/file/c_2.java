/*
 * Adapts Files.createTempDirectory to IOBiFunction; it creates a new directory in the default
 * temporary-file location, with a name starting with the prefix and with the given attributes.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOBiFunction;

public final class c_2 implements IOBiFunction<String, FileAttribute<?>[], Path> {

    public static final c_2 a = new c_2();

    @Override
    public Path apply(final String prefix, final FileAttribute<?>[] attributes) throws IOException {
        return Files.createTempDirectory(prefix, attributes);
    }

}
