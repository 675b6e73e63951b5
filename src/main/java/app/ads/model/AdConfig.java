/*
 * Holds one ad requester together with the list of per-network ad id entries configured for it.
 * Equality, hashing and the text form cover both fields, in the style of a Kotlin data class.
 */
package app.ads.model;

import app.ads.AdRequester;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdConfig {
    @NotNull
    public final ArrayList<AdIdConfig> ids;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (!(obj instanceof AdConfig)) return false;
            AdConfig adConfig = (AdConfig) obj;
            // Intrinsics.areEqual treats two nulls as equal. The lists compare through
            // ArrayList.equals, so element order matters and each AdIdConfig is matched by its own
            // equals.
            if (!Intrinsics.areEqual(adPlacement, adConfig.adPlacement) || !Intrinsics.areEqual(this.ids, adConfig.ids))
                return false;
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = 0;
        AdRequester adRequester = adPlacement;
        // The hash is 31 times the requester hash plus the list hash, with null counting as 0.
        // Example: hashes 2 and 5 give 2*31+5 = 67.
        int iHashCode = (adRequester != null ? adRequester.hashCode() : 0) * 31;
        ArrayList<AdIdConfig> arrayList = this.ids;
        if (arrayList != null) {
            i = arrayList.hashCode();
        }
        return iHashCode + i;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sbR = new StringBuilder("AdConfig(adPlacement=");
        sbR.append(adPlacement);
        sbR.append(", ids=");
        sbR.append(this.ids);
        sbR.append(")");
        return sbR.toString();
    }

    @NotNull
    public final AdRequester adPlacement;
    /**
     * Both references are stored as passed, so later changes to the caller's list are seen by
     * equals, hashCode and toString.
     */
    public AdConfig(@NotNull AdRequester adPlacement, @NotNull ArrayList<AdIdConfig> ids) {
        this.adPlacement = adPlacement;
        this.ids = ids;
    }


}
