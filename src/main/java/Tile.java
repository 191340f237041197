/*
 * A map tile type: its sprite image plus a collision flag that TileManager sets for solid tiles
 * and CollisionChecker reads.
 */
import java.awt.Graphics;
import java.awt.Image;

public class Tile extends Entity{
	private Game game;
	public Image image;
	public boolean collision = false;
	
	public Tile (String spritePath) {
		super(spritePath, 0, 0);
		image = SpriteStore.get().getSprite(spritePath).image;
		
	}
	
	public void draw(Graphics g, int x, int y) {
		sprite.draw(g, x, y);
	}
	@Override
	public void collidedWith(Entity other) {
		
	}
}
