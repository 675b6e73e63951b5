/*
 * Maps country codes to bundled flag image resources, with a default image for unknown codes. The
 * table is built once, when the class is loaded.
 */
package app.flag;

import free.proxy.speed.vpnmaster.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CountryFlags {

    public static final CountryFlags INSTANCE = new CountryFlags();

    public static final Map<String, Integer> flagByCountry;

    static {
        // UK and GB both map to the same flag, so either spelling finds it.
        Pair[] pairs = new Pair[]{
                new Pair<>("AU", Integer.valueOf(R.mipmap.flag_au)),
                new Pair<>("CA", Integer.valueOf(R.mipmap.flag_ca)),
                new Pair<>("DE", Integer.valueOf(R.mipmap.flag_de)),
                new Pair<>("HK", Integer.valueOf(R.mipmap.flag_hk)),
                new Pair<>("JP", Integer.valueOf(R.mipmap.flag_jp)),
                new Pair<>("KR", Integer.valueOf(R.mipmap.flag_kr)),
                new Pair<>("US", Integer.valueOf(R.mipmap.flag_us)),
                new Pair<>("UK", Integer.valueOf(R.mipmap.flag_uk)),
                new Pair<>("GB", Integer.valueOf(R.mipmap.flag_uk)),
                new Pair<>("RU", Integer.valueOf(R.mipmap.flag_ru)),
                new Pair<>("IN", Integer.valueOf(R.mipmap.flag_in)),
                new Pair<>("FR", Integer.valueOf(R.mipmap.flag_fr)),
                new Pair<>("SG", Integer.valueOf(R.mipmap.flag_sg))};
        // LinkedHashMap keeps the entries in declared order. A repeated key would overwrite the
        // earlier one, but none is repeated here.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            map.put((String) pair.component1(), (Integer) pair.component2());
        }
        flagByCountry = map;
    }

    public static int getFlagResource(@NotNull String countryCode) {
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        // The code is upper-cased with Locale.ROOT, so "gb" finds the "GB" entry on any device
        // locale.
        Integer num = flagByCountry.get(countryCode.toUpperCase(Locale.ROOT));
        // Codes not in the table, such as "BR", fall back to flag_default.
        return num != null ? num.intValue() : R.mipmap.flag_default;
    }
}
