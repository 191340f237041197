/**
 * Tells whether an entity's solid box would run into a solid tile in the direction it faces,
 * setting its collisionOn flag, and opens closed chests it touches. The box edges become 35-pixel
 * grid columns and rows, and only the row or column just past the leading edge is probed, at both
 * of its ends. A touched closed chest, tile 4, becomes tile 5 in the live map, is added to
 * Game.openCase so map reloads keep it open, and is counted through addCaseOpened. A probe outside
 * the 20x30 map throws, is caught, and leaves collisionOn as it was.
 */
public class CollisionChecker {
	
	private Game game;

	public CollisionChecker (Game game) {
		this.game = game;
	}
	public void checkTile(Entity entity) {
		
		// Edges of the solid box in world pixels; for the player (box 47x50 at offset 0,0)
		// standing at 500,600 these are left 500, right 547, top 600 and bottom 650.
		int entityLeftWorldX = entity.getX() + entity.solidArea.x;
		int entityRightWorldX = entity.getX() + entity.solidArea.x + entity.solidArea.width;
		int entityTopWorldY = entity.getY() + entity.solidArea.y;	
		int entityBottomWorldY = entity.getY() + entity.solidArea.y + entity.solidArea.height;
		
		// Tiles are 35 pixels square, so the example box spans columns 500/35 = 14 to 547/35 = 15
		// and rows 600/35 = 17 to 650/35 = 18.
		int entityLeftCol = entityLeftWorldX/35;
		int entityRightCol = entityRightWorldX/35;
		int entityTopRow = entityTopWorldY/35;	
		int entityBottomRow = entityBottomWorldY/35;
		try {
			switch(entity.getDirection()) {
			case "up":
				// Only the row one pixel above the top edge, shifted by the current vertical
				// movement value, is probed; with a movement value of 0 the example gives 599/35 =
				// 17.
				entityTopRow = (entityTopWorldY - entity.getVerticalMovement()-1)/35;
				int tileNum1 = game.tileM.mapTileNum[entityTopRow][entityLeftCol];
				int tileNum2 = game.tileM.mapTileNum[entityTopRow][entityRightCol];
				
				if (game.tileM.tile[tileNum1].collision || game.tileM.tile[tileNum2].collision) {
					entity.collisionOn = true;
					
				}
				// An opened chest becomes tile 5, which still blocks but fails the tileNum == 4
				// test, so each chest is counted only once.
				if (game.tileM.tile[tileNum1].collision && tileNum1 == 4) {
					game.setCaseOpen(entityTopRow, entityLeftCol);
					game.openCase.add(entityTopRow+" "+entityLeftCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				if (game.tileM.tile[tileNum2].collision && tileNum2 == 4) {
					game.setCaseOpen(entityTopRow, entityRightCol);
					game.openCase.add(entityTopRow+" "+entityRightCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}					
				break;
				
			case "down":
				// Mirror of the up case: the probe goes one pixel below the bottom edge, 651/35 =
				// 18 in the example.
				entityBottomRow = (entityBottomWorldY + entity.getVerticalMovement()+1)/35;
				int tileNum3 = game.tileM.mapTileNum[entityBottomRow][entityLeftCol];
				int tileNum4 = game.tileM.mapTileNum[entityBottomRow][entityRightCol];
				if (game.tileM.tile[tileNum3].collision || game.tileM.tile[tileNum4].collision) {
					entity.collisionOn = true;
				}		
				if (game.tileM.tile[tileNum3].collision && tileNum3 == 4) {
					game.setCaseOpen(entityBottomRow, entityLeftCol);
					game.openCase.add(entityBottomRow+" "+entityLeftCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				if (game.tileM.tile[tileNum4].collision && tileNum4 == 4) {
					game.setCaseOpen(entityBottomRow, entityRightCol);
					game.openCase.add(entityBottomRow+" "+entityRightCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				break;
				
				
			case "left":
				// Horizontal probes check the column beside the leading edge at both the top and
				// bottom rows, so a box spanning two rows is blocked if either cell is solid.
				entityLeftCol = (entityLeftWorldX - entity.getHorizontalMovement()-1)/35;
				int tileNum5 = game.tileM.mapTileNum[entityTopRow][entityLeftCol];
				int tileNum6 = game.tileM.mapTileNum[entityBottomRow][entityLeftCol];
				
				if (game.tileM.tile[tileNum5].collision || game.tileM.tile[tileNum6].collision) {
					entity.collisionOn = true;
				}	
				if (game.tileM.tile[tileNum5].collision && tileNum5 == 4) {
					game.setCaseOpen(entityTopRow, entityLeftCol);
					game.openCase.add(entityTopRow+" "+entityLeftCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				if (game.tileM.tile[tileNum6].collision && tileNum6 == 4) {
					game.setCaseOpen(entityBottomRow, entityLeftCol);
					game.openCase.add(entityBottomRow+" "+entityLeftCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				break;
				
				
			case "right":
				entityRightCol = (entityRightWorldX + entity.getHorizontalMovement()+1)/35;
				int tileNum7 = game.tileM.mapTileNum[entityTopRow][entityRightCol];
				int tileNum8 = game.tileM.mapTileNum[entityBottomRow][entityRightCol];
				
				if (game.tileM.tile[tileNum7].collision || game.tileM.tile[tileNum8].collision) {
					entity.collisionOn = true;
				}	
				if (game.tileM.tile[tileNum7].collision && tileNum7 == 4) {
					game.setCaseOpen(entityTopRow, entityRightCol);
					game.openCase.add(entityTopRow+" "+entityRightCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				if (game.tileM.tile[tileNum8].collision && tileNum8 == 4) {
					game.setCaseOpen(entityBottomRow, entityRightCol);
					game.openCase.add(entityBottomRow+" "+entityRightCol+" "+game.map+" "+game.level);
					game.addCaseOpened();
				}
				break;
				
					
			}
		}catch(Exception e) {
			
		}
	}
}
