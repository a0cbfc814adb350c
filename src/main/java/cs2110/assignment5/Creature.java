package cs2110.assignment5;

/**
 * An animal of one species, waiting on the map to be collected
 */
class Creature extends Thing {

	protected Creature(String name) {
		super(name);
	}
}
