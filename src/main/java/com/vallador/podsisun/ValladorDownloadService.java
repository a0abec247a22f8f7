package com.vallador.podsisun;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallador.podsisun.rssutil.Article;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Started service that works through the "job_download" queue in DBMaster one file at a time on a
 * single worker thread, broadcasting progress on ACTION_BROADCAST. START_NOT_STICKY means it is
 * not restarted after being killed.
 */
public class ValladorDownloadService extends Service {
	static final String TAG = "ValladorDownloadService";
	public static final String ACTION_BROADCAST = "com.vallador.podsisun.ACTION_DOWNLOAD_BROADCAST";
	public static final String ACTION_DOWN_START = "com.vallador.podsisun.ACTION_DOWN_START";
	public static final String ACTION_DOWN_CANCEL = "com.vallador.podsisun.ACTION_CANCEL";
	public static final String KEY_DOWN_PROGRESS = "key_down_progress";
	public static final String KEY_FILE_NAME = "key_file_name";
	public static final String KEY_CANCEL_FILE_NAME = "key_cancle_file_name";
	public static final String KEY_FILE_SIZE = "key_file_size";
	public static final String KEY_WAIT_FILES = "key_wait_files";
	public static final long FLAG_DOWNLOAD_COMPLETE = -100;
	public static final long FLAG_DOWNLOAD_CANCLE = -101;
	private Handler mHandler;
	ArrayList <String> mDownloadFiles;
	private int NOTI_ID = 1000;
	DBMaster mDbMaster = null;
	private int mDownThreadCnt = 0;
	private int mStartId = 0;
	private String mCurrentDownloadFile = null;
	private boolean isCancel = false;
	NotificationManager mNm = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mHandler = new Handler();
		mDbMaster = new DBMaster(this.getApplicationContext());
		mDbMaster.open();
		mNm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		mStartId = startId;
		// Any intent whose action is not ACTION_DOWN_CANCEL is treated as a start request. A
		// cancel intent carries the target path in KEY_CANCEL_FILE_NAME.
		if(ACTION_DOWN_CANCEL.equals(intent.getAction())) {
			requestCancelJob(intent.getStringExtra(KEY_CANCEL_FILE_NAME));
		} else {
			ArrayList <DownloadFile> downFileList = mDbMaster.getJob("job_download");
			genFileList(downFileList);
			// A running worker re-reads the queue on every pass, so newly queued jobs need a new
			// thread only when the counter shows none is running.
			if(mDownThreadCnt < 1)
				downloadThread();
		}
		return START_NOT_STICKY;
	}
	
	void downloadThread() {
		// Counted before the thread starts, so a second start request sees it at once.
		mDownThreadCnt++;
		Thread down_th = new Thread(() -> {
			startDownload();
		});
		down_th.start(); 
	}
	
	void startDownload() {
		// The queue is re-read on each pass, so jobs added or removed during a download are picked
		// up. The loop ends on an empty queue, or after a download that broke off, whose job stays
		// queued for the next start request.
		boolean failed = false;
		while(true) {
			ArrayList <DownloadFile> downFileList;
			// Under onStartCommand's lock, so a job queued meanwhile is either read here or finds
			// no worker counted and starts one. stopSelf(mStartId) keeps a service that a later
			// start request has reached.
			synchronized(this) {
				downFileList = mDbMaster.getJob("job_download");
				genFileList(downFileList);
				if(failed || downFileList == null || downFileList.size() == 0) {
					stopSelf(mStartId);
					mDownThreadCnt--;
					break;
				}
			}
			
			//Cancel Setting Off
			isCancel = false;
			
			DownloadFile df = downFileList.get(0);
			String album = "";
			try {
				Gson g = new Gson();
				// The album title comes from the Article JSON stored in the job comment. If
				// parsing fails it falls back to "EBase".
				Article a = g.fromJson(df.getComment(), Article.class);
				album = a.title;
			} catch(Exception e) {
				album = "EBase";
				e.printStackTrace();
			}
			failed = !downloadFile(df.getSource(), df.getTarget(), df.getComment(), album);
			
			//Complete Broadcast Message
			Intent broadcastIntent = new Intent(ACTION_BROADCAST);
			broadcastIntent.putExtra(KEY_FILE_NAME, df.getTarget());
			// A size of -1 plus a negative flag in KEY_DOWN_PROGRESS marks the end message. It is
			// sent after failures too, because downloadFile catches its own exceptions.
			broadcastIntent.putExtra(KEY_FILE_SIZE, -1);
			broadcastIntent.putExtra(KEY_DOWN_PROGRESS, isCancel ? FLAG_DOWNLOAD_CANCLE : FLAG_DOWNLOAD_COMPLETE);
			sendBroadcast(broadcastIntent);
			
			//Delete DownloadJob
			if(!failed)
				mDbMaster.deleteJob("job_download", df.getTarget());
		}
	}
	
	/**
	 * A waiting job is removed at once. The file currently downloading reacts through the
	 * isCancel flag.
	 */
	void requestCancelJob(String cancel_file_name) {
		if(mCurrentDownloadFile == null || !mCurrentDownloadFile.equals(cancel_file_name)) {
			//Not downloading now, just delete the job.
			mDbMaster.deleteJob("job_download", cancel_file_name);
			genFileList(mDbMaster.getJob("job_download")); //update waiting file list
			return;
		}
		if(mCurrentDownloadFile.equals(cancel_file_name)) {
			isCancel = true;
			mDbMaster.deleteJob("job_download", cancel_file_name);
		}
	}
	
	/**
	 * Replaced rather than cleared, so a list already handed to a broadcast keeps its contents. It
	 * holds source URLs.
	 */
	void genFileList(final ArrayList <DownloadFile> fileList) {
		mDownloadFiles = new ArrayList<String>();
		for(DownloadFile df: fileList) {
			mDownloadFiles.add(df.source);
		}
	}
	
	/**
	 * Returns false when the transfer broke off, so the job is kept and resumed later.
	 */
	boolean downloadFile(String source, String target, String comment, String albumTitle) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		stat.getAvailableBlocks();
		stat.getBlockSize();
		File targetFile;
		boolean transferring = false;
		try {
			URL url = new URL(source);
			targetFile = new File(target);
			mCurrentDownloadFile = target;
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			long totalByte = 0;
			// Resumes from the bytes already on disk. For example, a 5000-byte partial file sends
			// "bytes=5000-" and the output is opened in append mode.
			if(targetFile.exists()){
				totalByte = targetFile.length();
				conn.setRequestProperty("Range", "bytes="+targetFile.length()+"-");
			} else {
				conn.setRequestProperty("Range", "bytes="+totalByte+"-");
			}
			
			conn.connect();
			// A server that ignores the range sends the whole file, which then overwrites the part.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				totalByte = 0;
			// For a ranged reply this is the remaining length, or -1 when unknown. Anything at or
			// below 220, including -1, writes nothing.
			int FileSize = conn.getContentLength();
			//A file of 220 bytes or less is treated as invalid.
			if(FileSize > 220) {
				InputStream is = new BufferedInputStream(conn.getInputStream());
				
				BufferedOutputStream ds = null;
				FileOutputStream fo = null ;
				if(totalByte == 0) {
					fo = new FileOutputStream(target);
				} else {
					fo = new FileOutputStream(target, true);
				}
				ds = new BufferedOutputStream(fo, 1024);
				byte data[] = new byte[1024];
				int count = 0;
				long down_total = 0;
				long currTime = 0;
				
				showNotification(source, getString(R.string.msg_download_start), albumTitle, android.R.drawable.stat_sys_download);
				transferring = true;
				while((count = is.read(data, 0, 1024)) != -1) {
					down_total += count;
					ds.write(data, 0, count);
					// Progress is throttled to about once per second. The first chunk always
					// reports because currTime starts at 0.
					if(currTime == 0 || (System.currentTimeMillis() - currTime) > 1000) {
						Intent intent = new Intent(ACTION_BROADCAST);
						intent.putExtra(KEY_FILE_NAME, target);
						// The size is sent as an int, while the progress is sent as a long. For
						// example, 5000 resumed bytes plus 95000 remaining gives 100000.
						intent.putExtra(KEY_FILE_SIZE, (int) totalByte + FileSize);
						intent.putExtra(KEY_DOWN_PROGRESS, totalByte + down_total);
						intent.putStringArrayListExtra(KEY_WAIT_FILES, this.mDownloadFiles);
						sendBroadcast(intent);
						currTime = System.currentTimeMillis();
					}
					// Checked after each chunk is written, so a cancelled file stays on disk
					// partially written, neither indexed nor shown as completed. A later job for
					// the same target resumes from it.
					if(isCancel) {
						break;
					}
				}
				
				is.close();
				ds.flush();
				ds.close();
				if(isCancel) {
					conn.disconnect();
					return true;
				}
				
				String title = "", author = "", album = "";int i =0;
				String split_str[] = null;
                try {
                    // The fields separated by ";" are: 0 title, 1 author, 3 album. Missing fields
                    // stay "".
                    split_str = comment.split(";");
                    for(i=0;i<split_str.length;i++) {
                        if(i==0) title = split_str[i];
                        if(i==1) author = split_str[i];
                        if(i==3) album = split_str[i];
                    }
                    // An Article JSON comment, as the episode screens queue it, gives the title
                    // and the feed title instead. The artist keeps the comment FileListFragment reads.
                    Article a = new Gson().fromJson(comment, Article.class);
                    title = a.title; album = a.feedTitle2;
                } catch(Exception e) {
                    e.printStackTrace();
                }
                ContentValues values = new ContentValues ();
                values.put(MediaStore.Audio.Media.DATA, target);
                values.put(MediaStore.Audio.Media.TITLE, title);
                values.put(MediaStore.Audio.Media.ALBUM, album);
                values.put(MediaStore.Audio.Media.ARTIST, comment);
                values.put(MediaStore.Audio.Media.SIZE, targetFile.length());
                
                Uri delUrl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                
                // Any existing row for this path is removed first, so a re-downloaded file is not
                // indexed twice.
                getContentResolver().delete(delUrl, MediaStore.Audio.Media.DATA+ "=?",new String[] {target});
                Uri insUrl = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;  
                getContentResolver().insert(insUrl, values);
                
				// Uses the same NOTI_ID, so it replaces the start notification.
				showNotification(target, getString(R.string.msg_download_completed), albumTitle, android.R.drawable.stat_sys_download_done);
			}
				
			conn.disconnect();
		} catch (MalformedURLException e) {
			// Toasts need a looper thread, so they are posted to mHandler, which was created on
			// the main thread in onCreate.
			mHandler.post(() -> Toast.makeText(getApplicationContext(), R.string.msg_file_url_incorrect, Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mHandler.post(() -> Toast.makeText(getApplicationContext(), R.string.msg_file_not_fonund, Toast.LENGTH_SHORT).show());
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.post(() -> Toast.makeText(getApplicationContext(), R.string.msg_download_fail, Toast.LENGTH_SHORT).show());
			return !transferring;
		}
		return true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(DBMaster.isOpen)
			mDbMaster.close();
	}
	
	/**
	 * On Android O and later a notification needs a channel. The channel id is the
	 * download_channel_name string.
	 */
	private void showNotification(String file_name, String title, String message, int res_icon) {
		// The intent to launch when the user clicks the expanded notification
		Intent intent = new Intent(this, Main.class);
		intent.putExtra("key_open_actvity", "com.vallador.podenglish.action.FileBrowser.OPEN");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// This ensures that navigating backward from the Activity leads out of
		// your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(Main.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(intent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are refreshed each time.
		PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
                                                                    PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.download_channel_name))
				.setSmallIcon(res_icon)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence channelName = getString(R.string.download_channel_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelName.toString(), "Download Notification", importance);
			
			mNm.createNotificationChannel(channel);
			builder.setChannelId(channelName.toString());
		}
		
		Notification notification = builder.build();
		mNm.notify(NOTI_ID, notification);
	}
}
