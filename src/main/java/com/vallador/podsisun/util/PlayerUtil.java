/*
 * Static helpers that turn episode URLs into local file names under Main.DOWN_PATH, choose between
 * a downloaded copy and the remote URL, classify a name as stream or movie, format durations, and
 * build the player queue. getFileName is the base rule for every local-path helper, so changing it
 * changes which downloaded files are found and which playlist entries count as duplicates.
 */
package com.vallador.podsisun.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.vallador.podsisun.Main;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Article;

import java.io.File;
import java.util.ArrayList;

public class PlayerUtil {
   public static String converMs(int milliSeconds)
    {
        // Convert total duration into time
        int totalSeconds = milliSeconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 3600) % 24;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String getFileName(String url){
        // A null or blank URL gives null, and a URL without any slash comes back whole and
        // untrimmed.
        if(url == null || url.trim().equals("")) return null;
        int lastSlashIdx = url.lastIndexOf("/");
        if(lastSlashIdx == -1) return url;
        int idx = url.indexOf("ddanzi");
        if(idx != -1){
            return url.substring(idx).replaceAll("/", "_");
        }
        String fileName = url.substring(lastSlashIdx + 1).trim();
        int qry = fileName.indexOf("?");
        if ( qry != -1) return fileName.substring(0, qry);
        return fileName;
    }

    //로컬 파일이 있으면 로컬 경로, 없으면 원래 URL을 반환함
    public static String getPlayFileName(String url){
        // Checks the disk once per call, so a file downloaded after this call is not used until
        // the next call.
        File file = new File(getLocalFileName(url));
        if(file.exists()) return file.getAbsolutePath();
        return url;
    }

    public static boolean isStream(String fileName){
        return fileName.toLowerCase().indexOf("http://") > -1 || fileName.toLowerCase().indexOf("https://") > -1;
    }

	public static boolean isMovie(String fileName){
		// Only the end of the string is tested, so a name with a query such as "a.mp4?x=1" does
		// not count as a movie.
		return fileName.toLowerCase().endsWith(".mp4") || fileName.toLowerCase().endsWith(".m4v");
	}

	public static void startMovieIntent(Context context, String uri) {
		Toast.makeText(context, "동영상을 바로 보시려면 스트리밍을 지원하는 플레이어가 필요합니다.", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(uri),"video/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isExistFile(String remoteFileName){
		// Builds the same path as getLocalFileName.
		String localFileName = Main.DOWN_PATH + "/" +getFileName(remoteFileName);
		return new File(localFileName).exists();
	}

	public static String getLocalFileName(String url){
		return Main.DOWN_PATH + "/" + getFileName(url);
	}

	public static ArrayList<MediaItem> genPlayList(ArrayList<Article> arEpis, int initOffset){
		ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
		// Produces one MediaItem per Article in the same order; MediaItem.feedId gets the
		// article's feedKey, and epId gets the article's feedId as text.
		for(Article article : arEpis){
			String audoUrl = getPlayFileName(article.audioLink); //로컬 파일이 있으면 로컬 파일로...
			String feedKey = article.feedKey;
			String feedTitle = article.feedTitle2;
			String id = article.feedId + "";
			String epTitle = article.title;
			String epDesc = article.description;
			String imgLink = article.imgLink;

			MediaItem mitem = new MediaItem();
			mitem.feedId = feedKey;
			mitem.feedTitle = feedTitle;
			mitem.epId = id;
			mitem.eptitle = epTitle;
			mitem.uri = audoUrl;
			mitem.description = epDesc;
			mitem.imgUrl = imgLink;
			mitem.sub_yn = article.subtitleUseYn;
			mediaItems.add(mitem);
		}

		return mediaItems;
	}
}
