/*
 * Settings screen that shows the installed version, opens the feedback and about screens, checks
 * for a newer version, downloads it and logs the user out. initViews binds the views and
 * initListeners reads them, so it must run after; versionText also anchors the update popup.
 * initData makes the activity the click listener for each row, and onViewClick routes every click
 * by view id. The version check goes through ApiClient with a VersionCheckCallback holding this
 * activity. The popup's yes button then downloads whatever downloadUrl holds through the system
 * DownloadManager.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.db.NewsDBManager;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.Logger;
import cn.sydazo.fanli.common.view.PopupDialog;

import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity
{
	private RelativeLayout appVersionLayout,
			feedBackLayout, aboutAppLayout;
	RelativeLayout backLayout;
	private TextView versionText, noText, yesText;
	private Button exitLoginButton;
	private NewsDBManager newsDbManager;
	
	
	private static final String DEFAULT_FLAG="1";
	private ApiClient apiClient;
	/**
	 * Package-visible and not assigned by the methods here; downloadUpdate reads it when the
	 * popup's yes button is tapped.
	 */
	String downloadUrl = null;
	/**
	 * Created in initListeners; the tv_no and tv_yes clicks both close this same popup.
	 */
	PopupDialog versionPopup;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new SettingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so it is already in place for any view lookup
		// done while the base class is created.
		setContentView(R.layout.setting_layout);
		super.onCreate(savedInstanceState);
		// Registered with the shared activity stack here and removed again in onDestroy, so the
		// stack never keeps a destroyed screen.
		AppActivityStack.getInstance().addActivity(this);
		this.apiClient = ApiClient.getInstance(this);
		this.newsDbManager = new NewsDBManager(this);
	}

	@Override
	protected void onDestroy()
	{
		AppActivityStack.getInstance().removeActivity(this);

		super.onDestroy();
	}

	@Override
	protected void initViews()
	{
		appVersionLayout = (RelativeLayout) findViewById(R.id.app_version);
		feedBackLayout = (RelativeLayout) findViewById(R.id.feed_back);
		aboutAppLayout = (RelativeLayout) findViewById(R.id.about_app);
		versionText = (TextView) findViewById(R.id.vserion_val);
		exitLoginButton = (Button) findViewById(R.id.exit_login);
		backLayout = (RelativeLayout) findViewById(R.id.back_but);

	}

	@Override
	protected void initListeners()
	{
		// If the package lookup fails, pi stays null and the version label keeps its layout text.
		PackageInfo pi = null;
		try
		{
			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if (pi != null)
		{
			String versionStr = "当前版本";
			versionStr += pi.versionName;
			versionText
					.setText(versionStr);
		}
				

		// The popup's own yes/no views get this activity as listener, so their clicks arrive in
		// onViewClick next to the screen rows.
		versionPopup = new PopupDialog(this, R.layout.popu_version_check,
				versionText);
		noText = (TextView) versionPopup.contentView.findViewById(R.id.tv_no);
		yesText = (TextView) versionPopup.contentView.findViewById(R.id.tv_yes);

		noText.setOnClickListener(this);
		yesText.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		appVersionLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		aboutAppLayout.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_but:
				this.finish();
				break;
			case R.id.tv_no:
				this.versionPopup.dismiss();
				break;
			// The popup is closed before the download is queued, so a failed link check leaves
			// only the toast showing.
			case R.id.tv_yes:
				this.versionPopup.dismiss();
				downloadUpdate();
				break;
			case R.id.app_version:
				checkVersion();
				break;
			case R.id.feed_back:
				Intent feedBackIntent = new Intent(SettingActivity.this,
						FeedBackActivty.class);
				startActivity(feedBackIntent);
				break;
			case R.id.about_app:
				Intent infoIntent = new Intent(SettingActivity.this,
				SettingAboutusActivity.class);
				startActivity(infoIntent);
				break;
			case R.id.exit_login:
				// Logout sets the login status flag to "1" and blanks every stored user field,
				// including the token and the push registration value.
				Preferences.getInstance(this);
				Preferences.setLoginStatus("1");
				Preferences.setToken("");
				Preferences.setUid("");
				Preferences.setRealName("");
				Preferences.setQq("");
				Preferences.setPhoneNumber("");
				Preferences.setUserName("");
				Preferences.setCardImageUrl("");
				Preferences.setImageUrl("");
				Preferences.setUmengReg("");
				Logger.getInstance().error("退出成功");
				// Push is turned off and the cached news rows are cleared, so the next user starts
				// without this user's data.
				PushAgent.getInstance(this).disable();
				this.newsDbManager.clear();
				Preferences.getInstance(this);
				// A fixed timestamp replaces the stored Btime value on each logout.
				String time = "2014-06-01 22:02:31";
				Preferences.setBtime(time);
				handler.sendEmptyMessage(0);
				break;

			default:
				break;
		}
	}
	
	private void checkVersion()
	{
		this.apiClient.sendGet("/api/v1/common/version",new VersionCheckCallback(this));
	}
	
	private void downloadUpdate()
	{
		
        // A link shorter than five characters, such as "" or "http" (length 4), is rejected before
        // any directory work.
        if (downloadUrl.length() < 5) {
            Toast.makeText(this, "无效链接地址,请重新操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isSdCardMounted()) {
            // Existing plain files in the download folder are deleted first, so only the new
            // package is left there.
            ensureDirectory(Environment.getExternalStorageDirectory() + "//Trinea");
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            Preferences.getInstance(this);
            request.setTitle("版本更新");
            // The file is named after the stored app id, e.g. an id of 7 gives "7.apk" in the same
            // public folder that was just cleared.
            request.setDestinationInExternalPublicDir("Trinea", Preferences.getAppId()+".apk");
            request.setVisibleInDownloadsUi(true);
            downloadManager.enqueue(request);
        } else {
            Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
        }
	}
	 public boolean isSdCardMounted() {
	        // Only the exact MEDIA_MOUNTED state counts; a read-only mount is treated as no card.
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * 确保目录为空,不存在则创建目录,若存在则清空目录
	     */
	    private void ensureDirectory(String path) {
	        File directory = new File(path);
	        if (directory.exists() && directory.isDirectory()) {
	            clearDirectory(directory);
	        } else {
	            directory.mkdirs();
	        }
	    }

	    /**
	     * 清空目录,即清空文件夹
	     */
	    public static void clearDirectory(File directory) {
	        // Only plain files are deleted; subdirectories and their contents stay, and failed
	        // deletes are ignored.
	        String[] tempList = directory.list();
	        File temp;
	        for (String str : tempList) {
	            temp = new File(directory.getAbsolutePath() + "//" + str);
	            if (temp.isFile()) {
	                temp.delete();
	            }
	        }
	    }

}
