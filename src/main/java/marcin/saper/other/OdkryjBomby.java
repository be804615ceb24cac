/*
 * Timer task that ends a lost game by calling Game.end.
 */
package marcin.saper.other;

import java.util.TimerTask;

import marcin.saper.panel.Game;

public class OdkryjBomby extends TimerTask {

	@Override
	public void run() {
		Game.end();
	}

}
