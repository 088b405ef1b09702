/*
 * Turns Files.isHidden into an IO function from a path to a boxed Boolean, so it fits mapping and
 * composition helpers that take an IOFunction. apply is the only method with its own logic; every
 * andThen, compose and asFunction override just hands off to the interface default.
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
 * Tests whether a path is hidden.
 */
public final class v_2 implements IOFunction<Path, Boolean> {

    /**
     * Stateless shared instance, so callers need not create their own.
     */
    public static final v_2 a = new v_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super Boolean> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super Boolean> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super Boolean, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super Boolean, ? extends V> after) {
        return IOFunction.super.andThen(after);
    }

    @Override
    public Boolean apply(final Path t) throws IOException {
        // What counts as hidden depends on the platform: on Unix-like systems a name that starts
        // with a dot, on Windows the DOS hidden attribute. The same path can therefore give
        // different answers on different systems. The primitive result is boxed to Boolean.
        return Files.isHidden(t);
    }

    @Override
    public Function<Path, Boolean> asFunction() {
        return IOFunction.super.asFunction();
    }

    @Override
    public <V> IOFunction<V, Boolean> compose(final Function<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public <V> IOFunction<V, Boolean> compose(final IOFunction<? super V, ? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Boolean> compose(final Supplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

    @Override
    public IOSupplier<Boolean> compose(final IOSupplier<? extends Path> before) {
        return IOFunction.super.compose(before);
    }

}
