package cs2110.assignment5;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One cell of the map: its terrain and the things on it, ordered by id
 */
class Node implements Comparable<Node> {

	private int x;

	private int y;

	private int id;

	private Terrain terrain;

	// Each thing once, in the order added
	private Set<Thing> things = new LinkedHashSet<Thing>();

	protected Node(int x, int y, int id, Terrain terrain) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.terrain = terrain;
	}

	protected int getX() {
		return x;
	}

	protected int getY() {
		return y;
	}

	protected void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

	protected boolean isWater() {
		return terrain.isWater();
	}

	protected boolean isLand() {
		return !isWater();
	}

	protected boolean isShip() {
		return terrain instanceof Ship;
	}

	protected boolean isObstacle() {
		for (Thing t : things) {
			if (t.isObstacle()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the obstacles off this node; other things stay
	 */
	protected void clear() {
		for (Thing t : new ArrayList<Thing>(things)) {
			if (t.isObstacle()) {
				t.setLocation(null);
			}
		}
	}

	protected void addThing(Thing t) {
		things.add(t);
	}

	protected Set<Thing> getThings() {
		return things;
	}

	protected BufferedImage getImage() {
		return terrain.getImage(id);
	}

	/**
	 * Whether n is this node's neighbour to the north, south, east or west
	 */
	protected boolean isAdjacent(Node n) {
		return Math.abs(x - n.x) + Math.abs(y - n.y) == 1;
	}

	public int compareTo(Node n) {
		return Integer.compare(id, n.id);
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
