package cs2110.assignment5;

import java.awt.image.BufferedImage;

/**
 * Something that stands on a node: an obstacle, a wave, the ship, a creature or the naturalist
 */
class Thing {

	private String name;

	private BufferedImage sprite;

	private boolean obstacle;

	private Node location;

	protected Thing(String name) {
		this.name = name;
	}

	protected Thing(BufferedImage sprite) {
		this.sprite = sprite;
	}

	protected BufferedImage getSprite() {
		return sprite;
	}

	protected void setSprite(BufferedImage sprite) {
		this.sprite = sprite;
	}

	protected boolean isObstacle() {
		return obstacle;
	}

	protected void setObstacle(boolean obstacle) {
		this.obstacle = obstacle;
	}

	protected Node getLocation() {
		return location;
	}

	/**
	 * Takes this thing off its old node and puts it on the new one; null takes it off the map
	 */
	protected void setLocation(Node location) {
		if (this.location != null) {
			this.location.getThings().remove(this);
		}
		this.location = location;
		if (location != null) {
			location.addThing(this);
		}
	}

	public String toString() {
		return name;
	}
}
