/*
 * Applies the user's stored language choice to the app's resources. A stored int selects a Locale,
 * which is also handed to LocaleConfig and then written into the Resources configuration.
 */
package app.drone;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import app.log.SharedPrefs;
import app.options.LocaleConfig;

import java.util.Locale;

public class LocaleHelper {
    /**
     * The stored value defaults to 0, which getlanguageLocale maps to the first system locale.
     */
    public static int getLanguagePref(Context context){
        return SharedPrefs.getInstance(context).getInt("vs_locale_language", 0);
    }

    /**
     * Maps the stored code to a Locale: 0 takes the first system locale, 1 to 6 pick fixed
     * languages, and any other value falls back to English. It also passes the locale to
     * LocaleConfig before returning it.
     */
    private static Locale getlanguageLocale(Context context,int language){
        Locale configLocale=null;
        switch (language){
            case 0:
                //System
                configLocale = LocaleList.getDefault().get(0);
                break;
            case 1:
                //CHINESE
                configLocale= Locale.CHINA;
                break;
            case 2:
                configLocale=Locale.ENGLISH;
                break;
            case 3:
                //SPANISH
                configLocale=new Locale("es");
                break;
            case 4:
                //GERMANY
                configLocale=Locale.GERMAN;
                break;
            case 5:
                //FRENCHY
                configLocale=Locale.FRENCH;
                break;
            case 6:
                //PERSIA
                configLocale=new Locale("fa");
                break;
            default:
                //English
                configLocale=Locale.ENGLISH;
                break;
        }

        LocaleConfig.getInstance().withLocale(configLocale);

        return configLocale;
    }

    public static void applyStoredLocale(Context context){
        int language=getLanguagePref(context);
        applyLocale(context,language);
    }

    public static void applyLocale(Context context,int language){
        // Creating a WebView can reset the resources' locale on Android, so one is created and
        // destroyed before the override is written.
        WebView webView=new WebView(context);
        webView.destroy();

        Resources resources=context.getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        Configuration configuration=resources.getConfiguration();
        configuration.setLocale(getlanguageLocale(context,language));
        // Changes this context's Resources in place. Views that are already inflated keep their
        // old text until they are recreated.
        resources.updateConfiguration(configuration,displayMetrics);
    }
}
