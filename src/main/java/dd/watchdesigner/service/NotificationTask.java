/*
 * Loads a "PushData" record by id from Parse on a background thread, then posts a big-picture
 * notification on the main thread. doInBackground fills the text fields, the URI and two decoded
 * bitmaps, and onPostExecute reads them afterwards, so AsyncTask's ordering is what makes sharing
 * these fields safe. A notification appears only when the fetch succeeded and the title is
 * non-null.
 */
package dd.watchdesigner.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import dd.watchmaster.common.R;

import org.apache.commons.lang3.StringUtils;

public class NotificationTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * The channel created on API 26 and later, and assigned to the builder.
	 */
	private static final String CHANNEL_ID = "push";

	private String pushObjectId;
	private String title = null;
	private String descript = null;
	private String summaryText = null;
	private Bitmap pictureBitmap = null;
	private Bitmap largeIconBitmap = null;
	private String excuteUri;
	private Context context;
	/**
	 * Shown as the notification number only when greater than zero.
	 */
	private int count;

	public NotificationTask(Context context, String pushObjectId, int count) {
		this.context = context;
		this.pushObjectId = pushObjectId;
		this.count = count;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null or empty id returns false without running a query.
		if(StringUtils.isNotEmpty(pushObjectId)) {
			ParseQuery<ParseObject> query = new ParseQuery<>("PushData");
			try {
				// Blocks on the network; a missing record or a failed request surfaces as a
				// ParseException, which yields false.
				ParseObject pushData = query.get(pushObjectId);
				if(pushData == null)
					return false;
				
				title = (String) pushData.get("title");
				descript = (String) pushData.get("descript");
				summaryText = (String) pushData.get("expandDescript");
				excuteUri = (String) pushData.get("uri");
				
				ParseFile picture = null;
				// The instanceof check leaves the file null when the field is absent or holds
				// another type, so no bitmap is made.
				if(pushData.get("pictureFile") instanceof ParseFile) {
					picture = (ParseFile) pushData.get("pictureFile");
				}
				
				ParseFile largeIcon = null;
				if(pushData.get("largeIconFile") instanceof ParseFile) {
					largeIcon = (ParseFile) pushData.get("largeIconFile");
				}
				
				if(picture != null) {
					// getData downloads the file synchronously; decodeByteArray returns null for
					// bytes it cannot decode, and the style then skips that image.
					byte[] data = picture.getData();
					if(data != null && data.length > 0) {
						pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
				
				if(largeIcon != null) {
					byte[] data = largeIcon.getData();
					if(data != null && data.length > 0) {
						largeIconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onPostExecute(Boolean success) {
		// A successful fetch with no title still shows nothing.
		if(success && title != null) {
			Notification.Builder notiBuilder = new Notification.Builder(context);
			notiBuilder.setSmallIcon(R.drawable.icon_48x48);
			notiBuilder.setAutoCancel(true);
			notiBuilder.setPriority(Notification.PRIORITY_DEFAULT);
			// Alternating durations in milliseconds: no delay, a 300 ms buzz, then zero-length
			// gaps and pulses.
			notiBuilder.setVibrate(new long[]{0, 300, 0, 0, 0});
			notiBuilder.setColor(context.getResources().getColor(R.color.noti_smallicon_background));
			
			if(StringUtils.isNotEmpty(title)) {
				notiBuilder.setContentTitle(title);
			}
			
			if(StringUtils.isNotEmpty(descript)) {
				notiBuilder.setContentText(descript);
			}
			
			if(count > 0) {
				notiBuilder.setNumber(count);
			}
			
			if(StringUtils.isNotEmpty(excuteUri)) {
	            PendingIntent pushIntent = getPushIntent(context, excuteUri);
	            notiBuilder.setContentIntent(pushIntent);
			}
            			
			// The style wraps the same builder, so settings made on notiBuilder afterwards, such
			// as the channel id, still reach the notification that bigPictureStyle.build()
			// returns.
			Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(notiBuilder);
			
			if(largeIconBitmap != null) {
				bigPictureStyle.bigLargeIcon(largeIconBitmap);
			}
			
			if(pictureBitmap != null) {
				bigPictureStyle.bigPicture(pictureBitmap);
			}
			
			// The ticker is set only when a summary exists; otherwise the expanded summary falls
			// back to descript, which may itself be null.
			if(StringUtils.isNotEmpty(summaryText)) {
				notiBuilder.setTicker(summaryText);
				bigPictureStyle.setSummaryText(summaryText);
			} else {
				bigPictureStyle.setSummaryText(descript);
			}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// From API 26 a notification shows only in a channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Calling this on every push is harmless, because re-creating an existing channel
				// id keeps the user's settings for it.
				notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
				notiBuilder.setChannelId(CHANNEL_ID);
			}
			// The fixed id 0 makes each new push replace the previous notification.
			notificationManager.notify(0, bigPictureStyle.build());
		}
	}

	/**
	 * Builds a VIEW intent for the URI. NEW_TASK is needed because the activity is launched from
	 * outside an activity. The request code is always 0, but intent matching includes the data
	 * URI, so different URIs yield distinct PendingIntents.
	 */
	private static PendingIntent getPushIntent(Context context, String uri) {
		Intent pushIntent = new Intent(Intent.ACTION_VIEW);
		if (!TextUtils.isEmpty(uri)) {
			pushIntent.setData(Uri.parse(uri));
		}
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int pendingFlags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Declares the PendingIntent immutable where the flag exists (API 23 and later); API
			// 31 and later require the mutability to be stated.
			pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(context, 0, pushIntent, pendingFlags);
	}
}
