/*
 * A green menu button that hides and removes the current main menu panel, then adds the game panel
 * built by Game.getPanel to the frame and makes it visible.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Game;

public class Play extends MyBigButton implements ActionListener {

	public Play() {
		super("Graj");
		setTlo(new Color(0, 130, 80));
		setHoverColor(new Color(10, 255, 100));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		MyFrame.getOldPanel().setVisible(false);
		Main.getFrame().remove(MyFrame.getOldPanel());
		Main.getFrame().add(Game.getPanel());
		Game.getOldPanel().setVisible(true);
	}

}
