package dorronia.app.android.components.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class FontPath {

    /**
     * A font position: one of the keys of fontPaths and fonts below.
     */
    @IntDef({0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontDef {
    }

    /**
     * Asset paths for fonts loaded on demand. fonts holds the system typefaces for positions 2, 4,
     * 5, 6 and 8 from the start, and caches asset fonts once loaded.
     */
    private static SparseArray<String> fontPaths;
    private static SparseArray<Typeface> fonts;

    static {
        fontPaths = new SparseArray<>();
        fonts = new SparseArray<>();

        // The index of these items are important, they have to correspond with the textView 'pos' attribute
        fontPaths.put(0, "fonts/gotham/GothamProMedium.ttf");
        fontPaths.put(1, "fonts/gotham/GothamProRegular.ttf");
        fonts.put(2, Typeface.create("sans-serif-medium", Typeface.BOLD));
        fontPaths.put(3, "fonts/gotham/GothamProLight.ttf");
        fonts.put(4, Typeface.create("sans-serif", Typeface.NORMAL));
        fonts.put(5, Typeface.create("sans-serif", Typeface.BOLD));
        fonts.put(6, Typeface.create("sans-serif", Typeface.NORMAL));
        fontPaths.put(7, "fonts/roboto/Roboto-Regular.ttf");
        fonts.put(8, Typeface.create("sans-serif-light", Typeface.NORMAL));
        fontPaths.put(9, "fonts/opensans/OpenSans-Regular.ttf");
        fontPaths.put(10, "fonts/opensans/OpenSans-SemiBold.ttf");
        fontPaths.put(11, "fonts/opensans/OpenSans-Bold.ttf");
        fontPaths.put(12, "fonts/Material-Design-Iconic-Font.ttf");
    }

    /**
     * Gets the font from the SparseArray, creating it from assets when missing.
     *
     * @param fontPos the font position
     * @param context the context
     * @return the font
     * @throws RuntimeException the runtime exception
     */
    public static Typeface getFont(int fontPos, Context context) {
        Typeface font = fonts.get(fontPos);
        if (fonts.get(fontPos) == null) {
            // Let only one thread can enter to put a new font
            synchronized (FontPath.class) {
                if (font == null) {
                    font = createFont(fontPos, context);
                    fonts.put(fontPos, font);
                }
            }
        }
        return font;
    }

    private static Typeface createFont(int fontPos, Context context) {
        String fontPath = fontPaths.get(fontPos);
        // The message is formatted with the default locale.
        if (fontPath == null) throw new RuntimeException(String.format(Locale.getDefault(), "Font with position %d not found", fontPos));
        // Throws if the asset cannot be read.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }
}
