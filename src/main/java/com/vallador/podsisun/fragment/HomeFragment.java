/*
 * Shows a home screen of episode sections: a vertical list whose rows each hold a horizontal,
 * start-snapping list of episodes, followed by one footer row. onCreateView prepares views and
 * helpers, then init builds section models from the local database, starts an asynchronous server
 * request for new-episode sections under a loading dialog, and attaches the outer adapter. The
 * parsed server sections are posted to the main thread into secDatas, which both the outer adapter
 * and the more buttons read. Tapping a feed-marked item opens its episode list; tapping any other
 * item reports a play count and starts video or audio playback.
 */
package com.vallador.podsisun.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.DBMaster;
import com.vallador.podsisun.EPEpisodeListActivity;
import com.vallador.podsisun.ExoPlayer;
import com.vallador.podsisun.ExoService;
import com.vallador.podsisun.Main;
import com.vallador.podsisun.Medias;
import com.vallador.podsisun.R;
import com.vallador.podsisun.TransparentDialog;
import com.vallador.podsisun.ValladorYouTubePlayer;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.util.PlayerUtil;
import com.vallador.podsisun.view.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends Fragment {
    final String TAG = "HomeFragment";
    /**
     * Shared with the network callbacks, which reach it only through runnables posted to the main
     * looper.
     */
    TransparentDialog pd = null;
    @BindView(R.id.listView)
    RecyclerView mListView;
    Context mContext = null;
    FrameLayout root;
    DBMaster db = null;
    MyHelper mHelper;
    LinearLayoutManager layoutManager;
    MyAdapter mAdapter;
    /**
     * Display models: the three local sections are appended in getData, and each server section is
     * later inserted at index 0.
     */
    ArrayList<SectionDataModel> allDatas = new ArrayList<>();
    /**
     * Server sections, null until the request succeeds; while null the outer adapter reports no
     * rows at all, so not even the footer shows.
     */
    ArrayList<SectionData> secDatas;
    Main main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (FrameLayout) inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        // Binding must come before mListView is touched below, and db is created before init
        // because the local-section builders query it.
        ButterKnife.bind(this, root);
        db = new DBMaster(mContext);
        mHelper = new MyHelper(mContext);
        mListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);

        // The hosting activity must be a Main, or this cast throws ClassCastException.
        main = (Main) getActivity();
        init();
        return root;
    }

    void init() {
        // getData only enqueues the request; its success handler is posted to the main looper and
        // so runs after this method returns, by which time mAdapter below is assigned and
        // notifyDataSetChanged has an adapter to call.
        getData();

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Starts playback of epDatas at index after reporting the play count. Episodes whose pg_id
     * begins with "UTUBE_" open the video activity; all others go to the playback service with the
     * whole list as a playlist, and then the player screen opens. Both starts go through
     * getActivity() with request code 103, so results arrive at the activity.
     */
    void startPlayer(ArrayList<SectionData.epData> epDatas, int index) {
        SectionData.epData epData = epDatas.get(index);
        searchCntPlus(epData._id);
        if (epData.pg_id.startsWith("UTUBE_")) {
            Intent intent = new Intent(mContext, ValladorYouTubePlayer.class);
            String videoFilePath = PlayerUtil.getPlayFileName(epData.a_mp3_url);

            intent.putExtra("KEY_VIDEO_PATH", videoFilePath);
            intent.putExtra("KEY_VIDEO_TITLE", epData.a_title);
            intent.putExtra("KEY_SCRIPT_ID", epData._id + "");
            getActivity().startActivityForResult(intent, 103);
        } else {
            new Medias().addMediaByEpData(epDatas, index);
            Intent intent = new Intent(mContext, ExoService.class);
            intent.setAction("com.vallador.podsisun.action.PLAY");
            intent.putExtra("KEY_MEDIA_URL", epData.a_mp3_url);
            // Each episode in the row becomes one playlist entry in the same order, so index still
            // points at the tapped episode: tapping the third of five items sends five entries
            // with position 2.
            ArrayList<MediaItem> playList = new ArrayList<>();
            for (SectionData.epData d : epDatas) {
                MediaItem item = new MediaItem();
                item.uri = PlayerUtil.getPlayFileName(d.a_mp3_url);
                item.epId = d._id;
                item.eptitle = d.a_title;
                // The episode date is carried as the description, and a_script_yn becomes the
                // item's sub_yn.
                item.description = d.a_date;
                item.imgUrl = d.a_thumbnail_image;
                item.feedId = d.pg_id;
                item.feedTitle = d.pg_name;
                item.sub_yn = d.a_script_yn;
                playList.add(item);
            }
            intent.putExtra(Constants.KEY_PLAY_LIST, playList);
            intent.putExtra(Constants.KEY_CURRENT_POSITIION, index);
            getActivity().startService(intent);

            // The player screen receives the raw episode list and index, alongside the converted
            // playlist sent to the service.
            Intent exoPlay = new Intent(mContext, ExoPlayer.class);

            exoPlay.putExtra("KEY_SELECTED_EP_INDEX", index);
            exoPlay.putExtra("KEY_EP_DATA", epDatas);

            getActivity().startActivityForResult(exoPlay, 103);
        }
    }

    /**
     * Opens the episode list for a section, passing its id, title and image as the extras feedId,
     * feedTitle and feedImageUrl.
     */
    void startEpisodeList(SectionData secData) {
        Intent intent = new Intent(mContext, EPEpisodeListActivity.class);
        intent.putExtra("feedId", secData.secId);
        intent.putExtra("feedTitle", secData.secTitle);
        intent.putExtra("feedImageUrl", secData.secImg);
        startActivity(intent);
    }

    /**
     * Wraps a feed-marked item as a section so the same extras are sent; the item's title and
     * thumbnail stand in for the feed's title and image.
     */
    void startEpisodeList(SectionData.epData epData) {
        SectionData secData = new SectionData();
        secData.secId = epData.pg_id;
        secData.secTitle = epData.a_title;
        secData.secImg = epData.a_thumbnail_image;

        startEpisodeList(secData);
    }

    // Reports a play of the episode to the server; the response is ignored.
    private void searchCntPlus(String id) {
        // A new client is built for each report and the call is enqueued, so this returns without
        // waiting for the server.
        OkHttpClient client = new OkHttpClient();
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://podcast-server.example/voapod/rest/EPJob.php?job_id=searchCntPlus&").append("ep_id=").append(id);
        Request request = new Request.Builder().url(sbUrl.toString()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases the connection; failures reaching onFailure are dropped without
                // notice.
                response.close();
            }
        });
    }

    /**
     * The local sections are built synchronously. The server sections arrive later on the
     * callback. The dialog shown here is dismissed in genNewEpisodeData, or when the request fails.
     */
    void getData() {
        pd = new TransparentDialog(mContext);
        pd.show();

        // Local sections are added in the order recent, channel, favorite; server sections are
        // later placed in front of them.
        allDatas.add(getRecent());
        allDatas.add(getChannel());

        allDatas.add(getFavorite());

        getNewEpisode();
    }

    /**
     * Requests new-episode sections for the logged-in user's email, or "--" when nobody is logged
     * in, together with the app version code.
     */
    void getNewEpisode() {
        OkHttpClient client = new OkHttpClient();
        AccountPref pref = new AccountPref(mContext);
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://podcast-server.example/voapod/rest/sunpod/EPNewEpisodeListKo.php?sk=");
        sbUrl.append("YOUR_SERVICE_KEY&");
        sbUrl.append("ui=");
        String loginId = "--";
        if (pref.getIsLogin()) {
            loginId = pref.getUserEmail();
        }

        // Encoding turns email characters such as '@' and '+' into percent escapes so they cannot
        // break the query string; "--" passes through unchanged.
        sbUrl.append(Uri.encode(loginId));
        sbUrl.append("&appVerCode=" + Main.APP_VERSION_CODE);

        Request request = new Request.Builder().url(sbUrl.toString()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs callbacks on a background thread, so toast and dialog work is posted
                // to the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        pd.dismiss();
                    }
                };
                mainHandler.post(myRunnable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success responses are reported like a failed request.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close.
                    final String res = response.body().string();

                    try {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds SectionData objects rather than maps.
                        Type listType = new TypeToken<ArrayList<SectionData>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().create();
                        final ArrayList<SectionData> datas = gson.fromJson(res, listType);

                        // Drop sections without episodes
                        for (int i=0; i<datas.size(); i ++) {
                            // Decrementing after a removal re-checks the element that shifted into
                            // slot i: for [A empty, B], A is removed at i=0, i becomes -1, and the
                            // loop next checks B at index 0.
                            if (datas.get(i).epData == null || datas.get(i).epData.size() < 1) {
                                datas.remove(i);
                                i--;
                            }
                        }
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Handed over here, so the adapter never sees the list change
                                // between notifications.
                                secDatas = datas;
                                genNewEpisodeData();
                            }
                        };
                        mainHandler.post(myRunnable);
                    } catch (final Exception ee) {
                        // Parse errors and any exception raised while filtering, such as a null
                        // result from Gson, end here with a toast and the dialog dismissed.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, ee.getMessage(), Toast.LENGTH_LONG).show();
                                pd.dismiss();
                            }
                        };
                        mainHandler.post(myRunnable);
                        ee.printStackTrace();
                    }
                } else {
                    response.close();
                    // A 500 reply, for example, shows the toast "HTTP 500" through the same path
                    // as a network failure.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Turns each server section into a display model and refreshes the list; it returns early if
     * secDatas is still null.
     */
    void genNewEpisodeData() {
        if (secDatas == null) {
            return;
        }
        // Each model is inserted at index 0, so server order ends up reversed ahead of the local
        // sections: sections [A, B] give allDatas [B, A, recent, channel, favorite].
        for (SectionData secData : secDatas) {
            ArrayList<SectionData.epData> epData = secData.epData;

            SectionDataModel dm = new SectionDataModel();
            dm.headerTitle = secData.secTitle;
            ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
            // epData is non-null and non-empty here because sections without episodes were removed
            // before the hand-off.
            for (int i = 0; i < epData.size(); i++) {
                SectionData.epData eData = epData.get(i);
                singleItem.add(new SingleItemModel(eData.a_title,
                        eData.a_thumbnail_image));
            }
            dm.allItemInSection = singleItem;

            allDatas.add(0, dm);
        }

        // Makes the adapter re-read secDatas, which was just replaced.
        mAdapter.notifyDataSetChanged();
        // The checks skip dismissal when the dialog is absent or already closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Builds the section from the database rows searched with "P", one item per row with its
     * episode title and image; the database is opened only around the query.
     */
    SectionDataModel getRecent() {
        ArrayList<Recent> recents = new ArrayList<>();
        db.open();
        recents = db.searchRecents("P");
        db.close();

        SectionDataModel dm = new SectionDataModel();

        dm.headerTitle = "다시듣기 ";

        ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();

        for (Recent recent : recents) {
            singleItem.add(new SingleItemModel(recent.ep_title, recent.image_url));
        }

        dm.allItemInSection = singleItem;

        return dm;
    }

    /**
     * Works like getRecent, but with the rows searched with "F_EPISODE".
     */
    SectionDataModel getFavorite() {
        ArrayList<Recent> recents = new ArrayList<>();
        db.open();
        recents = db.searchRecents("F_EPISODE");
        db.close();

        SectionDataModel dm = new SectionDataModel();

        dm.headerTitle = "즐겨찾기 ";

        ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();

        for (Recent recent : recents) {
            singleItem.add(new SingleItemModel(recent.ep_title, recent.image_url));
        }

        dm.allItemInSection = singleItem;

        return dm;
    }

    /**
     * Builds the channel section as a fixed list of six items, each created with type 1 so they
     * differ from the type-0 episode items.
     */
    SectionDataModel getChannel() {
        ArrayList<Recent> recents = new ArrayList<>();
        db.open();
        recents = db.searchRecents("F_EPISODE");
        db.close();

        SectionDataModel dm = new SectionDataModel();

        dm.headerTitle = "Pod Cast ";

        ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();

        singleItem.add(new SingleItemModel(1, "YouTube", "https://cdn3.techadvisor.co.uk/cmsdata/features/3655343/how-to-skip-ads-on-youtube-logo-_thumb800.jpg"));
        singleItem.add(new SingleItemModel(1, "Ted", "https://pi.tedcdn.com/r/pb-assets.tedcdn.com/system/baubles/files/000/005/187/original/TED_Talks_Podcast_Thumbnail_Audio_600px.png?w=320"));
        singleItem.add(new SingleItemModel(1, "BBC", "http://mediad.publicbroadcasting.net/p/wpr/files/styles/medium/public/201601/BBC_WNews_Stack_Rev_ws_CMYK_HR_0.jpg"));
        singleItem.add(new SingleItemModel(1, "VoA", "https://gdb.voanews.com/997C72EC-62D8-43BE-81D3-237CEF29A498_w1023_r1_s.png"));
        singleItem.add(new SingleItemModel(1, "CNN", "https://i2.cdn.turner.com/cnn/2017/images/02/06/cnn10logo3.png"));
        singleItem.add(new SingleItemModel(1, "한국인을 위한", "https://upload.wikimedia.org/wikipedia/commons/thumb/0/09/Flag_of_South_Korea.svg/225px-Flag_of_South_Korea.svg.png"));

        dm.allItemInSection = singleItem;

        return dm;
    }

    /**
     * A titled group of display items for one section.
     */
    public class SectionDataModel {

        public String headerTitle;
        public ArrayList<SingleItemModel> allItemInSection;
    }

    /**
     * One display entry: a name, an image URL and a type that stays 0 unless the three-argument
     * constructor sets it.
     */
    public class SingleItemModel {

        private String name;
        private String url;
        private String description;
        private int type = 0;


        public SingleItemModel(int type, String name, String url) {
            this.type = type;
            this.name = name;
            this.url = url;
        }

        public SingleItemModel(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /**
     * Outer vertical adapter: one row per server section in secDatas, plus one trailing footer
     * row.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
        /**
         * Shared by every row's horizontal list, so item views scrolled out of one row can be
         * reused by another.
         */
        private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

        /**
         * Holds only the most recently created helper; each section row's list gets its own
         * helper, snapping items to the start edge.
         */
        private SnapHelper snapHelper;

        @NonNull
        @Override
        public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ListItemViewHolder holder = null;
            // Type 0 inflates a section row with its own snapping horizontal list; type 1 inflates
            // the footer.
            if (viewType == 0) {
                holder = new ListItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_home_item,
                        parent, false), viewType);

                snapHelper = new GravitySnapHelper(Gravity.START);
                snapHelper.attachToRecyclerView(holder.recyclerView);
            } else {
                holder = new ListItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_item,
                        parent, false), viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ListItemViewHolder holder, int position) {
            // Footer rows bind nothing. A new inner adapter is made on each bind, so a recycled
            // row shows the episodes of the section now at this position.
            if (holder.viewType == 0) {
                SectionData secData = secDatas.get(position);

                holder.tv_title.setText(secData.secTitle);
                if (!TextUtils.isEmpty(secData.secSubTitle)) {
                    holder.tv_subtitle.setText(secData.secSubTitle);
                    holder.tv_subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_subtitle.setVisibility(View.GONE);
                }

                ArrayList<SectionData.epData> epData = secData.epData;

                // A feedKey starting with "NOMORE_" hides the button that opens the full episode
                // list.
                if (secData.feedKey.startsWith("NOMORE_")) {
                    holder.btn_more.setVisibility(View.GONE);
                } else {
                    holder.btn_more.setVisibility(View.VISIBLE);
                }

                SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(epData);

                holder.recyclerView.setHasFixedSize(true);
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                holder.recyclerView.setAdapter(itemListDataAdapter);
                holder.recyclerView.setRecycledViewPool(recycledViewPool);
            }
        }

        // The last row is the footer
        @Override
        public int getItemViewType(int position) {
            // With three sections the count is four, and position 3 equals secDatas.size() and
            // gets type 1.
            if (position == secDatas.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is counted for the footer; a null secDatas, before the server answers,
            // gives zero rows.
            return secDatas == null ? 0 : secDatas.size() + 1;
        }
    }

    /**
     * Holds the views of a section row; for the footer type every view field stays null and no
     * listener is set.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_subtitle;
        RecyclerView recyclerView;
        Button btn_more;
        int viewType = 0;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 0) {
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_subtitle = itemView.findViewById(R.id.tv_subtitle);

                btn_more = itemView.findViewById(R.id.btn_more);

                recyclerView = itemView.findViewById(R.id.recycler_view_list);

                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the button opens the section the
                        // row currently shows even after recycling.
                        int position = getLayoutPosition();
                        startEpisodeList(secDatas.get(position));
                    }
                });
            }
        }

    }


    /**
     * Inner horizontal adapter over one section's episodes; it works on the same episode objects
     * the section holds, so changes made here are also seen by startPlayer.
     */
    class SectionListDataAdapter extends RecyclerView.Adapter<ItemRowHolder> {

        private ArrayList<SectionData.epData> itemModels;

        public SectionListDataAdapter(ArrayList<SectionData.epData> itemModels) {
            this.itemModels = itemModels;
        }

        @NonNull
        @Override
        public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_sigle_item, null);
            return new ItemRowHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemRowHolder holder, final int position) {

            SectionData.epData epData = itemModels.get(position);

            holder.tv_title.setText(epData.a_title);
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.iv_circleImageView.setVisibility(View.GONE);
            // Picasso rejects an empty path but accepts null, so an empty thumbnail is stored back
            // as null, and that change stays in the shared episode object.
            if (TextUtils.isEmpty(epData.a_thumbnail_image)) {
                epData.a_thumbnail_image = null;
            }
            // An a_date of "TYPE_FEED" marks a feed entry rather than an episode: it never shows
            // the YouTube badge, and a tap opens its episode list.
            if (epData.a_date.equals("TYPE_FEED")) {
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.iv_circleImageView.setVisibility(View.GONE);
                holder.iv_youtube_logo.setVisibility(View.GONE);
                Picasso.with(mContext).load(epData.a_thumbnail_image).error(R.drawable.no_album_art).into(holder.iv_image);
            } else {

                holder.iv_image.setVisibility(View.VISIBLE);
                holder.iv_circleImageView.setVisibility(View.GONE);
                Picasso.with(mContext).load(epData.a_thumbnail_image).error(R.drawable.no_album_art).into(holder.iv_image);

                // Only episodes whose pg_id starts with "UTUBE_" show the badge, matching the
                // branch in startPlayer that opens the video player.
                if (epData.pg_id.startsWith("UTUBE_")) {
                    holder.iv_youtube_logo.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_youtube_logo.setVisibility(View.GONE);
                }
            }


            // A tap on a non-feed item passes the whole row and its position, so playback gets
            // every episode in this section as its playlist.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "setOnClickListener " + position + "/" + epData.a_date + "/" + epData.a_title);

                    if (epData.a_date.equals("TYPE_FEED")) {
                        startEpisodeList(epData);
                    } else {
                        startPlayer(itemModels, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the section's episode list, which the server-side
            // filtering leaves with at least one entry.
            return itemModels.size();
        }

    }

    /**
     * Holds a tile's views; the circular image view is looked up, but every bind hides it.
     */
    class ItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tv_title;
        protected ImageView iv_image;
        protected ImageView iv_youtube_logo;
        protected CircleImageView iv_circleImageView;

        public ItemRowHolder(View itemView) {
            super(itemView);

            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.iv_image = itemView.findViewById(R.id.iv_albumArt);
            this.iv_youtube_logo = itemView.findViewById(R.id.iv_youtube_logo);
            this.iv_circleImageView = itemView.findViewById(R.id.iv_circle);
        }

    }
}
