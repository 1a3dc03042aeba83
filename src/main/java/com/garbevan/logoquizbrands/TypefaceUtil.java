package com.garbevan.logoquizbrands;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Puts the font from assets in place of one of Typeface's default faces (its field name, such
     * as "SERIF"), so that every view drawn with that face shows the font. A failure is logged and
     * the default face stays.
     */
    public static void overrideFont(Context context, String defaultFontName, String assetFontFile) {
        try {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), assetFontFile);
            Field defaultFont = Typeface.class.getDeclaredField(defaultFontName);
            defaultFont.setAccessible(true);
            defaultFont.set(null, customFont);
        } catch (Exception e) {
            Log.e(TypefaceUtil.class.getName(), "Can not set " + assetFontFile + " as " + defaultFontName, e);
        }
    }
}
