/*
 * Wraps Files.setAttribute as a four-argument IO function that sets one named attribute on a path
 * and returns the path.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class SetAttribute implements IOQuadFunction<Path, String, Object, LinkOption[], Path> {

    public static final SetAttribute INSTANCE = new SetAttribute();

    @Override
    public IOQuadFunction andThen(final IOFunction after) {
        return IOQuadFunction.super.andThen(after);
    }

    @Override
    public final Path apply(final Path p1, final String p2, final Object p3, final LinkOption[] p4) throws IOException {
        // p2 uses the [view:]name form, p3 must have the type that attribute expects, and p1 is
        // returned unchanged.
        return Files.setAttribute(p1, p2, p3, p4);
    }

}
