/*
 * Wraps Files.getAttribute as a three-argument IO function that takes a path, an attribute name
 * and link options, and returns the attribute's value as an Object.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class GetAttribute implements IOTriFunction<Path, String, LinkOption[], Object> {

    public static final GetAttribute INSTANCE = new GetAttribute();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Object apply(final Path p1, final String p2, final LinkOption[] p3) throws IOException {
        // p2 has the form [view:]name and the view defaults to "basic". NOFOLLOW_LINKS in p3 reads
        // the link itself instead of its target.
        return Files.getAttribute(p1, p2, p3);
    }

}
