/*
 * Describes one ad unit: the source network, type, priority, unit id and expiry, plus skip and
 * image settings. Every field takes part in equality, hashing and the text form. The last three
 * fields can be changed after construction, and their values then flow into equals and hashCode.
 */
package app.ads.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class AdIdConfig {
    @NotNull
    public final String source;
    @NotNull
    public final String type;
    public final int priority;
    @NotNull
    public final String id;
    public final int expiredTime;
    /**
     * skipTime, imgStyle and skipSize are mutable yet included in hashCode. An instance changed
     * while held in a hash-based collection may no longer be found there.
     */
    public int skipTime;
    public float imgStyle;
    public int skipSize;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (!(obj instanceof AdIdConfig)) return false;
            AdIdConfig adIdConfig = (AdIdConfig) obj;
            if (!Intrinsics.areEqual(this.source, adIdConfig.source) || !Intrinsics.areEqual(this.type, adIdConfig.type))
                return false;
            if (this.priority != adIdConfig.priority || !Intrinsics.areEqual(this.id, adIdConfig.id))
                return false;
            if (this.expiredTime != adIdConfig.expiredTime) return false;
            if (this.skipTime != adIdConfig.skipTime) return false;
            // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from
            // -0.0f. This matches the floatToIntBits value used in hashCode.
            if (Float.compare(this.imgStyle, adIdConfig.imgStyle) != 0) return false;
            if (this.skipSize != adIdConfig.skipSize) return false;
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.source;
        int iHashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.type;
        int iHashCode2 = (((iHashCode + (str2 != null ? str2.hashCode() : 0)) * 31) + this.priority) * 31;
        String str3 = this.id;
        // Each field folds in as hash*31 + next, in declaration order, with null strings counting
        // as 0. The float contributes its raw bit pattern, which keeps hashCode consistent with
        // the Float.compare check in equals.
        return ((((((((iHashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31) + this.expiredTime) * 31) + this.skipTime) * 31) + Float.floatToIntBits(this.imgStyle)) * 31) + this.skipSize;
    }

    @Override
    @NotNull
    public String toString() {
        // The text starts with "IdConfig(" and then lists every field in declaration order.
        StringBuilder sbR = new StringBuilder("IdConfig(source=");
        sbR.append(this.source);
        sbR.append(", type=");
        sbR.append(this.type);
        sbR.append(", priority=");
        sbR.append(this.priority);
        sbR.append(", id=");
        sbR.append(this.id);
        sbR.append(", expiredTime=");
        sbR.append(this.expiredTime);
        sbR.append(", skipTime=");
        sbR.append(this.skipTime);
        sbR.append(", imgStyle=");
        sbR.append(this.imgStyle);
        sbR.append(", skipSize=");
        sbR.append(this.skipSize);
        sbR.append(")");
        return sbR.toString();
    }

    public AdIdConfig(@NotNull String source, @NotNull String type, int priority, @NotNull String id, int expiredTime, int skipTime, float imgStyle, int skipSize) {
        this.source = source;
        this.type = type;
        this.priority = priority;
        this.id = id;
        this.expiredTime = expiredTime;
        this.skipTime = skipTime;
        this.imgStyle = imgStyle;
        this.skipSize = skipSize;
    }


}
