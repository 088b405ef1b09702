package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * SimplePathVisitor's default visitFileFailed (SimpleFileVisitor's) for the bound visitor.
 */
public final class VisitFailedFunction implements IOBiFunction<Path, IOException, FileVisitResult> {

    /**
     * Fixed at construction: the visitor whose inherited visitFileFailed this stands for. That
     * method reads none of the visitor's state.
     */
    public final SimplePathVisitor visitor;

    public VisitFailedFunction(final SimplePathVisitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public IOBiFunction andThen(final IOFunction after) {
        return IOBiFunction.super.andThen(after);
    }

    /**
     * SimpleFileVisitor's own visitFileFailed: the IOException is rethrown, so the failed entry
     * aborts the walk.
     */
    @Override
    public final FileVisitResult apply(final Path path, final IOException ioException) throws IOException {
        Objects.requireNonNull(path);
        throw ioException;
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
