/*
 * Base for every loaded ad slot. It holds a priority used for ordering, the time the slot was
 * created and a fixed expiry span. Nullable callbacks are invoked by the subclasses' SDK
 * listeners, and the setters return this so that calls can be chained.
 */
package app.ads.model;

import app.ads.AdRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdSlot {
    @Nullable
    public Function0<Unit> onAdClosed;
    @Nullable
    public Function1<? super AdSlot, Unit> onResult;
    @Nullable
    public Function1<? super String, Unit> onFailedToLoad;
    public final int priority;

    public final long expireMillis;
    public long loadedAt;

    public AdSlot(@NotNull AdRequester adPlacement, int priority) {
        this.priority = priority;
        // loadedAt is stamped when the slot is constructed. expireMillis is 3,000,000 ms, which is
        // 50 minutes, for every slot.
        this.loadedAt = System.currentTimeMillis();
        this.expireMillis = 3000000L;
    }

    @NotNull
    public final AdSlot setOnAdClosed(@NotNull Function0<Unit> adClosed) {
        this.onAdClosed = adClosed;
        return this;
    }

    @NotNull
    public final AdSlot setOnFailedToLoad(@NotNull Function1<? super String, Unit> failedToLoad) {
        this.onFailedToLoad = failedToLoad;
        return this;
    }
}
