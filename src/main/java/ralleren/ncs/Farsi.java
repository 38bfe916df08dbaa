package ralleren.ncs;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Persian and Arabic text for display.
 */
public class Farsi {

    /**
     * Returns the text with its Persian and Arabic letters in their joined presentation forms, and
     * every other character as it was.
     */
    public static String Convert(String text) {
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
