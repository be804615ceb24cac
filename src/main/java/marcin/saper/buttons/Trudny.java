/*
 * A red menu button that, like Latwy and Sredni, swaps the Lvl panel for a freshly built main menu
 * and then sets the game level to 3.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Game;
import marcin.saper.panel.Lvl;

public class Trudny extends MyBigButton implements ActionListener {

	public Trudny() {
		super("Trudny");
		setTlo(new Color(170, 10, 20));
		setHoverColor(new Color(255, 58, 58));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		Lvl.getOldPanel().setVisible(false);
		Main.getFrame().remove(Lvl.getOldPanel());
		Main.getFrame().add(MyFrame.getPanel());
		Game.setLvl(3);

	}

}
