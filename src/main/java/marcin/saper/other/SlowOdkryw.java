/*
 * Timer task that passes a stored cell position and its number to Game.odkryjWiecej.
 */
package marcin.saper.other;

import java.util.TimerTask;

import marcin.saper.panel.Game;

public class SlowOdkryw extends TimerTask {

	private int xx;
	private int yy;
	private int number;

	public SlowOdkryw(int x, int y, int number){
		this.xx = x;
		this.yy = y;
		this.number = number;
	}
	
	@Override
	public void run() {
		Game.odkryjWiecej(xx, yy, number);
	}

}
