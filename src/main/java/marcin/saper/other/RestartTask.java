/*
 * Timer task that swaps the game board for the restart screen, clears and rebuilds the game state,
 * and shows the win text when constructed with true.
 */
package marcin.saper.other;

import java.awt.EventQueue;
import java.util.TimerTask;

import marcin.saper.Main;
import marcin.saper.panel.Game;
import marcin.saper.panel.Restart;

public class RestartTask extends TimerTask {

	private boolean win;
	
	public RestartTask(boolean wygrana){
		win = wygrana;
	}
	
	@Override
	public void run() {
		// The screens are swapped on the Swing event thread, not on Main.timer's.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(this);
			return;
		}
		
		Main.getFrame().remove(Game.getOldPanel());
		Game.delete();
		
		Main.getFrame().add(Restart.getPanel());
		Restart.getOldPanel().setVisible(true);
		if(win){
			Restart.getLabel().setText("Wygrałeś!");
		}
		// Builds the next board so it is ready when the player restarts.
		Game.reload();
	}

}
