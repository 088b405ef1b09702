/*
 * Adapts Files.setOwner to IOBiFunction; it changes the path's owner to the given principal and
 * returns the path, and the file system must support file ownership.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;

import org.apache.commons.io.function.IOBiFunction;

public final class e_2 implements IOBiFunction<Path, UserPrincipal, Path> {

    public static final e_2 a = new e_2();

    @Override
    public Path apply(final Path path, final UserPrincipal owner) throws IOException {
        return Files.setOwner(path, owner);
    }
}
