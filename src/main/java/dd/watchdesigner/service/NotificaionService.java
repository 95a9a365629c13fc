/*
 * Exposes the push binder to bound clients and also accepts a push id through a start intent. Both
 * routes end in the stub's post, which starts a NotificationTask with count 0 to fetch the push
 * data and show a notification.
 */
package dd.watchdesigner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

public class NotificaionService extends Service 
{
	
	/**
	 * Synchronization only serializes launching the task, since execute returns without waiting
	 * for the background work.
	 */
	IPushAidlInterface.Stub stub = new IPushAidlInterface.Stub() {
		@Override
		public synchronized void post(String pushObjectId) throws RemoteException {
			new NotificationTask(NotificaionService.this, pushObjectId, 0).execute();
		}
	};

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return stub;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a sticky restart delivers a null intent
		String pushObjectId = intent != null ? intent.getStringExtra("pushObjectId") : null;
		try {
			// The in-process call goes straight to the stub with no Parcel; a null id makes the
			// task finish without showing anything.
			stub.post(pushObjectId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public static final String INTENT_ACTION = "intent.action.dd.watchdesigner.service.notificaion";
}
