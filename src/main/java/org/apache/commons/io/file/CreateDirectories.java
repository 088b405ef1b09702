/*
 * Wraps Files.createDirectories as a two-argument IO function that takes a path and file
 * attributes and returns the directory path. The shared stateless INSTANCE can be composed with
 * andThen or turned into a plain BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#createDirectories(Path, FileAttribute...)}.
 */
public final class CreateDirectories implements IOBiFunction<Path, FileAttribute[], Path> {

    public static final CreateDirectories INSTANCE = new CreateDirectories();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p, final FileAttribute[] a) throws IOException {
        // Missing parent directories are created first, and a path that is already a directory is
        // not an error. The attributes are applied to each directory this call creates.
        return Files.createDirectories(p, a);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
