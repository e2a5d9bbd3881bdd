package cn.sydazo.fanli.common.http;

public abstract class ResponseCallback {

	public abstract void onSuccess(String result);
	
	/**
	 * Empty by default, so a subclass that does not override it ignores failures.
	 */
	public void onError(int errorCode, String message) {
		
	}
}
