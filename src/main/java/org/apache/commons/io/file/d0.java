/*
 * Adapts the one-argument Files.readAllLines, which decodes the file as UTF-8, to IOFunction; each
 * returned line has its line terminator removed.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.function.IOFunction;

public final class d0 implements IOFunction<Path, List<String>> {

    public static final d0 a = new d0();

    @Override
    public List<String> apply(final Path path) throws IOException {
        return Files.readAllLines(path);
    }


}
