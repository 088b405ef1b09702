/*
 * Adapts Files.write to a three-argument IO function that writes the whole byte array to the path;
 * an empty options array creates the file or truncates it.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOTriFunction;

public final class a1_2 implements IOTriFunction<Path, byte[], OpenOption[], Path> {

    public static final a1_2 a = new a1_2();

    @Override
    public Path apply(final Path path, final byte[] bytes, final OpenOption[] options) throws IOException {
        return Files.write(path, bytes, options);
    }

}
