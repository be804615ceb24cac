package marcin.saper;

import java.awt.EventQueue;
import java.util.Timer;

/**
 * Starts the game: one MyFrame window, and the timer that runs the board's delayed tasks.
 */
public class Main {

	public static Timer timer = new Timer();

	private static MyFrame frame;

	public static void main(String[] args) {
		// Built on the Swing event thread, so the menu added after setVisible is laid out.
		EventQueue.invokeLater(() -> frame = new MyFrame("Saper"));
	}

	public static MyFrame getFrame() {
		return frame;
	}
}
