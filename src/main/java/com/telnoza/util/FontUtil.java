/*
 * Loads the bundled monospaced TrueType font once, when the class is first used, and exposes it as
 * a shared 13-point font.
 */
package com.telnoza.util;

import java.awt.Font;
import java.io.InputStream;

public class FontUtil {
    public static final Font JETBRAINS_MONO = loadFont("/assets/server_ultra/font/JetBrainsMono-Regular.ttf", 13);

    /**
     * Any failure, including the missing-resource exception thrown inside the try, is caught and
     * falls back to the logical monospaced font at the same size.
     */
    public static Font loadFont(String resourcePath, int size) {
        try (InputStream is = FontUtil.class.getResourceAsStream(resourcePath)) {
            if (is == null) throw new RuntimeException("Cannot find font file! ");
            Font baseFont = Font.createFont(Font.TRUETYPE_FONT, is);
            return baseFont.deriveFont(Font.PLAIN, size);
        } catch (Exception e) {
            return new Font(Font.MONOSPACED, Font.PLAIN, size);
        }
    }
}
