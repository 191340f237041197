import java.awt.Graphics;
import java.awt.Image;

/**
 * An image loaded once by SpriteStore and shared by every entity that shows it.
 */
public class Sprite {
	public Image image;

	public Sprite(Image image) {
		this.image = image;
	}

	public void draw(Graphics g, int x, int y) {
		// No observer is passed, so nothing is repainted later if the image is only partly loaded.
		g.drawImage(image, x, y, null);
	}
}
