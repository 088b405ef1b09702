package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

/**
 * Passes a path and its I/O exception to {@code SimplePathVisitor.a} with the bound visitor.
 */
public final class VisitFailedFunction implements IOBiFunction<Path, IOException, FileVisitResult> {

    /**
     * Fixed at construction. Each apply hands this visitor the path that could not be visited,
     * together with its exception.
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
     * Declares no IOException, so callers of this type need no handler for it.
     */
    @Override
    public final FileVisitResult apply(final Path path, final IOException ioException) {
        return SimplePathVisitor.a(visitor, path, ioException);
    }

    @Override
    public BiFunction asBiFunction() {
        return IOBiFunction.super.asBiFunction();
    }

}
