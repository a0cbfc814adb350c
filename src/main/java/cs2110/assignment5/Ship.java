package cs2110.assignment5;

import java.awt.image.BufferedImage;

/**
 * The terrain of the ship's body, which lies on water
 */
class Ship extends Terrain {

	protected Ship(BufferedImage image, String name, char symbol) {
		super(image, name, symbol, true);
	}
}
