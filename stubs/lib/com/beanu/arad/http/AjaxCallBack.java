// Stand-in for the Arad framework's http callback; both methods run on the main thread.
package com.beanu.arad.http;

public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when the request failed before a reply. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
