import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * The one store of sprites, so that each image file is read only once.
 */
public class SpriteStore {
	private static SpriteStore single = new SpriteStore();
	private HashMap<String, Sprite> sprites = new HashMap<>();

	public static SpriteStore get() {
		return single;
	}

	/**
	 * @param ref A classpath path such as "sprites/player_right.gif"
	 */
	public Sprite getSprite(String ref) {
		Sprite sprite = sprites.get(ref);
		if (sprite == null) {
			try {
				// If ref is not on the classpath, getResource returns null and ImageIO.read throws
				// IllegalArgumentException, which this catch does not take.
				sprite = new Sprite(ImageIO.read(getClass().getClassLoader().getResource(ref)));
			} catch (IOException e) {
				throw new UncheckedIOException("Can't load " + ref, e);
			}
			// Only a successful load is cached; a failing path is tried again on every call.
			sprites.put(ref, sprite);
		}
		return sprite;
	}
}
