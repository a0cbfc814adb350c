/*
 * Runs the program headless with seed 5 and checks its last printed line. Then it walks a
 * naturalist on seed 7 until it carries a creature, paints the map to an image and looks for both
 * sprites where the tile layout puts them.
 */
package cs2110.assignment5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Tests of the start: the naturalist's walk and the map painted around it
 */
class SimulatorTest {

	@Test
	void headlessRunCollectsEveryCreature() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints; finally restores System.out even if main throws
		System.setOut(new PrintStream(printed));
		try {
			Simulator.main(new String[]{"--headless", "5"});
		} finally {
			System.setOut(out);
		}
		// (?s) lets .* span lines, so only the final line must be the summary, with SPECIES as the
		// count
		assertTrue(printed.toString().matches("(?s).*\nCollected " + WorldTest.SPECIES + " creatures in \\d+ moves\\s*"),
				printed.toString());
	}

	@Test
	void paintMapFollowsNaturalistAndWhatItCarries() throws Exception {
		World world = new World(7, false, null);
		Naturalist naturalist = new Naturalist(world.miscTiles.load("naturalist"));
		naturalist.setLocation(world.getNode(world.getBaseLocation()));
		while (naturalist.inventory.isEmpty()) {
			naturalist.step(world);
		}
		Node at = naturalist.getLocation();
		BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = screen.createGraphics();
		g.setClip(0, 0, 640, 480);
		world.paintMap(g, null, at);
		// A 20x15 tile view centred on the focus, kept inside the map
		int left = Math.max(0, Math.min(at.getX() - 10, world.getWidth() - 20));
		int top = Math.max(0, Math.min(at.getY() - 7, world.getHeight() - 15));
		BufferedImage sprite = naturalist.getSprite();
		// The sprite is centred across its 32-pixel tile and sits on the tile's bottom edge; e.g.
		// focus x 15 with left 5 and a 24-wide sprite gives 320 + 4 = 324
		int sx = 32 * (at.getX() - left) + (32 - sprite.getWidth()) / 2;
		int sy = 32 * (at.getY() - top) + 32 - sprite.getHeight();
		assertEquals(sprite.getRGB(0, 0), screen.getRGB(sx + 1, sy + 1));
		BufferedImage carried = naturalist.inventory.get(0).getSprite();
		assertEquals(carried.getRGB(0, 0), screen.getRGB(sx + 17 + 1, sy + 3 + 1));
	}
}
