/*
 * Checks that ServerUltra.id prefixes the server_ultra namespace, that FontUtil's bundled font is
 * 13-point JetBrains Mono, and that a missing font file falls back to plain Monospaced at the
 * requested size.
 */
package com.telnoza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;

import com.telnoza.util.FontUtil;

import org.junit.jupiter.api.Test;

class ServerUltraTest {
	@Test
	void idIsInTheModNamespace() {
		assertEquals("server_ultra:x", ServerUltra.id("x").toString());
	}

	@Test
	void fontIsTheBundledFileOrMonospacedWhenMissing() {
		assertEquals("JetBrains Mono", FontUtil.JETBRAINS_MONO.getFamily());
		assertEquals(13, FontUtil.JETBRAINS_MONO.getSize());
		assertEquals(new Font(Font.MONOSPACED, Font.PLAIN, 9), FontUtil.loadFont("/missing.ttf", 9));
	}
}
