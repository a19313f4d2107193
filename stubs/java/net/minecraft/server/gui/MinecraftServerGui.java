// Stand-in for Minecraft's dedicated server window: stats, players, and the log with its command field.
package net.minecraft.server.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.time.LocalTime;

import javax.swing.*;
import javax.swing.border.EtchedBorder;

import net.minecraft.server.MinecraftServer;

public class MinecraftServerGui extends JComponent {
	private static final Font MONOSPACED = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	private final MinecraftServer server;

	public static void showFrameFor(MinecraftServer server) {
		JFrame frame = new JFrame("Minecraft server");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new MinecraftServerGui(server));
		frame.pack();
		frame.setVisible(true);
	}

	public MinecraftServerGui(MinecraftServer server) {
		this.server = server;
		setLayout(new BorderLayout());
		JPanel side = new JPanel(new BorderLayout());
		side.add(buildInfoPanel(), BorderLayout.NORTH);
		side.add(buildPlayerPanel());
		add(side, BorderLayout.WEST);
		add(buildChatPanel());
	}

	private JComponent buildInfoPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new StatsComponent(server));
		// Minecraft gives this panel and the player and log panels titled etched borders; this
		// stub sets plain etched borders without titles.
		panel.setBorder(new EtchedBorder());
		return panel;
	}

	private JComponent buildPlayerPanel() {
		JScrollPane pane = new JScrollPane(new JList<String>());
		pane.setBorder(new EtchedBorder());
		return pane;
	}

	private JComponent buildChatPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JTextArea console = new JTextArea(24, 64);
		JScrollPane scrollPane = new JScrollPane(console);
		console.setEditable(false);
		console.setFont(MONOSPACED);
		JTextField field = new JTextField();
		// Minecraft runs typed text as a server command; this stub only prints it.
		field.addActionListener(e -> {
			print(console, scrollPane, String.format("[%tT INFO]: %s%n", LocalTime.now(), field.getText()));
			field.setText("");
		});
		panel.add(scrollPane);
		panel.add(field, BorderLayout.SOUTH);
		panel.setBorder(new EtchedBorder());
		return panel;
	}

	public void print(JTextArea console, JScrollPane scrollPane, String line) {
		JScrollBar bar = scrollPane.getVerticalScrollBar();
		boolean atBottom = bar.getValue() + bar.getVisibleAmount() + MONOSPACED.getSize() * 4 > bar.getMaximum();
		console.append(line);
		if (atBottom) {
			bar.setValue(Integer.MAX_VALUE);
		}
	}
}
