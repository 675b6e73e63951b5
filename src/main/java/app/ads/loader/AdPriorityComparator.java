/*
 * Orders ad slots so that higher priority comes first, by comparing the negated priorities in
 * ascending order.
 */
package app.ads.loader;

import app.ads.model.AdSlot;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Compares ad slots by priority.
 */
public final class AdPriorityComparator implements Comparator<AdSlot> {
    @Override
    public final int compare(AdSlot first, AdSlot second) {
        // Example: priorities 5 and 2 become -5 and -2, so the slot with priority 5 sorts first.
        return ComparisonsKt.compareValues(-first.priority, -second.priority);
    }
}
