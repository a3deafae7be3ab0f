package app.ui;

import bf.p_2;

import cf.l_2;

import com.brilelin.vpnz.fragments.AllowedAppsFragment;

import java.util.Comparator;

/**
 * Orders by the function's result: negative, zero or positive in the usual Comparator sense, cast
 * through Number.
 */
public final class ComparatorAdapter implements Comparator {
    public final p_2 function;

    public ComparatorAdapter(AppComparison comparison) {
        this.function = comparison;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = AllowedAppsFragment.INITIAL_INDEX;
        l_2.f(this.function, "$tmp0");
        return ((Number) this.function.invoke(obj, obj2)).intValue();
    }
}
