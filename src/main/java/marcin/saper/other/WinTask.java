/*
 * Timer task that ends one board cell with the win flag.
 */
package marcin.saper.other;

import java.util.TimerTask;

import marcin.saper.panel.Game;

public class WinTask extends TimerTask {

	int x;
	int y;
	
	public WinTask(int xx, int yy){
		x = xx;
		y = yy;
	}
	
	@Override
	public void run() {
		Game.przyc[x][y].endGame(true);
	}

}
