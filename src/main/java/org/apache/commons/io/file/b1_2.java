/*
 * Adapts Files.readAllLines with an explicit charset to IOBiFunction and reads the whole file into
 * memory; bytes malformed for that charset make the call throw.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.function.IOBiFunction;

public final class b1_2 implements IOBiFunction<Path, Charset, List<String>> {

    public static final b1_2 a = new b1_2();

    @Override
    public List<String> apply(final Path path, final Charset charset) throws IOException {
        return Files.readAllLines(path, charset);
    }

}
