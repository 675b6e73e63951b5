/*
 * Declares how an ad source loads an interstitial or a native ad, each given a context, an
 * AdRequester and an AdIdConfig plus a callback taking an AdSlot.
 */
package app.ads.loader;

import android.content.Context;

import app.ads.AdRequester;
import app.ads.model.AdIdConfig;
import app.ads.model.AdSlot;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface AdSourceLoader {
    /**
     * Both loads take the same arguments.
     */
    void loadInterstitial(@NotNull Context context, @NotNull AdRequester adRequester, @NotNull AdIdConfig adIdConfig, @NotNull Function1<? super AdSlot, Unit> callback);

    /**
     * A Java implementation of the callback must return Unit.INSTANCE.
     */
    void loadNative(@NotNull Context context, @NotNull AdRequester adRequester, @NotNull AdIdConfig adIdConfig, @NotNull Function1<? super AdSlot, Unit> callback);
}
