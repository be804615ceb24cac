/*
 * A menu button that replaces the main menu with the panel built by Lvl.getPanel and shows it;
 * unlike Play, it removes the old menu without hiding it first.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Lvl;

public class Trudnosc extends MyBigButton implements ActionListener {

	public Trudnosc() {
		super("Trudność");
		setTlo(new Color(191, 136, 34));
		setHoverColor(new Color(255, 195, 56));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		Main.getFrame().remove(MyFrame.getOldPanel());
		Main.getFrame().add(Lvl.getPanel());
		Lvl.getOldPanel().setVisible(true);
	}

}
