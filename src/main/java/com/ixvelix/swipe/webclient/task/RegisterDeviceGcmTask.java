/*
 * Registers the device with Google Cloud Messaging on a background thread and hands the
 * registration id, or null, to the listener on the UI thread. doInBackground checks connectivity,
 * gets a messaging instance if none was passed in, and stores the id in regid, which onPostExecute
 * then forwards.
 */
package com.ixvelix.swipe.webclient.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvelix.swipe.listener.RegistrationGcmListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.NetworkUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class RegisterDeviceGcmTask extends AsyncTask<Void, Void, String> {
	private GoogleCloudMessaging gcm = null;
	private RegistrationGcmListener gcmListener = null;
	private String regid = null;
	private Context context;
	
	public RegisterDeviceGcmTask(Context context, GoogleCloudMessaging gcm, RegistrationGcmListener listener) {
		super();
		this.gcm = gcm;
		this.gcmListener = listener;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// With no network, registration is skipped and the initial null regid is returned.
		if (NetworkUtils.isNetworkEnabled(context)) {
			try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                regid = gcm.register("YOUR_GCM_SENDER_ID");
                DebugUtils.logDebug("Reg Id", regid);
            } catch (Exception ex) {
            	DebugUtils.logError("RegisterGCM", ex.getMessage());
            	// Any failure also yields null, so the listener cannot tell it apart from having
            	// no network.
            	regid = null; 
            }
		}
		
		return regid;
	}
	
	@Override
	protected void onPostExecute(String sResponse) {
		gcmListener.getResitrationId(sResponse);
	}
}
