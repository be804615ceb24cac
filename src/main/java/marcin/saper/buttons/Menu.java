/*
 * A red button with the same hover styling as the other big buttons; its click handler is empty
 * and so replaces the reload that MyBigButton would otherwise run.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Menu extends MyBigButton implements ActionListener {

	public Menu() {
		super("Powrót");
		setTlo(new Color(170, 10, 20));
		setHoverColor(new Color(255, 58, 58));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {

	}

}
