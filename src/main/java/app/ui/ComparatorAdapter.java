/*
 * Adapts a two-argument Kotlin function whose result is a Number into a java.util.Comparator for
 * Java sorting APIs.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class ComparatorAdapter implements Comparator {
    public final Function2 function;

    public ComparatorAdapter(Function2 comparison) {
        this.function = comparison;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}
