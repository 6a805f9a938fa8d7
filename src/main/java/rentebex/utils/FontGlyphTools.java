/*
 * Holds one lazily created instance whose Paint carries a typeface loaded from the app's assets,
 * so callers can ask whether that font can draw a given string; loadFont must run before hasGlyph,
 * which returns false until then.
 */
package rentebex.utils;

import android.graphics.Paint;
import android.graphics.Typeface;

import rentebex.ZSDK;

public class FontGlyphTools {

    private Paint paint;
    private static FontGlyphTools __instance;
    public static FontGlyphTools getInstance(){
        if(__instance==null){
            __instance=new FontGlyphTools();
        }
        return __instance;
    }
    private FontGlyphTools(){}

    public void loadFont(String path){
        paint = new Paint();
        Typeface tf = Typeface.createFromAsset(ZSDK.getInstance().activity.getAssets(), path);
        paint.setTypeface(tf);
        paint.setTextSize(50);
    }

    public boolean hasGlyph(String word){
        if(paint==null)
            return false;
        return paint.hasGlyph(word);
    }


}
