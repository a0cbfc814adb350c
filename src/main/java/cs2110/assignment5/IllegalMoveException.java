package cs2110.assignment5;

/**
 * Thrown when a thing is moved to a node that is not adjacent to its own
 */
class IllegalMoveException extends Exception {

	protected IllegalMoveException(String message) {
		super(message);
	}
}
