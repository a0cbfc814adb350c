/*
 * Reads an optional --headless flag, a seed and an optional map file, builds the World from them
 * and puts a naturalist on the node at the world's base location. Headless, it steps the
 * naturalist until step reports every creature carried; otherwise a window paints the map around
 * the naturalist and a Swing timer steps and repaints it.
 */
package cs2110.assignment5;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Starts a World from a seed and sets a naturalist walking on it, in a window or headless
 */
class Simulator {

	public static void main(String[] args) throws IOException, IllegalMoveException {
		boolean headless = args.length > 0 && args[0].equals("--headless");
		// The seed comes after the flag if there is one: with --headless 5 it is args[1], with 5
		// alone it is args[0]
		int seedArg = headless ? 1 : 0;
		if (args.length <= seedArg) {
			System.err.println("usage: Simulator [--headless] SEED [MAPFILE]");
			System.exit(1);
		}
		String mapFile = args.length > seedArg + 1 ? args[seedArg + 1] : null;
		final World world = new World(Long.parseLong(args[seedArg]), headless, mapFile);
		final Naturalist naturalist = new Naturalist(world.miscTiles.load("naturalist"));
		// Must come before any step, which reads the exits of the naturalist's current location
		naturalist.setLocation(world.getNode(world.getBaseLocation()));
		if (headless) {
			while (!naturalist.step(world)) {
			}
			return;
		}
		final JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				world.paintMap((Graphics2D) g, this, naturalist.getLocation());
			}
		};
		panel.setPreferredSize(new Dimension(640, 480));
		JFrame frame = new JFrame("Naturalist");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		// One move a tick, on the Swing thread that also paints
		new Timer(10, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (naturalist.step(world)) ((Timer) e.getSource()).stop();
				} catch (IllegalMoveException ex) {
					throw new RuntimeException(ex);
				}
				panel.repaint();
			}
		}).start();
	}
}
