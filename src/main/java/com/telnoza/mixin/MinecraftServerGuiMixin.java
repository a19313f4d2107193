/*
 * Restyles the dedicated server's Swing window by intercepting calls inside its panel-building and
 * print methods. Each panel border is replaced by a titled etched border drawn in the bundled
 * monospaced font. Text fields under the info, player and chat panels get the same font. The stats
 * component is pinned to a fixed size. After each printed line, timestamps in the log area are
 * highlighted in blue. All font work goes through FontUtil's shared font, so its size also drives
 * the size that print reads.
 */
package com.telnoza.mixin;

import com.telnoza.util.FontUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import net.minecraft.server.gui.MinecraftServerGui;
import net.minecraft.server.gui.StatsComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServerGui.class)
public class MinecraftServerGuiMixin {

	/**
	 * Matches a bracketed clock time followed by one word, such as "[12:34:56 INFO]"; the whole
	 * match, brackets included, is what gets highlighted.
	 */
	@Unique
    private static final Pattern TIMESTAMP_PATTERN = Pattern.compile("\\[(\\d{2}:\\d{2}:\\d{2} \\w+)\\]");

	@Unique
    private static final Highlighter.HighlightPainter BLUE_PAINTER = new DefaultHighlighter.DefaultHighlightPainter(new Color(64, 192, 255));

	/**
	 * Swaps whatever font the chat text area would get for the shared monospaced font.
	 */
	@Redirect(method = "buildChatPanel", at = @At(value = "INVOKE", target = "Ljavax/swing/JTextArea;setFont(Ljava/awt/Font;)V"))
	public void buildChatPanel(JTextArea instance, Font f) {
		instance.setFont(FontUtil.JETBRAINS_MONO);
	}

	/**
	 * Any font-size read inside print now returns the shared font's size, which is 13 whether the
	 * bundled font loaded or the fallback was used.
	 */
	@Redirect(method = "print", at = @At(value = "INVOKE", target = "Ljava/awt/Font;getSize()I"))
	public int print(Font instance) {
		return FontUtil.JETBRAINS_MONO.getSize();
	}

	@Redirect(method = "buildInfoPanel", at = @At(value = "INVOKE", target = "Ljavax/swing/JPanel;setBorder(Ljavax/swing/border/Border;)V"))
	public void buildInfoPanel(JPanel instance, Border border) {
		// The border passed in is discarded; the title font comes from the shared font and a null
		// colour leaves the title colour to the look and feel.
		instance.setBorder(new TitledBorder(new EtchedBorder(), "Stats", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, FontUtil.JETBRAINS_MONO, null));

		// Setting preferred, minimum and maximum to the same 320x246 stops layout managers from
		// stretching or shrinking the stats view.
		Dimension size = new Dimension(320, 246);
		for (Component component : instance.getComponents()) {
			if (component instanceof StatsComponent) {
				component.setPreferredSize(size);
				component.setMinimumSize(size);
				component.setMaximumSize(size);
			}
		}

		setMonoFontRecursively(instance);
	}

	@Redirect(method = "buildPlayerPanel", at = @At(value = "INVOKE", target = "Ljavax/swing/JScrollPane;setBorder(Ljavax/swing/border/Border;)V"))
	public void buildPlayerPanel(JScrollPane instance, Border border) {
		instance.setBorder(new TitledBorder(new EtchedBorder(), "Players", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, FontUtil.JETBRAINS_MONO, null));
		setMonoFontRecursively(instance);
	}

	@Redirect(method = "buildChatPanel", at = @At(value = "INVOKE", target = "Ljavax/swing/JPanel;setBorder(Ljavax/swing/border/Border;)V"))
	public void buildChatPanel(JPanel instance, Border border) {
		instance.setBorder(new TitledBorder(new EtchedBorder(), "Log and Chat", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, FontUtil.JETBRAINS_MONO, null));
		setMonoFontRecursively(instance);
	}

	/**
	 * Runs after print has appended the line, so the text being scanned already contains it.
	 */
	@Inject(method = "print", at = @At("TAIL"))
    public void printTail(JTextArea console, JScrollPane scrollPane, String line, CallbackInfo ci) {
        try {
            Highlighter highlighter = console.getHighlighter();

            // Scans the whole console text on every call, not just the new line, so match offsets
            // are positions in the full document.
            Matcher matcher = TIMESTAMP_PATTERN.matcher(console.getText());

            while (matcher.find()) {
                highlighter.addHighlight(matcher.start(), matcher.end(), BLUE_PAINTER);
            }

        } catch (Exception ignored) {}
    }

	@Unique
    private static void setMonoFontRecursively(Container container) {
        for (Component comp : container.getComponents()) {
            // JTextField is itself a Container, so it is tested first; matching fields get the
            // font and are not descended into.
            if (comp instanceof JTextField) {
                comp.setFont(FontUtil.JETBRAINS_MONO);
            }
            else if (comp instanceof Container) {
                setMonoFontRecursively((Container) comp);
            }
        }
    }

}
