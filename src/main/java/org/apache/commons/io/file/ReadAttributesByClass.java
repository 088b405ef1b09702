/*
 * Wraps Files.readAttributes with an attribute type as a three-argument IO function that reads a
 * whole attribute set of a path in one bulk operation.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class ReadAttributesByClass implements IOTriFunction<Path, Class, LinkOption[], BasicFileAttributes> {

    public static final ReadAttributesByClass INSTANCE = new ReadAttributesByClass();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final BasicFileAttributes apply(final Path p1, final Class p2, final LinkOption[] p3) throws IOException {
        // p2 selects the attribute type, for example BasicFileAttributes or PosixFileAttributes; a
        // type the file system does not support raises UnsupportedOperationException.
        return Files.readAttributes(p1, p2, p3);
    }

}
