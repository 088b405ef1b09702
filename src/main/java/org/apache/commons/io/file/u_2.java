/*
 * Exposes Files.getFileStore as an IO function from a path to the file store that holds it, so it
 * can be mapped over paths or composed with other functions. Every method other than apply only
 * hands off to the interface default, so composition behaves as it does for any IOFunction. apply
 * is the one place where the file system is touched.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Provides a function that gets a FileStore.
 */
public final class u_2 implements IOFunction<Path, FileStore> {

    /**
     * Stateless shared instance; the class has no other fields, so one object can be reused by all
     * callers.
     */
    public static final u_2 a = new u_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super FileStore> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super FileStore> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super FileStore, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super FileStore, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public FileStore apply(final Path t) throws IOException {
        // Queries the file system on each call with no caching, so the result reflects the store
        // at that moment; failures come out as an IOException.
        return Files.getFileStore(t);
    }

    @Override
    public Function<Path, FileStore> asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public <V> IOFunction<V, FileStore> compose(final Function<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public <V> IOFunction<V, FileStore> compose(final IOFunction<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<FileStore> compose(final Supplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<FileStore> compose(final IOSupplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

}
