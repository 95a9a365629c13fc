/*
 * Builds a reusable alert dialog around an inflated button bar. The constructor inflates the
 * button layout and wires its single button to this listener, subclasses add content through
 * setView inside setup, and show calls setup before wrapping the layout in an AlertDialog. Clicks
 * on the three known button ids are routed through onClick to overridable hooks that do nothing by
 * default. The dialog field stays null until show has run, so getDialog is only usable after it.
 */
package dd.watchdesigner.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dd.watchdesigner.galaxy.R;

public abstract class Dialog implements View.OnClickListener {
	private final Context mContext;
	private AlertDialog dialog;
	private LinearLayout dialogLayout;

	public Dialog(Context context) {
		mContext = context;
		// Inflated with no parent, so the layout's own root becomes the LinearLayout that later
		// receives content and is handed to the builder.
		dialogLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_buttons, null);
		dialogLayout.findViewById(R.id.btn_button).setOnClickListener(this);
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public View getView() {
		return dialogLayout;
	}

	public View findViewById(int resId) {
		return dialogLayout.findViewById(resId);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_button:
				onNormalButtonClick(v);
				break;
			case R.id.btn_negative:
				onNegativeButtonClick(v);
				break;
			case R.id.btn_positive:
				onPositiveButtonClick(v);
				break;
		}
	}

	public void onNormalButtonClick(View v) {

	}

	public void onNegativeButtonClick(View v) {

	}

	public void onPositiveButtonClick(View v) {

	}

	/**
	 * Switches the bar from the single normal button to the positive/negative pair; calling either
	 * resource-id setter hides btn_button and shows the pair layout.
	 */
	public void setPositiveButton(int resId) {
		TextView tv = (TextView) dialogLayout.findViewById(R.id.btn_positive);
		tv.setText(getContext().getString(resId));
		tv.setOnClickListener(this);
		dialogLayout.findViewById(R.id.btn_po_ne_layout).setVisibility(View.VISIBLE);
		dialogLayout.findViewById(R.id.btn_button).setVisibility(View.GONE);
	}

	public void setNegativeButton(int resId) {
		TextView tv = (TextView) dialogLayout.findViewById(R.id.btn_negative);
		tv.setText(getContext().getString(resId));
		tv.setOnClickListener(this);
		dialogLayout.findViewById(R.id.btn_po_ne_layout).setVisibility(View.VISIBLE);
		dialogLayout.findViewById(R.id.btn_button).setVisibility(View.GONE);
	}

	/**
	 * Unlike the resource-id setters, this sends clicks to the given listener rather than to
	 * onClick, and does not change which button layout is visible.
	 */
	public void setButtonListener(int resId, String text, View.OnClickListener ocl) {
		TextView tv = (TextView) dialogLayout.findViewById(resId);
		tv.setText(text);
		tv.setOnClickListener(ocl);
	}

	public void setPositiveButton(String text, View.OnClickListener ocl) {
		setButtonListener(R.id.btn_positive, text, ocl);
	}

	public void setNegativeButton(String text, View.OnClickListener ocl) {
		setButtonListener(R.id.btn_negative, text, ocl);
	}

	public abstract void setup();

	public void setView(int resId) {
		View main = LayoutInflater.from(getContext()).inflate(resId, null);
		// Inserted at index 0 so the content sits above the button bar; each call adds another
		// view at the top.
		dialogLayout.addView(main, 0);
	}

	public void show() {
		// setup runs before the builder gets the layout, so subclass content is already in place
		// when the dialog is built.
		setup();
		// Wrapped in the app theme so the dialog is styled by it rather than only by the caller's
		// context theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme));
		builder.setView(dialogLayout);
		builder.setCancelable(true);
		dialog = builder.show();
	}

	public Context getContext() {
		return mContext;
	}
}
