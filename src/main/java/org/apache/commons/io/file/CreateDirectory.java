/*
 * Wraps Files.createDirectory as a two-argument IO function of path and attributes that returns
 * the new directory's path. INSTANCE holds no state, so one object serves every caller.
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
 * An {@link IOBiFunction} statically bound to {@link Files#createDirectory(Path, FileAttribute...)}.
 */
public final class CreateDirectory implements IOBiFunction<Path, FileAttribute[], Path> {

    public static final CreateDirectory INSTANCE = new CreateDirectory();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p, final FileAttribute[] a) throws IOException {
        // Unlike CreateDirectories, this creates only the last name element. The parent must
        // already exist, and an existing entry at p fails with FileAlreadyExistsException.
        return Files.createDirectory(p, a);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
