/*
 * Interstitial slot contract: subclasses report readiness and display in an activity. failedToShow
 * receives a failure string when display fails.
 */
package app.ads.model;

import android.app.Activity;

import app.ads.AdRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseInterstitial extends AdSlot {
    public abstract boolean isReady();

    public abstract void show(@NotNull Activity activity);

    @Nullable
    public Function1<? super String, Unit> failedToShow;

    /**
     * The return type is AdSlot, so a chain that continues after this call sees only AdSlot's
     * setters.
     */
    @NotNull
    public final AdSlot setOnFailedToShow(@NotNull Function1<? super String, Unit> failedToShow) {
        this.failedToShow = failedToShow;
        return this;
    }


    public BaseInterstitial(@NotNull AdRequester adPlacement, int priority) {
        super(adPlacement, priority);
    }
}
