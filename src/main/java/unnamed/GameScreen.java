/*
 * Runs a single-player sea battle against the computer on top of Game and keeps the win and loss
 * totals in a record store. reset loads the totals and turns the loss ratio into hitPercent, which
 * sets both how many computer ships lie on the border and how often the AI shot is a forced hit.
 * After placement the turn alternates: onCellChosen handles the player's shot, and computerTurn
 * with chooseAiShot handles the computer's. A miss on either side goes through onCellShown and
 * onTick, which hand the turn over after about three seconds. trackingShip, targetShip and
 * shipOffset carry the AI's partly hit ship from one computer shot to the next.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public class GameScreen extends Game {
  /**
   * Totals outlive a game only through loadScores and saveScores; reset reloads them before every
   * game.
   */
  public static int wins = 0;
  public static int losses = 0;
  /**
   * Share of past games lost, 0 to 100; both the edge-ship count and expectedChance are derived
   * from it.
   */
  private byte hitPercent;    // вероятность попадания
  /**
   * Set when a shot is finished and onTick should pass the turn once the delay runs out;
   * playerNext says to whom.
   */
  private boolean awaitingResult;
  private boolean playerNext;
  private ShotTimer shotTimer;
  /**
   * Offset into targetShip's cells of the last cell the AI hit; the tracking shots search outward
   * from it.
   */
  private byte shipOffset;
  /**
   * Index into the own board's ships of the ship the AI is finishing off, read only while
   * trackingShip is true.
   */
  private byte targetShip;
  private boolean trackingShip;  // режим поиска добивания
  public final byte spawnDelay;
  public final byte maxAttempts;
  public Random random;
  private byte shotX;
  private byte shotY;
  
  public GameScreen(MainMenuCanvas app) {
    super(app);
    spawnDelay = 5;
    maxAttempts = 30;
    random = new Random();
    board = new PlayerController(this);
    shotTimer = new ShotTimer(this);
  }
  
  public void reset() {
    awaitingResult = false;
    super.reset();
    renderer.flush();
    loadScores();
    winsAtStart = wins;
    gamesAtStart = wins + losses;
    // Example: 6 wins and 14 losses make 20 games, a multiple of ten above ten, so hitPercent is
    // 50 whatever the ratio; 4 wins and 9 losses give 900 / 13 = 69, and 69 / 12 = 5 edge ships.
    // Fewer than ten games leave it at 0, so there are no edge ships and a 5% forced-hit chance;
    // exactly ten games is not above ten and uses the ratio.
    if ((wins + losses) % 10 == 0 && wins + losses > 10) {
      hitPercent = 50;
    } else {
      if (wins + losses < 10) {
        hitPercent = 0;
      } else {
          hitPercent = (byte)((losses * 100) / (wins + losses));
      }
    }
    randomlyPlaceShips(board.enemyBoard, (byte)(hitPercent / 12));
  }
  
  /**
   * Keys go to placement while board.placing is set and to battle input once placing and waiting
   * are both clear; after the game ends every key is dropped.
   */
  public void onKey(byte key) {
    if (!gameOver) {
      if (board.placing) {
        board.onPlacementKey(key);
      } else {
        if (!board.waiting && !board.placing) {
          board.onBattleKey(key);
        }
      }
    }
  }
  
  public void startPlacement() {
    ResourceManager.playSound(ResourceManager.newGameSound);
    // A coin flip decides who opens. When playerTurn is true, the player shoots first.
    playerTurn = random.nextInt() % 2 == 0;
    board.ownFleetShown = true;
    app.display.setCurrent(screen);
    screen.show(this);
    // Starting at 9 enables onPlacementKey, which ignores keys while shipIndex is negative and
    // places ships from the last index down.
    board.shipIndex = 9;
    render();
  }
  
  public void onPlacementDone() {
    board.placing = false;
    board.waiting = false;
    trackingShip = false;
    ResourceManager.loadMessageAssets();
    // If the player opens, the cursor is centred on the enemy board with the own fleet hidden;
    // otherwise the computer's first shot is scheduled.
    if (playerTurn) {
      hudDrawn = true;
      board.cursorY = board.cursorX = 4;
      board.ownFleetShown = false;
      startTimer();
      renderer.post((byte)5);
      app.display.setCurrent(screen);
    } else {
      beginComputerTurn();
    }
  }
  
  public void onCellChosen(byte x, byte y) {
    missedBy = -1;
    // fire's result becomes playerTurn, so true keeps the turn with the player and false hands it
    // to the computer.
    playerTurn = board.enemyBoard.fire(x, y);
    if (playerTurn) {
      if (board.enemyBoard.isHit(x, y)) {
        renderer.post((byte)3);
      } else {
        renderer.post((byte)2);
      }
      if (board.enemyBoard.allSunk()) {
        stopTimer();
        playerTurn = false;
        // winner leaves -1, so computerTurn stops acting. It is 0 here and 1 when the own
        // fleet sinks.
        renderer.queue.active = false;
        winner = 0;
      } else {
        startTimer();
      }
    } else {
      // missedBy 1 marks the player's miss; onCellShown reads it to start the delay before the
      // computer's turn.
      missedBy = 1;
      renderer.post((byte)1);
      stopTimer();
      renderer.postCell(x, y, this);
    }
    render();
  }

  public void onResult(byte result) {
    // Result 1 always counts a loss, result 2 only mid-battle and result 0 a win. Totals are saved on
    // every call.
    if (result == 1 || (result == 2 && !board.waiting && !board.placing)) {
      losses++;
    } else {
      if (result == 0) {
        wins++;
      }
    }
    saveScores(wins, losses);
  }

  public void computerTurn() {
    // Cleared first so that only a miss in this call leaves a value for onCellShown.
    missedBy = -1;
    // While an exit is pending, the turn is only put off by 500 ms and retried.
    if (exitRequested) {
      shotTimer.schedule((short)500);
    } else {
    if (!board.placing && !board.waiting && winner == -1) {
      board.ownFleetShown = true;
      if (!board.enemyBoard.allSunk()) {
        // chooseAiShot returns true on a hit; the computer then keeps the turn and shoots again
        // after 2500 ms.
        if (chooseAiShot()) {
          if (board.ownBoard.isHit(shotX, shotY)) {
            renderer.post((byte)3);
          } else {
            renderer.post((byte)2);
          }
          // Losing the last own ship sets winner 1; the 2500 ms reschedule still happens, but the
          // winner check above stops the next call.
          if (board.ownBoard.allSunk()) {
            playerTurn = false;
            renderer.queue.active = false;
            render();
            turnStartTime = System.currentTimeMillis();
            winner = 1;
          }
          shotTimer.schedule((short)2500);
        } else {
          missedBy = 2;
          board.ownBoard.shots[shotX][shotY] = true;
          renderer.post((byte)1);
        }
        render();
        if (missedBy == 2) {
          // With the own fleet visible, the miss is first shown on its cell; otherwise onCellShown
          // runs at once.
          if (board.ownFleetShown) {
            renderer.postCell(shotX, shotY, this);
          } else {
            onCellShown();
          }
        }
      }
    }
    }
  }
  
  /**
   * Places ships from index 9 down to 0. Each ship retries random spots until it fits the bounds
   * check and overlaps no higher index. Indexes above 9 - edgeShips lie on the outer row or
   * column, parallel to it.
   */
  private void randomlyPlaceShips(Board board, byte edgeShips) {
    Random random = new Random();
    // Ships with an index above this one are edge ships; with edgeShips 0 it is 9 and there are
    // none.
    byte lastInnerShip = (byte)(9 - edgeShips);
    for (byte i = 9; i >= 0; i--) {
      Ship ship = board.ships[i];
      byte length = ship.length;
      boolean needToPlace = true;
      byte attempts = 0;
      while (needToPlace) {
        byte x, y;
        byte vertical;
        // A ship that finds no spot in maxAttempts tries starts the placement over from index 9.
        if (attempts++ == maxAttempts) {
          // Setting i to 10 lets the for loop's decrement restart placement at 9.
          i = 10;
          break;
        }
        needToPlace = false;
        if (i > lastInnerShip) {
          // For an edge ship, orientation 0 puts x at 0 or 9 and runs along y, and orientation 1
          // puts y at 0 or 9 and runs along x, so the ship lies along the border.
          vertical = (byte)Math.abs(random.nextInt() % 2);
          if (vertical == 0) {
            y = (byte)Math.abs(random.nextInt() % 10);
            if ((byte)Math.abs(random.nextInt() % 2) == 0) {
              x = 0;
            } else {
              x = 9;
            }
          } else {
            x = (byte)Math.abs(random.nextInt() % 10);
            if ((byte)Math.abs(random.nextInt() % 2) == 0) {
              y = 0;
            } else {
              y = 9;
            }
          }
        } else {
          x = (byte)Math.abs(random.nextInt() % 10);
          y = (byte)Math.abs(random.nextInt() % 10);
          vertical = (byte)Math.abs(random.nextInt() % 2);
        }
        // Orientation 1 extends along x, so a length 4 ship at x = 7 is rejected (11 > 10) and at
        // x = 6 it fits, covering 6 to 9.
        if (vertical == 1) {
          if (x + length > 10) {
            needToPlace = true;
          }
        } else {
          if (y + length > 10) {
            needToPlace = true;
          }
        }
        if (!needToPlace) {
          board.ships[i].setPosition(x, y, vertical == 1);
          // Only ships with a higher index have been placed in this pass, so only they are
          // checked.
          for (byte j = 9; j > i; j--) {
            if (board.ships[j].overlaps(board.ships[i])) {
              needToPlace = true;
            }
          }
        }
      }
    }
  }
  
  public void resetTurn() {
    playerTurn = false;
  }
  
  public static void loadScores() {
    RecordStore recStore = null;
    try {
      // false keeps a missing store from being created; the exception then leaves wins and losses
      // at their current values.
      recStore = RecordStore.openRecordStore("SeaBattle", false);
      // Record 1 holds wins and record 2 losses, each as decimal text.
      wins = Integer.parseInt(new String(recStore.getRecord(1)));
      losses = Integer.parseInt(new String(recStore.getRecord(2)));
      recStore.closeRecordStore();
    } catch (Exception e) {
      // A store left open could not be deleted, and the next save would append to it.
      try {
        recStore.closeRecordStore();
      } catch (Exception closeFailed) {
      }
    }
  }
  
  private void saveScores(int wins, int losses) {
    try {
      // Deleting the whole store first makes the two adds below land on record IDs 1 and 2 again,
      // which loadScores reads back.
      RecordStore.deleteRecordStore("SeaBattle");
    } catch (Exception e) {
    }
    RecordStore recStore = null;
    try {
      recStore = RecordStore.openRecordStore("SeaBattle", true);
      // The string's length equals its byte count because it holds only digits and at most a minus
      // sign.
      recStore.addRecord(String.valueOf(wins).getBytes(), 0, String.valueOf(wins).length());
      recStore.addRecord(String.valueOf(losses).getBytes(), 0, String.valueOf(losses).length());
      recStore.closeRecordStore();
    } catch (Exception e) {
      // A store left open could not be deleted, and the next save would append to it.
      try {
        recStore.closeRecordStore();
      } catch (Exception closeFailed) {
      }
    }
  }
  
  public void onTimeout() {
    // Works like a player miss: onTick starts the computer's turn once more than 2998 ms have
    // passed since turnStartTime.
    awaitingResult = true;
    playerNext = false;
    renderer.queue.active = false;
  }
  
  public void dispose() {
    super.dispose();
    // Clears the timer's reference back to this screen before dropping it.
    shotTimer.owner = null;
    shotTimer = null;
    ResourceManager.waitForFreeMemory();
  }
  
  public void onCellShown() {
    // missedBy 1 follows a player miss and leads to the computer's turn; 2 follows a computer
    // miss, leads to the player's and is cleared so a repeat call does nothing. Any other value is
    // ignored.
    if (missedBy == 1) {
      turnStartTime = System.currentTimeMillis();
      render();
      awaitingResult = true;
      playerNext = false;
    } else {
      if (missedBy == 2) {
        turnStartTime = System.currentTimeMillis();
        render();
        awaitingResult = true;
        playerNext = true;
        missedBy = -1;
      }
    }
  }
  
  private byte expectedChance(short percent) {
    // Maps 0 to 100 onto a 5 to 30 percent chance: 50 gives 5 + 1250 / 100 = 17, 69 gives 5 + 17 =
    // 22 and 100 gives 30.
    return (byte)(5 + 25 * percent / 100);
  }
  
  private boolean shouldHit() {
    // Math.abs of nextInt % 100 is 0 to 99, so a chance of 22 passes on 22 of those 100 values.
    return Math.abs(random.nextInt() % 100) < expectedChance(hitPercent);
  }
  
  private boolean isFree(byte x, byte y) {
    // Cells inside a ship whose remaining count is 0 are excluded as well as cells marked shot.
    if (!board.ownBoard.shots[x][y]) {
      for (byte i = 0; i < 10; i++) {
        if (board.ownBoard.ships[i].remaining == 0 && board.ownBoard.ships[i].coversPoint(x, y)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
  
  private void randomShot() {
    boolean found = false;
    // Retries random cells until isFree accepts one, so it returns only while some free cell is
    // left.
    while (!found) {
      shotX = (byte)Math.abs(random.nextInt() % 10);
      shotY = (byte)Math.abs(random.nextInt() % 10);
      found = isFree(shotX, shotY);
    }
  }
  
  private void shootSurroundPiece() {
    Ship ship = board.ownBoard.ships[targetShip];
    // Starts one cell before or after shipOffset, chosen at random, and walks that way, turning
    // back at either end of the ship until it meets a cell in state 0.
    byte direction = (byte)(Math.abs(random.nextInt() % 2) == 1 ? 1 : -1);
    byte offset = (byte)(direction + shipOffset);
    while (true) {
      if (offset < 0) {
        offset = 0;
        direction = 1;
      } else {
        if (offset + 1 > ship.length) {
          offset = (byte)(ship.length - 1);
          direction = -1;
        } else {
          if (ship.cells[offset] == 0) {
            if (ship.vertical) {
              shotX = (byte)(ship.row + offset);
              shotY = ship.column;
            } else {
              shotX = ship.row;
              shotY = (byte)(ship.column + offset);
            }
            // The shot goes straight to ship.shoot, so this branch always hits; remaining 0 means
            // the ship just sank and tracking stops.
            ship.shoot(shotX, shotY, false);
            if (ship.remaining == 0) {
              trackingShip = false;
            } else {
              trackingShip = true;
              shipOffset = offset;
            }
            break;
          }
        }
      }
      offset += direction;
    }

  }
  
  private boolean shootAlongShip() {
    Ship ship = board.ownBoard.ships[targetShip];
    boolean hit;
    byte alive = 0;
    // Counts cells whose state is not 0; with more than one, the ship's line is taken as known and
    // the search walks along it.
    for (byte i = 0; i < ship.length; i++) {
      if (ship.cells[i] != 0) {
        alive++;
      }
    }
    if (alive > 1) {
      byte direction = 1;
      byte offset = shipOffset;
      // Walks from shipOffset towards higher offsets first. A cell in state 0 inside the ship is
      // shot as a hit, and the first free board cell beyond an end is marked shot as a miss; an
      // end cell off the board or not free reverses the walk. Example: a horizontal ship at row 3,
      // column 2, length 3 with shipOffset 2 reaches offset 3, cell (3, 5).
      while (true) {
        offset += direction;
        if (offset < ship.length && offset >= 0) {
          if (ship.cells[offset] == 0) {
            if (ship.vertical) {
              shotX = (byte)(ship.row + offset);
              shotY = ship.column;
            } else {
              shotX = ship.row;
              shotY = (byte)(ship.column + offset);
            }
            ship.shoot(shotX, shotY, false);
            hit = true;
            break;
          }
        } else {
          byte i, j;
          if (ship.vertical) {
            i = (byte)(ship.row + offset);
            j = ship.column;
          } else {
            i = ship.row;
            j = (byte)(ship.column + offset);
          }
          if (i >= 0 && i < 10 && j >= 0 && j < 10 && isFree(i, j)) {
            board.ownBoard.shots[i][j] = true;
            shotX = i;
            shotY = j;
            hit = false;
            break;
          }
          direction = (byte)(-direction);
          // Pulls offset back to the ship's last cell so that the reversed walk continues inside
          // the ship.
          if (offset >= ship.length) offset = (byte)(ship.length - 1);
        }
      }
    } else {
      // nextInt % 3 gives 0 to 2, so side 3 is never tried first; the cycle below still reaches
      // it, trying each side of the tracked cell in turn until one is on the board and free.
      byte direction = (byte)Math.abs(random.nextInt() % 3);
      while (true) {
        int dx = 0;
        int dy = 0;
        switch (direction) {
          case 0: {
            dx = 0; dy = -1; break;
          }
          case 1: {
            dx = 1; dy = 0; break;
          }
          case 2: {
            dx = 0; dy = 1; break;
          }
          case 3: {
            dx = -1; dy = 0; break;
          }
        }
        byte i, j;
        if (ship.vertical) {
          i = (byte)(ship.row + shipOffset + dx);
          j = (byte)(ship.column + dy);
        } else {
          i = (byte)(ship.row + dx);
          j = (byte)(ship.column + shipOffset + dy);
        }
        if (i >= 0 && i < 10 && j >= 0 && j < 10 && isFree(i, j)) {
          // Unlike the other branches, this shot goes through fire and can miss; only a hit is
          // passed on to ship.shoot.
          hit = board.ownBoard.fire(i, j);
          if (hit) {
            ship.shoot(i, j, false);
          }
          shotX = i;
          shotY = j;
          break;
        }
        if (direction == 3) {
          direction = 0;
        } else {
          direction++;
        }
      }
    }
    // A miss leaves trackingShip unchanged, so the next computer turn resumes the same search.
    if (hit) {
      if (ship.remaining == 0) {
        trackingShip = false;
      } else {
        trackingShip = true;
      }
    }
    return hit;
  }
  
  public void shootAtRandomShip() {
    // Starts at a random ship and steps cyclically to the next one whose remaining count is not 0;
    // the walk ends only while such a ship exists.
    byte index = (byte)Math.abs(random.nextInt() % 10);
    while (board.ownBoard.ships[index].remaining == 0) {
      if (index == 9) {
        index = 0;
      } else {
        index++;
      }
    }
    byte offset = (byte)Math.abs(random.nextInt() % board.ownBoard.ships[index].length);
    if (board.ownBoard.ships[index].vertical) {
      shotX = (byte)(board.ownBoard.ships[index].row + offset);
      shotY = board.ownBoard.ships[index].column;
    } else {
      shotX = board.ownBoard.ships[index].row;
      shotY = (byte)(board.ownBoard.ships[index].column + offset);
    }
    board.ownBoard.ships[index].shoot(shotX, shotY, false);
    // A length 1 ship sinks with this shot, so only longer ships are tracked from the hit offset.
    if (board.ownBoard.ships[index].length > 1) {
      trackingShip = true;
      targetShip = index;
      shipOffset = offset;
    } else {
      trackingShip = false;
    }
  }
  
  public boolean chooseAiShot() {
    boolean shot = false;
    // Each branch first rolls shouldHit: a pass picks a shot sure to hit a ship, and a fail picks
    // an ordinary search shot that may miss.
    if (trackingShip) {
      if (shouldHit()) {
        shootSurroundPiece();
        shot = true;
      } else {
        shot = shootAlongShip();
      }
    } else {
      if (shouldHit()) {
        shootAtRandomShip();
        shot = true;
      } else {
        randomShot();
        // Tests the random cell against every ship; a ship that claims it becomes the target, and
        // the last offset in its cells with state 1 or 2 becomes shipOffset.
        for (byte i = 0; i < 10; i++) {
          if (board.ownBoard.ships[i].shoot(shotX, shotY, false)) {
            targetShip = i;
            shot = true;
            if (board.ownBoard.ships[i].length >= 2) {
              trackingShip = true;
              for (byte j = 0; j < board.ownBoard.ships[i].length; j++) {
                if (board.ownBoard.ships[i].cells[j] == 1 || board.ownBoard.ships[i].cells[j] == 2) {
                  shipOffset = j;
                }
              }
            } else {
              trackingShip = false;
            }
          }
        }
      }
    }
    return shot;
  }
  
  private void beginComputerTurn() {
    // Shows the own fleet for the computer's shot and schedules the shot timer 1500 ms ahead.
    board.ownFleetShown = true;
    render();
    shotTimer.schedule((short)1500);
  }
  
  public void onTick() {
    if (awaitingResult && !board.placing && !board.waiting) {
      if (playerNext) {
        // Both branches wait until more than 2998 ms have passed since turnStartTime. playerNext
        // true hands the board back to the player.
        if (System.currentTimeMillis() - turnStartTime > 2998) {
          awaitingResult = false;
          board.ownFleetShown = false;
          // Restarting lastToggleTime makes the fleet-view toggle wait a full second from the
          // handover.
          board.lastToggleTime = System.currentTimeMillis();
          playerTurn = true;
          startTimer();
          renderer.post((byte)5);
        }
      } else {
        if (System.currentTimeMillis() - turnStartTime > 2998) {
          awaitingResult = false;
          board.lastToggleTime = System.currentTimeMillis();
          beginComputerTurn();
        }
      }
    }
  }
  
}
