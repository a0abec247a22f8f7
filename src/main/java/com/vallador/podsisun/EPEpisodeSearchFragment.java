/*
 * Shows the episodes of one podcast feed that match a search keyword, fetched page by page from a
 * REST endpoint, and lets the user play, download or open each one. onCreateView reads the feed
 * and keyword from the fragment arguments and calls getData, which requests a page with OkHttp,
 * parses the JSON into Articles on the worker thread and posts them into mArticles on the UI
 * thread. setData then installs a fresh MyAdapter and scrolls back to the position saved when the
 * request began. Scrolling near the end of the list calls getNextData for the next page, guarded
 * by mIsRefresh. A DownloadReceiver feeds download progress into the rows while the view exists.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.util.PlayerUtil;
import com.vallador.podsisun.view.EmptyRecyclerView;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPEpisodeSearchFragment extends Fragment implements DownloadReceiver.onDownloadStateChangeListener{

    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and onDetach sends no exit event.
     */
    private OnEPEpisodeListInteractiveListener mListener;
    Context mContext;
    MyHelper mHelper;

    /**
     * First visible row captured at the start of every getData call, so setData can scroll the
     * freshly created adapter back to where the user was.
     */
    int mTopPostion = 0;

    RelativeLayout root;
    /**
     * File list from the latest download broadcast; null until the first broadcast arrives, which
     * isWaitFile treats as no queued files.
     */
    ArrayList<String> mWaitFiles;
    String TAG = "EPEpisodeSearchFragment";
    /**
     * Feed URL sent as the fk parameter; getNextData reuses it for every following page.
     */
    String mFeedKey = null;
    int mEpisodeId = -100;

    String mKeyword;

    /**
     * Loading dialog created only for the first, non-paged request; its dismiss listener is what
     * triggers setData for that request.
     */
    TransparentDialog pd = null;

    // Download Receiver
    DownloadReceiver mDownReceiver = null;

    // -----------------------------------------

    //EmptyRecyclerView
    EmptyRecyclerView mListView;
    MyAdapter mAdapter;
    List<Article> mArticles;
    Feed mCurrentFeed;

    // 더 보기
    private boolean mIsRefresh  = false;
    /**
     * True only until the first getNextData call; afterwards later requests show no dialog and
     * refresh the list through a posted setData instead.
     */
    private boolean mShowProgress = true;

    // 발행일 기준 정렬
    private Comparator<Article> myComparator = new Comparator<Article>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Article first, Article second) {
            return collator.compare(first.getPubDate() == null ? "" : first.getPubDate(),
                    second.getPubDate() != null ? second.getPubDate() : "");
        }
    };

    public EPEpisodeSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a container the fragment has no view to show, so nothing is inflated, bound or
        // registered.
        if(container == null) return null;

        mContext = getActivity();
        mHelper = new MyHelper(mContext);

        root = (RelativeLayout)inflater.inflate(R.layout.episodelist, container, false);

        ButterKnife.bind(this, root);

        mArticles = new ArrayList<>();
        mAdapter = new MyAdapter();

        //EmptyRecyclerView 설정
        mListView = root.findViewById(R.id.listView);
        mListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);

        mListView.setLayoutManager(linearLayoutManager);

        LinearLayout emptyView = root.findViewById(R.id.emptyView);
        TextView tv_msg = root.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.msg_no_result);
        mListView.setEmptyView(emptyView);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last visible row is within two of the end: with 20 items and last
                // visible position 18, 20 <= 20 triggers a fetch, while at position 17, 20 <= 19
                // does not.
                if(linearLayoutManager.getItemCount() <= linearLayoutManager.findLastVisibleItemPosition()+2){
                    if(!mIsRefresh)
                    {
                        // mIsRefresh stays true until setData or the failure path resets it, so
                        // further scroll events cannot start overlapping page requests.
                        getNextData();
                        mIsRefresh = true;
                    }
                }
            }
        });


        Bundle data = this.getArguments();

        // Returning here leaves the scroll listener attached but never starts a search or
        // registers the download receiver.
        if (data == null) return null;

        int feedId = data.getInt("feedId");
        String feedTitle = data.getString("feedTitle");
        String feedUrl = data.getString("feedUrl");
        String feedImgUrl = data.getString("feedImageUrl");

        mKeyword = data.getString("search_keyword");
        // Kept apart from the local variable so getNextData can request later pages of the same
        // feed.
        mFeedKey = feedUrl;

        // The feed's title, URL and image are copied into every parsed Article, and its image
        // stands in for episodes without a thumbnail.
        mCurrentFeed = new Feed(feedId,feedTitle,feedUrl,feedImgUrl);

        getActivity().setTitle(feedTitle);

        // 저장된 상태로 다시 만들어진 새 인스턴스(회전 등)는 아직 검색하지 않았으므로 다시 검색한다.
        if(savedInstanceState == null || pd == null)
        {
            getData(feedUrl, mKeyword);
        }

        // Download Receiver 등록
        mDownReceiver = new DownloadReceiver(mContext);
        // Registered here and unregistered in onDestroyView, tying download updates to the
        // lifetime of this view.
        mDownReceiver.setOnDownloadStateChangeListener(this);
        mDownReceiver.registerReceiver();

        return root;
    }

    public void getNextData(){

        // Cleared before getData runs so that getData skips creating a new loading dialog for this
        // page.
        mShowProgress = false;

        String lastId = getStartId();
        // The last article's publication date is passed as startId, so it is sent as the k
        // parameter in place of the search keyword.
        this.getData(mFeedKey, lastId);
    }

    /**
     * Returns the publication date of the last loaded article, or null when nothing has been
     * loaded yet.
     */
    protected String getStartId()
    {
        if (mArticles == null) return null;

        if (mArticles.size() == 0) return null;

        Article lastItem = mArticles.get( mArticles.size()-1 );

        return lastItem.getPubDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Puts back the activity title that onCreateView replaced with the feed title.
        getActivity().setTitle(R.string.ns_menu_english_podcast);

        if (mDownReceiver != null) mDownReceiver.unRegisterReceiver();
    }

    public void getData(final String fKey, final  String startId) {

        // Read before the request so the position survives setData replacing the adapter, which
        // would otherwise put the list back at the top.
        mTopPostion = ((LinearLayoutManager)mListView.getLayoutManager()).findFirstVisibleItemPosition();

        // Both values pass through Uri.encode, so spaces or ampersands in a URL or keyword cannot
        // break the query string.
        String url = "http://server.example/voapod/rest/EPEpisodeSearch.php?fk=" + Uri.encode(fKey) + "&k=" + Uri.encode(startId) + "&appVerCode=" + Main.APP_VERSION_CODE;

        // Dialog 표시
        if(mShowProgress) {

            pd = new TransparentDialog(mContext);
            pd.show();
        }
        // --------------

        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                setData();
            }
        });

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 실패해도 Dialog를 닫고 더 보기 요청이 다시 가능하도록 되돌린다.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.msg_check_network, Toast.LENGTH_LONG).show();
                        mIsRefresh = false;
                        if(pd != null) pd.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and routed through onFailure, giving the same toast
                // and flag reset as a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                // Read data on the worker thread
                try {
                    // The body is read and parsed here, off the UI thread; only the finished page
                    // is handed to the UI thread.
                    final String resStr = response.body().string();

                    JSONObject json = new JSONObject(resStr);

                    JSONArray array = json.getJSONArray("data");
                    final List<Article> page = new ArrayList<>();

                    // An empty data array leaves the page empty, which later stops the posted
                    // setData from redrawing the list.
                    if(array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject item = array.getJSONObject(i);

                            Article article = new Article();

                            article.setFeedId(item.getInt("_id"));

                            article.feedTitle2 = mCurrentFeed.getFeedTitle();
                            article.feedKey = mCurrentFeed.getFeedUrl();


                            // Builds a per-episode key from the feed URL and the episode id joined
                            // by an underscore, so an id of 7 gives the feed URL followed by _7.
                            article.setFeedTitle(mCurrentFeed.getFeedUrl() + "_" + item.getInt("_id"));

                            article.setTitle(item.getString("a_title"));
                            article.setDescription(item.getString("a_subtitle"));
                            article.setAudioLink(item.getString("a_mp3_url"));
                            article.setVideoLink(item.getString("a_script_url"));
                            article.setEncodedContent(item.getString("article_url"));
                            article.setPubDate(item.getString("a_date"));
                            article.setLength(item.getString("etc1"));
                            article.searchCnt = item.getInt("searchCnt");

                            String media_type = item.getString("media_type");

                            // Episodes without a media type are treated as audio, which makes them
                            // playable from a row tap.
                            if (TextUtils.isEmpty(media_type)) media_type = "audio";
                            article.setMediaLink(media_type);

                            String img_url = item.getString("a_thumbnail_image");

                            // A JSON null read with getString comes back as the text "null", so
                            // that case falls back to the feed image as well.
                            if (img_url == null || img_url.equals("null") || img_url.equals("")) {

                                img_url = mCurrentFeed.getFeedImgUrl();
                            }

                            article.setImgLink(img_url);

                            // 리스트에 추가
                            page.add(article);
                        }
                    }

                    // 리스트는 UI 스레드에서만 바꾼다.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted before the dialog is dismissed at the end of onResponse, so
                            // the new page is already in mArticles when the dismiss listener runs
                            // setData.
                            mArticles.addAll(page);
                        }
                    });

                    // 더 보기의 경우에는 Dialog의 dismiss로 갱신되지 않으므로 여기서 UI 스레드에 setData()를 요청한다.
                    // 더한 것이 없으면 요청하지 않아, 다시 그려진 목록이 끝없이 더 보기를 부르지 않는다.
                    if(!mShowProgress && page.size() > 0) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "JSONException " + e.getMessage());
                    e.printStackTrace();

                    // cancel also dismisses the dialog, so its listener still calls setData and
                    // the list shows whatever loaded before the error.
                    if(pd != null) pd.cancel();

                } catch (Exception e) {
                    e.printStackTrace();

                    if(pd != null) pd.cancel();
                }

                // Dialog 제거
                if(pd != null) pd.dismiss();
                // --------------
            }
        });
    }

    private void setData() {

        // 더 보기 요청이 다시 가능하도록 되돌린다.
        mIsRefresh = false;

        if(mArticles == null) return;

        // A new adapter is installed each time instead of notifying the old one, which resets the
        // scroll position; scrollToPosition then restores mTopPostion.
        mAdapter = new MyAdapter();

        mListView.setAdapter(mAdapter);
        mListView.scrollToPosition(mTopPostion);
    }

    /**
     * setData already installs a new adapter; the notify then makes that adapter rebind every row.
     */
    public void refresh(){

        setData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the count increment without waiting: the response is closed unread and failures are
     * ignored, while the episode is added to the recent list straight away.
     */
    private void searchCntPlus(final Article article){

        String articleId = article.getFeedId() + "";

        String url = "http://server.example/voapod/rest/EPJob.php?job_id=searchCntPlus&ep_id=" + articleId;

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

        mHelper.addRecent("P" ,article);
    }

    /**
     * Audio goes through the same path as video, so both media types end up in startVideo.
     */
    private void startPlayer(Article article){
        startVideo(article);
    }

    private void startScriptView(Article article)
    {
    }

    private void startVideo(Article article){

        // The play count is bumped and the recent entry added before playback starts, on every
        // play.
        searchCntPlus(article);

        int position = mArticles.indexOf(article);
        Intent serviceIntent = new Intent(getActivity(), ExoService.class);
        serviceIntent.setAction("com.vallador.podsisun.action.PLAY");
        Bundle b = new Bundle();
        // The service gets a copy of the whole loaded list as its play list together with the
        // tapped episode's index, so playback can move on to neighbouring episodes.
        b.putSerializable(Constants.KEY_PLAY_LIST, PlayerUtil.genPlayList(new ArrayList<>(mArticles), position));
        b.putInt(Constants.KEY_CURRENT_POSITIION, position);
        serviceIntent.putExtras(b);
        getActivity().startService(serviceIntent);

        Intent intent = new Intent(mContext, ExoPlayer.class);
        intent.putExtra("KEY_VIDEO_PATH", PlayerUtil.getPlayFileName(article.getAudioLink()));
        intent.putExtra("KEY_VIDEO_TITLE", article.getTitle());
        intent.putExtra("KEY_SCRIPT_ID", article.getFeedId() + "");
        intent.putExtra("KEY_SCRIPT_YN", article.subtitleUseYn);
        intent.putExtra("KEY_SCRIPT_URL", article.videoLink);
        intent.putExtra("KEY_ALBUMART_URL", article.imgLink);
        // Launched through the activity, so the result for request code 102 goes to the host
        // activity rather than to this fragment.
        getActivity().startActivityForResult(intent, 102);
    }

    private void download(Article article) {

        String srcUrl  = article.getAudioLink();
        // The local target path is derived from the audio URL, the same URL that onBindViewHolder
        // uses to check whether the file already exists.
        String filePath = PlayerUtil.getLocalFileName(article.getAudioLink());
        String title = article.getTitle();
        String imgUrl   = article.getImgLink();

        Log.d(TAG,"download source " + srcUrl + "/" +filePath);

        // 추가로 DB에 추가한다.
        DBMaster dbm = new DBMaster(mContext);
        dbm.open();
        // Title and image URL are stored in one field joined by "||"; the job row is written
        // before the service is started.
        dbm.insertJob("job_download", srcUrl, filePath, title + "||" + imgUrl );
        dbm.close();

        Intent intent = new Intent(mContext ,ValladorDownloadService.class);
        intent.setAction("com.vallador.podsisun.ACTION_DOWN_START");
        mContext.startService(intent);
    }

    private void openFileBrowser()
    {
        Intent i = new Intent(mContext, FileBrowser.class);
        startActivity(i);
    }

    /**
     * Rebuilt by setData after every page; the download name and progress it holds are refreshed
     * by onDownloadStateChange.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        String downFileName = null;
        int downProgress;

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.episodelistitem, parent, false);

            return new ListItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {

            Article article = mArticles.get(position);

            // Checked on every bind, so a finished download switches the row to the folder button
            // on the next redraw.
            boolean flagDown = PlayerUtil.isExistFile(article.getAudioLink());

            // -------------------------
            holder.tv_searchCnt.setText(article.searchCnt + "");

            // title
            holder.tv_title.setText(article.getTitle());

            // desc
            if (article.getDescription() == null) {
                holder.tv_desc.setVisibility(View.GONE);
            } else {
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setText(article.getDescription());
            }

            // date
            holder.tv_date.setText(article.getPubDate());

            // Only "video" and "PDF" get their own icons; any other non-empty type shows the audio
            // icon, and an empty type leaves the recycled view's old icon.
            if (!TextUtils.isEmpty(article.getMediaLink())) {
                if (article.getMediaLink().equals("video")) {
                    holder.iv_fileType.setImageResource(R.drawable.ic_video);
                } else if (article.getMediaLink().equals("PDF")) {
                    holder.iv_fileType.setImageResource(R.drawable.ic_pdf);
                } else {
                    holder.iv_fileType.setImageResource(R.drawable.ic_audio);
                }
            }

            Picasso.with(mContext).load(article.getImgLink()).into(holder.iv_pic);

            // Download Progress
            holder.progressBar.setVisibility(View.GONE);
            holder.btn_folder.setVisibility(View.GONE);
            holder.btn_down.setVisibility(View.GONE);

            // The active download is matched by file name, while queued files are matched by the
            // full audio link in isWaitFile.
            if (downFileName != null && downFileName.equals(PlayerUtil.getFileName(article.getAudioLink()))) {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(downProgress);

            } else if (isWaitFile( article.getAudioLink() )) {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(0);

            } else {

                if (flagDown)
                    holder.btn_folder.setVisibility(View.VISIBLE);
                else
                    holder.btn_down.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public int getItemCount() {
            return mArticles.size();
        }

        /**
         * Only stores the values; the caller has to notify the adapter to redraw the rows.
         */
        public void setDownloadInfo(String filename, int progress){

            downFileName = filename;
            downProgress = progress;
        }
    }

    /**
     * Linear scan with equals over the broadcast's list; a null list counts as nothing queued.
     */
    private boolean isWaitFile(String path)
    {
        if (mWaitFiles == null) return false;

        for (int i=0; i < mWaitFiles.size(); i++)
        {
            if (mWaitFiles.get(i).equals(path)) return true;
        }

        return false;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic, iv_fileType;
        TextView tv_title, tv_desc, tv_date, tv_searchCnt;
        ProgressBar progressBar;

        ImageButton btn_down,btn_folder, btn_more;

        public ListItemViewHolder(final View itemView) {
            super(itemView);

            itemView.setClickable(true);

            tv_searchCnt = itemView.findViewById(R.id.tv_searchCnt);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_date = itemView.findViewById(R.id.tv_pubDate);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            iv_fileType = itemView.findViewById(R.id.iv_fileType);
            btn_down = itemView.findViewById(R.id.btn_down);
            btn_folder = itemView.findViewById(R.id.btn_folder);
            btn_more = itemView.findViewById(R.id.btn_more);
            progressBar = itemView.findViewById(R.id.progressBar);

            btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition gives the row's current position in mArticles, which the
                    // adapter reads directly.
                    download( mArticles.get(getAdapterPosition()));
                }
            });

            btn_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFileBrowser();
                }
            });

            btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDialog(v, mArticles.get(getAdapterPosition()));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only audio and video open the player; other types such as PDF do nothing on
                    // a row tap.
                    Article item = mArticles.get(getAdapterPosition());

                    if (!TextUtils.isEmpty(item.getMediaLink())) {

                        if (item.getMediaLink().equals("audio")) {
                            startPlayer(item);
                        } else if (item.getMediaLink().equals("video")) {
                            startVideo(item);
                        }
                    }
                }
            });
        }
    }

    private void showMoreDialog(View view, final Article item)
    {
        item.getArticleId();
        item.getAudioLink();
        item.getTitle();

        PopupMenu pm = new PopupMenu(mContext, view);

        pm.getMenuInflater().inflate(R.menu.episod_popup_menu, pm.getMenu());

        pm.show();

        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The play action uses the same audio/video routing as a row tap; unhandled menu
                // items return false.
                switch (menuItem.getItemId()) {
                    case R.id.action_play:
                        if ("audio".equals(item.getMediaLink())) startPlayer(item);
                        else if ("video".equals(item.getMediaLink())) startVideo(item);
                        return true;
                    case R.id.action_download:
                        download(item);
                        return true;
                }

                return false;
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface is logged and ignored, leaving
            // mListener null.
            mListener = (EPEpisodeSearchFragment.OnEPEpisodeListInteractiveListener) context;
        } catch(ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Tells the host that the list is closing, with an empty message.
        if ( mListener != null ) mListener.onEPEpisodeListListener(Constants.EVENT_EXIT,"");
    }

    @Override
    public void onDownloadStateChange(String filePath, long downloaded, int total, ArrayList<String> files) {

        String filename = PlayerUtil.getFileName(filePath);
        // A negative total marks no active download, so the null name matches no row and only the
        // queued state is shown.
        if (total < 0) filename = null;

        if (mAdapter != null) {

            // Updated only while an adapter exists, so a broadcast before the first setData is
            // dropped.
            mWaitFiles = files;

            // Progress is a whole percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
            mAdapter.setDownloadInfo(filename, (int) ((downloaded * 100) / total));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host activity to hear events from this list, such as Constants.EVENT_EXIT
     * from onDetach.
     */
    public interface OnEPEpisodeListInteractiveListener {
        public void onEPEpisodeListListener(int eventType, String strMsg);
    }
}
