/*
 * Dialog prompting the user to open a store page. Its content is the watchmaster layout, and both
 * the normal and the positive button open the configured URI, falling back to a built-in market
 * link, then close the dialog; the negative button only closes it.
 */
package dd.watchdesigner.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dd.watchdesigner.Cons;
import dd.watchdesigner.WatchApp;
import dd.watchdesigner.galaxy.R;

public class DialogWatchMaster extends Dialog {
	public DialogWatchMaster(Context context) {
		super(context);
	}

	@Override public void setup() {
		setView(R.layout.dialog_watchmaster);
	}

	@Override public void onNormalButtonClick(View v) {
		onPositiveButtonClick(v);
	}

	@Override public void onPositiveButtonClick(View v) {
		Uri uri = Uri.parse(WatchApp.getInstance().getParseConfig().getString("uri_watchmaster", "market://details?id=dd.watchmaster"));
		Cons.log("urieee" + uri.toString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no activity can handle the URI, the exception is swallowed and the dialog is still
		// dismissed.
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {

		}
		getDialog().dismiss();
	}

	@Override public void onNegativeButtonClick(View v) {
		getDialog().dismiss();
	}

	@Override public void show() {
		super.show();
	}
}
