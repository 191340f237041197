import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Anything drawn with a sprite: the player and each tile. The position is kept as a double so
 * that the fraction of a pixel moved in one short frame is not lost.
 */
public abstract class Entity {
	/**
	 * Kept as doubles so that moves shorter than a pixel add up over frames; the getters and draw
	 * truncate them.
	 */
	protected double x;
	protected double y;
	protected Sprite sprite;
	/** Speeds in pixels per second. */
	protected double dx;
	protected double dy;
	protected Rectangle solidArea;
	protected boolean collisionOn = false;
	/** The last direction moved: "up", "down", "left" or "right". */
	protected String direction;

	public Entity(String spritePath, int x, int y) {
		this.sprite = SpriteStore.get().getSprite(spritePath);
		this.x = x;
		this.y = y;
	}

	/**
	 * @param delta The time in milliseconds since the last move
	 */
	public void move(long delta) {
		// Delta is in milliseconds and dx in pixels per second, so 20 ms at 150 px/s moves 3
		// pixels.
		x += (delta * dx) / 1000;
		y += (delta * dy) / 1000;
	}

	public void setHorizontalMovement(double dx, String direction) {
		this.dx = dx;
		// Both setters write direction, so whichever of the two ran last decides it.
		this.direction = direction;
	}

	public void setVerticalMovement(double dy, String direction) {
		this.dy = dy;
		this.direction = direction;
	}

	public int getHorizontalMovement() {
		// The cast truncates toward zero: 149.9 reads as 149 and -0.5 as 0.
		return (int) dx;
	}

	public int getVerticalMovement() {
		return (int) dy;
	}

	public String getDirection() {
		return direction;
	}

	public void setSprite(String spritePath) {
		sprite = SpriteStore.get().getSprite(spritePath);
	}

	public void draw(Graphics g) {
		sprite.draw(g, (int) x, (int) y);
	}

	public void doLogic() {
	}

	public int getX() {
		return (int) x;
	}

	public int getY() {
		return (int) y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * @param other The entity with which this one has collided
	 */
	public abstract void collidedWith(Entity other);
}
