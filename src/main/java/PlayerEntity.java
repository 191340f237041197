import java.awt.Rectangle;

/**
 * The player controlled characters
 * 
 */

public class PlayerEntity extends Entity {

	private Game game;

	/**
	 * Create a new entity to represent the player character
	 * 
	 * 
	 */
	public PlayerEntity(Game game,String spritePath,int newX,int newY) {
		super(spritePath,newX,newY);
		
		this.game = game;
		// The collision box is 47 by 50 pixels from the sprite's top-left. Both sides are larger
		// than a 35 pixel tile, so each edge spans at least two tiles.
		this.solidArea = new Rectangle();
		solidArea.x = 0;
		solidArea.y = 0;
		solidArea.width = 47;
		solidArea.height = 50;

	}
	
	/**
	 * Request that the player character move itself based on an elapsed
	 * amount of time
	 * 
	 * @param delta The time that has elapsed since last move
	 */

	
	public void move(long delta) {
		// if we're moving left and have reached the left hand side
		// of the screen, don't move
		if ((dx < 0) && (x < 10)) {
			return;
		}
		// if we're moving right and have reached the right hand side
		// of the 1050 pixel screen (the sprite is 47 wide), don't move
		if ((dx > 0) && (x > 1003)) {
			
			return;
		}
		
		super.move(delta);
	}
	
	/**
	 * Notification that the player character has collided with something
	 * 
	 * @param other The entity with which the player has collided
	 */
	public void collidedWith(Entity other) {

	}
}
