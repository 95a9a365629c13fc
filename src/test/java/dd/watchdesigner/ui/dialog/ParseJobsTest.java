/*
 * Seeds a Parse Server through ParseAdmin and checks what the app builds from it. A PushData row,
 * with a picture and a large icon uploaded as files, must become one notification on the push
 * channel. That holds whether NotificaionService is started with the object id or asked through
 * its AIDL binder. Config parameters set by config() feed DialogWatchMaster and
 * MoreFaceDialogFragment. The fragment gets its face from a Parcel written in the order
 * DataObject's creator reads. Images are made on the fly as solid-colour PNGs, so their sizes and
 * pixels can be recognised after loading.
 */
package dd.watchdesigner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dd.watchdesigner.AppTestCase;
import dd.watchdesigner.ParseAdmin;
import dd.watchdesigner.data.DataObject;
import dd.watchdesigner.galaxy.R;
import dd.watchdesigner.service.IPushAidlInterface;
import dd.watchdesigner.service.NotificaionService;
import dd.watchdesigner.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The jobs that read the Parse Server: push notifications and the two dialogs. */
public class ParseJobsTest extends AppTestCase {

    /**
     * Encodes a solid block of one colour as lossless PNG bytes. Distinct sizes, such as 60 by 30
     * for the picture and 20 by 20 for the icon, tell the images apart after loading.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Notification notification() {
        // Reads the notification with id 0, the only one the tests expect; the shadow gives null
        // when none was posted, which the unknown-id test relies on.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void pushNotificationFromStartOrBinder() throws Exception {
        String id = ParseAdmin.create("PushData", new JSONObject().put("title", "New faces").put("descript", "Three new faces")
                .put("expandDescript", "The autumn collection").put("uri", "market://details?id=dd.watchdesigner.galaxy")
                .put("pictureFile", ParseAdmin.file("picture.png", png(60, 30, Color.BLUE)))
                .put("largeIconFile", ParseAdmin.file("icon.png", png(20, 20, Color.RED))));
        NotificaionService service = service(NotificaionService.class);
        service.onStartCommand(new Intent().putExtra("pushObjectId", id), 0, 1);
        idle();
        Notification notification = notification();
        assertEquals("New faces", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three new faces", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("The autumn collection", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // A width of 60 shows that the uploaded picture, not the 20 pixel icon, became the big
        // picture.
        assertEquals(60, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(app.getColor(dd.watchmaster.common.R.color.noti_smallicon_background), notification.color);
        assertEquals("push", notification.getChannelId());
        // The content intent carries the row's uri as its data, so tapping the notification opens
        // that link.
        assertEquals("market://details?id=dd.watchdesigner.galaxy", shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        // Clearing the notifications first means the binder call has to post a fresh one for the
        // check to pass.
        app.getSystemService(NotificationManager.class).cancelAll();
        // The binder is wrapped in-process, so post(id) runs the same fetch and notify job that
        // the start command ran.
        IPushAidlInterface.Stub.asInterface(service.onBind(new Intent(NotificaionService.INTENT_ACTION))).post(id);
        idle();
        assertEquals("New faces", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noNotificationForAnUnknownOrEmptyId() throws Exception {
        IPushAidlInterface push = IPushAidlInterface.Stub.asInterface(service(NotificaionService.class).onBind(new Intent()));
        // An id with no row and an empty id both must end without any notification and without an
        // exception escaping post().
        push.post("unknown0");
        push.post("");
        idle();
        assertNull(notification());
    }

    /**
     * Saves the parameters on the server, then ParseConfig.get() fetches them, so the app's
     * current config already holds them before a dialog reads it.
     */
    private static JSONObject config() throws Exception {
        JSONObject params = new JSONObject().put("uri_watchmaster", "market://details?id=dd.watchmaster.pro").put("price_watchmaster", "$1.99");
        ParseAdmin.config(params);
        ParseConfig.get();
        return params;
    }

    @Test
    public void watchMasterDialogOpensTheConfiguredUri() throws Exception {
        config();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogWatchMaster dialog = new DialogWatchMaster(activity);
        dialog.show();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.watchmaster_message), ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString());
        // The main button starts the configured uri_watchmaster link and closes the dialog.
        dialog.findViewById(R.id.btn_button).performClick();
        assertEquals("market://details?id=dd.watchmaster.pro", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.getDialog().isShowing());

        DialogWatchMaster negative = new DialogWatchMaster(activity);
        negative.show();
        // The negative button is added after show(); clicking it only closes the dialog and starts
        // nothing.
        negative.setNegativeButton(R.string.cancel);
        negative.findViewById(R.id.btn_negative).performClick();
        assertFalse(negative.getDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The write order must match what DataObject.CREATOR reads. The checks below show Kim as the
     * author, the final int as the likes count, $0.99 as the price, Nebula as the title and the
     * market link as the buy target.
     */
    private static DataObject face(String round, String square) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Kim");
        parcel.writeByte((byte) 0);
        parcel.writeString(round);
        parcel.writeString(square);
        parcel.writeString("$0.99");
        parcel.writeString("nebula");
        parcel.writeStringList(Arrays.asList("space"));
        parcel.writeString("Nebula");
        parcel.writeString("market://details?id=dd.nebula");
        parcel.writeInt(3);
        // After the writes the position sits at the end, so it is rewound to 0; otherwise the
        // creator would read past the data.
        parcel.setDataPosition(0);
        return DataObject.CREATOR.createFromParcel(parcel);
    }

    /**
     * The dialog is shown through the activity's fragment manager, and pending transactions run at
     * once, so getView() is already built on return.
     */
    private static View show(Activity activity, DataObject face, boolean round) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(MoreFaceDialogFragment.KEY_DATAOBJECT, face);
        arguments.putBoolean(MoreFaceDialogFragment.KEY_ISROUND, round);
        MoreFaceDialogFragment dialog = new MoreFaceDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(activity.getFragmentManager(), "more");
        activity.getFragmentManager().executePendingTransactions();
        idle();
        return dialog.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void moreFaceDialogShowsTheFace() throws Exception {
        config();
        String round = ParseAdmin.file("round.png", png(60, 40, Color.GREEN)).getString("url");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = show(activity, face(round, round), true);
        assertEquals("Nebula", text(view, R.id.dialog_title_textview));
        assertEquals("by Kim ・ 3 likes", text(view, R.id.dialog_description_textview));
        // The WatchMaster line ends with the configured price_watchmaster, so config() has to run
        // before the dialog is shown.
        assertEquals(activity.getString(R.string.more_watchmaster_description) + " $1.99!", text(view, R.id.dialog_watchmaster_description_textView));
        assertEquals("Buy $0.99", text(view, R.id.dialog_buy_textview));
        assertEquals(View.GONE, view.findViewById(R.id.dialog_preview_square_imageview).getVisibility());

        // Picasso loads the round preview, cropped to a circle
        ImageView preview = view.findViewById(R.id.dialog_preview_round_imageview);
        // Picasso loads on its own threads, so the loop lets real time pass and waits for the 40
        // pixel wide result rather than for any drawable.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (preview.getDrawable() == null || preview.getDrawable().getIntrinsicWidth() != 40); ) {
            Thread.sleep(20);
            // Picasso hands its results over in batches, 200 ms apart
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // The 60 by 40 image is cut to a 40 wide circle: the corner pixel at 0, 0 lies outside and
        // is transparent, while the centre at 20, 20 keeps the green.
        Bitmap loaded = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(40, loaded.getWidth());
        assertEquals(Color.TRANSPARENT, loaded.getPixel(0, 0));
        assertEquals(Color.GREEN, loaded.getPixel(20, 20));

        view.findViewById(R.id.dialog_buy_textview).performClick();
        assertEquals("market://details?id=dd.nebula", shadowOf(activity).getNextStartedActivity().getDataString());
        view.findViewById(R.id.dialog_getwatchmaster_textview).performClick();
        assertEquals("market://details?id=dd.watchmaster.pro", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once a launchable dd.watchmaster package is installed, the same button opens its
        // launcher activity instead of the store link.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "dd.watchmaster";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "dd.watchmaster";
        launcher.activityInfo.name = "dd.watchmaster.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("dd.watchmaster"), launcher);
        view.findViewById(R.id.dialog_getwatchmaster_textview).performClick();
        assertEquals("dd.watchmaster.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreFaceDialogSquarePreview() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null preview links are enough here, since only which image view is visible is checked.
        View view = show(activity, face(null, null), false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.dialog_preview_square_imageview).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dialog_preview_round_imageview).getVisibility());
    }
}
