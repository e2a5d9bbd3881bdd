/*
 * Runs one multipart POST upload on its own thread and reports the outcome by broadcast. upload
 * first passes each attachment key, with the shared files map, to PhotoUtils.saveToGallery. It
 * then reads each files entry as a local path and a part filename, and streams every file under
 * the field name fileType. The URL joins the fixed host with apiPath, a slash and path, and the
 * token, app id and version headers come from Preferences. A success broadcast carries fileType
 * and the raw response text; any exception sends a failure broadcast with no extras.
 */
package cn.sydazo.fanli.common.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.utils.PhotoUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageUploadThread extends Thread{
	private Context context;
	private Map<String,String> attachments;
	private String fileType;
	private String path;
	private String apiPath;
	private Map<String,String> files = new HashMap<>();
	public ImageUploadThread(Context context,Map<String,String> attachments,String fileType
			,String path,String apiPath){
		this.context = context;
		this.attachments = attachments;
		this.fileType = fileType;
		this.path = path;
		this.apiPath = apiPath;
	}
	// 保存位图到本地
	public static String saveBitmap(Bitmap bitmap, String fileName) 
	{
		// Writes a JPEG at quality 50 into AppUtils.IMAGE_DIR_PATH, creating the folder if needed,
		// and returns only the name with ".jpg" appended, not the full path. A null bitmap returns
		// an empty string, and a failed write is printed while the name is still returned.
		String path = AppUtils.IMAGE_DIR_PATH;
		File fileFolder = new File(path);

		if (bitmap == null) 
		{
			fileName = "";
		} 
		else 
		{
			if (!fileFolder.exists()) 
			{ 
				fileFolder.mkdirs(); 
			}
			fileName = fileName + ".jpg";
			File file = new File(path, fileName);
			try 
			{
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
		}
		return fileName;
	}
	
	private void upload()
	{
		for(String key:attachments.keySet()){
			PhotoUtils.saveToGallery(context, key,files);
		}
		Logger.getInstance().error("开始上传");
		try 
		{
			//创建URL对象
			URL url = new URL("http://res.uploads.example:9000"+apiPath+"/"+path);
			//生成URL连接对象
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			//允许HttpURLConnection从服务器接收数据
			con.setDoInput(true);
			//允许HttpURLConnection向服务器发送数据
			con.setDoOutput(true);
			//不使用缓存
			con.setUseCaches(false);
			//向服务器发送post请求
			con.setRequestMethod("POST");
			// This call comes before the static getters below, which read the token, app id and
			// version.
			Preferences.getInstance(context);
			//设定头部数据
			con.setRequestProperty("token", Preferences.getToken());
			con.setRequestProperty("App-Id",Preferences.getAppId());
			con.setRequestProperty("App-Version",Preferences.getVersion());
			con.setRequestProperty("Connection","Keep-Alive");
		
			con.setRequestProperty("Charset", "UTF-8");
			//设定主体内容类型并设定分割线（分隔符）
			String BOUNDARY = "*****";
			con.setRequestProperty("Content-Type"
					, "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			String start = "Content-Disposition: form-data; name=\"" + fileType + "\";";
			//录入文件数据
			for(String filepath: files.keySet()){
				// Each part is the boundary line, a Content-Disposition line, a blank line, the
				// raw file bytes and a closing CRLF. No per-part Content-Type is sent.
				ds.writeBytes("--" + BOUNDARY + '\r' + '\n');
				String part = start + "filename=\"" + files.get(filepath) + "\";";
				String end = "";
				part += end + '\r' + '\n';
				ds.writeBytes(part);
				ds.writeBytes("\r\n");
				FileInputStream fis = new FileInputStream(filepath);
				byte[] byteBuffers = new byte[1024];
				while(true){
					int readedBytes = fis.read(byteBuffers);
					if(readedBytes == -1)           //如果读完了
						break;
					ds.write(byteBuffers,0,readedBytes);
				}
				ds.writeBytes("\r\n");
				fis.close();
			}
			// The boundary followed by "--" ends the body. For example, two files give two
			// "--*****" opening lines and one closing "--*****--".
			ds.writeBytes("--"+BOUNDARY+"--"+"\r\n");
			
			ds.flush();
			
			// 服务器端返回响应
			InputStreamReader inputStream = new InputStreamReader(con.getInputStream(), "UTF-8");
			// The response is read only after the body is flushed, because asking for the input
			// stream is what completes the request. It is read one char at a time and kept whole
			// for the success broadcast.
			StringBuffer buffer = new StringBuffer();
			while(true)
			{
				int flag = inputStream.read();
				if(flag == -1)
					break;
				char c = (char)flag;
				buffer.append(c);
			}
			Logger.getInstance().error(buffer);
			ds.close();
			
			Intent intent = new Intent();
			intent.putExtra("fileType",fileType);
			intent.putExtra("result", buffer.toString());
			intent.setAction("cn.sydazo.sendcommunit.success");
			context.sendBroadcast(intent);

		} 
		catch (Exception e) 
		{
			Intent intent = new Intent();
			intent.setAction("cn.sydazo.sendcommunit.failed");
			context.sendBroadcast(intent);
			e.printStackTrace();
			Log.e("上传图片失败的原因", e.toString());
		} 
	}
	
	@Override
	public void run()
	{
		upload();
	}
}
