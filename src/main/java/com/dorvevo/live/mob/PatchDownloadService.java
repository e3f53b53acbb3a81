/*
 * Started-only service that forwards each intent carrying an action to the application's
 * PatchDownloadManager, which it fetches once in onCreate. Exceptions from the manager are printed
 * rather than allowed to stop the service. onBind returns null, so clients cannot bind to it.
 */
package com.dorvevo.live.mob;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class PatchDownloadService extends Service {

	public static final String TAG = PatchDownloadService.class.getSimpleName();
	
	private AMApplication application;
	private PatchDownloadManager patchDownloadManager;
	
	@Override
	public void onCreate() {
		application = (AMApplication)getApplication();
		patchDownloadManager = application.getPatchDownloadManager();
		Logger.logDebug(false, TAG, "------------------" + getClass().getSimpleName() + " create over");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	    // Intents without an action are ignored, including the null intent the system can deliver
	    // when it restarts the service.
	    if(intent != null && intent.getAction() != null) {  
	    	Logger.logDebug(false, TAG, "------------------intent.getAction(): " + intent.getAction());
	    	try {
	    		patchDownloadManager.handleIntent(intent, startId);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
        }
	}
	
	@Override
	public void onDestroy() {
		try {
    		patchDownloadManager.onInit();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
