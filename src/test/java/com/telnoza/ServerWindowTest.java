/*
 * Boots the launcher once with System.err captured, waits for the server window and indexes its
 * components. The tests then read that one shared window through FOUND, so each of them depends on
 * start having run first.
 */
package com.telnoza;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;

import javax.swing.*;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.Highlighter.Highlight;

import net.fabricmc.loader.ServerLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the program as its users do and checks its window with JDK types alone. */
class ServerWindowTest {
	private static final String MONO = "JetBrains Mono";
	/**
	 * Holds only what is written to System.err during ServerLauncher.main, because start restores
	 * the old stream right after.
	 */
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	/**
	 * Keys are component classes or TitledBorder titles, so a later component of the same class
	 * overwrites an earlier one and a lookup by class gives the last one met depth-first.
	 */
	private static final Map<Object, Component> FOUND = new HashMap<>();

	@BeforeAll
	static void start() throws Exception {
		PrintStream err = System.err;
		System.setErr(new PrintStream(LOG, true));
		ServerLauncher.main(new String[0]);
		System.setErr(err);
		// The server thread shows the frame through invokeLater, so main returns before the frame
		// exists; polling gives up after 100 tries of 100 ms.
		for (int i = 0; i < 100 && Frame.getFrames().length == 0; i++) {
			Thread.sleep(100);
		}
		// Queued on the event thread, the walk runs after showFrameFor has built the whole frame
		// in its own event.
		SwingUtilities.invokeAndWait(() -> find(Frame.getFrames()[0]));
	}

	static void find(Container container) {
		for (Component component : container.getComponents()) {
			FOUND.put(component.getClass(), component);
			if (component instanceof JComponent c && c.getBorder() instanceof TitledBorder border) {
				FOUND.put(border.getTitle(), component);
			}
			find((Container) component);
		}
	}

	@Test
	void startLogsTheModsInitialization() {
		assertTrue(LOG.toString().contains("ServerUltra mod initialized!"));
	}

	@Test
	void panelsHaveTitledBordersAndTextInTheMonoFont() {
		for (String title : List.of("Stats", "Players", "Log and Chat")) {
			assertEquals(MONO, ((TitledBorder) ((JComponent) FOUND.get(title)).getBorder()).getTitleFont().getFamily());
		}
		assertEquals(MONO, FOUND.get(JTextArea.class).getFont().getFamily());
		assertEquals(MONO, FOUND.get(JTextField.class).getFont().getFamily());
	}

	@Test
	void statsViewIsPinnedAndPaintsAntialiasedInTheMonoFont() {
		Component stats = ((Container) FOUND.get("Stats")).getComponent(0);
		Dimension size = new Dimension(320, 246);
		assertEquals(List.of(size, size, size), List.of(stats.getPreferredSize(), stats.getMinimumSize(), stats.getMaximumSize()));
		// A 1x1 image gives a real Graphics2D, so the hints and font that paint sets can be read
		// back afterwards.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		stats.paint(g);
		assertEquals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING));
		assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
		assertEquals(MONO, g.getFont().getFamily());
	}

	@Test
	void statsShowTheSmoothedTps() throws Exception {
		Component stats = ((Container) FOUND.get("Stats")).getComponent(0);
		Field msgs = stats.getClass().getDeclaredField("msgs");
		msgs.setAccessible(true);
		// Lets several 500 ms stats timer refreshes run so that msgs[2] has been filled.
		Thread.sleep(2500);
		String line = ((String[]) msgs.get(stats))[2];
		assertTrue(line.matches("TPS: \\d+\\.\\d\\d"), line);
		// Skips the five characters of "TPS: ", so "TPS: 19.98" gives 19.98; the upper bound of 25
		// leaves room above the nominal 20.
		double tps = Double.parseDouble(line.substring(5));
		assertTrue(tps > 0 && tps < 25, line);
	}

	@Test
	void onlyTheTimestampOfAPrintedLineIsHighlightedBlue() throws Exception {
		JTextArea console = (JTextArea) FOUND.get(JTextArea.class);
		JTextField field = (JTextField) FOUND.get(JTextField.class);
		// postActionEvent runs the field's listeners at once, so the line and its highlight exist
		// when invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> {
			field.setText("hello [world] 12:00:00");
			field.postActionEvent();
		});
		Highlight[] highlights = console.getHighlighter().getHighlights();
		assertEquals(1, highlights.length);
		// The highlight must cover exactly the bracketed timestamp from offset 0, so the typed
		// brackets stay unhighlighted; this expects the echoed line to be the first in the
		// console.
		assertTrue(console.getText(0, highlights[0].getEndOffset()).matches("\\[\\d\\d:\\d\\d:\\d\\d INFO]"));
		assertEquals(new Color(64, 192, 255), ((DefaultHighlightPainter) highlights[0].getPainter()).getColor());
	}
}
