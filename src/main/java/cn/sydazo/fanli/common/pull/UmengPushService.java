package cn.sydazo.fanli.common.pull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengPushService extends UmengBaseIntentService {
	private static int notificationId=0;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			Preferences.getInstance(context);
			String message = intent.getStringExtra("body");
			UMessage mg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(mg);
			Log.e("message", "message=" + message);
			Log.e("custom", "custom=" + mg.custom);
			Log.e("title", "title=" + mg.title);
			Log.e("text", "text=" + mg.text);

			// The message text must itself be a JSON object. Otherwise parsing throws, and the
			// catch below drops the notification.
			JSONObject jb=new JSONObject(mg.text);
			Log.e("运行到了这一步",jb.optInt("uid", 0)+"分割符"+Preferences.getUid());
			
			if(jb.optInt("uid", 0)>0){
				
				// A positive uid must equal the stored user secret as text, e.g. uid 42 shows only
				// when getUid() returns "42". A missing or zero uid shows to everyone.
				if(!String.valueOf(jb.optInt("uid")).equals(Preferences.getUid())){
					//推送给其他用户的消息不显示
					return;
				}
			}
			
			Log.e("运行到了这一步","可以运行到这一步"+Preferences.getUid());
			
				Intent it = new Intent(context, NotificationReceiver.class);
				it.putExtra("text", mg.text);
				it.putExtra("title", mg.title);
				// The notification's id is the request code, so each notification keeps its own extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
				Log.e("设置了广播消息","运行到了这一步");
				final NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	            	Notification notification = new Notification();
	                 notification.sound=Uri.parse("android.resource://" + this.getPackageName() +"/" + R.raw.ring); 
					notification.icon = R.drawable.ic_launcher;
	                //设置通知内容，可以随意修改，都是字符串。
	                notification.tickerText = "海鸥来消息了";
	                //获取当前的系统时间
	                notification.when = System.currentTimeMillis();
	                 
	                notification.setLatestEventInfo(UmengPushService.this, "标题" + mg.title,
							"您有新的推送消息,请点击查看详细信息",
							pendingIntent);
	                //设置消息的个数
	                notification.number = 1;
	              	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	                 //添加震动提示
	                notification.defaults |= Notification.DEFAULT_VIBRATE;
	                //添加震动,后来得知需要添加震动权限：  
	                long[] vibrates = {0,100,200,300};
					notification.vibrate = vibrates ; 
	                 // Each notification gets a new id within this process, also when the service is
	                 // started afresh for each push, so earlier ones are not replaced.
	                 mNM.notify(notificationId++, notification);

				Log.e("运行到了最后一步","运行到了这一步");
			
		} catch (Exception e) {
			Log.e("异常情况", e.getMessage(), e);
		}

	}

}
