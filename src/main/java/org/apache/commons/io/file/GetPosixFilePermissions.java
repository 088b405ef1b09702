/*
 * Wraps Files.getPosixFilePermissions as a two-argument IO function of a path and link options
 * that returns the file's permission set. The shared INSTANCE can be composed with andThen or
 * adapted to a plain BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#getPosixFilePermissions(Path, LinkOption...)}.
 */
public final class GetPosixFilePermissions implements IOBiFunction<Path, LinkOption[], Set<PosixFilePermission>> {

    public static final GetPosixFilePermissions INSTANCE = new GetPosixFilePermissions();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final Set<PosixFilePermission> apply(final Path p1, final LinkOption[] p2) throws IOException {
        // This works only where the file system supports the POSIX attribute view; elsewhere
        // UnsupportedOperationException is thrown. NOFOLLOW_LINKS in p2 reads the link's own
        // permissions.
        return Files.getPosixFilePermissions(p1, p2);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
