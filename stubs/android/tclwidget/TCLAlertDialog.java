package android.tclwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the TV maker's framework alert dialog (not to be had off the TV): a plain dialog
 * with a title, the caller's content view and one or two buttons, laid out top to bottom.
 */
public class TCLAlertDialog extends Dialog {
	private LinearLayout titleArea;
	private LinearLayout contentArea;
	private LinearLayout buttonArea;
	private Button leftButton;
	private Button rightButton;

	private TCLAlertDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		titleArea = new LinearLayout(context);
		contentArea = new LinearLayout(context);
		buttonArea = new LinearLayout(context);
		root.addView(titleArea);
		root.addView(contentArea);
		root.addView(buttonArea);
		setContentView(root);
	}

	/**
	 * style picks one of the maker's dialog looks; the stand-in has one.
	 */
	public static TCLAlertDialog makeFullDialog(Context context, int style) {
		return new TCLAlertDialog(context);
	}

	/**
	 * iconType picks the maker's title icon, which the stand-in does not draw.
	 */
	public void setTitle(Context context, TCLAlertDialog dialog, int iconType, String title,
			RelativeLayout.LayoutParams params) {
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextSize(26);
		titleArea.removeAllViews();
		titleArea.addView(text, params.width, params.height);
	}

	/**
	 * count is 1 (left button only) or 2 (left and right).
	 */
	public void setButton(Context context, int count, RelativeLayout.LayoutParams params) {
		buttonArea.removeAllViews();
		leftButton = new Button(context);
		buttonArea.addView(leftButton, params.width, params.height);
		rightButton = null;
		if (count > 1) {
			rightButton = new Button(context);
			buttonArea.addView(rightButton, params.width, params.height);
		}
	}

	public void setCustomContentView(View view, RelativeLayout.LayoutParams params) {
		contentArea.removeAllViews();
		contentArea.addView(view, params.width, params.height);
	}

	public Button getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}
}
