/*
 * Bridges the phone and a Wear device. It answers watch requests for battery and weather data,
 * saves configurations sent from the watch and rebroadcasts any other message inside the app.
 * Start intents with the actions "send" and "configure" push data the other way, to the watch.
 * Every outgoing message goes through SendMessageTask using one GoogleApiClient, which is
 * connected in onCreate and disconnected in onDestroy.
 */
package dd.watchdesigner.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import dd.watchdesigner.Cons;
import dd.watchdesigner.WeatherManager;
import dd.watchdesigner.ui.MainActivity;
import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.weather.WeatherInfo;

import java.io.File;
import java.util.List;

public class WatchService
		extends WearableListenerService
{
	/**
	 * Wall-clock milliseconds of the last incoming message; being static, it can be read anywhere
	 * in the process.
	 */
	public static long lastMessageReceived = 0;
	private GoogleApiClient mGoogleApiClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		// connect() is asynchronous, and the client is shared by every SendMessageTask this
		// service starts.
		mGoogleApiClient.connect();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null && intent.getAction() != null) {
			Cons.log("onStartcomment "  + intent.getAction());
			if(intent.getAction().equals("send")){
				String fileName = intent.getStringExtra("fileName");
				String projectName = intent.getStringExtra("projectName");
				SendMsg msg = new SendMsg("/requset/apply_watchface/");
				// The size comes from the file in the app's internal files directory;
				// File.length() returns 0 if the file does not exist.
				long size = new File(getFilesDir(), fileName).length();
				
				msg.put("fileName", fileName);
				msg.put("size", size);
				msg.put("projectName",projectName);
				new SendMessageTask(this,mGoogleApiClient).execute(msg);
				
			}
			// Both checks run independently, but an action can match at most one of them.
			if(intent.getAction().equals("configure")){
				SendMsg msg = new SendMsg("/configure/");
				msg.put("projectName", intent.getStringExtra("projectName"));
				msg.put("configure", intent.getStringExtra("configure"));
				new SendMessageTask(this,mGoogleApiClient).execute(msg);
			}
		}
		return super.onStartCommand(intent, flags, startId);
		

	}
	
	@Override
	public void onDestroy() {
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}
	
	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		dd.watchmaster.common.Cons.log("newsevi onMessageReceived "
				+ messageEvent.getPath());
		
		if (messageEvent.getPath().equals("/request/phone_battery/")) {
			// The reply carries the charge percentage and the BatteryManager status code.
			int[] result = updateBatteryLevel();
			
			SendMsg msg = new SendMsg("/data/phone_battery/");
			msg.put("ratio", result[0]);
			msg.put("status", result[1]);
			new SendMessageTask(this, mGoogleApiClient).execute(msg);
		} else if(messageEvent.getPath().equals("/configure/")){
			// The configuration arrives as a JSON string and is turned back into a Custom before
			// being saved.
			String strConfigure = SendMsg.from(messageEvent.getData()).getString("configure");
			Gson gson = new Gson();
			Custom custom = gson.fromJson(strConfigure, Custom.class);
			custom.save(getApplicationContext());
		}else if (messageEvent.getPath().equals("/request/weather/cur")) {
			
			sendCurWeather();
		} else if (messageEvent.getPath().equals("/request/weather/fore")) {

			sendForeWeather();

		} else {
			// Unrecognised paths are forwarded as broadcasts inside this app for other components to
			// handle.
			sendBroadcast(SendMsg.getIntent(messageEvent).setPackage(getPackageName()));
		}
		// Updated after every message, including unrecognised paths.
		lastMessageReceived = System.currentTimeMillis();
	}
	
	private void sendCurWeather() {
		WeatherManager manager = WeatherManager.getInstance();

		manager.updateCurrentWeather(this,
				new WeatherManager.WeatherCallbck() {
					@Override
					public void onSuccess(List<WeatherInfo> infoList) {
						SendMsg msg = new SendMsg("/data/weather/cur");
						// Only the first entry is sent; onError sends nothing, so the watch gets
						// no reply in that case.
						WeatherInfo info = infoList.get(0);
						Gson gson = new Gson();
						msg.put("weather", gson.toJson(info));
						new SendMessageTask(WatchService.this,mGoogleApiClient).execute(msg);
					}

					@Override
					public void onError() {
					}
				});
	}

	private void sendForeWeather() {
		WeatherManager manager = WeatherManager.getInstance();

		manager.updateForecastWeather(this,
				new WeatherManager.WeatherCallbck() {
					@Override
					public void onSuccess(List<WeatherInfo> infoList) {
						SendMsg msg = new SendMsg("/data/weather/fore");
						Gson gson = new Gson();
						// The whole forecast list is serialized into a single JSON string.
						msg.put("weatherList", gson.toJson(infoList));
						new SendMessageTask(WatchService.this,mGoogleApiClient).execute(msg);
					}
					@Override
					public void onError() {}
				});
	}
	
	private void showSetupNotification() {
		
		
		Intent viewIntent = new Intent(this, MainActivity.class);
		// NEW_TASK is required to start an activity from a service context.
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(viewIntent);
		Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		long[] pattern = {100L, 30L, 100L, 30L};
		// In the pattern, the first value is the delay before starting, followed by alternating on
		// and off times; -1 means play it once.
		vibe.vibrate(pattern, -1);

	}

	public int[] updateBatteryLevel() {
		// A null receiver registers nothing and just returns the sticky battery-changed intent.
		Intent batteryBroadcast = registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		int status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);  
		int scale = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_SCALE,
				100);  
		int level = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

		// Integer percentage, truncated: level 45 and scale 50 give 4500 / 50 = 90; if no level is
		// reported it becomes 0.
		int ratio = level * 100 / scale;
		return new int[] { ratio, status };
	}
}
