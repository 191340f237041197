/*
 * Runs the whole game: the constructor builds a 1050x700 window around this canvas, creates the
 * player and then enters gameLoop, so it does not return while the loop runs. Each frame the loop
 * draws the tile map and player, shows a title, instructions or won screen while waiting for keys,
 * then sets the player's movement from the key flags that KeyInputHandler sets on the event
 * thread, using CollisionChecker to stop motion into solid tiles. positionCheck swaps in a
 * neighbouring map at screen edges, and three opened chests advance the level or, on level 3, end
 * the game.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Game extends Canvas{
	private BufferStrategy strategy;
	/**
	 * True while a title, instructions or won screen is shown; the player is not moved and key
	 * presses and releases are ignored until keyTyped clears it.
	 */
	private boolean waitingForKeyPress = true;
	private boolean leftPressed = false;

	private boolean rightPressed = false;

	private boolean firePressed = false;
	private boolean upPressed = false;
	private boolean downPressed = false;
	
	private boolean gameRunning = true;
	
	private ArrayList<Entity> entities = new ArrayList<>();

	private Entity player;
	private double moveSpeed = 150;
	
	/**
	 * Set by updateLogic and consumed once per frame by calling doLogic on the first entity.
	 */
	private boolean logicRequiredThisLoop = false;
	
	/**
	 * Counts typed keys on the waiting screens; at 2 the instructions screen is drawn and the next
	 * typed key starts play.
	 */
	private int pressCount = 1;
	private boolean won = false;
	public int level = 1;
	
	/**
	 * Field initializers run in order, so tileM loads its first map while Game is still being
	 * built, after level is 1 but before map and openCase are assigned.
	 */
	TileManager tileM = new TileManager(this);
	Toolkit tk = Toolkit.getDefaultToolkit();
	public CollisionChecker cChecker = new CollisionChecker(this);
	public String map = "mainMap";
	/**
	 * Chests opened on the current level; three of them finish the level.
	 */
	private int caseOpened = 0;
	/**
	 * Each entry is "row col map level", written by CollisionChecker and read back by
	 * TileManager.loadMap to keep chests open after a map reload.
	 */
	public  ArrayList<String> openCase = new ArrayList<>();
	
	public Game() {
		JFrame container = new JFrame("Gold Struck");
		
		JPanel panel = (JPanel) container.getContentPane();
		
		panel.setPreferredSize(new Dimension(1050,700));
		panel.setLayout(null);
		
		setBounds(0,0,1050,700);
		panel.add(this);
		
		setIgnoreRepaint(true);
		
		container.pack();  
		container.setResizable(false);
		container.setVisible(true);
		
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0); 
			}
		});
		
		addKeyListener(new KeyInputHandler());
		
		requestFocus();
		
		// Two buffers: each frame is drawn off screen and swapped in by strategy.show, which is
		// why repaint events are ignored above.
		createBufferStrategy(2);
		strategy = getBufferStrategy();
		
		initEntities();
		
		gameLoop();
	}
	
	private void initEntities() {
		player = new PlayerEntity(this, "sprites/player_right.gif", 500, 600);
		entities.add(player);	
	}
	
	public void updateLogic() {
		logicRequiredThisLoop = true;
	}

	
	/**
	 * Resets progress for a fresh run and brings back the waiting screens, which show the won
	 * image until the instructions come up.
	 */
	public void notifyWin() {
		System.out.println(1);
		waitingForKeyPress = true;
		won = true;
		level = 1;
		caseOpened = 0;
		openCase.clear();
	}
	public void addCaseOpened() {
		caseOpened++;
		

	}
	/**
	 * Tile 5 is the open chest; this changes only the live map, so openCase must also get an entry
	 * for the change to survive a reload.
	 */
	public void setCaseOpen(int row, int col) {
		tileM.mapTileNum[row][col] = 5;
	}
	/**
	 * The switches lay out mainMap, map1 and map2 left to right, with map3 below map1 and map4
	 * below map2 and right of map3. Crossing an edge loads the neighbour and shifts the player 990
	 * pixels across or 640 vertically, e.g. x 1001 on mainMap becomes x 11 on map1, just past the
	 * 10-pixel threshold that would send it back. Edges with no neighbour match no case and leave
	 * the player where it is.
	 */
	public void positionCheck() {
		if(player.getX()>1000) {
			
			switch(map) {
			case "mainMap" : 
				tileM.loadMap("map1");
				player.setX(player.getX()-990);
			break;
			
			case "map1" : 
				tileM.loadMap("map2");
				player.setX(player.getX()-990);
			break;
			
			case "map3" :
				tileM.loadMap("map4");
				player.setX(player.getX()-990);
			break;
		}
			
		}
		if(player.getX()<10) {
			switch(map) {
			
			case "map1" : 
				tileM.loadMap("mainMap");
				player.setX(player.getX()+990);
			break;
			case "map2" : 
				tileM.loadMap("map1");
				player.setX(player.getX()+990);
			break;
			
			case "map4" :
				tileM.loadMap("map3");
				player.setX(player.getX()+990);
			break;
			}
			
			
		}
		if(player.getY()>650) {
			switch(map) {
			case "map1" : 
				tileM.loadMap("map3");
				player.setY(player.getY()-640);
			break;
			
			case "map2" :
				tileM.loadMap("map4");
				player.setY(player.getY()-640);
			break;
			}
			
		}
		if(player.getY()<10) {
			switch(map) {
			case "map3" : 
				tileM.loadMap("map1");
				player.setY(player.getY()+640);
				map = "map1";
			break;
			
			case "map4" :
				tileM.loadMap("map2");
				player.setY(player.getY()+640);
				map = "map2";
			break;
			}
			
		}
	}
	public void gameLoop() {
		
		// delta is the milliseconds since the previous frame, passed to the player's move.
		long lastLoopTime = System.currentTimeMillis();
		
		while (gameRunning) {
			
			long delta = System.currentTimeMillis() - lastLoopTime;
			lastLoopTime = System.currentTimeMillis();
			
			
			// Drawing order is background fill, tiles, player, then any waiting screen on top, so
			// the screen hides the map.
			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
			g.setColor(Color.black);
			g.fillRect(0,0,1200,800);
			tileM.draw(g);
			// startGame refills entities on the event thread, so the list is read under its lock.
			Entity entity;
			synchronized (entities) {
				// While a waiting screen is up the player is drawn but not moved.
				if (!waitingForKeyPress) {
					
					entity = entities.get(0);
					entity.move(delta);
					
				}
				entity = entities.get(0);
			}
			entity.draw(g);
			
			
			if (logicRequiredThisLoop) {
				entities.get(0).doLogic();
				logicRequiredThisLoop = false;
			}
			
			// pressCount 2 is tested first, so after a win the instructions still appear before
			// play restarts.
			if (waitingForKeyPress) {
				g.setColor(Color.black);	
				if(pressCount == 2) {
					URL url = Game.class.getResource("screens/instructions.gif");
				    Image image = Toolkit.getDefaultToolkit().getImage(url);
					g.drawImage(image,0,0,1050,700,null);
				}else if(won) {
					URL url = Game.class.getResource("screens/won.gif");
				    Image image = Toolkit.getDefaultToolkit().getImage(url);
					g.drawImage(image,0,0,1050,700,null);
				}else {
					URL url = Game.class.getResource("screens/title.gif");
				    Image image = Toolkit.getDefaultToolkit().getImage(url);
					g.drawImage(image,0,0,1050,700,null);
				}
			}	
			
			g.dispose();

			strategy.show();
			
			/*SET THE MOVEMENTS*/
			player.setHorizontalMovement(0.0,player.direction);
			player.setVerticalMovement(0.0,player.direction);
			
			// The flag is cleared before the check because checkTile only ever sets it to true.
			entity.collisionOn = false;
			cChecker.checkTile(player);
			
			if(!entity.collisionOn) { //If no collisions
				// Only one direction is applied per frame, in the order left, right, up, down, and
				// opposite keys held together cancel each other.
				if (leftPressed && !rightPressed) {
					player.setHorizontalMovement(-moveSpeed,"left");
					player.setSprite("sprites/player_left.gif");
				} else if (rightPressed && !leftPressed) {
					player.setHorizontalMovement(moveSpeed,"right");
					player.setSprite("sprites/player_right.gif");
				} else if (upPressed && !downPressed) {
				
					player.setVerticalMovement(-moveSpeed,"up");
				} else if (downPressed && !upPressed) {
					player.setVerticalMovement(moveSpeed,"down");
				}
				
			}else if(entity.collisionOn) { //If there is collision	
					// With a collision, the key for the direction the player last faced gets speed
					// 0.0, so it cannot push into the solid tile, while any other direction key
					// moves it away at full speed.
					switch(player.direction) {
					case "left" :
						
						if (leftPressed && !rightPressed) {
							player.setHorizontalMovement(0.0,"left");
							player.setSprite("sprites/player_left.gif");
						} else if (rightPressed && !leftPressed) {
							player.setHorizontalMovement(moveSpeed,"right");
							player.setSprite("sprites/player_right.gif");
						} else if (upPressed && !downPressed) {
							player.setVerticalMovement(-moveSpeed,"up");
						} else if (downPressed && !upPressed) {
							player.setVerticalMovement(moveSpeed,"down");
						}
						
						
						
					break;
					
					case "right" :
						
						if (leftPressed && !rightPressed) {
							player.setHorizontalMovement(-moveSpeed,"left");
							player.setSprite("sprites/player_left.gif");
						} else if (rightPressed && !leftPressed) {
							player.setHorizontalMovement(0.0,"right");
							player.setSprite("sprites/player_right.gif");
						} else if (upPressed && !downPressed) {
							player.setVerticalMovement(-moveSpeed,"up");
						} else if (downPressed && !upPressed) {
							player.setVerticalMovement(moveSpeed,"down");
						}
						
						
					break;
					
					case "up" :
						
						if (leftPressed && !rightPressed) {
							player.setHorizontalMovement(-moveSpeed,"left");
							player.setSprite("sprites/player_left.gif");
						} else if (rightPressed && !leftPressed) {
							player.setHorizontalMovement(moveSpeed,"right");
							player.setSprite("sprites/player_right.gif");
						} else if (upPressed && !downPressed) {
							player.setVerticalMovement(0.0,"up");
						} else if (downPressed && !upPressed) {
							player.setVerticalMovement(moveSpeed,"down");
						}
						
						
					break;
					
					case "down" :
						if (leftPressed && !rightPressed) {
							player.setHorizontalMovement(-moveSpeed,"left");
							player.setSprite("sprites/player_left.gif");
						} else if (rightPressed && !leftPressed) {
							player.setHorizontalMovement(moveSpeed,"right");
							player.setSprite("sprites/player_right.gif");
						} else if (upPressed && !downPressed) {
							player.setVerticalMovement(-moveSpeed,"up");
						} else if (downPressed && !upPressed) {
							player.setVerticalMovement(0.0,"down");
						}
						
					break;
					
					}
				}
				
			
			// Edge transitions run after this frame's movement has been set.
			positionCheck();
			// Finishing the third chest of level 3 calls notifyWin; on earlier levels the counter
			// resets, the level rises and the player returns to 500,600. Either way mainMap is
			// reloaded from the new level's file, l2_mainMap.txt after level 1, or from level 1's
			// after a win.
			if(caseOpened == 3) {
				if(level == 3) {
					notifyWin();
					System.out.println(1);
				}else {
					caseOpened = 0;
					level++;
					player.setX(500);
					player.setY(600);
				}
				tileM.loadMap("mainMap");
			}
			
			
				
			
		}
	}

	/**
	 * Runs on the event thread from keyTyped; rebuilding the list under its lock keeps gameLoop
	 * from reading it while empty, initEntities reassigns player so it stays the same object as
	 * entities.get(0), and clearing the flags drops keys held from before the waiting screen.
	 */
	private void startGame() {
		
		synchronized (entities) {
			entities.clear();
			
			initEntities();
		}
		
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
		upPressed = false;
		downPressed = false;
		
		
		
	}
	
	private class KeyInputHandler extends KeyAdapter {
		
		public void keyPressed(KeyEvent e) {
			// Key state is not tracked while waiting, so a key held through the start has no
			// effect until pressed again.
			if (waitingForKeyPress) {
				return;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				leftPressed = true;
				
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				rightPressed = true;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				firePressed = true;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				upPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				downPressed = true;
			}
		}
		
		public void keyReleased(KeyEvent e) {
			if (waitingForKeyPress) {
				return;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				leftPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				rightPressed = false;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				firePressed = false;
			}
			
			if (e.getKeyCode() == KeyEvent.VK_UP) {
				upPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				downPressed = false;
			}

		}

		/**
		 * Typed keys step through the waiting screens: from the initial pressCount of 1 the first
		 * key shows instructions and the second starts play; after a win pressCount is 0, so it
		 * takes three keys.
		 */
		public void keyTyped(KeyEvent e) {
			
			if (waitingForKeyPress) {
				if(pressCount == 2) {
					waitingForKeyPress = false;
					startGame();
					pressCount = 0;
				}else {
					pressCount++;
				}
			}
			
			// Key char 27 is Escape, which quits at any time.
			if (e.getKeyChar() == 27) {
				System.exit(0);
				
			}

		}
		
	}
	
	public static void main(String argv[]) {
		new Game();
	}
}
