/*
 * Wraps Files.delete as an IO consumer of a path, so a deletion can be passed wherever a consumer
 * is expected, chained with andThen, or adapted to a plain Consumer.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;

/**
 * An {@link IOConsumer} statically bound to {@link Files#delete(Path)}.
 */
public final class DeleteFile implements IOConsumer<Path> {

    public static final DeleteFile INSTANCE = new DeleteFile();

    @Override
    public final void accept(final Path p) throws IOException {
        // A missing path fails with NoSuchFileException and a non-empty directory fails with
        // DirectoryNotEmptyException; DeleteIfExists tolerates the missing case.
        Files.delete(p);
    }

    @Override
    public IOConsumer andThen(final IOConsumer after) {
        return IOConsumer.super.andThen(after);
    }

    @Override
    public Consumer asConsumer() {
        return IOConsumer.super.asConsumer();
    }

}
