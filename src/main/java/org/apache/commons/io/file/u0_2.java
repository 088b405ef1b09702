/*
 * Wraps Files.newBufferedReader(Path, Charset) as a two-argument IO function, so it can be passed
 * where an IOBiFunction is expected and further steps can be chained onto the reader it opens.
 */
package org.apache.commons.io.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Reads a path and returns a BufferedReader.
 */
public final class u0_2 implements IOBiFunction<Path, Charset, BufferedReader> {

    public static final u0_2 a = new u0_2();

    @Override
    public <V> IOBiFunction<Path, Charset, V> andThen(final IOFunction<? super BufferedReader, ? extends V> after) {
        return IOBiFunction.super.andThen(after);
    }

    @Override
    public BiFunction<Path, Charset, BufferedReader> asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

    @Override
    public BufferedReader apply(final Path path, final Charset charset) throws IOException {
        // The caller must close the returned reader; bytes that are invalid in the given charset
        // make later reads throw an IOException.
        return Files.newBufferedReader(path, charset);
    }
}
