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
import org.apache.commons.io.function.j0_2;

/**
 * Tests whether a path is hidden.
 */
public final class v_2 implements IOFunction<Path, Boolean> {

    /**
     * Stateless, so this one shared instance can serve every caller.
     */
    public static final v_2 a = new v_2();

    @Override
    public IOConsumer<Path> andThen(final Consumer<? super Boolean> after) {
        return j0_2.a(this, after);
    }

    @Override
    public IOConsumer<Path> andThen(final IOConsumer<? super Boolean> after) {
        return j0_2.b(this, after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final Function<? super Boolean, ? extends V> after) {
        return j0_2.c(this, after);
    }

    @Override
    public <V> IOFunction<Path, V> andThen(final IOFunction<? super Boolean, ? extends V> after) {
        return j0_2.d(this, after);
    }

    /**
     * The answer depends on the platform. On UNIX-like systems a name starting with a dot counts
     * as hidden. On Windows the file's hidden attribute decides, which may require the file to
     * exist.
     */
    @Override
    public Boolean apply(final Path t) throws IOException {
        return Files.isHidden(t);
    }

    @Override
    public Function<Path, Boolean> asFunction() {
        return j0_2.e(this);
    }

    @Override
    public <V> IOFunction<V, Boolean> compose(final Function<? super V, ? extends Path> before) {
        return j0_2.f(this, before);
    }

    @Override
    public <V> IOFunction<V, Boolean> compose(final IOFunction<? super V, ? extends Path> before) {
        return j0_2.g(this, before);
    }

    @Override
    public IOSupplier<Boolean> compose(final Supplier<? extends Path> before) {
        return j0_2.h(this, before);
    }

    @Override
    public IOSupplier<Boolean> compose(final IOSupplier<? extends Path> before) {
        return j0_2.i(this, before);
    }

}
