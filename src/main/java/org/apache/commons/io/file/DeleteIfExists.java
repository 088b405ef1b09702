/*
 * Wraps Files.deleteIfExists as a one-argument IO function from a path to a Boolean. Apply is the
 * only method with its own logic. The andThen, compose and asFunction overrides forward unchanged
 * to the IOFunction defaults, so the shared INSTANCE composes exactly as the interface defines.
 * That covers plain and IO-aware functions, consumers and suppliers placed before or after the
 * deletion.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * An {@link IOFunction} statically bound to {@link Files#deleteIfExists(Path)}.
 */
public final class DeleteIfExists implements IOFunction<Path, Boolean> {

    public static final DeleteIfExists INSTANCE = new DeleteIfExists();

    @Override
    public IOConsumer andThen(final Consumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer andThen(final IOConsumer after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOFunction andThen(final Function after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOFunction andThen(final IOFunction after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public final Boolean apply(final Path p) throws IOException {
        // Returns true when an entry was removed and false when nothing existed, so a missing path
        // is not an error. A non-empty directory still fails with DirectoryNotEmptyException.
        return Files.deleteIfExists(p);
    }

    @Override
    public Function asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public IOFunction compose(final Function before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOFunction compose(final IOFunction before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier compose(final Supplier before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier compose(final IOSupplier before) {
        return IOFunction.super.compose(before);
    }

}
