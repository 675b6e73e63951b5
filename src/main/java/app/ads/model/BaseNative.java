/*
 * Contract for native ad slots: each one exposes its id config, a platform label and one bind
 * method per asset view. In each bind method, the nullable view argument is the enclosing ad view
 * used for asset registration, and the other argument is the view to fill.
 */
package app.ads.model;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdRequester;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseNative extends AdSlot {

    @NotNull
    public abstract AdIdConfig getConfig();
    @NotNull
    public abstract String getPlatform();
    /**
     * Attaches the loaded ad to the root ad view itself, as opposed to one asset view.
     */
    public abstract void bindView(@NotNull View view);
    public abstract void bindAdChoices(@NotNull Context context, @Nullable View view, @NotNull FrameLayout adChoicesViewContainer);
    public abstract void bindCallToAction(@Nullable View adView, @NotNull View view);
    public abstract void bindBody(@Nullable View view, @NotNull TextView textView);
    public abstract void bindIcon(@Nullable View view, @NotNull View icon);
    public abstract void bindMedia(@Nullable View view, @NotNull View img);
    public abstract void bindHeadline(@Nullable View view, @NotNull TextView textView);

    public BaseNative(@NotNull AdRequester adPlacement, int priority) {
        super(adPlacement, priority);
    }
}
