/*
 * Shows an error dialog over the frame and then prints "msgError" to the progress panel, but only
 * while the frame's pending counter is zero.
 */
package de.torrino.dxf.swing;

import javax.swing.JOptionPane;

/**
 * display an error
 */
final class ErrorMessageTask implements Runnable
{
	private String msg;
	private DxfFrameSwing frame;

	/**
	 * create for the given message
	 */
	ErrorMessageTask(DxfFrameSwing frame, String msg)
	{
		this.frame = frame;
		this.msg = msg;
	}

	/**
	 * display the error message
	 */
	@Override
	public final void run()
	{
		if (frame.pendingCount.getValue() == 0)
		{
			// The counter is raised while the dialog is open, so any task that checks it during
			// that time skips its message. The finally block lowers it again even if the dialog
			// throws.
			try
			{
				frame.pendingCount.increment();
				JOptionPane.showMessageDialog(frame, msg, de.torrino.i18n.I18n.getString("diaError"),
					JOptionPane.ERROR_MESSAGE);
				frame.progressPanel.printMessage("msgError");
			}
			finally
			{
				frame.pendingCount.decrement();
			}
		}
	}
}
