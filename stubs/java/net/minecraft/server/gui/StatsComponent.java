// Stand-in for Minecraft's server stats view: lines of text, refreshed every 500 ms by a Swing timer.
package net.minecraft.server.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.Timer;

import net.minecraft.server.MinecraftServer;

public class StatsComponent extends JComponent {
	private final MinecraftServer server;
	private final String[] msgs = new String[11];

	public StatsComponent(MinecraftServer server) {
		this.server = server;
		setPreferredSize(new Dimension(456, 246));
		new Timer(500, e -> tick()).start();
	}

	private void tick() {
		msgs[0] = "Ticks: " + server.getTickCount();
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < msgs.length; i++) {
			if (msgs[i] != null) {
				g.drawString(msgs[i], 32, 20 + i * 16);
			}
		}
	}
}
