/*
 * Contract for reporting whether an id collides; implementations decide what counts as a
 * collision.
 */
package edu.renvedex.sis.admit;

public interface CollisionChecker {
	
	public boolean hasCollision(String id);
	
}
