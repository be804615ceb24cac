/*
 * A red menu button whose click ends the program with exit status 1; the constructor only sets its
 * colors, hover text and hover size.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Exit extends MyBigButton implements ActionListener {

	public Exit() {
		super("Wyjście");
		setTlo(new Color(170, 10, 20));
		setHoverColor(new Color(255, 58, 58));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		System.exit(1);
	}

}
