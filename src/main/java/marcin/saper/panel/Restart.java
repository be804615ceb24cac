/*
 * Builds the end-of-game screen: a hidden, transparent panel with a centred message label above
 * the restart and exit buttons. getPanel builds a new panel and label on each call. getOldPanel
 * and getLabel return the latest ones, which lets RestartTask set the win text after calling
 * getPanel.
 */
package marcin.saper.panel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import marcin.saper.buttons.Exit;
import marcin.saper.buttons.Res;

public class Restart {

	private static class Generate {

		private static JLabel label;
		public static JPanel generate(){

			JPanel panel = new JPanel();
			panel.setVisible(false);
			panel.setOpaque(false);
			// Kept in a static field so it can be read after generate returns; each call replaces
			// it.
			label = new JLabel("Label", JLabel.CENTER);
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			
			panel.add(label, gbc);
			
			JPanel buttons = new JPanel();
			buttons.add(new Res(), gbc);
			buttons.add(new Exit(), gbc);
			buttons.setOpaque(false);
			panel.add(buttons, gbc);
			
			
			// Every new panel starts with the loss text; RestartTask overwrites it only on a win.
			getLabel().setText("Przegrałeś!");
			getLabel().setFont(new Font("Dialog", Font.BOLD, 34));
			
			return panel;
		}
		
		public static JLabel getLabel(){
			return label;
		}
	
	}
	private static JPanel panel;
	
	public static JPanel getPanel(){
		panel = Generate.generate();
		return panel;
	}
	
	public static JPanel getOldPanel(){
		return panel;
	}
	
	/**
	 * Returns null until getPanel has run once.
	 */
	public static JLabel getLabel(){
		return Generate.getLabel();
	}
}
