/*
 * Applies a check built from two file filters by passing both filters and a File to FileUtils.s
 * and returning its result.
 */
package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

public final class z_2 implements IOFunction {
    public final IOFileFilter a;
    public final IOFileFilter b;

    public z_2(final IOFileFilter firstFilter, final IOFileFilter secondFilter) {
        this.a = firstFilter;
        this.b = secondFilter;
    }

    @Override
    public Object apply(final Object file) {
        // The raw IOFunction takes an Object, so a non-File argument fails here with a
        // ClassCastException.
        return org.apache.commons.io.FileUtils.s(this.a, this.b, (File) file);
    }
}
