/*
 * Keeps the own and enemy boards and turns keypad codes into ship placement and battle cursor
 * moves, drawing through a Painter. Placement runs from shipIndex 9 down to 0 and uses each ship's
 * hits field as its placement state: 0 untouched, 1 being moved, 2 fixed. Confirming the last ship
 * calls owner.onPlacementDone. In battle, key 9 switches between the own fleet and the enemy
 * board, and the other keys move the cursor or fire through owner.onCellChosen.
 */
package unnamed;

import com.samsung.util.AudioClip;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class PlayerController {
  public boolean        placementDone;
  /**
   * Time of the last handled placement key, used to drop keys that come less than 50 ms later.
   */
  public long           lastPlaceTime;
  public byte           cursorX;
  public byte           cursorY;
  public byte           selectedShip;
  public long           lastToggleTime;
  public boolean        waiting;
  public byte           shipIndex;
  public boolean        placing;
  /**
   * True while the own board is on screen; battle cursor keys act only while it is false.
   */
  public boolean        ownFleetShown;
  public Game           owner;
  private Painter       painter;
  public Board          ownBoard;
  public Board          enemyBoard;
  
  public PlayerController(Game owner) {
    this.owner = owner;
    ownBoard = new Board();
    enemyBoard = new Board();
    painter = Painter.create();
  }
  
  public void reset() {
    lastToggleTime = System.currentTimeMillis();
    ownBoard.reset();
    enemyBoard.reset();
    placing = true;
    waiting = true;
    ownFleetShown = true;
    selectedShip = 0;
    // A negative index keeps onPlacementKey inert until the owner sets it, as
    // GameScreen.startPlacement does with 9.
    shipIndex = (byte)-1;
    placementDone = false;
    cursorY = 4;
    cursorX = 4;
  }
  
  /**
   * Returns true once the body sprite is drawn at the first cell in state 1, which happens only
   * when ship2 is null; each cell in state 2 gets a hit mark. A vertical ship advances the row per
   * cell, otherwise the column.
   */
  public boolean drawShip(Ship ship, ImageSprite body, Ship ship2) {
    boolean result = false;
    byte x = ship.row;
    byte y = ship.column;
    for (byte i = 0; i < ship.length; i++) {
      if (ship.vertical) {
        x = (byte)(ship.row + i);
      } else {
        y = (byte)(ship.column + i);
      }
      if (ship.cells[i] == 1) {
        if (ship2 == null && !result) {
          painter.drawShipAt(x, y, body);
          result = true;
        }
      } else {
        if (ship.cells[i] == 2) {
          painter.drawHitAt(x, y);
        }
      }
    }
    return result;
  }
  
  public void onPlacementKey(byte key) {
    if (shipIndex >= 0 && System.currentTimeMillis() > lastPlaceTime + 49) {
      Ship ship = ownBoard.ships[shipIndex];
      if (shipIndex == 9 && ship.hits == 0) {
        ResourceManager.playSound(ResourceManager.clipPlacing);
        System.out.println("--------------- clipPlacing");
      }
      byte hits = ship.hits;
      // Marks the ship as being placed; the saved hits value tells whether this is its first key,
      // which cannot confirm it and always re-renders.
      ship.hits = 1;
      boolean vertical = ship.vertical;
      byte row = ship.row;
      byte column = ship.column;
      switch (key) {
        case 2: {
          if (ship.column > 0) ship.column--; break;
        }
        case 4: {
          if (hits != 0) {
            boolean intersects = false;
            // Confirming needs no overlap with ships already fixed, which are the higher indexes.
            for (byte i = 9; i > shipIndex; i--) {
              if (ownBoard.ships[i].overlaps(ship)) {
                intersects = true;
                break;
              }
            }
            if (!intersects) {
              ship.hits = 2;
              shipIndex--;
              ResourceManager.playSound(ResourceManager.clipPlacing);
              if (shipIndex < 0) {
                placementDone = true;
                ResourceManager.clipPlacing = null;
                ResourceManager.newGameSound = null;
                if (ResourceManager.spareSound == null) {
                  try {
                    ResourceManager.spareSound = new AudioClip(1, "/end_placing.mmf");
                  } catch (IOException e) {
                  }
                }
                ResourceManager.playSound(ResourceManager.spareSound);
                owner.onPlacementDone();
                break;
              }
              // The next ship takes over at once, so the render check below sees its hits value.
              ship = ownBoard.ships[shipIndex];
              hits = ship.hits;
              ship.hits = 1;
            }
          }
          break;
        }
        case 8: {
          // Rotating keeps the far end on the board: a vertical length 4 ship at column 6 turns
          // horizontal because 6 + 4 - 2 = 8 < 9 and then ends at column 9, while at column 7 it
          // stays vertical.
          if (ship.vertical && ship.column + ship.length - 2 < 9) {
            ship.vertical = false;
          } else if (!ship.vertical && ship.row + ship.length - 2 < 9) {
            ship.vertical = true;
          }
          break;
        }
        case 6: {
          if (ship.vertical) {
            if (ship.column < 9) ship.column++;
          } else {
            if (ship.column + ship.length - 1 < 9) ship.column++;
          }
          break;
        }
        case 5: {
          if (!ship.vertical) {
            if (ship.row < 9) ship.row++;
          } else {
            if (ship.row + ship.length - 1 < 9) ship.row++;
          }
          break;
        }
        case 3: {
          if (ship.row > 0) ship.row--; break;
        }
      }
      // Re-renders only on a real change or a ship's first key, and only then restarts the 50 ms
      // guard.
      if (vertical != ship.vertical || row != ship.row || column != ship.column || hits == 0) {
        owner.render();
        lastPlaceTime = System.currentTimeMillis();
      }
    }
  }

  public void onBattleKey(byte key) {
    if (key == 9) {
      // The view switches at most once a second, only on the player's turn and with no cell
      // selected; message 6 goes with the own fleet and 5 with the enemy board.
      if (System.currentTimeMillis() > lastToggleTime + 1000 && owner.playerTurn && owner.selectedCell == null) {
        ownFleetShown = !ownFleetShown;
        owner.render();
        lastToggleTime = System.currentTimeMillis();
        if (ownFleetShown) {
          owner.renderer.post((byte)6);
        } else {
          owner.renderer.post((byte)5);
        }
      }
    } else {
    if (!ownFleetShown && owner.playerTurn) {
      switch (key) {
        // Keys 3 and 5 move cursorX and keys 2 and 6 move cursorY, each clamped to 0 to 9.
        case 3: if (cursorX > 0) cursorX--; break;
        case 5: if (cursorX < 9) cursorX++; break;
        case 2: if (cursorY > 0) cursorY--; break;
        case 6: if (cursorY < 9) cursorY++; break;
        case 4:
          boolean canShoot = true;
          // A cell already marked shot, or one for which any ship's shoot(…, true) returns true,
          // is not fired at.
          if (!enemyBoard.shots[cursorX][cursorY] && owner.selectedCell == null) {
            for (byte i = 0; i < 10; i++) {
              Ship ship = enemyBoard.ships[i];
              if (ship.shoot(cursorX, cursorY, true)) {
                canShoot = false;
              }
            }
            if (canShoot) {
              owner.onCellChosen(cursorX, cursorY);
            }
          }
          break;
      }
      if (owner.playerTurn) {
        painter.drawCursor(cursorX, cursorY);
      }
    }
  }
  }
  
  public void drawBoards(boolean own) {
    for (byte x = 0; x < 10; x++) {
      for (byte y = 0; y < 10; y++) {
        if (own ? ownBoard.shots[x][y] : enemyBoard.shots[x][y]) {
          // Cells are 11 pixels wide with the board at (10, 8), and adding 5 centres the miss
          // image, so cell (2, 3) is drawn at (37, 46).
          painter.canvas.graphics.drawImage(ResourceManager.missImage, 10 + x * 11 + 5, 8 + y * 11 + 5, Graphics.HCENTER | Graphics.VCENTER);
        }
      }
    }
  }
  
}
