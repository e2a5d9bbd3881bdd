/*
 * Wraps the Umeng PushAgent. The constructor enables push at once. The other methods disable it,
 * route incoming messages to UmengPushService, or read the device registration id.
 * pollRegistrationId keeps asking for that id until AgentPollTask reports it.
 */
package cn.sydazo.fanli.common.pull;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UmengAgent {
	private volatile PushAgent pushAgent;

	public UmengAgent(Context context) {
		initPush(context);
	}

	public void initPush(Context context) {
		pushAgent = PushAgent.getInstance(context);
		pushAgent.enable();
	}

	public void stopPush() {
		pushAgent.disable();
	}

	public void setPushService() {
		pushAgent.setPushIntentServiceClass(UmengPushService.class);
	}

	public String getRegistrationId(Context context) {
		return UmengRegistrar.getRegistrationId(context);
	}


	public interface TokenCallback {
		public void onToken(String token);
	}

	/**
	 * Schedule polling for the Umeng Token.
	 *
	 * @param context
	 * @param callback
	 */
	public void pollRegistrationId(final Context context, final TokenCallback callback) {
		// Each call makes its own single-thread executor. The task starts at once and repeats
		// every five seconds until a token arrives, and then it shuts this executor down itself.
		final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(new AgentPollTask(this, context, callback, executor), 0, 5, TimeUnit.SECONDS);
	}

}
