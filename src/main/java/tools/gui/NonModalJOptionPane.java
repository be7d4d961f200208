package tools.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tools.MyUtils;

/**
 * Current restrictions:
 * 		- no icon handling
 * 		- no multiple options
 */
@SuppressWarnings("serial")
public abstract class NonModalJOptionPane extends JFrame {
	/**
	 * Creates options pane that can be run without halting the main thread.
	 * Result is handled in ok or cancel methods.
	 * 
	 * @param parentComponent component that determines the position of the option pane
	 * @param message the message (can be of any type, but will be put into text field if not JComponent)
	 * @param title frame title
	 * @param okButton adds ok button if true
	 * @param cancelButton adds cancel button if true
	 * @param alwaysOnTop makes the pane non-hideable below all other windows if true
	 * @param resizable makes window resizable if true
	 */
	public NonModalJOptionPane(Component parentComponent, Object message, String title, boolean okButton, boolean cancelButton, boolean alwaysOnTop, boolean resizable) {
		super(title);
		
		setLayout(new BorderLayout());
		
		JComponent comp;
		
		if(message instanceof JComponent)
			comp = (JComponent) message;
		else {
			if(message != null)
				comp = new JTextField(message.toString());
			else
				comp = new JTextField(20);
		}
		
		add(comp, BorderLayout.CENTER);
		
		JPanel buttonP = new JPanel();
		buttonP.setLayout(new FlowLayout());
		
		if(okButton) {
			JButton okB = new JButton("Ok");
			// The buttons only call ok() or cancel(). Closing or disposing the frame is left to
			// those methods.
			okB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ok();
				}
			});
			
			buttonP.add(okB);
		}
		
		if(cancelButton) {
			JButton cancelB = new JButton("Cancel");
			cancelB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
			
			buttonP.add(cancelB);
		}
		
		add(buttonP, BorderLayout.SOUTH);
		
		// Closing the window counts as Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		
		setAlwaysOnTop(alwaysOnTop);
		setResizable(resizable);
		
		pack();
		
		// Without a parent, the window stays wherever pack() and the platform place it.
		if(parentComponent != null)
			MyUtils.centerOnComponent(this, parentComponent);
		
		setVisible(true);
	}
	
	public abstract void ok();
	
	public abstract void cancel();
}
