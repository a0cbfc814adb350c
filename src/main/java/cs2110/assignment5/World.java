/*
 * Builds a grid of Nodes from a text map (a file or a built-in array), looking up each character's
 * Terrain. It then puts a ship terrain on a water cell, adds wave overlays to land that borders
 * water, scatters obstacles, clears obstacles until land connects to the ship, and places one
 * creature per species tile on a cell reachable from the ship. The constructor fixes that order:
 * tile sets and terrains must exist before a map loads, and baseLocation, set by placeShip, is
 * needed by createObstacles and populateMap. One static Random drives every random placement.
 * paintMap draws a tile viewport around a focus node, and the inner TileSet reads PNG tiles from a
 * directory or from a jar.
 */
package cs2110.assignment5;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * A grid map of terrain nodes and the things placed on them
 */
class World {

	/**
	 * Static, so all Worlds share it, and each World constructor replaces it with a newly seeded
	 * instance.
	 */
	protected static Random random;
	/**
	 * Added to the caller's seed, so seed 10 seeds the generator with 15.
	 */
	private int SEED_OFFSET = 5;

	private int height;

	private int width;

	/**
	 * Pixel size of one cell; paintMap divides the clip size by it to get tile counts.
	 */
	private int tileWidth = 32;

	private int tileHeight = 32;

	/**
	 * Indexed [x][y], column first; loadMap allocates it as width by height.
	 */
	private Node[][] cells;

	private HashMap<String, Terrain> terrains = new HashMap<String, Terrain>();

	/**
	 * Maps map-file symbols to terrains and is filled by initTerrains; a symbol with no entry
	 * yields a null terrain in loadMap.
	 */
	private HashMap<Character, Terrain> charToTerrain = new HashMap<Character, Terrain>();

	private File baseDataDir;

	private TileSet terrainTiles, speciesTiles, obstacleTiles;

	protected TileSet miscTiles;

	/**
	 * The ship cell as {x, y}, set by placeShip; it stays null until a map loads, which
	 * sanityCheckMap rejects.
	 */
	private int[] baseLocation;

	/**
	 * When true, TileSet.load returns null, so no images are read and sprites stay null.
	 */
	private boolean headless;

	/**
	 * Incremented once for each creature that populateMap places.
	 */
	protected int nCreatures = 0;

	protected World(long randomSeed, boolean headless, String mapFile) throws IOException {
		// When the class comes from a directory of classes, tiles resolve against the working
		// directory; otherwise the jar itself is the base.
		baseDataDir = Util.getClassSource(getClass());
		if (baseDataDir.isDirectory()) {
			baseDataDir = new File(".").getAbsoluteFile();
		}
		this.headless = headless;
		random = new Random(randomSeed + SEED_OFFSET);
		terrainTiles = new TileSet(baseDataDir, "game_tiles/terrain");
		speciesTiles = new TileSet(baseDataDir, "game_tiles/species_small");
		obstacleTiles = new TileSet(baseDataDir, "game_tiles/obstacles");
		miscTiles = new TileSet(baseDataDir, "game_tiles");
		// Terrains must exist before any map is read, because loadMap resolves each character
		// through charToTerrain.
		initTerrains();
		if (mapFile == null) loadTestMap();
		else loadMap(mapFile);
		// Obstacles go down before creatures, so populateMap can avoid them and only use cells
		// still reachable afterwards.
		createObstacles(70);
		populateMap();
	}

	protected int[] getBaseLocation() {
		return baseLocation;
	}

	private void loadTestMap() throws IOException {
		String[] map = {"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", "~..~.~~~~~~~~~~~~~~.......~~~~~....~~~~~",
				"~..........~~~~~~~~~.....~~~~........~~~", "~............~~~~~~............~~~~...~~",
				"~...........~~~~~~~~......~~~..~~~~....~", "~...............~......~..~~~~........~~",
				"~.....................~~.~~~.........~~~", "~~...........~~~....~~~~..~~~......~~~~~",
				"~~~~........~~~~~..~~~~..~~~....~~~~~~~~", "~~~~~~....~~~~~~~~~~~...~~...~~~~~~~~~~~",
				"~~~......~~~~~~~~~~~..~~~.....~~~~~~~~~~", "~~.........~~~~~~~~..~~...~~~..~~~~~~~~~",
				"~....~~~....~~~~~~~..~~~~..~~~..~~~~~~~~", "~~....~~~....~~~~~~~..~~~..~~..~~~~~~~~~",
				"~~~....~~~...~~~~~~~~.....~~..~...~~~~~~", "~~~~~....~~~~~~~~~~~~~~~~~~~~...~..~~~~~",
				"~~~~~~~...~~~~~~~~~~~~~.....~~~~~~..~~~~", "~~~~~......~~~~.~~~~~~.........~~..~~~~~",
				"~~~~.........~..~~~~.....~~~~~....~~~~~~", "~~~~~~.........~~..........~~~~~~~~~~~~~",
				"~~~~~~~~.....~~~~~..........~~~~~~~~~~~~", "~~~~~~~~~~..~~~~~~~~~...~~...~~~~~~~~~~~",
				"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"};
		loadMap(map);
	}

	/**
	 * "Vacant" means neither obstacle nor ship, so obstacles may land on water or on land.
	 */
	private void createObstacles(int nObstacles) {
		for (int i = 0; i < nObstacles; i++) {
			Thing obs = new Thing("obstacle");
			try {
				obs.setSprite(obstacleTiles.loadRandom());
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			obs.setObstacle(true);
			Node loc = getRandomVacantLocation();
			obs.setLocation(loc);
		}
		/*
		 * Now make sure the map is not blocked off by the trees: find all land nodes reachable from the base node
		 * (the ship), then clear obstacles next to unreachable land until every land region is connected to the
		 * ship's location, or no more progress can be made.
		 */
		Node baseNode = getBaseNode();
		Set<Node> reachable = new HashSet<Node>();
		for (Node n : reachableNodes(baseNode)) {
			reachable.add(n);
		}
		assert reachable.size() > 0;
		Set<Node> unreachable = new HashSet<Node>();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Node n = getNode(x, y);
				// Collects land cells that the search from the ship cannot reach.
				if (n.isLand() && !n.isObstacle() && !reachable.contains(n)) {
					unreachable.add(n);
				}
			}
		}
		while (unreachable.size() > 0) {
			int oldsize = unreachable.size();
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					Node n = getNode(x, y);
					// Repeatedly clears one neighbouring land obstacle and recomputes
					// reachability, until this cell joins the ship's region or has no such
					// neighbour left.
					while (n.isLand() && !n.isObstacle() && !reachable.contains(n)) {
						boolean progress = false;
						for (Node m : getAdjacent(n)) {
							// The base node is never cleared, and obstacles on water stay in
							// place.
							if (m != baseNode && m.isObstacle() && m.isLand()) {
								m.clear();
								progress = true;
								break; // allowed to stop here
							}
						}
						if (!progress) {
							break;
						}
						// Reachability is recomputed from scratch because clearing one obstacle
						// may join whole regions, not just this cell.
						reachable.clear();
						for (Node j : reachableNodes(baseNode)) {
							reachable.add(j);
						}
					}
				}
			}
			unreachable.clear();
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					Node n = getNode(x, y);
					if (n.isLand() && !n.isObstacle() && !reachable.contains(n)) {
						unreachable.add(n);
					}
				}
			}
			// If a full pass leaves the unreachable count unchanged, further passes cannot help,
			// so the loop stops instead of spinning.
			if (unreachable.size() == oldsize) {
				System.out.println(
						"[internal warning: no progress clearing blocking trees, some areas unreachable... is graph " +
								"connected?!]");
				break;
			}
		}
	}

	private Node getBaseNode() {
		return getNode(getBaseLocation());
	}

	private Node getRandomVacantLocation() {
		List<Node> nodes = new ArrayList<Node>();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Node n = getNode(x, y);
				if (!n.isObstacle() && !n.isShip()) {
					nodes.add(n);
				}
			}
		}
		// An empty candidate list makes nextInt throw.
		return nodes.get(random.nextInt(nodes.size()));
	}

	/**
	 * Reading stops at end of file or at the first empty line; anything after a blank line is
	 * ignored.
	 */
	private void loadMap(String filename) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		List<String> lines = new ArrayList<String>();
		try (reader) {
			for (String line = reader.readLine(); line != null && !line.equals(""); line = reader.readLine()) {
				lines.add(line);
			}
		}
		String[] map = new String[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			map[i] = lines.get(i);
		}
		loadMap(map);
	}

	/**
	 * Width is the longest row, and shorter rows are padded with '~' in the caller's array; rows
	 * "..~" and "." become "..~" and ".~~".
	 */
	private void loadMap(String[] map) throws IOException {
		System.out.printf("Initializing map... ");
		height = map.length;
		width = map[0].length();
		for (int i = 1; i < height; i++) {
			width = Math.max(width, map[i].length());
		}
		for (int i = 0; i < height; i++) {
			if (map[i].length() < width) {
				int rowLength = map[i].length();
				for (int j = 0; j < width - rowLength; j++) {
					map[i] += "~";
				}
				assert map[i].length() == width;
			}
		}
		cells = new Node[width][height];
		int y = 0;
		for (String row : map) {
			assert row.length() == width;
			for (int x = 0; x < width; x++) {
				// Ids are row-major: with width 40, cell (3, 2) gets id 2*40+3 = 83.
				int nid = y * width + x;
				cells[x][y] = new Node(x, y, nid, charToTerrain.get(row.charAt(x)));
			}
			y++;
		}
		// placeShip must run before sanityCheckMap, which rejects a null baseLocation.
		placeShip();
		sanityCheckMap();
		addWaves();
		System.out.println("OK");
	}

	private void placeShip() {
		Ship shipTerrain = null;
		try {
			// refers to the terrain for the ship "body", not the ship Thing itself
			shipTerrain = new Ship(terrainTiles.load("dngn_shoals_shallow_water1"), "ship", 'S');
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		List<Node> candidateLocations = new ArrayList<Node>();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				final Node n = getNode(x, y);
				// Candidates are non-land nodes with at least one non-obstacle orthogonal
				// neighbour.
				if (!n.isLand() && getExits(n).length > 0) {
					candidateLocations.add(n);
				}
			}
		}

		assert candidateLocations.size() > 0 : "map contains no land";
		// Two draws are discarded first, so removing them would change which cell a given seed
		// picks.
		for (int i = 0; i < 2; i++) {
			random.nextInt();
		}
		Node chosenShipLocation = candidateLocations.get(random.nextInt(candidateLocations.size()));
		baseLocation = new int[]{chosenShipLocation.getX(), chosenShipLocation.getY()};
		// Only the terrain of the cell changes; the ship sprite Thing is added later by
		// populateMap.
		chosenShipLocation.setTerrain(shipTerrain);
	}

	/**
	 * One Thing per direction is shared by every node that needs it, and a land node can receive
	 * up to eight overlays. If any tile fails to load, the stack trace is printed and no waves are
	 * added.
	 */
	private void addWaves() {
		try {
			final Thing waveW = new Thing(terrainTiles.load("shallow_water_wave_W"));
			final Thing waveE = new Thing(terrainTiles.load("shallow_water_wave_E"));
			final Thing waveS = new Thing(terrainTiles.load("shallow_water_wave_S"));
			final Thing waveN = new Thing(terrainTiles.load("shallow_water_wave_N"));
			final Thing waveNW = new Thing(terrainTiles.load("shallow_water_wave_corner_NW"));
			final Thing waveSW = new Thing(terrainTiles.load("shallow_water_wave_corner_SW"));
			final Thing waveNE = new Thing(terrainTiles.load("shallow_water_wave_corner_NE"));
			final Thing waveSE = new Thing(terrainTiles.load("shallow_water_wave_corner_SE"));
			// The outer ring is skipped so the eight neighbour lookups stay inside cells.
			for (int x = 1; x < width - 1; x++) {
				for (int y = 1; y < height - 1; y++) {
					final Node n = getNode(x, y);
					if (n.isLand()) {
						if (getNode(x - 1, y).isWater()) {
							n.addThing(waveW);
						}
						if (getNode(x + 1, y).isWater()) {
							n.addThing(waveE);
						}
						if (getNode(x, y + 1).isWater()) {
							n.addThing(waveS);
						}
						if (getNode(x, y - 1).isWater()) {
							n.addThing(waveN);
						}
						if (getNode(x - 1, y - 1).isWater()) {
							n.addThing(waveNW);
						}
						if (getNode(x + 1, y - 1).isWater()) {
							n.addThing(waveNE);
						}
						if (getNode(x - 1, y + 1).isWater()) {
							n.addThing(waveSW);
						}
						if (getNode(x + 1, y + 1).isWater()) {
							n.addThing(waveSE);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void populateMap() throws IOException {
		// The ship is a plain Thing placed on the base node, which is why creature placement
		// retries on ship cells.
		Thing ship = new Thing("HMS Biscuit");
		ship.setLocation(getNode(getBaseLocation()));
		ship.setSprite(miscTiles.load("sailing-ship-icon48"));
		// Species names come from tile file names in sorted order, so placement draws happen in a
		// fixed sequence; underscores become spaces in the creature name.
		for (String name : speciesTiles.list()) {
			Node location = null;
			ArrayList<Node> reachable = reachableNodes(getNode(getBaseLocation()));

			// Draws random reachable nodes until one is neither an obstacle nor the ship.
			while (location == null || location.isObstacle() || location.isShip()) {
				location = reachable.get(random.nextInt(reachable.size()));
			}
			Creature c = new Creature(name.replace('_', ' '));
			c.setSprite(speciesTiles.load(name));
			c.setLocation(location);
			nCreatures++;
		}
	}

	private void sanityCheckMap() {
		if (baseLocation == null) throw new RuntimeException("Map does not contain the ship! (S)");
	}

	protected void addThing(Thing t) {
		// Delegates to the node that the Thing already reports as its location.
		t.getLocation().addThing(t);
	}

	private void initTerrains() throws IOException {
		// Sand picks from three image variants. 'S' maps to shallow water, so a ship symbol in a
		// map loads as water; because both water entries share a name, the 'S' one is what
		// terrains keeps.
		Terrain[] terrains = {
				new Terrain(new BufferedImage[]{terrainTiles.load("sand0"), terrainTiles.load("sand1"),
						terrainTiles.load("sand2")}, "sand", '.'),
				new Terrain(terrainTiles.load("grass_flowers_yellow1"), "grass", 'w'),
				new Terrain(terrainTiles.load("dngn_shoals_shallow_water1"), "shallow water", '~', true),
				new Terrain(terrainTiles.load("dngn_shoals_shallow_water1"), "shallow water", 'S', true),};
		for (Terrain t : terrains) {
			this.terrains.put(t.getName(), t);
			this.charToTerrain.put(t.getSymbol(), t);
		}
	}

	protected int getWidth() {
		return width;
	}

	protected int getHeight() {
		return height;
	}

	/**
	 * Centres the viewport on the focus node, then clamps it to the map edges. With a 640x480 clip
	 * (20x15 tiles), a 40x23 map and the focus at (38, 5), offsetX is first 28, then pulled back
	 * to 20, and offsetY is clamped to 0.
	 */
	protected void paintMap(Graphics2D g, ImageObserver observer, Node centerFocus) {
		Rectangle destClip = g.getClipBounds();
		assert destClip != null;

		int viewspaceWidth = destClip.width / tileWidth;
		int viewspaceHeight = destClip.height / tileHeight;
		int vcenterx = viewspaceWidth / 2;
		int vcentery = viewspaceHeight / 2;
		int playerx = centerFocus.getX();
		int playery = centerFocus.getY();
		int offsetX = Math.max(0, playerx - vcenterx);
		int offsetY = Math.max(0, playery - vcentery);
		// Move in if the viewport would exceed the edge of the map
		if (width - offsetX < viewspaceWidth) offsetX = width - viewspaceWidth;
		if (height - offsetY < viewspaceHeight) offsetY = height - viewspaceHeight;
		// don't go past the left or top of the map
		offsetX = Math.max(0, offsetX);
		offsetY = Math.max(0, offsetY);
		// Takes the min so a map smaller than the viewport draws only its own cells.
		int nTilesX = Math.min(width - offsetX, destClip.width / tileWidth);
		int nTilesY = Math.min(height - offsetY, destClip.height / tileHeight);
		// Holds this World's monitor for the whole frame, so code that synchronizes on the World
		// cannot interleave with drawing.
		synchronized (this) {
			// tiles
			for (int x = 0; x < nTilesX; x++) {
				int pixelX = destClip.x + tileWidth * x;
				for (int y = 0; y < nTilesY; y++) {
					int pixelY = destClip.y + tileHeight * y;
					Node node = cells[offsetX + x][offsetY + y];
					g.drawImage(node.getImage(), AffineTransform.getTranslateInstance(pixelX, pixelY), observer);
				}
			}
			// things, perhaps even other creatures
			for (int x = 0; x < nTilesX; x++) {
				int pixelX = destClip.x + tileWidth * x;
				for (int y = 0; y < nTilesY; y++) {
					int pixelY = destClip.y + tileHeight * y;
					Node node = cells[offsetX + x][offsetY + y];
					for (Thing o : node.getThings()) {
						final BufferedImage sprite = o.getSprite();
						// Sprites are centred horizontally and bottom-aligned; a 48-pixel-wide
						// sprite starts 8 pixels left of its cell.
						int sx = pixelX + (tileWidth - sprite.getWidth()) / 2;
						int sy = pixelY + (tileHeight - sprite.getHeight());
						// draw carried items
						if (o instanceof Naturalist) {
							// Carried items are drawn at offset (17, 3) before the naturalist, so
							// the naturalist's sprite covers them where they overlap.
							for (Thing carrying : ((Naturalist) o).inventory) {
								g.drawImage(carrying.getSprite(), AffineTransform.getTranslateInstance(sx + 17, sy + 3),
										observer);
							}
						}
						// draw thing
						g.drawImage(sprite, AffineTransform.getTranslateInstance(sx, sy), observer);
					}
				}
			}
		}
	}

	/**
	 * A TileSet can load the appropriate tiles for specific terrains and species.
	 */
	class TileSet {
		private File baseDir;

		private String relativePath;

		private static final String fileTypeExtension = ".png";

		protected TileSet(File baseDir, String relativePath) {
			super();
			// fully resolve/normalize
			this.baseDir = baseDir.getAbsoluteFile();
			// choose the portion of the path most relevant for finding our resource file
			if (baseDir.isDirectory()) {
				// Directory mode needs a leading separator for concatenation onto baseDir; jar
				// mode keeps forward slashes, which zip entry names use.
				this.relativePath = ("/" + relativePath).replace("/", File.separator);
			} else {
				assert Util.isJar(baseDir);
				this.relativePath = relativePath;
			}
		}

		protected BufferedImage load(String imgName) throws IOException {
			if (headless) {
				return null;
			} else if (baseDir.isDirectory()) {
				File imgFile = new File(
						baseDir.getAbsolutePath() + relativePath + File.separator + imgName + fileTypeExtension);
				if (!imgFile.exists())
					throw new RuntimeException(imgFile.getAbsolutePath() + " does not exist");
				return ImageIO.read(imgFile);
			} else {
				assert Util.isJar(baseDir);
				// Scans entries in order and reads the image from the stream positioned at the
				// matching entry; if no entry matches, it throws FileNotFoundException.
				try (ZipInputStream zis = new ZipInputStream(new FileInputStream(baseDir))) {
					String entryName = relativePath + "/" + imgName + fileTypeExtension;
					ZipEntry ze = zis.getNextEntry();
					while (ze != null) {
						if (ze.getName().equals(entryName)) {
							return ImageIO.read(zis);
						}
						ze = zis.getNextEntry();
					}
					throw new FileNotFoundException();
				}
			}
		}

		/**
		 * Returns tile names without the .png extension, sorted.
		 */
		protected ArrayList<String> list() {
			ArrayList<String> ls = new ArrayList<String>();
			if (baseDir.isDirectory()) {
				for (String s : new File(baseDir.getAbsolutePath() + relativePath).list()) {
					if (s.endsWith(fileTypeExtension))
						ls.add(s.substring(0, s.length() - fileTypeExtension.length()));
				}
			} else {
				assert Util.isJar(baseDir);
				ZipInputStream zis = null;
				try {
					zis = new ZipInputStream(new FileInputStream(baseDir));
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
				String prefix = relativePath + "/";
				int prefixLength = prefix.length();
				ZipEntry ze = null;
				try {
					ze = zis.getNextEntry();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				while (ze != null) {
					final String zen = ze.getName();
					// A prefix match also accepts nested entries, so "game_tiles/" yields names
					// such as "terrain/sand0".
					if (zen.startsWith(prefix) && zen.endsWith(fileTypeExtension)) {
						ls.add(zen.substring(prefixLength, zen.length() - fileTypeExtension.length()));
					}
					try {
						ze = zis.getNextEntry();
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				try {
					zis.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			// sort by species name
			Collections.sort(ls);
			return ls;
		}

		protected BufferedImage loadRandom() throws IOException {
			// The listing is rebuilt on every call.
			List<String> lst = list();
			return load(lst.get(random.nextInt(lst.size())));
		}
	}

	/**
	 * Expects a two-element {x, y} array, as stored in baseLocation.
	 */
	protected Node getNode(int[] xy) {
		return getNode(xy[0], xy[1]);
	}

	protected Node getNode(int x, int y) {
		// There is no bounds check; coordinates outside the grid throw
		// ArrayIndexOutOfBoundsException.
		return cells[x][y];
	}

	/**
	 * Exits are the orthogonal neighbours that are not obstacles, water included.
	 */
	protected Node[] getExits(Node n) {
		List<Node> exits = new LinkedList<Node>();
		for (Node exit : getAdjacent(n)) {
			if (!exit.isObstacle()) {
				assert n.isAdjacent(exit);
				exits.add(exit);
			}
		}
		return toNodeArray(exits);
	}

	/**
	 * Neighbours come in the order west, north, east, south, and edge cells lose the missing
	 * sides, so a corner has two.
	 */
	private Node[] getAdjacent(Node n) {
		List<Node> adjacent = new LinkedList<Node>();
		int x = n.getX();
		int y = n.getY();
		if (x > 0) adjacent.add(getNode(x - 1, y));
		if (y > 0) adjacent.add(getNode(x, y - 1));
		if (x < width - 1) adjacent.add(getNode(x + 1, y));
		if (y < height - 1) adjacent.add(getNode(x, y + 1));
		return toNodeArray(adjacent);
	}

	private static Node[] toNodeArray(Collection<Node> nodes) {
		final Node[] na = new Node[nodes.size()];
		int i = 0;
		for (Node n : nodes) {
			na[i++] = n;
		}
		return na;
	}

	/**
	 * Only adjacency is checked; whether the destination holds an obstacle is not.
	 */
	protected void move(Thing thing, Node destination) throws IllegalMoveException {
		Node source = thing.getLocation();
		if (!source.isAdjacent(destination)) throw new IllegalMoveException(
				String.format("%s to %s: Not adjacent", source, destination));
		thing.setLocation(destination);
	}

	protected Random getRandom() {
		return random;
	}

	/**
	 * Depth-first exploration of all nodes reachable from the source
	 */
	private ArrayList<Node> reachableNodes(Node source) {
		ArrayList<Node> reachable = new ArrayList<Node>();
		Stack<Node> stack = new Stack<Node>();
		stack.push(source);
		// Visited is a TreeSet, so Nodes must be comparable, and the result comes back in that
		// sorted order rather than in visit order.
		Set<Node> visited = new TreeSet<Node>();
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			// A node can be pushed once by each neighbour, so repeats are skipped when popped.
			if (visited.contains(n)) continue;
			visited.add(n);
			for (Node exit : getExits(n)) {
				stack.push(exit);
			}
		}
		reachable.addAll(visited);
		return reachable;
	}
}
