package app.ads.loader;

import app.ads.model.AdSlot;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Compares ad slots by priority; each element is cast to AdSlot, so a list holding other types
 * throws ClassCastException.
 */
public final class AdPriorityComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        AdSlot adSlot2 = (AdSlot) t;
        AdSlot adSlot = (AdSlot) t2;
        // Both priorities are negated before the comparison.
        return ComparisonsKt.compareValues(-adSlot2.priority, -adSlot.priority);
    }
}
