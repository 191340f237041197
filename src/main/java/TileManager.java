/*
 * Holds the tile types and the 20x30 grid of tile numbers for the current map, loads grids from
 * text resources and paints them. loadMap reads "/maps/l<level>_<name>.txt", records the name in
 * Game.map, then marks chests listed in Game.openCase for that map and level as open, so chests
 * opened earlier stay open on re-entering a map. draw paints each cell as a 35-pixel tile.
 */
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TileManager {
	
	private Game game;
	public Tile[] tile;
	public int[][] mapTileNum;

	private String fileName = "mainMap";
	private String[] caseInfo;

	

	public TileManager(Game game) {
		this.game = game;
		
		// The index is the number used in the map files; only slots 0 to 6 are filled, and 6
		// reuses the dirt image but blocks movement.
		tile = new Tile[10]; // store many tiles
		mapTileNum = null;
		
		getTileImage();
		loadMap(fileName);
		
		
	}

	public void getTileImage() {
		tile[0] = new Tile("tiles/dirt.gif");
		
		tile[1] = new Tile("tiles/rock.gif");
		tile[1].collision = true;
		
		tile[2] = new Tile("tiles/mine.gif");
		tile[2].collision = true; 
		
		tile[3] = new Tile("tiles/gravel.gif");
		
		tile[4] = new Tile("tiles/chestclose.png");
		tile[4].collision = true;
	
		tile[5] = new Tile("tiles/chestopen.png");
		tile[5].collision = true;
		
		tile[6] = new Tile("tiles/dirt.gif");
		tile[6].collision = true;
	}
	
	public void loadMap(String fileName) {
		try {
			game.map = fileName;
			mapTileNum = null;
			mapTileNum = new int[20][30];
			int row = 0,col = 0;
			InputStream is = getClass().getResourceAsStream("/maps/l"+game.level+"_"+fileName+".txt");
			
			System.out.println("/maps/l"+game.level+"_"+fileName+".txt");
			try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			
			
			
				// Each line is split on single spaces and its first 30 numbers fill one row; any
				// read or parse failure ends loading through the outer catch, leaving the
				// remaining cells at 0.
				while (col < 30 && row < 20) {
					String line = br.readLine();
					while (col < 30) {
					
						String numbers[] = line.split(" ");
					
						int num = Integer.parseInt(numbers[col]);
						mapTileNum[row][col] = num;
						col++;
					}
					if (col == 30) {
						col = 0;
						row++;
					}
				}
			
			}
			
			// Entries are "row col map level"; a match rewrites that cell to the open chest, tile
			// 5.
			for(int i = 0; i<game.openCase.size(); i++) {
				caseInfo = game.openCase.get(i).split(" ");
				if(fileName.equals(caseInfo[2]) && game.level == Integer.parseInt(caseInfo[3])) {
					mapTileNum[Integer.parseInt(caseInfo[0])][Integer.parseInt(caseInfo[1])] = 5;
				}
			}
			
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Walks the grid row by row, with x and y advancing 35 pixels per column and row, so 30x20
	 * cells fill 1050x700 and cell (19,29) lands at 1015,665.
	 */
	public void draw(Graphics2D g2) {
		int row = 0, col = 0;
		int x = 0, y = 0;
		
		while (col < 30 && row < 20) {
			int tileNum = mapTileNum[row][col];
			
			
			tile[tileNum].draw(g2,x,y);
			
			col++;
			x+=35;
			
			if (col == 30) {
				col = 0;
				x = 0;
				row++;
				y+=35;
			}
		}
	}
}
