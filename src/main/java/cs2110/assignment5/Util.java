package cs2110.assignment5;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Finds where the program's classes were loaded from
 */
class Util {

	/**
	 * The jar file or classes folder that the class was loaded from
	 */
	protected static File getClassSource(Class<?> c) {
		try {
			return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	protected static boolean isJar(File f) {
		return f.isFile() && f.getName().endsWith(".jar");
	}
}
