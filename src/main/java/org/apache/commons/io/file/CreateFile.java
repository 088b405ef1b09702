/*
 * Wraps Files.createFile as a two-argument IO function of path and attributes that returns the
 * path of the new empty file. It can be chained with andThen or adapted to a BiFunction.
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
 * An {@link IOBiFunction} statically bound to {@link Files#createFile(Path, FileAttribute...)}.
 */
public final class CreateFile implements IOBiFunction<Path, FileAttribute[], Path> {

    public static final CreateFile INSTANCE = new CreateFile();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p, final FileAttribute[] a) throws IOException {
        // The existence check and the creation happen as one atomic step, so an existing entry
        // fails with FileAlreadyExistsException rather than being overwritten.
        return Files.createFile(p, a);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
