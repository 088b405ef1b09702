/*
 * Adapts Files.readAllBytes to IOFunction and reads the entire file at the path into a single new
 * byte array.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;

public final class c0_2 implements IOFunction<Path, byte[]> {

    public static final c0_2 a = new c0_2();

    @Override
    public byte[] apply(final Path path) throws IOException {
        return Files.readAllBytes(path);
    }
}
