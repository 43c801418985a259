package uk.obdadex.booster.core.Utils;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public final class CompatUtils {


    private CompatUtils() {
        // must not be called
    }

    /**
     * Android-version-specific workaround for obtaining primary locale:
     * {@link Configuration#getLocales} vs {@link Configuration#locale}.
     * @param cfg Configuration object.
     * @return Primary locale.
     */
    public static Locale getPrimaryLocale(Configuration cfg) {
        // On N and later an empty LocaleList falls through to the deprecated Configuration.locale
        // field, so a locale is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final LocaleList locales = cfg.getLocales();
            if (locales.size() > 0)
                return locales.get(0);
        }

        return cfg.locale;
    }


    /**
     * @return list of available locales for this device, or null before Lollipop
     */
    public static ArrayList<String> getLocaleList(Configuration cfg) {

        ArrayList<String> list = new ArrayList<String>();

        // Callers must handle null here, because below Lollipop nothing is listed. The cfg
        // argument is never read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Locale[] locales = Locale.getAvailableLocales();
            for(int i=0 ; i<=locales.length-1; i++) {
                // Language tags use hyphens and are rewritten with underscores, for example
                // "en-US" becomes "en_US" and "zh-Hant-TW" becomes "zh_Hant_TW".
                list.add(locales[i].toLanguageTag().replace("-","_"));
            }
            return list;

        } else {

           return null;
        }
    }


    /**
     * @return list of available timezones
     */
    public static ArrayList<String> getTimezones() {

        // The ID array is copied into a new list that the caller can change.
        ArrayList<String>  list = new ArrayList<String>();
        String[] ids = TimeZone.getAvailableIDs();

        for (String item: ids)  list.add(item);

        return list;
    }

}
