/*
 * Runs the real Game.main on a background thread, then drives its one Game panel with synthetic
 * key events and reads its private fields by reflection, polling each expected state for up to ten
 * seconds rather than sleeping a fixed time. The tests share the static game and run in @Order
 * sequence, each going on from the player position, map, level and opened chests that the one
 * before left, so one test cannot be run alone or moved. The helpers place, besideChest and cross
 * set the player up and walk it through the maps, all built on press, release and waitFor.
 */
import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives one running game, started as a user starts it, through what it offers in order: each test
 * goes on from the state that the one before it left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {
	static Game game;

	@BeforeAll
	static void startGame() {
		Thread thread = new Thread(() -> Game.main(new String[0]));
		// A daemon thread does not keep the JVM alive once the tests end.
		thread.setDaemon(true);
		thread.start();
		waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof JFrame window && window.getRootPane() != null && window.isShowing()) {
					game = (Game) window.getContentPane().getComponent(0);
				}
			}
			// The && stops field from being read before a Game panel has been found.
			return game != null && field("player") != null;
		});
	}

	@Test
	@Order(1)
	void startShowsTitleScreenOnLevelOneMainMap() {
		assertEquals(1050, game.getWidth());
		assertEquals(700, game.getHeight());
		assertTrue(game.isShowing());
		assertTrue((Boolean) field("waitingForKeyPress"));
		assertEquals(1, (int) field("pressCount"));
		assertFalse((Boolean) field("won"));
		assertEquals(1, game.level);
		assertEquals("mainMap", game.map);
		assertEquals(4, cell(1, 1));
	}

	@Test
	@Order(2)
	void firstKeyShowsInstructionsAndSecondStartsGame() {
		// Arrow keys are expected to be ignored while the title or instruction screen is up, so
		// rightPressed must stay false.
		press(VK_RIGHT);
		assertFalse((Boolean) field("rightPressed"));
		release(VK_RIGHT);
		typeKey();
		assertEquals(2, (int) field("pressCount"));
		press(VK_RIGHT);
		assertFalse((Boolean) field("rightPressed"));
		release(VK_RIGHT);
		assertTrue((Boolean) field("waitingForKeyPress"));
		typeKey();
		assertFalse((Boolean) field("waitingForKeyPress"));
		assertEquals(500, player().getX());
		assertEquals(600, player().getY());
		assertEquals("mainMap", game.map);
		hold(VK_RIGHT, () -> player().getX() > 510);
	}

	@Test
	@Order(3)
	void arrowsWalkAtTheirSpeedTurnTheSpriteAndResolveTogether() {
		place(500, 300);
		long start = System.nanoTime();
		// Walking 75 pixels at 150 pixels a second takes 500 ms; the 450 ms floor leaves a margin
		// for timing jitter.
		hold(VK_LEFT, () -> player().getX() <= 425);
		assertTrue(System.nanoTime() - start >= 450_000_000L, "faster than 150 pixels a second");
		assertEquals(SpriteStore.get().getSprite("sprites/player_left.gif"), player().sprite);
		hold(VK_RIGHT, () -> player().getX() >= 440);
		assertEquals(SpriteStore.get().getSprite("sprites/player_right.gif"), player().sprite);

		// With left and up both held, only x is expected to change. Pressing right as well is then
		// expected to switch to vertical movement, with x moving no more than 2 pixels.
		press(VK_LEFT);
		press(VK_UP);
		waitFor(() -> player().getX() < 420);
		assertEquals(300, player().getY());
		int x = player().getX();
		press(VK_RIGHT);
		waitFor(() -> player().getY() < 280);
		assertTrue(Math.abs(player().getX() - x) <= 2);
		release(VK_RIGHT);
		release(VK_UP);
		release(VK_LEFT);
	}

	@Test
	@Order(4)
	void solidTilesStopThePlayerWhichCanStillTurnAway() {
		// Indexed by tile number; only tiles 0, 1, 2, 3 and 6 are tried. Cells [12][14] and
		// [13][14] lie just left of the player at 540,420, given 35-pixel cells (1050 wide over 30
		// columns).
		boolean[] solid = {false, true, true, false, true, true, true};
		for (int tile : new int[] {0, 1, 2, 3, 6}) {
			place(540, 420);
			game.tileM.mapTileNum[12][14] = tile;
			game.tileM.mapTileNum[13][14] = tile;
			// Stops either when the player has passed the cell (x < 480) or when it is blocked
			// while facing left, so passable and solid tiles both end the hold.
			hold(VK_LEFT, () -> player().getX() < 480 || player().collisionOn && "left".equals(player().direction));
			assertEquals(solid[tile], player().getX() >= 520, "tile " + tile);
			if (solid[tile]) {
				// Walking back right checks that a blocked player can still turn away.
				hold(VK_RIGHT, () -> player().getX() > 540);
			}
		}
	}

	@Test
	@Order(5)
	void touchedChestOpensCountsOnceAndStaysOpen() {
		// An opened chest is expected to change its cell from 4 to 5 and to add exactly one record
		// to openCase.
		hold(besideChest(1, 1), () -> cell(1, 1) == 5 && (int) field("caseOpened") == 1);
		assertEquals(List.of("1 1 mainMap 1"), game.openCase);
		cross(VK_RIGHT, "map1");
		cross(VK_LEFT, "mainMap");
		assertEquals(5, cell(1, 1));
		// Walking into the opened chest again must be blocked without raising the count.
		hold(besideChest(1, 1), () -> player().collisionOn && "up".equals(player().direction));
		assertTrue(player().getY() >= 69);
		assertEquals(1, (int) field("caseOpened"));
	}

	@Test
	@Order(6)
	void crossingAnEdgeLoadsItsNeighbourOnTheOppositeSide() throws InterruptedException {
		int[] keys = {VK_RIGHT, VK_RIGHT, VK_DOWN, VK_LEFT, VK_UP, VK_DOWN, VK_RIGHT, VK_UP, VK_LEFT, VK_LEFT};
		// maps[i] is the map expected after crossing in direction keys[i]. This implies mainMap to
		// the left of map1, map1 and map2 on top, and map3 and map4 below, ending back on mainMap.
		String[] maps = {"map1", "map2", "map4", "map3", "map1", "map3", "map4", "map2", "map1", "mainMap"};
		for (int i = 0; i < keys.length; i++) {
			cross(keys[i], maps[i]);
		}

		cross(VK_RIGHT, "map1");
		cross(VK_RIGHT, "map2");
		// Opens column 29 on map2, which has no neighbour to the right. The player, 47 pixels
		// wide, must then stay within 10 pixels past the 1050-pixel width.
		for (int row = 8; row < 12; row++) {
			game.tileM.mapTileNum[row][29] = 0;
		}
		place(990, 300);
		press(VK_RIGHT);
		waitFor(() -> player().getX() > 1000);
		Thread.sleep(300);
		assertTrue(player().getX() + 47 <= 1060, "walked off the right edge");
		release(VK_RIGHT);
		cross(VK_LEFT, "map1");
		cross(VK_LEFT, "mainMap");

		// Does the same on mainMap's left edge, where the map must not change.
		for (int row = 8; row < 12; row++) {
			game.tileM.mapTileNum[row][0] = 0;
		}
		place(15, 300);
		hold(VK_LEFT, () -> player().getX() < 10);
		hold(VK_DOWN, () -> player().getY() > 310);
		assertEquals("mainMap", game.map);
	}

	@Test
	@Order(7)
	void thirdChestStartsTheNextLevel() {
		cross(VK_RIGHT, "map1");
		hold(besideChest(18, 28), () -> cell(18, 28) == 5);
		cross(VK_DOWN, "map3");
		// The third chest of level 1 is expected to move the game to level 2, reset mainMap's
		// chest to 0, zero caseOpened and put the player back at the start.
		hold(besideChest(18, 1), () -> game.level == 2 && atStart());
		hold(VK_UP, () -> player().getY() < 590);
		assertEquals("mainMap", game.map);
		assertEquals(0, cell(1, 1));
		assertEquals(0, (int) field("caseOpened"));
	}

	@Test
	@Order(8)
	void thirdChestOfLevelThreeWinsAndResetsTheGame() {
		cross(VK_RIGHT, "map1");
		cross(VK_RIGHT, "map2");
		hold(besideChest(1, 28), () -> cell(1, 28) == 5);
		cross(VK_DOWN, "map4");
		hold(besideChest(18, 1), () -> cell(18, 1) == 5);
		cross(VK_LEFT, "map3");
		hold(besideChest(1, 28), () -> game.level == 3 && atStart());
		cross(VK_RIGHT, "map1");
		hold(besideChest(1, 1), () -> cell(1, 1) == 5);
		cross(VK_RIGHT, "map2");
		hold(besideChest(18, 1), () -> cell(18, 1) == 5);
		cross(VK_DOWN, "map4");
		// Level 3's third chest is expected to bring back level 1 and set won, then two typed keys
		// reach the instructions and a third restarts play.
		hold(besideChest(18, 28), () -> game.level == 1);

		waitFor(() -> "mainMap".equals(game.map) && cell(1, 1) == 4);
		assertTrue((Boolean) field("won"));
		assertTrue(game.openCase.isEmpty());
		assertEquals(0, (int) field("caseOpened"));
		typeKey();
		typeKey();
		assertEquals(2, (int) field("pressCount"));
		assertTrue((Boolean) field("waitingForKeyPress"));
		typeKey();
		assertFalse((Boolean) field("waitingForKeyPress"));
		assertEquals(500, player().getX());
		assertEquals(600, player().getY());
	}

	/** Puts the player next to the chest at row, col, on its open side, and gives the key towards it. */
	static int besideChest(int row, int col) {
		// Example: (1,1) gives 35,71 and VK_UP, one pixel below row 1, which ends at y 70. (18,28)
		// gives 967,579 and VK_DOWN, placing the player above row 18, which starts at y 630.
		place(col < 15 ? col * 35 : col * 35 - 13, row < 10 ? row * 35 + 36 : row * 35 - 51);
		return row < 10 ? VK_UP : VK_DOWN;
	}

	/** Walks over the edge that key leads to, through the maps' opening, until map is loaded and
	 * the player stands on its opposite side. */
	static void cross(int key, String map) {
		boolean across = key == VK_LEFT || key == VK_RIGHT;
		boolean forward = key == VK_RIGHT || key == VK_DOWN;
		place(across ? (forward ? 990 : 15) : 500, across ? 300 : (forward ? 630 : 15));
		// Example: VK_RIGHT places the player at 990,300 and ends once the map matches and x <
		// 100. VK_UP starts at 500,15 and ends when y >= 100.
		hold(key, () -> game.map.equals(map) && forward == ((across ? player().getX() : player().getY()) < 100));
	}

	/** The player is at 500,600, give or take the step that a held key has made since. */
	static boolean atStart() {
		return player().getX() == 500 && Math.abs(player().getY() - 600) <= 5;
	}

	static void place(int x, int y) {
		waitFor(() -> {
			player().setX(x);
			player().setY(y);
			// Repeats the placement until no speed is left, so a key still taking effect cannot
			// drift the player away from x,y.
			return player().dx == 0 && player().dy == 0;
		});
	}

	static void hold(int key, BooleanSupplier until) {
		press(key);
		waitFor(until);
		release(key);
	}

	static void press(int key) {
		send(KeyEvent.KEY_PRESSED, key, KeyEvent.CHAR_UNDEFINED);
	}

	static void release(int key) {
		send(KeyEvent.KEY_RELEASED, key, KeyEvent.CHAR_UNDEFINED);
	}

	static void typeKey() {
		send(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a');
	}

	static void send(int id, int key, char c) {
		// dispatchEvent hands the event straight to the component instead of posting it to the
		// system event queue.
		game.dispatchEvent(new KeyEvent(game, id, System.currentTimeMillis(), 0, key, c));
	}

	static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			// Busy-waits; the assertion fails the test once ten seconds pass without the condition
			// holding.
			assertTrue(System.currentTimeMillis() < deadline, "timed out");
			Thread.onSpinWait();
		}
	}

	static int cell(int row, int col) {
		return game.tileM.mapTileNum[row][col];
	}

	static Entity player() {
		return field("player");
	}

	@SuppressWarnings("unchecked")
	static <T> T field(String name) {
		try {
			Field field = Game.class.getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller.
			// A missing field fails as an AssertionError.
			return (T) field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
