/*
 * Adapts Files.setPosixFilePermissions to IOBiFunction; it replaces the path's permissions with
 * exactly the given set and returns the path, and file systems without POSIX attributes make the
 * call throw.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.apache.commons.io.function.IOBiFunction;

public final class f_2 implements IOBiFunction<Path, Set<PosixFilePermission>, Path> {

    public static final f_2 a = new f_2();

    @Override
    public Path apply(final Path path, final Set<PosixFilePermission> permissions) throws IOException {
        return Files.setPosixFilePermissions(path, permissions);
    }

}
