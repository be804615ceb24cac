/*
 * A menu button that hides and removes the Lvl panel, adds a freshly built main menu to the frame
 * and sets the game level to 2; only the level and colors differ from Latwy and Trudny.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Game;
import marcin.saper.panel.Lvl;

public class Sredni extends MyBigButton implements ActionListener {

	public Sredni() {
		super("Średni");
		setTlo(new Color(191, 136, 34));
		setHoverColor(new Color(255, 195, 56));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		Lvl.getOldPanel().setVisible(false);
		Main.getFrame().remove(Lvl.getOldPanel());
		Main.getFrame().add(MyFrame.getPanel());

		Game.setLvl(2);
	}

}
