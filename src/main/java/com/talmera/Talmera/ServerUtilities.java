/*
 * Reports this device's GCM registration id to the app server and records the result locally.
 * register and unregister differ only in endpoint and in what they do to local state, and both
 * hand the network work to post. They then branch on the returned text. All three methods use the
 * "UserDefaultGet" preferences file: post reads TokenCode from it, register writes DeviceToken and
 * unregister removes it.
 */
package com.talmera.Talmera;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.util.ByteArrayBuffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Tells the app server about this device's GCM registration. Both calls block, so they run on the
 * GCM service's worker thread (GCMIntentService.onRegistered / onUnregistered).
 * POST form to CommonUtilities.SERVER_URL + /notification/androidtokenregister or
 * /notification/androidtokenunregister: user_id, device_token (the GCM registration id),
 * device_version, code (pref TokenCode), t=0. The server answers plain text; a reply without
 * "Notice" counts as success. Whatever the server answers is passed on with
 * CommonUtilities.displayMessage; a failed request is only logged.
 */
public final class ServerUtilities
{
	private static final String TAG = "ServerUtilities";

	/**
	 * Registers this device with the server. On success the registration id is kept as pref
	 * DeviceToken (GCMIntentService shows only pushes sent to that token) and GCMRegistrar marks
	 * the device as registered on the server.
	 */
	static void register(final Context context, final String regId, final String userId, final String deviceVersion)
	{
		Log.i(TAG, "registering device (regId = " + regId + ")");
		String serverUrl = CommonUtilities.SERVER_URL + "/notification/androidtokenregister";
		String stringResponse = post(context, serverUrl, regId, userId, deviceVersion);

		// Success means any reply without the substring "Notice" anywhere in it, so "OK" and even
		// an empty body count as success, while "Notice: bad code" does not. A null reply means
		// the request failed.
		if(stringResponse != null && stringResponse.indexOf("Notice") == -1)
		{
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("DeviceToken", regId);
			PE.commit();
			GCMRegistrar.setRegisteredOnServer(context, true);
		}

		// This runs for failure replies too, so the server's notice text reaches the user. Only a
		// failed request (null) shows nothing.
		if(stringResponse != null)
		{
			CommonUtilities.displayMessage(context, stringResponse);
		}
	}

	/**
	 * Unregisters this device from the server. On success pref DeviceToken is removed and
	 * GCMRegistrar marks the device as no longer registered on the server.
	 */
	static void unregister(final Context context, final String regId, final String userId, final String deviceVersion)
	{
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		String serverUrl = CommonUtilities.SERVER_URL + "/notification/androidtokenunregister";
		String stringResponse = post(context, serverUrl, regId, userId, deviceVersion);

		// On failure DeviceToken is left in place, so pushes addressed to the old token are still
		// shown.
		if(stringResponse != null && stringResponse.indexOf("Notice") == -1)
		{
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			SharedPreferences.Editor PE = settings.edit();
			PE.remove("DeviceToken");
			PE.commit();
			GCMRegistrar.setRegisteredOnServer(context, false);
		}

		if(stringResponse != null)
		{
			CommonUtilities.displayMessage(context, stringResponse);
		}
	}

	/**
	 * One POST of the registration form; returns the reply body, or null on an IOException
	 * (including an HTTP error status).
	 */
	private static String post(Context context, String serverUrl, String regId, String userId, String deviceVersion)
	{
		String aString = null;
		try {
			SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
			// URLEncoder.encode rejects null, and only IOException is caught, so userId, regId and
			// deviceVersion must be non-null. A missing TokenCode is sent as an empty code value.
			String postPar = "user_id=" + URLEncoder.encode(userId, "UTF-8")
					+ "&device_token=" + URLEncoder.encode(regId, "UTF-8")
					+ "&device_version=" + URLEncoder.encode(deviceVersion, "UTF-8")
					+ "&code=" + URLEncoder.encode(settings.getString("TokenCode", ""), "UTF-8")
					+ "&t=0";

			URL aURL = new URL(serverUrl);
			// This sets the process-wide default, so the strict hostname check also applies to
			// every HttpsURLConnection opened later in the app.
			X509HostnameVerifier hv = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
			// The cast requires SERVER_URL to be an https URL; otherwise it throws
			// ClassCastException, which is not caught here.
			HttpsURLConnection aHttpURLConnection = (HttpsURLConnection) aURL.openConnection();

			// Both values are in milliseconds, so the request can wait up to 200 seconds to
			// connect and another 200 seconds between reads.
			aHttpURLConnection.setConnectTimeout(200000);
			aHttpURLConnection.setReadTimeout(200000);
			aHttpURLConnection.setDoOutput(true);
			aHttpURLConnection.setDoInput(true);
			aHttpURLConnection.setRequestMethod("POST");
			aHttpURLConnection.setUseCaches(false);
			aHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			aHttpURLConnection.connect();

			DataOutputStream out = new DataOutputStream(aHttpURLConnection.getOutputStream());
			// writeBytes keeps only the low byte of each char, which is lossless here because
			// URLEncoder output is plain ASCII.
			out.writeBytes(postPar);
			out.flush();
			out.close();

			InputStream aInputStream = aHttpURLConnection.getInputStream();
			BufferedInputStream aBufferedInputStream = new BufferedInputStream(aInputStream);
			ByteArrayBuffer aByteArrayBuffer = new ByteArrayBuffer(50);
			int current = 0;
			// The body is read one byte at a time until end of stream. The buffer starts at 50
			// bytes and grows as needed.
			while((current = aBufferedInputStream.read()) != -1) { aByteArrayBuffer.append((byte) current); }
			// The bytes are decoded with the platform default charset.
			aString = new String(aByteArrayBuffer.toByteArray());
		} catch(IOException e) {
			Log.e(TAG, "post " + serverUrl + ": " + e.toString());
		}
		return aString;
	}
}
