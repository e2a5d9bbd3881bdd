/*
 * Runs on a scheduled executor to read the push registration token through UmengAgent, hands it to
 * the callback once it is longer than twelve characters, and then shuts that same executor down.
 */
package cn.sydazo.fanli.common.pull;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

class AgentPollTask implements Runnable {
	final UmengAgent agent;
	private final Context context;
	private final UmengAgent.TokenCallback callback;
	private final ScheduledExecutorService executor;


    AgentPollTask(UmengAgent agent, Context context, UmengAgent.TokenCallback callback, ScheduledExecutorService executor) {
        this.agent = agent;
        this.context = context;
        this.callback = callback;
        this.executor = executor;
    }

	@Override
	public void run() {
		Log.e("开启友盟服务的次数", "开启友盟服务的次数");
		String token = agent.getRegistrationId(context);
		if (token != null && token.length() > 12) {
			callback.onToken(token);
			// Shutting down from inside the task cancels the fixed-rate schedule, so the callback
			// fires only once.
			executor.shutdown();
		}
	}
}
