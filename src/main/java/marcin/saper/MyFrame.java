/*
 * Builds the main window and its menu panel of three buttons. The menu panel sits in a static
 * field: getPanel rebuilds it through Generate on every call, while getOldPanel returns the last
 * one built, which the button classes remove when they swap screens.
 */
package marcin.saper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import marcin.saper.buttons.Exit;
import marcin.saper.buttons.Play;
import marcin.saper.buttons.Trudnosc;

public class MyFrame extends JFrame implements ActionListener {

	/**
	 * Window height in pixels; the width is wym - 50, giving 650 by 700, and MyButton also scales
	 * its icons from this value.
	 */
	public static int wym;
	public static JPanel panel;

	private static class Generate {

		public static JPanel generate() {
			panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			JPanel buttons = new JPanel();

			buttons.add(new Play(), gbc);
			buttons.add(new Trudnosc(), gbc);
			buttons.add(new Exit(), gbc);

			buttons.setOpaque(false);
			panel.add(buttons, gbc);

			return panel;
		}

	}

	public MyFrame(String name) {
		super(name);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		wym = 700;

		setSize(new Dimension(wym - 50, wym));
		setLocationRelativeTo(null);

		setUndecorated(false);
		setVisible(true);

		setResizable(false);
		getContentPane().setBackground(new Color(247, 255, 104));

		// getPanel stores the new panel in the static field as well, so panel is the one just
		// added when the next line shows it.
		add(getPanel());
		panel.setVisible(true);
	}

	public static JPanel getPanel() {
		panel = Generate.generate();
		return panel;
	}

	public static JPanel getOldPanel() {
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

}
