/*
 * A file-tree visitor base whose visitFileFailed answer comes from a function fixed at
 * construction; the no-argument constructor keeps SimpleFileVisitor's default of rethrowing the
 * exception, and the other constructor takes the caller's function.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.util.Objects;

import org.apache.commons.io.function.IOBiFunction;

public abstract class SimplePathVisitor extends SimpleFileVisitor<Path> implements PathVisitor {

    private final IOBiFunction<Path, IOException, FileVisitResult> visitFileFailedFunction;

    public SimplePathVisitor() {
        // Defaults to the behavior of SimpleFileVisitor.
        this.visitFileFailedFunction = (path, e) -> super.visitFileFailed(path, e);
    }

    @Override
    public FileVisitResult visitFileFailed(Path path, IOException e) throws IOException {
        return visitFileFailedFunction.apply(path, e);
    }

    public SimplePathVisitor(IOBiFunction<Path, IOException, FileVisitResult> visitFileFailed) {
        // A null function is rejected here with a NullPointerException naming visitFileFailed, not
        // later when a visit fails.
        this.visitFileFailedFunction = Objects.requireNonNull(visitFileFailed, "visitFileFailed");
    }
}
