/*
 * Binds link options, delete options and a path at construction, so a call that needs all three
 * plus POSIX attributes can be handed around as a one-argument IO function of PosixFileAttributes.
 * apply passes the three stored values and its argument to PathUtils.d and returns the result as
 * an Object. The andThen, compose and asFunction overrides forward unchanged to the IOFunction
 * defaults, so composition behaves as the interface defines.
 */
package org.apache.commons.io.file;

import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Applies {@code PathUtils.d} to given POSIX attributes with the bound link options, delete options and path.
 */
public final class PathAttributeFunction implements IOFunction<PosixFileAttributes, Object> {

    /**
     * The constructor stores this array by reference without copying, as it does deleteOptions, so
     * any later change a caller makes to either array is seen by every following apply.
     */
    public final LinkOption[] linkOptions;
    public final DeleteOption[] deleteOptions;
    public final Path path;

    public PathAttributeFunction(final LinkOption[] linkOptions, final DeleteOption[] deleteOptions, final Path path) {
        this.linkOptions = linkOptions;
        this.deleteOptions = deleteOptions;
        this.path = path;
    }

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

    /**
     * Declares no checked exception, unlike the interface method it implements, and reads only the
     * three final fields, so repeated calls receive the same bound values.
     */
    @Override
    public final Object apply(final PosixFileAttributes t) {
        return PathUtils.d(linkOptions, deleteOptions, path, t);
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
