/*
 * Wraps Files.readAttributes by name as a three-argument IO function that returns the requested
 * attributes of a path as a map.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;

public final class ReadAttributesByName implements IOTriFunction<Path, String, LinkOption[], Map<String, Object>> {

    public static final ReadAttributesByName INSTANCE = new ReadAttributesByName();

    @Override
    public IOTriFunction andThen(final IOFunction after) {
        return IOTriFunction.super.andThen(after);
    }

    @Override
    public final Map<String, Object> apply(final Path p1, final String p2, final LinkOption[] p3) throws IOException {
        // p2 names a view and its attributes, such as "posix:permissions,owner", or "*" for every
        // attribute of a view. The map is keyed by attribute name.
        return Files.readAttributes(p1, p2, p3);
    }

}
