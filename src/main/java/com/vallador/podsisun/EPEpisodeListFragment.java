/*
 * Shows one podcast feed's episodes as a paged list, loading pages of JSON from a web service and
 * appending them to a shared article list that backs the RecyclerView adapter. onCreateView reads
 * the feed from the fragment arguments, starts the first load and registers a download receiver,
 * while a pull from the bottom edge requests the next page, keyed by the last loaded episode's
 * date. Each reply is parsed on the network thread, and the page is merged into mArticles on the
 * main thread, after which only the newly inserted range is announced to the adapter. Row taps
 * start playback or downloads, and download broadcasts push progress and queued paths into the
 * adapter, which then redraws every row. The receiver registered in onCreateView is unregistered
 * in onDestroyView.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.fragment.StudyInfoDialogFragment;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.util.PlayerUtil;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPEpisodeListFragment extends Fragment implements DownloadReceiver.onDownloadStateChangeListener{

    /**
     * Log tag taken from the class name.
     */
    String TAG = EPEpisodeListFragment.class.getSimpleName();

    @BindView(R.id.swipe_container)
    SwipyRefreshLayout mSwipeContainer;
    @BindView(R.id.listView)
    RecyclerView mListView;

    /**
     * Inflated root layout; setHouseAd looks up its ad card and button through it, so it must be
     * set before that call.
     */
    RelativeLayout root;

    /**
     * Feed built from the fragment arguments; its title, URL and image are copied into every
     * parsed article, and its image is the fallback thumbnail.
     */
    Feed mCurrentFeed;
    Context mContext;

    /**
     * Feed id as a string; it is the request key, and its "UTUBE_" prefix picks the player in
     * startVideo.
     */
    String mFeedId = null;
    /**
     * Shared list backing the adapter; pages are only appended, so existing rows keep their
     * positions.
     */
    ArrayList<Article> mArticles;
    MyAdapter mAdapter;
    /**
     * Loading dialog shown by getData; each call replaces it with a new one, and the reply
     * handlers dismiss the latest one.
     */
    TransparentDialog pd = null;
    MyHelper mHelper;
    DownloadReceiver mDownReceiver = null;
    /**
     * Paths queued for download, replaced as a whole on each receiver callback; it stays null
     * until the first callback, and isWaitFile treats null as empty.
     */
    ArrayList<String> mWaitFiles;
    /*
     *  define interface for activity
     */
    private OnEPEpisodeListInteractiveListener mListener;

    /**
     * Size of mArticles just before the current load started; setData uses it as the first new
     * position.
     */
    int mTopPostion = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach a view, so nothing is inflated or loaded.
        if (container == null) {
            return null;
        }

        // create rootView
        root = (RelativeLayout) inflater.inflate(R.layout.episodelist, container, false);
        mContext = getActivity();
        mHelper = new MyHelper(mContext);

        // Binding must come before any use of mSwipeContainer or mListView below.
        ButterKnife.bind(this, root);

        mArticles = new ArrayList<>();

        // configure RecyclerView
        mListView.setHasFixedSize(true);
        // A one-column grid, which lays rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mListView.setLayoutManager(layoutManager);

        // create & set adapter to listView
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);


        /*
         * setup pullToRefresh
         */
        mSwipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener(){


            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                Log.d(TAG, "setOnRefreshListener");

                // Only a pull from the bottom edge loads more, and a top pull does nothing. The
                // spinner is cleared at once because the request runs asynchronously behind its
                // own loading dialog.
                if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    getNextData();
                    mSwipeContainer.setRefreshing(false);
                }
            }
        });

        Bundle args = getArguments();
        // Without arguments there is no feed to load, so null is returned and no request or
        // receiver is set up.
        if(args == null){
            return null;
        }
        // get feedId
        mFeedId = args.getString("feedId");
        String feedTitle = args.getString("feedTitle");
        String feedImageUrl = args.getString("feedImageUrl");

        // Integer.parseInt throws if the feedId argument is missing or not a number. The first
        // load that follows passes a fixed start value rather than an article date.
        mCurrentFeed = new Feed(Integer.parseInt(mFeedId), feedTitle, args.getString("feedUrl"), feedImageUrl);

        getActivity().setTitle("");

        // get data
        getData(mFeedId, "999999999");


        // register DownloadReceiver
        mDownReceiver = new DownloadReceiver(mContext);
        mDownReceiver.setOnDownloadStateChangeListener(this);
        // Registered here and unregistered in onDestroyView, so progress updates arrive only while
        // the view exists.
        mDownReceiver.registerReceiver();

        // set AD
        setHouseAd(mFeedId);


        return root;
    }

    /**
     * Shows the install-prompt card only for two specific feed ids and hides it for every other
     * feed. Its button opens a store listing through a market URI.
     */
    void setHouseAd(String fid){
        CardView cv = root.findViewById(R.id.adPane);

        if(fid.equals("36") || fid.equals("53")){
            cv.setVisibility(View.VISIBLE);

            Button b = root.findViewById(R.id.btn_gmp_install);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id="+"com.vallador.zettygmp"));
                    startActivity(i);
                }
            });

        }
        else{
            cv.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the page after the current last item. When the list is empty, getStartId returns null
     * and getData returns at once, yet the toast still shows.
     */
    public void getNextData(){

        String startId = getStartId();
        getData(mFeedId, startId);

        String toastStr = "refresh : "+startId;
        Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * Next-page key: the publication date of the last loaded article. For example, with three
     * articles it is the date of the one at index 2. Null when nothing is loaded yet.
     */
    protected String getStartId(){
        if(mArticles == null)
            return null;

        if(mArticles.size() == 0){
            return null;
        }

        return mArticles.get(mArticles.size() - 1).getPubDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the app-level title that this screen replaced.
        getActivity().setTitle(R.string.ns_menu_english_podcast);

        // unregister DownloadReceiver
        if(mDownReceiver != null){
            mDownReceiver.unRegisterReceiver();
        }

    }


    /**
     * Starts one asynchronous page request. An empty or null start id leaves nothing to page from,
     * so no request is made and no dialog is shown.
     */
    public void getData(String feedId, String startId){

        if(TextUtils.isEmpty(startId)){
            return;
        }

        // record current listItem count
        mTopPostion =  mArticles.size();

        pd = new TransparentDialog(mContext);
        pd.show();

        // getData From Server
        String url_data = "https://api.example/voapod/rest/sunpod/EPEpisodeListPage.php?feed_key="+feedId+"&startDate="+startId.trim()+"&appVerCode="+Main.APP_VERSION_CODE;

        Log.d(TAG, "getData Array.length() "+url_data);

        // A new client is built per request; the call is queued, and its callbacks run off the
        // main thread.
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url_data)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The callback runs on a background thread, so the toast and the dialog dismissal
                // are posted to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    Toast.makeText(mContext, R.string.msg_check_network, Toast.LENGTH_LONG).show();
                    if(pd != null)
                        pd.dismiss();
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx status adds nothing to the list and ends like a failed request.
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                } else {
                    try {
                        // body().string() reads the whole reply and closes the body.
                        final String jsonData = response.body().string();

                        JSONObject obj = new JSONObject(jsonData);
                        // A missing "data" array, or any missing key in an item, throws
                        // JSONException and the whole page is dropped.
                        JSONArray array = obj.getJSONArray("data");
                        // Items collect in a local page first, so mArticles is never touched off
                        // the main thread.
                        ArrayList<Article> page = new ArrayList<>();
                        if(array.length() > 0){
                            for(int i=0; i< array.length(); i++){
                                JSONObject item = array.getJSONObject(i);

                                Article article = new Article();
                                // The episode id comes from "_id". setFeedTitle stores the feed
                                // URL and that id joined by an underscore, so feed URL "x" with id
                                // 7 gives "x_7".
                                article.setFeedId(item.getInt("_id"));
                                article.feedTitle2 = mCurrentFeed.getFeedTitle();
                                article.feedKey = mCurrentFeed.getFeedUrl();
                                article.setFeedTitle(mCurrentFeed.getFeedUrl() + "_" + item.getInt("_id"));
                                article.setTitle(item.getString("a_title"));
                                article.setDescription(item.getString("a_subtitle"));
                                article.setAudioLink(item.getString("a_mp3_url"));
                                // The script URL is stored through setVideoLink; startVideo and
                                // showMoreDialog read it back as videoLink.
                                article.setVideoLink(item.getString("a_script_url"));
                                article.setEncodedContent(item.getString("article_url"));
                                article.setPubDate(item.getString("a_date"));
                                article.setLength(item.getString("etc1"));
                                article.searchCnt = item.getInt("searchCnt");
                                article.exp_cnt = item.getInt("exp_cnt");
                                article.subtitleUseYn = item.getString("subtitle_use_yn");

                                String mediaLink = item.getString("media_type");
                                // use audio as default
                                mediaLink = TextUtils.isEmpty(mediaLink) ? "audio" : mediaLink;
                                article.setMediaLink(mediaLink);

                                String albumImage = item.getString("a_thumbnail_image");
                                // The literal "null" catches JSON nulls read through getString;
                                // any of these three cases falls back to the feed image.
                                if(albumImage == null || albumImage.equals("null") ||  albumImage.equals("")){
                                    albumImage = mCurrentFeed.getFeedImgUrl();
                                }

                                article.setImgLink(albumImage);

                                page.add(article);
                            }
                        }

                        // The list and its adapter change on the main thread only.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            mArticles.addAll(page);
                            setData();
                        });
                    } catch (JSONException e) {
                        Log.d(TAG, "JSONException "+e.getMessage());
                        e.printStackTrace();
                        // A parse error is reported like a network failure, with the toast and the
                        // dialog dismissal.
                        onFailure(call, new IOException(e));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Reached after the parse, whether or not the page was posted.
                    if(pd != null)
                        pd.dismiss();
                }
            }
        });

    }

    /**
     * Announces only the rows appended since mTopPostion and scrolls to the first of them, keeping
     * the adapter in step with mArticles.
     */
    private void setData(){

        if(mArticles == null){
            return;
        }

        // only the items added since the last load are new
        mAdapter.notifyItemRangeInserted(mTopPostion, mArticles.size() - mTopPostion);

        mListView.smoothScrollToPosition(mTopPostion);
    }

    /**
     * Announces the last inserted range again, then forces a rebind of every row.
     */
    public void refresh(){
        setData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fire-and-forget request that bumps the episode's play count. The response is only closed,
     * and the episode is added to the recent list whatever the outcome.
     */
    private void searchCntPlus(Article article){

        // The episode id goes in the request; nothing waits for or reads the reply.
        String epId = article.getFeedId()+"";
        // getData From Server
        String url_data = "https://api.example/voapod/rest/sunpod/EPJob.php?job_id=apc&ep_id="+epId;

        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url_data)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

        // Runs right after the request is queued, without waiting for it.
        mHelper.addRecent("P", article);
    }

    /**
     * Queues a download: the article is serialized to JSON with Gson and stored as a job row with
     * its audio URL and local file name, then the download service is started.
     */
    private void download(Article article){

        String audioUrl = article.getAudioLink();
        String localFileName = PlayerUtil.getLocalFileName(article.getAudioLink());
        DBMaster dbm = new DBMaster(mContext);

        //json serialize Article
        String articleJson = new GsonBuilder().create().toJson(article);

        // insert job
        dbm.open();
        // The job row is written and the database closed before the service start is sent.
        dbm.insertJob("job_download", audioUrl, localFileName, articleJson);
        dbm.close();

        // start download service
        Intent intent = new Intent(mContext, ValladorDownloadService.class);
        intent.setAction("com.vallador.podsisun.ACTION_DOWN_START");
        mContext.startService(intent);
    }

    private void openFileBrowser(){
        Intent i = new Intent(mContext, FileBrowser.class);
        startActivity(i);
    }

    /**
     * Counts a play, then opens a player for audio and video items alike.
     */
    private void startVideo(Article article, int position){

        searchCntPlus(article);

        // Feeds whose id starts with "UTUBE_" open the YouTube player with request code 103; all
        // others go through ExoService and then ExoPlayer with request code 102.
        String link = article.getAudioLink();

        // start videoPlayer
        if(mFeedId.startsWith("UTUBE_")){
            Intent intent = new Intent(mContext, ValladorYouTubePlayer.class);
            String playFile = PlayerUtil.getPlayFileName(link);
            intent.putExtra("KEY_VIDEO_PATH", playFile);
            intent.putExtra("KEY_VIDEO_TITLE", article.getTitle());

            String scriptId = article.getFeedId()+"";
            intent.putExtra("KEY_SCRIPT_ID", scriptId);

            getActivity().startActivityForResult(intent, 103);

        }else{

            // set current list to Service
            ArrayList<MediaItem> list = PlayerUtil.genPlayList(mArticles, position);
            // The service gets a play list built from every loaded article plus the tapped
            // position, not just the tapped episode.
            Intent serviceIntent = new Intent(getActivity(), ExoService.class);
            serviceIntent.setAction("com.vallador.podsisun.action.PLAY");
            Bundle b = new Bundle();
            b.putSerializable("com.vallador.podsisun.com.KEY_PLAY_LIST", list);
            b.putInt("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", position);
            serviceIntent.putExtras(b);
            getActivity().startService(serviceIntent);

            // start ExoPlayer
            Intent intent = new Intent(mContext, ExoPlayer.class);
            String playFile = PlayerUtil.getPlayFileName(link);
            intent.putExtra("KEY_VIDEO_PATH", playFile);
            intent.putExtra("KEY_VIDEO_TITLE", article.getTitle());

            String scriptId = article.getFeedId()+"";
            intent.putExtra("KEY_SCRIPT_ID", scriptId);
            // The subtitle flag, script URL and thumbnail are the values parsed in getData.
            intent.putExtra("KEY_SCRIPT_YN", article.subtitleUseYn);
            intent.putExtra("KEY_SCRIPT_URL", article.videoLink);
            intent.putExtra("KEY_ALBUMART_URL", article.imgLink);

            getActivity().startActivityForResult(intent, 102);
        }
    }



    private void addFavorite(Article article){
        // Favorites are stored through addRecent under the "F_EPISODE" key; the toast shows only
        // when the helper returns a positive result.
        long result = mHelper.addRecent("F_EPISODE", article);
        if(result > 0){
            Toast.makeText(mContext, R.string.msg_success_add, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the article into the serializable episode record that the info dialog reads from its
     * arguments; the view argument is not used.
     */
    private void showMoreDialog(View v, Article currentArticle){

        StudyInfoDialogFragment f = new StudyInfoDialogFragment();

        SectionData sd = new SectionData();
        SectionData.epData episode = sd.new epData();
        episode.a_mp3_url = currentArticle.audioLink;
        episode._id = currentArticle.feedId+"";
        episode.a_title = currentArticle.title;
        // The date slot receives the article description, which getData filled from "a_subtitle".
        episode.a_date = currentArticle.description;

        episode.a_thumbnail_image = currentArticle.imgLink;
        episode.a_script_yn = currentArticle.subtitleUseYn;
        episode.a_script_url = currentArticle.videoLink;
        // The program id and the episode id both carry the episode's id.
        episode.pg_id = currentArticle.feedId+"";
        episode.pg_name = currentArticle.feedTitle2;


        Bundle b = new Bundle();
        b.putSerializable("KEY_EP_DATA", episode);
        f.setArguments(b);

        f.show(getActivity().getSupportFragmentManager().beginTransaction(), StudyInfoDialogFragment.class.getSimpleName());


    }

    //
    // create class for view holder
    //
    public class ListItemViewHolder extends RecyclerView.ViewHolder{

        TextView tv_searchCnt, tv_title, tv_date;
        ImageView iv_fileType;
        ImageButton btn_down, btn_folder, btn_more;
        ProgressBar progressBar;

        /**
         * Listeners are set once per holder and read getAdapterPosition at click time, so a
         * recycled holder acts on the row it currently shows.
         */
        public ListItemViewHolder(View itemView) {
            super(itemView);

            itemView.setClickable(true);

            tv_searchCnt = itemView.findViewById(R.id.tv_searchCnt);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_pubDate);
            iv_fileType = itemView.findViewById(R.id.iv_fileType);
            btn_down = itemView.findViewById(R.id.btn_down);
            btn_folder = itemView.findViewById(R.id.btn_folder);
            btn_more = itemView.findViewById(R.id.btn_more);

            progressBar = itemView.findViewById(R.id.progressBar);

            // register listener
            btn_down.setOnClickListener((View v) -> {
                    download(mArticles.get(getAdapterPosition()));
            });

            btn_folder.setOnClickListener((View v) -> {
                openFileBrowser();
            });

            btn_more.setOnClickListener((View v) -> {
                showMoreDialog(itemView, mArticles.get(getAdapterPosition()));
            });


            // Only "audio" and "video" items start playback; "PDF" or any other type does nothing
            // on tap.
            itemView.setOnClickListener((View v) -> {
                    Article article = mArticles.get(getAdapterPosition());
                    if(!TextUtils.isEmpty(article.getMediaLink())){
                        if(article.getMediaLink().equals("audio")){
                            startVideo(article, getAdapterPosition());
                        }else if(article.getMediaLink().equals("video")){
                            startVideo(article, getAdapterPosition());
                        }
                    }
            });

        }
    }

    //
    // create Inner Adapter Class
    //
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
        /**
         * Name of the file now downloading, compared against each row's audio file name; null when
         * no download is active.
         */
        String downFileName = null;
        int downProgress;
        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View itemView = inflater.inflate(R.layout.episodelistitem, parent, false);
            return new ListItemViewHolder(itemView);
        }

        /**
         * Each row first hides all three download widgets, then shows one of them: live progress
         * for the file now downloading, an empty bar for a queued file, the folder button for a
         * stored file, and otherwise the download button. The reset matters because holders are
         * reused.
         */
        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {
            Article currentArticle = mArticles.get(position);
            boolean bExist = PlayerUtil.isExistFile(currentArticle.getAudioLink());
            holder.tv_searchCnt.setText(""+currentArticle.searchCnt);
            holder.tv_title.setText(currentArticle.getTitle());
            holder.tv_date.setText(currentArticle.getPubDate());

            // set file type
            if(!TextUtils.isEmpty(currentArticle.getMediaLink())){

                // Any non-empty type other than "video" or "PDF" shows the audio icon; an empty
                // type leaves whatever icon the reused holder had.
                if(currentArticle.getMediaLink().equals("video")){
                    holder.iv_fileType.setImageResource(R.drawable.ic_video);
                }else if(currentArticle.getMediaLink().equals("PDF")){
                    holder.iv_fileType.setImageResource(R.drawable.ic_pdf);
                }else{
                    holder.iv_fileType.setImageResource(R.drawable.ic_audio);
                }
            }

            // show/hide download button
            holder.progressBar.setVisibility(View.GONE);
            holder.btn_folder.setVisibility(View.GONE);
            holder.btn_down.setVisibility(View.GONE);


            // The current download is matched by file name only, while the queue check compares
            // full audio links.
            if(downFileName != null
                    && downFileName.equals(PlayerUtil.getFileName(currentArticle.getAudioLink()))){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(downProgress);
            }
            else if(isWaitFile(currentArticle.getAudioLink())){
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(0);
            }
            else if(bExist){
                holder.btn_folder.setVisibility(View.VISIBLE);
            }
            else{
                holder.btn_down.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mArticles.size();
        }

        /**
         * Only stores the values; the caller must notify the adapter for rows to redraw.
         */
        public void setDownloadInfo(String name, int progress){
            downFileName = name;
            downProgress = progress;
        }
    }


    /**
     * Linear exact-string search of the queued paths; a null queue means nothing is waiting.
     */
    private boolean isWaitFile(String path){
        if(mWaitFiles == null){
            return false;
        }

        for(int i=0; i<mWaitFiles.size();i++){
            if(mWaitFiles.get(i).equals(path)){
                return true;
            }
        }

        return false;
    }
    //
    // Override for DownloadReceiver
    //
    @Override
    public void onDownloadStateChange(String path, long progress, int totalSize, ArrayList<String> waitFiles) {

        // A negative total means no download is active, so no row shows live progress. The
        // percentage is progress times 100 over the total, so 256000 of 1024000 gives 25.
        String nowFile = PlayerUtil.getFileName(path);
        if(totalSize < 0){
            nowFile = null;
        }

        // Updates that arrive before the adapter exists are dropped, including the queue.
        if(mAdapter != null){
            mWaitFiles = waitFiles;
            mAdapter.setDownloadInfo(nowFile, (int)((progress * 100)/totalSize));
            // A full rebind, because any row may have gained or lost progress.
            mAdapter.notifyDataSetChanged();
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // register listener
        try {

            // If the host does not implement the interface, the cast fails, the error is printed
            // and mListener stays null, so onDetach sends nothing.
            mListener = (OnEPEpisodeListInteractiveListener) context;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mListView != null){

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // callback(func) for parent activity
        if(mListener != null){
            // Tells the host the screen has closed, with an empty parameter.
            mListener.onEPEpisodeListListener(Constants.EVENT_EXIT, "");
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads mCurrentFeed and casts the host to Main, so it depends on the view having been
        // created and on that host type.
        if (isVisibleToUser) {
            // When this page is visible, update title
            getActivity().setTitle(mCurrentFeed.getFeedTitle());
            ((Main) getActivity()).showSearchButton(true);
        }
    }

    /**
     * Orders articles by publication date as locale-collated text, with a missing date compared as
     * empty.
     */
    private Comparator<Article> myComparator = new Comparator<Article>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(Article first, Article second) {
            String pubDate1 = (first.getPubDate() == null)? "" : first.getPubDate();
            String pubDate2 = (second.getPubDate() == null)? "" : second.getPubDate();
            return collator.compare(pubDate1, pubDate2);
        }
    };

    // callback to actitivy(MainActivity)
    public interface OnEPEpisodeListInteractiveListener {
        /**
         * Single callback the host implements; this fragment sends EVENT_EXIT through it from
         * onDetach.
         */
        void onEPEpisodeListListener(int event, String param);
    }

}
