/*
 * A green Restart button that hides and removes the panel held by Restart, then puts a main menu
 * into the frame.
 */
package marcin.saper.buttons;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import marcin.saper.Main;
import marcin.saper.MyFrame;
import marcin.saper.panel.Restart;

public class Res extends MyBigButton implements ActionListener {

	public Res() {
		super("Restart");
		setTlo(new Color(0, 130, 80));
		setHoverColor(new Color(10, 255, 100));
		setHoverText("Klik!");
		setDim(200, 200);
		setFontColor(Color.WHITE, Color.BLACK);
		setHoverDim(200, 250);
	}

	public void actionPerformed(ActionEvent e) {
		Restart.getOldPanel().setVisible(false);
		Main.getFrame().remove(Restart.getOldPanel());
		// MyFrame.getPanel builds a new menu on each call rather than reusing the old one.
		Main.getFrame().add(MyFrame.getPanel());
	}

}
