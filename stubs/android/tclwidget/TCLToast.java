package android.tclwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the TV maker's framework toast (not to be had off the TV): a plain Android toast
 * that shows the prompt text.
 */
public class TCLToast {
	private Toast toast;

	private TCLToast(Toast toast) {
		this.toast = toast;
	}

	/**
	 * type picks the maker's prompt icon, which the stand-in does not draw; duration is a
	 * Toast duration.
	 */
	public static TCLToast makePrompt(Context context, CharSequence text, int type, int duration) {
		return new TCLToast(Toast.makeText(context, text, duration));
	}

	public static TCLToast makePrompt(Context context, int resId, int type, int duration) {
		return makePrompt(context, context.getText(resId), type, duration);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
