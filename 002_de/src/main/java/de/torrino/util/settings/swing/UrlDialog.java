/*
 * Modal dialog for entering one URL: a text field, a browse button that fills in a local directory
 * as a file URL, and Ok and Cancel buttons. Every caret update checks the text with java.net.URL
 * and enables Ok only for text it accepts. Callers show it with setVisible(true), which blocks,
 * then read getUrl and treat null as no result.
 */
package de.torrino.util.settings.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import de.torrino.i18n.I18n;

import unnamed.BasePanel;
import unnamed.LocalizedButton;
import unnamed.LocalizedLabel;

final class UrlDialog extends JDialog
{
	JTextField urlField;
	/**
	 * The result read by getUrl; this class never assigns it itself.
	 */
	String url;
	private JButton okButton;

	UrlDialog(Dialog owner, String oldValue)
	{
		super(owner);
		buildUi(oldValue);
		setLocationRelativeTo(owner);
	}

	UrlDialog(Frame owner, String oldValue)
	{
		super(owner);
		buildUi(oldValue);
		setLocationRelativeTo(owner);
	}

	/**
	 * Without an owner the dialog is not placed relative to any window.
	 */
	UrlDialog(String oldValue)
	{
		buildUi(oldValue);
	}

	private void buildUi(String oldValue)
	{
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle(I18n.getString("tiFontUrl"));

		// A null old value starts the field empty, which fails the check, so Ok begins disabled
		// when adding.
		urlField = new JTextField(oldValue == null ? "" : oldValue, 80);
		JButton fileButton = new LocalizedButton("btFontUrl");

		JPanel panel = new BasePanel(new BorderLayout());

		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(8, 8, 8, 8),
				BorderFactory.createEtchedBorder()));

		// okButton must exist before validateInput first runs, since the check enables or disables
		// it.
		okButton = new LocalizedButton("Ok");
		JButton cancelButton = new LocalizedButton("Cancel");

		Box bottomBar = Box.createHorizontalBox();

		this.getContentPane().setLayout(new BorderLayout());
		panel.add(new LocalizedLabel("lbFontUrl"), BorderLayout.WEST);
		panel.add(urlField, BorderLayout.CENTER);
		panel.add(fileButton, BorderLayout.EAST);

		bottomBar.add(Box.createHorizontalGlue());
		bottomBar.add(okButton);
		bottomBar.add(cancelButton);
		bottomBar.add(Box.createHorizontalGlue());

		this.getContentPane().add(panel, BorderLayout.NORTH);
		this.getContentPane().add(bottomBar, BorderLayout.SOUTH);

		fileButton.addActionListener(new BrowseFileAction(this));
		urlField.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				validateInput();
			}
		});
		okButton.addActionListener(new DialogOkListener(this));
		cancelButton.addActionListener(new DialogCancelListener(this));

		// Sets the starting Ok state and field colour for the initial text.
		validateInput();
		this.pack();
	}

	final void validateInput()
	{
		String text = urlField.getText();
		try
		{
			new URL(text);
			okButton.setEnabled(true);
			urlField.setBackground(Color.white);
		}
		catch (MalformedURLException ignore)
		{
			okButton.setEnabled(false);
			urlField.setBackground(new Color(255, 192, 192));
		}
	}

	public final String getUrl()
	{
		return url;
	}
}
