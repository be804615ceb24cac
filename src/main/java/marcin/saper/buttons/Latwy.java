/*
 * A green menu button that, when clicked, hides and removes the current Lvl panel, puts a freshly
 * built main menu into the frame and then sets the game level to 1.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Game;
import marcin.saper.panel.Lvl;

public class Latwy extends MyBigButton implements ActionListener {

	public Latwy() {
		super("Łatwy");
		setTlo(new Color(0, 130, 80));
		setHoverColor(new Color(10, 255, 100));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		Lvl.getOldPanel().setVisible(false);
		Main.getFrame().remove(Lvl.getOldPanel());
		Main.getFrame().add(MyFrame.getPanel());

		Game.setLvl(1);
	}

}
