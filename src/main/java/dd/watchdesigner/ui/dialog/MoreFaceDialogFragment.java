/*
 * Shows a title-less dialog describing one watch face passed in through arguments, with a round or
 * square preview, designer and like count, a price and a promotion line. The layout is inflated in
 * onCreateView and filled in onActivityCreated, which reads the DataObject and round flag from the
 * arguments bundle, so the fragment must be created with arguments. Taps on the buy and
 * get-watchmaster labels land in onClick, which launches the companion app or its store page, or
 * opens the face's URL.
 */
package dd.watchdesigner.ui.dialog;

import android.animation.Animator;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dd.watchdesigner.Cons;
import dd.watchdesigner.WatchApp;
import dd.watchdesigner.data.DataObject;
import dd.watchdesigner.data.WatchFaceObj;
import dd.watchdesigner.galaxy.R;
import dd.watchdesigner.ui.CircleTransform;

public class MoreFaceDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Argument keys the caller fills before showing the fragment; when KEY_ISROUND is absent it
	 * reads as false, selecting the square preview.
	 */
	public static final String KEY_DATAOBJECT = "KeyDataObj";
	public static final String KEY_ISROUND = "KeyIsRound";
	DataObject obj;
	boolean isRound;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The window feature has to be requested before content is set, which is why it is done
		// here on the freshly created dialog.
		dialog.getWindow().requestFeature(STYLE_NO_TITLE);
		return dialog;
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the views are filled later in onActivityCreated.
		return inflater.inflate(R.layout.more_dialog_layout, null);
	}

	@Override public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	/**
	 * Runs after onCreateView, so getView() is non-null and the local findViewById can resolve
	 * ids.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		obj = bundle.getParcelable(KEY_DATAOBJECT);
		isRound = bundle.getBoolean(KEY_ISROUND);
		// Each branch shows one preview ImageView and hides the other; the round branch adds a
		// circular crop, and the small paddings line the image up under the frame foreground.
		if (isRound) {
			findViewById(R.id.dialog_preview_round_imageview).setVisibility(View.VISIBLE);
			findViewById(R.id.dialog_preview_square_imageview).setVisibility(View.GONE);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dialog_preview_frame);
			frameLayout.setForeground(getResources().getDrawable(R.drawable.watch_large2));
			frameLayout.setPadding(0, 1, 0, 0);
			Picasso.with(getActivity()).load(obj.getPreview_round()).transform(new CircleTransform()).into((ImageView) findViewById(R.id.dialog_preview_round_imageview));
		} else {
			findViewById(R.id.dialog_preview_round_imageview).setVisibility(View.GONE);
			findViewById(R.id.dialog_preview_square_imageview).setVisibility(View.VISIBLE);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.dialog_preview_frame);
			frameLayout.setForeground(getResources().getDrawable(R.drawable.watch_large2_sq));
			frameLayout.setPadding(1, 0, 0, 4);
			Picasso.with(getActivity()).load(obj.getPreview_square()).into((ImageView) findViewById(R.id.dialog_preview_square_imageview));
		}
		setText(R.id.dialog_title_textview, obj.getTitle());
		// Example: designer X with 5 likes gives "by X" followed by DOT and "5 likes".
		setText(R.id.dialog_description_textview, "by " + obj.getDesigner() + getLikeText(obj));
		// The price comes from remote config, with $3.99 used when the key is missing.
		setText(R.id.dialog_watchmaster_description_textView, getText(R.string.more_watchmaster_description) + " " + WatchApp.getInstance().getParseConfig().getString("price_watchmaster", "$3.99") + "!");
		setText(R.id.dialog_buy_textview, getBuyPrice(obj));
		findViewById(R.id.dialog_buy_textview).setOnClickListener(this);
		findViewById(R.id.dialog_getwatchmaster_textview).setOnClickListener(this);
	}

	/**
	 * Free faces show the literal text Free; others show the buy string, a space, then the price.
	 */
	public String getBuyPrice(DataObject obj) {
		return obj != null && obj.isFree() ? "Free" : getText(R.string.buy) + " " + obj.getPrice();
	}

	public String getLikeText(DataObject obj) {
		int like = obj.getLikes();
		String s;

		// Both 0 and 1 take the singular, so 0 shows "0 like"; 2 and above, and any negative
		// count, fall to "likes".
		switch (like) {
			case 0:
			case 1:
				s = WatchFaceObj.DOT + like + " like";
				break;
			default:
				s = WatchFaceObj.DOT + like + " likes";
				break;
		}
		return s;
	}

	/**
	 * A missing view is skipped rather than failing, so the layout may omit any of these text
	 * fields.
	 */
	private void setText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	private View findViewById(int id) {
		return getView().findViewById(id);
	}

	@Override public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.dialog_getwatchmaster_textview) {
			// If the companion app is installed it is launched directly in a new task; otherwise
			// the store URI from remote config, or the built-in market link, is opened.
			if (Cons.isPackageInstalled("dd.watchmaster", getActivity())) {
				intent = getActivity().getPackageManager().getLaunchIntentForPackage("dd.watchmaster");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				Uri uri = Uri.parse(WatchApp.getInstance().getParseConfig().getString("uri_watchmaster", "market://details?id=dd.watchmaster"));
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
		} else if (v.getId() == R.id.dialog_buy_textview) {
			Uri uri = Uri.parse(obj.getUrl());
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		// Taps on any other view leave intent null and do nothing; a missing handler is logged
		// instead of crashing.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
