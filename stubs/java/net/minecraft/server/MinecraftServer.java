// Stand-in for Minecraft's dedicated server: counts 20 ticks a second on its own thread and shows its window.
package net.minecraft.server;

import javax.swing.SwingUtilities;

import net.minecraft.server.gui.MinecraftServerGui;

public class MinecraftServer implements Runnable {
	private volatile int tickCount;

	public int getTickCount() {
		return tickCount;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(() -> MinecraftServerGui.showFrameFor(this));
		try {
			while (true) {
				Thread.sleep(50);
				tickCount++;
			}
		} catch (InterruptedException e) {
			// the program ends
		}
	}
}
