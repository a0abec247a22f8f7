/*
 * Shows the downloaded media library as a list built from two sources: download jobs read from the
 * database, and .mp3, .mp4 and .m4v files found in the download folder, with finished files
 * described by the device media store. The list is loaded on a worker thread and bound on the main
 * thread through a Handler. Download broadcasts then update shared progress fields and trigger
 * reloads. Tapping a row turns every entry into a playlist for the playback service and then opens
 * the player screen, while checking rows through their artwork drives an action mode for bulk
 * deletion.
 */
package com.vallador.podsisun;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.com.FileInfo;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.util.PlayerUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListFragment extends Fragment implements DownloadReceiver.onDownloadStateChangeListener {

	final String TAG = "FileListFragment";

	/**
	 * Current rows shown by the adapter. It is null until init finishes, and it becomes null again
	 * if the download folder cannot be listed.
	 */
	private ArrayList<FileInfo> mFileList = null;
	private FileListAdapter mAdapter = null;

	DownloadReceiver mDownReceiver = null;
	private Context mContext;
	Handler mHandlder;

	RelativeLayout root;

	DBMaster mDbMaster;

	/**
	 * Orders rows by title using the default locale's collator. A null title compares as an empty
	 * string, so untitled rows sort first.
	 */
	private Comparator<FileInfo> myComparator = new Comparator<FileInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(FileInfo file1, FileInfo file2) {
			return collator.compare(file1.title == null ? "" : file1.title, file2.title == null ? "" : file2.title);
		}
	};

	/**
	 * Progress of the download in flight, as last reported by the receiver. mfileSize starts at 1
	 * so the percentage division in getView cannot divide by zero before any report arrives.
	 */
	String mFileName = "-";
	long mDownProgress = 0;
	int mfileSize = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		root = (RelativeLayout) inflater.inflate(R.layout.fileexplorer, container, false);

		// The Handler is bound to the main thread that creates it, so setFileList runs where views
		// may be touched once the worker thread below has loaded the list.
		mHandlder = new Handler() {

			public void handleMessage(Message msg) {
				setFileList();
			}
		};

		// Database and media store reads run off the main thread. The empty message then hands
		// control back to the Handler to bind the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
				mHandlder.sendEmptyMessage(0);
			}
		}).start();


		return root;
	}

	/**
	 * Runs on the worker thread. It creates the database helper, registers the receiver with this
	 * fragment as listener, creates the adapter and loads the first list. All of these must exist
	 * before setFileList or a broadcast callback uses them.
	 */
	void init() {
		mContext = getActivity();
		mDbMaster = new DBMaster(mContext);
		mDownReceiver = new DownloadReceiver(mContext);
		mDownReceiver.setOnDownloadStateChangeListener(this);
		mDownReceiver.registerReceiver();
		mAdapter = new FileListAdapter();

		mFileList = getFileList(Main.DOWN_PATH);
	}

	/**
	 * Reloads from the database and the folder, then rebinds. It is called after a download
	 * completes or is cancelled, and whenever the cancel dialog closes.
	 */
	void refresh() {
		mFileList = getFileList(Main.DOWN_PATH);
		setFileList();
	}

	/**
	 * Builds rows in two passes. Download jobs come first and carry only a source URL and target
	 * path, with downSize left unchanged, so getView treats them as rows still downloading. Folder
	 * files are added afterwards unless their absolute path equals a job target, which keeps a
	 * file being written from appearing twice. Returns null when the folder cannot be listed,
	 * which makes setFileList skip binding.
	 */
	private ArrayList<FileInfo> getFileList(String path) {
		FileInfo fi;
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();

		mDbMaster.open();

		// The database is opened for this one read and closed straight after.
		ArrayList<DownloadFile> list = mDbMaster.getJob("job_download");

		mDbMaster.close();


		for(DownloadFile df : list) {
			fi = new FileInfo();
			fi.sourceUrl = df.getSource();
			fi.path = df.getTarget();
			fileList.add(fi);
		}

		File f = new File(path);
		File[] files = f.listFiles();

		if (files == null)
			return null;

		for (int i = 0; i < files.length; i++) {
			File file = files[i];

			// The extension match ignores case, so "EP.MP3" qualifies. Directories are skipped.
			if (!file.isDirectory() && (file.getName().toLowerCase().endsWith(".mp3")
					|| file.getName().toLowerCase().endsWith(".mp4")
					|| file.getName().toLowerCase().endsWith(".m4v"))) {

				boolean find = false;

				for(DownloadFile df : list) {
					if(df.getTarget().equals(file.getAbsolutePath())){
						find = true;
					}
				}

				Log.d(TAG, "getFileList : " + i + "/" + find + "/" + file.getAbsolutePath());

				if(find) {
					continue;
				}

				// A file the media store has not indexed still gets a row, with placeholder feed
				// and episode titles.
				fi = getFileInfo(file.getAbsolutePath());
				Log.d(TAG, "FileInfo : " + fi);

				if (fi != null) {
					// downSize -1 marks a finished file for getView and for the row's menu.
					fi.downSize = -1;
					fileList.add(fi);
					Log.d(TAG, "fi.albumArtPath : " + fi.albumArtPath);
				} else {
					fi = new FileInfo();
					fi.feedTitle = getString(R.string.unknown_feed_title);
					fi.title = getString(R.string.unknown_title);
					fi.path = file.getAbsolutePath();
					fi.downSize = -1;
					fileList.add(fi);
				}
			}
		}

		return fileList;
	}


	/**
	 * Queries the external audio table for the row whose DATA column equals the given absolute
	 * path, then fills title, path and album from it. The artist value is parsed afterwards.
	 * Returns null when no row matches or any step throws.
	 */
	public FileInfo getFileInfo(String audioFileName) {
		FileInfo fi = null;

		Log.d(TAG, "getFileInfo  ");

		try {
			String[] mediaProjections = {
					AudioColumns.TITLE
					, AudioColumns.DATA
					, AudioColumns.ALBUM
					, AudioColumns.ARTIST
			};

			ContentResolver resolver = mContext.getContentResolver();


			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			String where = AudioColumns.DATA + "=?";
			String[] selectionArgs = new String[]{audioFileName};

			Cursor cursor = resolver.query(uri, mediaProjections, where, selectionArgs, null);


			// No match means the file is not indexed. The cursor is closed before returning.
			if (cursor == null || cursor.getCount() < 1 ) {
				if (cursor != null) cursor.close();
				return null;
			}

			cursor.moveToNext();

			fi = new FileInfo();

			fi.title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));

			fi.path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));

			fi.albumName = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));

			// the artist column carries the feed data, as JSON or as a ';'-separated list
			String feedData = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));
			cursor.close();
			Log.d(TAG, "feedData " + feedData);

			// First tries to read the artist value as a JSON Article, which supplies the title,
			// subtitle flag, feed id, image link, script link and feed title.
			try{
				Gson gson = new GsonBuilder().create();

				Article art = gson.fromJson(feedData, new TypeToken<Article>() {}.getType());

				Log.d(TAG, "feedData article " + art.videoLink);

				fi.title = art.title;
				fi.subtitleUseYn = art.subtitleUseYn;
				fi.scriptId = art.feedId + "";
				fi.albumArtPath = art.imgLink;
				fi.scriptUrl = art.videoLink;
				fi.feedTitle = art.feedTitle2;
			}

			catch(Exception e){
				// Fallback when the value is not JSON or reading it fails. The value is split on
				// ';' and fields are taken by position: index 1 is the image link, 2 the script
				// URL and 3 the feed title. For "12;img;url;News" this gives albumArtPath "img",
				// scriptUrl "url" and feedTitle "News". Subtitles are set to "N".
				String[] fd = feedData.split(";");

				for (int i = 0; i < fd.length; i++) {
					if (i == 0) {
						String feedId = fd[i];
					}

					if (i == 1) fi.albumArtPath = fd[i];

					if (i == 2) fi.scriptUrl = fd[i];

					if (i == 3) fi.feedTitle = fd[i];
				}

				fi.subtitleUseYn = "N";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return fi;
	}


	/**
	 * Parses the given string as a Uri and returns it. The media store query in between only logs
	 * the DATA path of each audio row whose path contains the fixed substring, and it does not
	 * affect the result. Returns null if anything throws.
	 */
	public Uri getUriFromPath(String fileName) {
		Log.d(TAG, "getUriFromPath path : " + fileName);

		try {

			Uri fileUri;

			fileUri = Uri.parse(fileName);

			String[] mediaProjections = {
					AudioColumns.DATA
			};

			ContentResolver resolver = mContext.getContentResolver();


			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			String where = AudioColumns.DATA + " LIKE '%vallador%'";
			Cursor cursor = resolver.query(uri, mediaProjections, where, null, null);


			Log.d(TAG, "getUriFromPath fileUri : " + fileUri + "/" + cursor);

			if (cursor != null) {
				Log.d(TAG, "getUriFromPat count : " + cursor.getCount());
			}

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				Log.d(TAG, "getUriFromPath : " + i + "/" + cursor.getCount());

				String data = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));

				Log.d(TAG, "getUriFromPath fileName : " + data);
			}
			cursor.close();

			return fileUri;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sorts by title, then attaches the empty view, adapter and row animation. Click positions
	 * refer to this sorted order, so sorting must come before binding.
	 */
	private void setFileList() {


		if (mFileList == null) {
			return;
		}

		Collections.sort(mFileList, myComparator);

		ListView lv = root.findViewById(R.id.list);

		LinearLayout emptyView = root.findViewById(R.id.emptyView);
		lv.setEmptyView(emptyView);

		lv.setAdapter(mAdapter);
		final LayoutAnimationController aniController =
				AnimationUtils.loadLayoutAnimation( mContext, R.anim.list_layout_controller);
		lv.setLayoutAnimation(aniController);
		// Makes the list rebuild every row from the freshly loaded data.
		mAdapter.notifyDataSetInvalidated();

		lv.setOnItemClickListener((parent, view, position, id) -> play(position));
	}

	/**
	 * Converts every row, not only the tapped one, into an Article. The service therefore receives
	 * the whole list as a playlist, with the tapped index as its starting point.
	 */
	private void play(int position) {
		FileInfo fi = mFileList.get(position);
		ArrayList<Article> list = new ArrayList<Article>();

		for (FileInfo info : mFileList) {
			Article art = new Article();

			art.audioLink = info.path;
			art.title =  info.title;
			art.videoLink = info.scriptUrl;
			art.imgLink = info.albumArtPath;
			art.subtitleUseYn = info.subtitleUseYn;

			// scriptId holds the feed id as text. A null or blank value falls back to 0.
			if(info.scriptId != null && !info.scriptId.isEmpty()) {
				art.feedId = Integer.parseInt(info.scriptId);
			}
			else{
				art.feedId = 0;
			}

			list.add(art);
		}

		ArrayList<MediaItem> playList = genPlayList(list, position);

		//1.start ExoService
		Intent myIntent1 = new Intent(getActivity(), ExoService.class);

		// The service reads the playlist and start index under these exact bundle keys.
		myIntent1.setAction("com.vallador.podsisun.action.PLAY");
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.vallador.podsisun.com.KEY_PLAY_LIST",  playList);
		bundle.putInt("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", position);

		myIntent1.putExtras(bundle);

		getActivity().startService(myIntent1);

		//2.start ExoPlayer
		String filePath = list.get(position).getAudioLink();

		// The player screen receives the tapped item's fields as separate extras, and its path
		// goes through PlayerUtil.getPlayFileName, as in genPlayList. The screen is started
		// through the activity with request code 102, so its result returns to the activity.
		Intent intent = new Intent(mContext, ExoPlayer.class);

		intent.putExtra("KEY_VIDEO_PATH", PlayerUtil.getPlayFileName(filePath));
		intent.putExtra("KEY_VIDEO_TITLE", list.get(position).getTitle());

		intent.putExtra("KEY_SCRIPT_ID", "" + list.get(position).getFeedId());
		intent.putExtra("KEY_SCRIPT_YN", list.get(position).subtitleUseYn);
		intent.putExtra("KEY_SCRIPT_URL", list.get(position).videoLink);
		intent.putExtra("KEY_ALBUMART_URL", list.get(position).imgLink);

		getActivity().startActivityForResult(intent, 102);


	}

	/**
	 * Maps each Article to a MediaItem one for one, in the same order; currentPosition is not
	 * read. feedKey, feedTitle2 and description are copied as they stand, and play never sets
	 * them.
	 */
	public ArrayList<MediaItem> genPlayList(ArrayList<Article> articles, int currentPosition) {
		ArrayList<MediaItem> list = new ArrayList<>();


		for (Article article : articles) {

			String audioUrl = PlayerUtil.getPlayFileName(article.audioLink);
			String feedKey = article.feedKey;
			String feedTitle = article.feedTitle2;
			String epId = article.feedId + "";
			String title = article.title;
			String description = article.description;
			String imgUrl = article.imgLink;

			MediaItem item = new MediaItem();
			item.feedId = feedKey;
			item.feedTitle = feedTitle;
			item.epId = epId;
			item.eptitle = title;
			item.uri = audioUrl;
			item.description = description;
			item.imgUrl = imgUrl;
			item.sub_yn = article.subtitleUseYn;

			list.add(item);
		}

		return list;
	}

	/**
	 * Deletes one row's file and removes the row only when the file exists on disk. It then
	 * refreshes the action mode so the selection count stays right.
	 */
	private void deleteFile(int index) {
		String fileName = mFileList.get(index).path;
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();

			mFileList.remove(index);
			mAdapter.notifyDataSetChanged();

			showActionMode();
		}
	}

	private void deleteFile() {
		// Walks from the end so that removing index i does not shift indexes still to be visited.
		// For example, with rows 1 and 3 checked, row 3 goes first and row 1 stays in place.
		for (int i = mFileList.size() - 1 ; i >= 0; i--) {
			if (mFileList.get(i).isChecked)
			{
				String fileName = mFileList.get(i).path;

				File f = new File(fileName);
				if (f.exists()) {
					f.delete();

					mFileList.remove(i);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		showActionMode();
	}

	/**
	 * Menu for a finished file at the given index: choice 0 plays it and choice 1 deletes it. The
	 * dialog closes after either choice.
	 */
	private void alertCmd(int index) {

		final String[] items = {getString(R.string.lb_play), getString(R.string.lb_delete)};
		final int position = index;
		String fileName = mFileList.get(position).path;
		final File f = new File(fileName);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select Job");
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
					case 0:
						play(position);
						break;
					case 1:
						deleteFile(position);
						break;
				}
				dialog.dismiss();
			}

		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Menu for a row still downloading, with a single choice that sends the cancel action and the
	 * row's target path to the download service. The list reloads whenever the dialog is
	 * dismissed, for any reason.
	 */
	private void alertCmdDownload(int index) {

		final String[] items = {getString(R.string.lb_cancel)};
		final String fileName = mFileList.get(index).path;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select Job");
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog, int position) {

				switch (position) {
					case 0:

						//cancel download
						Intent intent = new Intent(mContext, ValladorDownloadService.class);
						intent.setAction("com.vallador.podsisun.ACTION_CANCEL");
						intent.putExtra("key_cancle_file_name", fileName);
						mContext.startService(intent);

						break;
				}
				dialog.dismiss();

			}
		});

		AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refresh();
			}
		});

		alert.show();
	}

	@Override
	public void onDownloadStateChange(String fileName, long progress, int fileSize, ArrayList<String> waitFiles) {
		log("DR " + fileName + "/" + progress + "/" + fileSize);

		if (progress == ValladorDownloadService.FLAG_DOWNLOAD_COMPLETE || progress == ValladorDownloadService.FLAG_DOWNLOAD_CANCLE) {
			log("DR refresh ");
			// An empty name matches no row, and a size of 1 keeps the percentage division defined.
			setDownloadInfo("", 0, 1);
			refresh();

		} else {

			setDownloadInfo(fileName, progress, fileSize);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void setDownloadInfo(String fileName, long progress, int fileSize) {

		mFileName = fileName;
		mDownProgress = progress;
		mfileSize = fileSize;

	}


	/**
	 * Reads mFileList directly, so every change to that list must be followed by a notify call
	 * before the view next draws.
	 */
	private class FileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			View v = convertView;

			// Rows are recycled. Child views are looked up once and cached on the view's tag.
			if (v == null) {

				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(R.layout.filelistitem, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.tv_fileName = v.findViewById(R.id.tv_fileName);
				viewHolder.tv_sourceUrl = v.findViewById(R.id.tv_sourceUrl);
				viewHolder.tv_comment = v.findViewById(R.id.tv_comment);
				viewHolder.tv_imageUrl = v.findViewById(R.id.tv_imageUrl);
				viewHolder.tv_feedTitle = v.findViewById(R.id.tv_feed_title);

				viewHolder.down_progressbar = v.findViewById(R.id.down_progressbar);
				viewHolder.btn_more = v.findViewById(R.id.btn_more);
				viewHolder.cbx_select = v.findViewById(R.id.cbx_select);
				viewHolder.iv_pic = v.findViewById(R.id.iv_pic);
				v.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			String fileName = mFileList.get(position).path;

			File f = new File(fileName);

			viewHolder.tv_fileName.setText(f.getName());

			// Rows with downSize -1 show artwork and no bar. Any other value marks a job row,
			// whose artwork is hidden.
			int down_size = mFileList.get(position).downSize;
			if (down_size == -1) {
				viewHolder.down_progressbar.setVisibility(View.GONE);
				viewHolder.iv_pic.setVisibility(View.VISIBLE);
			}
			else {				// has downloaded size
				viewHolder.iv_pic.setVisibility(View.INVISIBLE);

				// Only the job whose path equals the last broadcast's file name shows a bar. The
				// percentage is bytes * 100 / size; for example, 512000 of 2048000 gives 25.
				if (mFileName.equals(fileName)) {
					viewHolder.down_progressbar.setVisibility(View.VISIBLE);
					viewHolder.down_progressbar.setMax(100);
					viewHolder.down_progressbar.setProgress((int) (mDownProgress * 100 / mfileSize));
				} else {
					viewHolder.down_progressbar.setVisibility(View.GONE);
				}
			}

			viewHolder.tv_sourceUrl.setText(mFileList.get(position).sourceUrl);
			viewHolder.tv_comment.setText(mFileList.get(position).title);
			viewHolder.tv_imageUrl.setText(mFileList.get(position).albumArtPath);

			viewHolder.tv_feedTitle.setText(mFileList.get(position).feedTitle);
			viewHolder.cbx_select.setChecked(mFileList.get(position).isChecked);

			// down_size is captured when the row is bound, so the menu matches what the row
			// showed.
			viewHolder.btn_more.setOnClickListener(v1 -> {
				if (down_size == -1) {
					alertCmd(position);
				} else {
					alertCmdDownload(position);
				}
			});


			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(position);
				}
			});



			//1. display image
			if(mFileList.get(position).isChecked) {
				viewHolder.iv_pic.setImageDrawable(FileListFragment.this.getResources().getDrawable(R.drawable.ic_item_checked));
			}
			else {
				Picasso.with(mContext).load(mFileList.get(position).albumArtPath).into(viewHolder.iv_pic);
			}

			//2.can be checked
			viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The check state flips only when the shrink animation ends, so the redraw
					// follows the animation.
					final Animation animShrink =
							AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_top);
					animShrink.setDuration(200);
					animShrink.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							toggleChecked(position);
						}
					});
					v.startAnimation(animShrink);
				}
			});

			return v;
		}

		/**
		 * Flips the flag, redraws, then starts, retitles or ends the action mode to match the new
		 * count.
		 */
		private void toggleChecked(int position) {
			if (mFileList.get(position).isChecked) {

				mFileList.get(position).isChecked = false;
			} else {
				mFileList.get(position).isChecked = true;
			}
			notifyDataSetChanged();

			showActionMode();
		}

		/**
		 * Clears every check flag. It is called when the action mode closes.
		 */
		public void deseletAll() {
			for(int i = 0; i < mFileList.size(); i ++) {
				mFileList.get(i).isChecked = false;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Unregisters the receiver that init registered, so download updates stop reaching views that
	 * no longer exist.
	 */
	@Override
	public void onDestroyView() {

		super.onDestroyView();

		if (mDownReceiver != null) {
			mDownReceiver.unRegisterReceiver();
		}
	}

	/**
	 * The body is empty, so log calls write nothing.
	 */
	void log(String s) {
	}

	static class ViewHolder {
		TextView tv_fileName;
		TextView tv_sourceUrl;
		TextView tv_comment;
		TextView tv_imageUrl;
		TextView tv_feedTitle;
		CheckBox cbx_select;
		ImageView btn_more;
		ProgressBar down_progressbar;
		ImageView iv_pic;
	}


	/**
	 * Counts checked rows in one full pass.
	 */
	private int getSelectItem(){

		int count = 0;

		for(FileInfo info : mFileList) {

			if(info.isChecked) {
				count++;
			}

		}

		return count;
	}

	ActionMode mMode;
	/**
	 * Starts the contextual mode when the first row is checked and reuses it afterwards, showing
	 * the count in its title. When no rows are checked it ends the mode. The host activity must be
	 * a FileBrowser.
	 */
	private void showActionMode() {
		int count = getSelectItem();

		if (getSelectItem() > 0) {
			if (mMode == null) {
				mMode = ((FileBrowser)getActivity()).startSupportActionMode(new AnActionModeOfEpicProportions());
			}

			mMode.setTitle(count + getString(R.string.lb_selected_count));
		} else {
			finishActionMode();
		}
	}

	/**
	 * finish runs onDestroyActionMode, which also clears every check.
	 */
	public void finishActionMode() {
		if (mMode != null) {
			mMode.finish();
			mMode = null;
		}
	}

	/**
	 * Callback for the selection mode. It adds one delete action that removes every checked file,
	 * and it clears the selection when the mode ends.
	 */
	private final class AnActionModeOfEpicProportions implements
			android.support.v7.view.ActionMode.Callback {

		@Override
		public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {

			// Nothing changes on prepare, so false tells the mode the menu needs no update.
			return false;
		}

		@Override
		public boolean onCreateActionMode(final android.support.v7.view.ActionMode mode, Menu menu) {

			menu.add(0, R.id.action_delete, 0, getString(R.string.lb_delete))
					.setIcon(R.drawable.ic_content_discard)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			return true;
		}

		@Override
		public boolean onActionItemClicked(final android.support.v7.view.ActionMode mode,
		                                   MenuItem item) {

			if (item.getItemId() == R.id.action_delete) {

				deleteFile();

			}
			return true;
		}

		@Override
		public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {

			// This also runs when the user closes the mode from the bar. Clearing the checks and
			// mMode here makes the next selection start a new mode.
			if (mMode != null) {
				mAdapter.deseletAll();
				mMode = null;
			}

		}

	}
}
