package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the TV maker's framework waiting label (not to be had off the TV): a plain dialog
 * that shows its message.
 */
public class TCLDLabel extends Dialog {
	private TextView message;

	private TCLDLabel(Context context) {
		super(context);
		message = new TextView(context);
		message.setPadding(32, 32, 32, 32);
		setContentView(message);
	}

	public static TCLDLabel makeTCLDLabel(Context context) {
		return new TCLDLabel(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
