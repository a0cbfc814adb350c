package cs2110.assignment5;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The explorer who walks the map from the ship and carries off the creatures it finds
 */
class Naturalist extends Thing {

	protected List<Thing> inventory = new ArrayList<Thing>();

	private int moves = 0;

	protected Naturalist(BufferedImage sprite) {
		super(sprite);
	}

	/**
	 * Moves to a random exit and picks up every creature there. Once it carries all of the
	 * world's creatures it prints how many moves that took and returns true.
	 */
	protected boolean step(World world) throws IllegalMoveException {
		Node[] exits = world.getExits(getLocation());
		world.move(this, exits[world.getRandom().nextInt(exits.length)]);
		moves++;
		for (Thing t : new ArrayList<Thing>(getLocation().getThings())) {
			if (t instanceof Creature) {
				t.setLocation(null);
				inventory.add(t);
			}
		}
		if (inventory.size() < world.nCreatures) return false;
		System.out.printf("Collected %d creatures in %d moves%n", inventory.size(), moves);
		return true;
	}
}
