/*
 * Shows a live preview of the watch face with one change applied, plus OK and cancel buttons. For
 * a customization (the "custom" extra), the option named by key is set to newValue in the shared
 * watch data. OK saves all options as JSON, sends it under "/configure/" when Play services
 * connect and broadcasts it inside the app, while cancel or leaving without OK restores oldValue.
 * Otherwise cancel writes oldValue back as the current watch face preference and reloads the watch
 * data. A handler redraws every 100 ms between onResume and onPause, and each redraw is skipped
 * until onApplyWindowInsets has created the painter.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.view.CircledImageView;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.Cons;
import dd.watchdesigner.WatchDataHolder;
import dd.watchdesigner.galaxy.R;
import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;

public class PreviewActivity extends Activity implements View.OnClickListener, View.OnApplyWindowInsetsListener {

    /**
     * The display size in pixels, set in onCreate and used as the size of each rendered frame.
     */
    private int width;
    private int height;
    private ClockWidgetPainter painter;
    private Handler handler;
    private OutlineImageView preview;
    private boolean inAmbient;
    private Bitmap mask;
    private Rect rect;
    private WatchData watchData;
    private String key;
    private String newValue;
    private String oldValue;
    /**
     * Set only by OK; onStop checks it to decide whether to revert.
     */
    private boolean resultOk;
    private boolean isCustom;
    private boolean isRound = false;

    /**
     * Replaces mask with a new ARGB_8888 bitmap of the given size, then draws a circle centred at
     * the point (width, height) with a CLEAR-mode paint.
     */
    private void createMask(int width, int height, int radius) {

        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.FILL);

        if (mask != null) {
            // Recycling frees the old bitmap's pixels, so that bitmap must not be drawn after
            // this.
            mask.recycle();
        }

        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas maskCanvas = new Canvas(mask);
        maskCanvas.drawCircle(width, height, radius, paint);
    }


    private Bitmap localBitmap;
    private Canvas localCanvas;

    public PreviewActivity() {
        // Redraws the preview every 100 ms while resumed
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                try {
                    if (painter != null) {
                        // Example: a 320 by 320 display renders into the rectangle 0,0,320,320;
                        // round screens wrap the frame in RoundImage.
                        Rect rect = new Rect(0, 0, width, height);
                        if (painter.getAmbientManager().isRound()) {
                            preview.setImageDrawable(new RoundImage(painter.getWidgetImage(rect)));
                        } else {

                            preview.setImageBitmap(painter.getWidgetImage(rect));
                        }

                    }
                } catch (Exception e) {
                    // Any error is only printed, so one bad frame does not stop the loop.
                    e.printStackTrace();
                }

                // The message is rescheduled whatever happened, so the loop runs until onPause
                // removes message 0.
                handler.sendEmptyMessageDelayed(0, 100);
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        preview = (OutlineImageView) findViewById(R.id.preview);
        Cons.log("PreviewActivity onCreate");

        if (getIntent().getExtras() != null) {
            inAmbient = getIntent().getExtras().getBoolean("ambient", false);
            isCustom = getIntent().getBooleanExtra("custom",false);
            key = getIntent().getStringExtra("key");
            oldValue = getIntent().getExtras().getString("oldValue");
            newValue = getIntent().getExtras().getString("newValue");
        } else {
            inAmbient = false;

        }
        CircledImageView cancel = (CircledImageView) findViewById(R.id.cancel);
        CircledImageView ok = (CircledImageView) findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        cancel.setImageResource(R.drawable.icon_cancel);
        ok.setOnClickListener(this);
        ok.setImageResource(R.drawable.icon_ok);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        getWindow().getDecorView().setOnApplyWindowInsetsListener(this);
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The painter is rebuilt from the holder's watch data on each insets dispatch.
        watchData = WatchDataHolder.getInstance().getWatchData(this);
        painter = new ClockWidgetPainter(this, watchData);
        // newValue is applied before the first frame; when key is null or matches no option,
        // nothing changes.
        for (Custom custom : watchData.customs) {
            if (custom.getKey().equals(key)) {
                custom.setValue(newValue);
                Custom.updateCustomVisibility(watchData, painter.getAmbientManager());
            }
        }
        // Ambient mode, roundness and screen shape are set on the new painter so the first frame
        // matches the screen.
        painter.setAmbientMode(inAmbient);
        painter.getAmbientManager().setRound(insets.isRound());
        painter.getWidgetData().setCurrentScreenShape(insets.isRound() ? WatchData.ScreenShape.round : WatchData.ScreenShape.square);

        preview.setIsRound(insets.isRound());

        return insets;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing message 0 stops the redraw loop while the activity is not in the foreground.
        handler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This starts the loop, and the first frame is drawn at once.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving by back, home or other means without OK reverts the change; after cancel this
        // runs a second, harmless restore. Coming back puts the change on again in onRestart.
        if (!resultOk) {
            cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only customization previews are applied again after the revert in onStop.
        if (isCustom) {
            for (Custom custom : watchData.customs) {
                if (custom.getKey().equals(key)) {
                    custom.setValue(newValue);
                    Custom.updateCustomVisibility(watchData, painter.getAmbientManager());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                setResult(RESULT_CANCELED);
                break;

            case R.id.ok:
                // This is set before finish so that onStop does not revert the accepted change.
                resultOk = true;
                if (isCustom) {
                    final WatchData watchData = this.watchData;
                    // Every option is wrapped under a root named after the watch face title; its
                    // JSON is what gets saved, sent and broadcast.
                    final Custom root = new Custom(watchData.getTitle());
                    root.getChildList().addAll(watchData.customs);

                    final String newJson = root.getJson();
                    // The JSON is saved locally before connecting, so the choice is kept even if
                    // the connection fails.
                    root.save(this);
                    new AsyncTask<Void, Void, ConnectionResult>() {

                        GoogleApiClient mGoogleApiClient;

                        @Override
                        protected ConnectionResult doInBackground(Void... params) {
                            mGoogleApiClient = new GoogleApiClient.Builder(PreviewActivity.this).addApi(Wearable.API).build();
                            // blockingConnect blocks, so it runs in doInBackground off the main
                            // thread.
                            ConnectionResult result = mGoogleApiClient.blockingConnect();
                            return result;
                        }

                        @Override
                        protected void onPostExecute(ConnectionResult connectionResult) {
                            // The broadcast below is sent whether or not the connection succeeded;
                            // only the message to the device depends on it.
                            if (connectionResult.isSuccess()) { //if google play service is available
                                SendMsg msg = new SendMsg("/configure/");
                                msg.put("configure", newJson);
                                new SendMessageTask(PreviewActivity.this, mGoogleApiClient).execute(msg);
                            }
                            // The action is built from the package name, so receivers must build
                            // it the same way.
                            Intent intent = new Intent(getPackageName() + ".ACTION.update_config");
                            intent.putExtra("newJson", newJson);
                            sendBroadcast(intent);
                        }
                    }.execute();
                }
                setResult(RESULT_OK);
                break;
        }
        // Both buttons finish the activity; cancel returns RESULT_CANCELED and OK returns
        // RESULT_OK.
        finish();
    }

    /**
     * Reverts the preview: custom changes return the option to oldValue, and otherwise oldValue is
     * restored as the current watch face.
     */
    private void cancel() {
        Cons.log("REsoterer");
        if (isCustom) {
            for (Custom custom : watchData.customs) {
                if (custom.getKey().equals(key)) {
                    custom.setValue(oldValue);
                    Custom.updateCustomVisibility(watchData, painter.getAmbientManager());
                }
            }
        } else {
            setNewWatchFace(oldValue);
        }
    }

    public void setNewWatchFace(String newWatchFace) {
        Cons.log("setNewWatchFace " + newWatchFace);
        // commit writes the preference synchronously before the holder is reset.
        Cons.getPref(this).edit().putString("current_watchface", newWatchFace).commit();
        WatchDataHolder.getInstance().reset(this);

        watchData = WatchDataHolder.getInstance().getWatchData(this);

        // The painter is replaced so that later redraws use the reloaded watch data.
        painter = new ClockWidgetPainter(this, watchData);
    }
}
