/*
 * Tests World building and movement with fixed seeds, headless, so results repeat. Two helpers
 * scan a built world: reachable walks getExits from a node, and creatureNodes lists where
 * creatures stand. The tests check the built-in map's ship and creature placement, a map file's
 * size and the reachability of its land, and move and getExits against a rule recomputed from the
 * nodes.
 */
package cs2110.assignment5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of how a World lays out its map and moves things on it
 */
class WorldTest {

	/**
	 * Read relative to the working directory; one creature per entry is expected
	 */
	static final int SPECIES = new File("game_tiles/species_small").list().length;

	/**
	 * Every node that can be walked to from the source through getExits
	 */
	private static Set<Node> reachable(World world, Node source) {
		Set<Node> seen = new HashSet<Node>();
		Deque<Node> todo = new ArrayDeque<Node>();
		todo.push(source);
		while (!todo.isEmpty()) {
			Node n = todo.pop();
			// Depth-first with a stack; add is false for a node already seen, so each node's exits
			// are expanded once though the node may be pushed many times
			if (seen.add(n)) {
				for (Node m : world.getExits(n)) {
					todo.push(m);
				}
			}
		}
		return seen;
	}

	/**
	 * The nodes that hold a creature, one entry per creature
	 */
	private static List<Node> creatureNodes(World world) {
		List<Node> nodes = new ArrayList<Node>();
		for (int x = 0; x < world.getWidth(); x++) {
			for (int y = 0; y < world.getHeight(); y++) {
				// One entry per creature, so a node with two creatures appears twice
				for (Thing t : world.getNode(x, y).getThings()) {
					if (t instanceof Creature) {
						nodes.add(world.getNode(x, y));
					}
				}
			}
		}
		return nodes;
	}

	@Test
	void builtInMapFromSeed() throws IOException {
		World world = new World(7, true, null);
		Node ship = world.getNode(world.getBaseLocation());
		assertTrue(ship.isShip());
		assertFalse(ship.isLand());
		Set<Node> reachable = reachable(world, ship);
		List<Node> creatures = creatureNodes(world);
		assertEquals(SPECIES, creatures.size());
		assertEquals(SPECIES, world.nCreatures);
		for (Node n : creatures) {
			assertTrue(reachable.contains(n) && !n.isObstacle() && !n.isShip(), n.toString());
		}
		World again = new World(7, true, null);
		assertArrayEquals(world.getBaseLocation(), again.getBaseLocation());
		// Same seed, same layout; comparing the strings also checks order, which the fixed
		// column-by-column scan keeps stable
		assertEquals(creatures.toString(), creatureNodes(again).toString());
	}

	@Test
	void mapFileIsReadAndNoLandIsWalledOff(@TempDir Path dir) throws IOException {
		List<String> rows = new ArrayList<String>();
		rows.add("~~~~~~~~~~~~~~~~~~~~");
		for (int i = 0; i < 8; i++) {
			rows.add("~..........w....");
		}
		rows.add("~~~~~~~~~~~~~~~~~~~~");
		rows.add("");
		rows.add("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		Path map = Files.write(dir.resolve("map.txt"), rows);
		// The test expects width 20 from the first row and height 10 from the ten rows before the
		// blank line, so the 40-wide row after it is not counted; the 16-character rows are
		// expected to read as water past their end, as at (18, 4)
		World world = new World(3, true, map.toString());
		assertEquals(20, world.getWidth());
		assertEquals(10, world.getHeight());
		assertTrue(world.getNode(11, 4).isLand());
		assertTrue(world.getNode(18, 4).isWater());
		// So much land that obstacles wall some in until they are cleared
		Set<Node> reachable = reachable(world, world.getNode(world.getBaseLocation()));
		for (int x = 0; x < world.getWidth(); x++) {
			for (int y = 0; y < world.getHeight(); y++) {
				Node n = world.getNode(x, y);
				assertTrue(!n.isLand() || n.isObstacle() || reachable.contains(n), n.toString());
			}
		}
	}

	@Test
	void movesAndExits() throws IOException, IllegalMoveException {
		World world = new World(7, true, null);
		Node ship = world.getNode(world.getBaseLocation());
		Thing thing = new Thing("crate");
		thing.setLocation(ship);
		Node next = world.getExits(ship)[0];
		world.move(thing, next);
		assertFalse(ship.getThings().contains(thing));
		assertTrue(next.getThings().contains(thing));
		// Steps +1 unless already on the last column or row, then -1, so the diagonal stays inside
		// the map; e.g. next at (19, 4) on a 20-wide map gives x 18
		int dx = next.getX() + 1 < world.getWidth() ? 1 : -1;
		int dy = next.getY() + 1 < world.getHeight() ? 1 : -1;
		Node diagonal = world.getNode(next.getX() + dx, next.getY() + dy);
		// Distance 2, so not adjacent: the move must throw and leave the thing on next
		assertThrows(IllegalMoveException.class, () -> world.move(thing, diagonal));
		assertTrue(next.getThings().contains(thing));
		// Exits are the four neighbours less those with an obstacle
		for (int x = 0; x < world.getWidth(); x++) {
			for (int y = 0; y < world.getHeight(); y++) {
				Node n = world.getNode(x, y);
				int open = 0;
				for (int[] d : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
					int nx = x + d[0];
					int ny = y + d[1];
					if (nx >= 0 && ny >= 0 && nx < world.getWidth() && ny < world.getHeight()
							&& !world.getNode(nx, ny).isObstacle()) {
						open++;
					}
				}
				assertEquals(open, world.getExits(n).length, n.toString());
			}
		}
	}
}
