package com.zendenor.highpin.tool.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.http.custom.HighpinLogin;
import com.zendenor.highpin.tool.tool.AppLoger;

/**
 * Runs one DataClient call off the main thread and hands its answer back on the main thread.
 * request() runs in the background (the arguments of execute() are its params); then the
 * activity's progress dialog (showDialog) is hidden, and a valid answer goes to dispose() with
 * its data, any other to solvedError().
 */
public abstract class DataThread extends AsyncTask<Object, Integer, JSONResult> {
	/** The server's code for an expired token. */
	private static final int TOKEN_ERROR = 190555;

	protected Context context;
	protected DataClient dataClient;

	public DataThread(Context context) {
		this.context = context;
		this.dataClient = new DataClient(context);
	}

	/** Runs in the background; returns the answer of the call. */
	protected abstract JSONResult request(Object... params);

	/** Runs on the main thread with the data of a valid answer (null when it has none). */
	protected abstract void dispose(Object data);

	/**
	 * Runs on the main thread for an answer that is not valid: a server error code, or code -1
	 * when no answer came. Shows the message; returns whether the error was dealt with.
	 */
	protected boolean solvedError(JSONResult result) {
		if (result != null && !TextUtils.isEmpty(result.getInfo())) {
			Toast.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	protected JSONResult doInBackground(Object... params) {
		try {
			JSONResult result = request(params);
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			AppLoger.w("DataThread request failed: " + e);
		}
		return new JSONResult(JSONResult.NETWORK_ERROR, "网络错误", null);
	}

	@Override
	protected void onPostExecute(JSONResult result) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).baseHideDialog();
		}
		if (result.isValid()) {
			dispose(result.getData());
			return;
		}
		AppLoger.w("DataThread error " + result.getCode() + " " + result.getInfo());
		// As in CommonCallBack: an expired token is renewed for the next request.
		if (result.getCode() == TOKEN_ERROR && context instanceof BaseActivity) {
			new HighpinLogin(context).initToken();
		}
		solvedError(result);
	}
}
