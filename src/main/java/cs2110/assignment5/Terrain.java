package cs2110.assignment5;

import java.awt.image.BufferedImage;

/**
 * A kind of ground, land or water, with the image or images that show it
 */
class Terrain {

	private BufferedImage[] images;

	private String name;

	private char symbol;

	private boolean water;

	protected Terrain(BufferedImage image, String name, char symbol) {
		this(image, name, symbol, false);
	}

	protected Terrain(BufferedImage image, String name, char symbol, boolean water) {
		this(new BufferedImage[]{image}, name, symbol, water);
	}

	protected Terrain(BufferedImage[] images, String name, char symbol) {
		this(images, name, symbol, false);
	}

	private Terrain(BufferedImage[] images, String name, char symbol, boolean water) {
		this.images = images;
		this.name = name;
		this.symbol = symbol;
		this.water = water;
	}

	protected String getName() {
		return name;
	}

	protected char getSymbol() {
		return symbol;
	}

	protected boolean isWater() {
		return water;
	}

	/**
	 * One of its images, picked by n, so that the same n always shows the same image
	 */
	protected BufferedImage getImage(int n) {
		return images[n % images.length];
	}
}
