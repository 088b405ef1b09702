/*
 * Wraps Files.getLastModifiedTime as a two-argument IO function of a path and link options that
 * returns a FileTime. The shared INSTANCE can be composed with andThen or adapted to a plain
 * BiFunction.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * An {@link IOBiFunction} statically bound to {@link Files#getLastModifiedTime(Path, LinkOption...)}.
 */
public final class GetLastModifiedTime implements IOBiFunction<Path, LinkOption[], FileTime> {

    public static final GetLastModifiedTime INSTANCE = new GetLastModifiedTime();

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public final FileTime apply(final Path p, final LinkOption[] l) throws IOException {
        // With NOFOLLOW_LINKS in l, the time of a symbolic link itself is read. Otherwise the link
        // is followed, and a missing target raises an IOException.
        return Files.getLastModifiedTime(p, l);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
