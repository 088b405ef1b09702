/*
 * Wraps Files.getOwner as a two-argument IO function of a path and link options that returns the
 * owning UserPrincipal. The one stateless INSTANCE can be chained or adapted to a BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#getOwner(Path, LinkOption...)}.
 */
public final class GetOwner implements IOBiFunction<Path, LinkOption[], UserPrincipal> {

    public static final GetOwner INSTANCE = new GetOwner();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final UserPrincipal apply(final Path p1, final LinkOption[] p2) throws IOException {
        // A file system without an owner attribute view rejects the call with
        // UnsupportedOperationException. NOFOLLOW_LINKS in p2 asks about a symbolic link itself
        // rather than its target.
        return Files.getOwner(p1, p2);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
