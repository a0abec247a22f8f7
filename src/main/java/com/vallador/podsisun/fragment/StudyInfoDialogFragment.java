/*
 * Shows a full-screen dialog of actions for one episode passed in the fragment arguments:
 * favorite, share, like or cancel like, and download or delete its audio file. Creating the view
 * binds the widgets and starts an asynchronous HTTP request for the episode's like state. Whether
 * that request succeeds or fails, setEpinfo runs on the main thread to fill the header and build
 * the menu list. Tapping a row dispatches on the row's item id in startAction and then closes the
 * dialog. Likes go to a web endpoint and favorites to a local helper, while a download is recorded
 * as a database job before the download service is started.
 */
package com.vallador.podsisun.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.DBMaster;
import com.vallador.podsisun.Main;
import com.vallador.podsisun.R;
import com.vallador.podsisun.ValladorDownloadService;
import com.vallador.podsisun.com.SectionData;
import com.vallador.podsisun.rssutil.Article;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.util.PlayerUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 듣기 정보를 보여 줄 다이얼로그 프레그먼트 입니다.
 */
public class StudyInfoDialogFragment extends DialogFragment {
    final String TAG = "StudyInfoDialogFragment";
    Context mContext;
    View mRoot;
    /**
     * Read from the arguments in onCreate, and every later method uses it without a null check, so
     * the fragment needs the "KEY_EP_DATA" argument.
     */
    SectionData.epData epData;
    @BindView(R.id.listView)
    RecyclerView mListView;
    @BindView(R.id.tv_title)
    TextView mTv_title;
    @BindView(R.id.iv_albumArt)
    ImageView mIv_albumart;
    @BindView(R.id.tv_pgname)
    TextView mTv_pgname;

    /**
     * Menu rows in display order. The adapter and startAction both index into this list by adapter
     * position, and setEpinfo fills it just before the adapter is attached.
     */
    ArrayList<MenuItem> mDatas = new ArrayList<>();
    MyAdapter mAdapter;
    /**
     * Stays null unless the account is logged in. init sets it before getEPInfo builds its request
     * URL.
     */
    String mUserId = null;
    /**
     * Holds the episode id and title from the arguments plus the like flag from the server. If the
     * request fails, like_yn is left unset and the menu offers "like".
     */
    EPInfo mEpinfo = new EPInfo();
    MyHelper mHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen theme is applied here, and onStart also stretches the window to match
        // the parent in both directions.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

        Bundle args = getArguments();
        if (args != null) {
            epData = (SectionData.epData) args.getSerializable("KEY_EP_DATA");
            mEpinfo.epId = epData._id;
            mEpinfo.epTitle = epData.a_title;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_study_info_dialog, container, false);
        // The hosting activity is kept for toasts and for the adapter's inflater, which the
        // network callbacks use after this method returns.
        mContext = getActivity();
        mHelper = new MyHelper(mContext);
        // Binding must come before init, because init configures mListView.
        ButterKnife.bind(this, mRoot);

        init();
        return mRoot;
    }

    void init() {
        mListView.setHasFixedSize(true);
        // A grid with one column lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mListView.setLayoutManager(layoutManager);

        if (Main.mAccountPref.getIsLogin()) { //로그인 된 상태이면
            mUserId = Main.mAccountPref.getUserEmail();
        }
        // The list stays empty until the request finishes and setEpinfo runs.
        getEPInfo();
    }

    @OnClick(R.id.iv_close)
    void closeDialog() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window exists by onStart, so its size is set here.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    void setEpinfo() {
        // Posted callbacks can arrive after the dialog is dismissed, and getActivity() and
        // getString need an attached fragment.
        if (!isAdded()) return; // 답이 오기 전에 닫힌 경우
        mTv_title.setText(epData.a_title);
        mTv_pgname.setText(epData.pg_name);
        Picasso.with(getActivity()).load(epData.a_thumbnail_image).into(mIv_albumart);

        // Four rows are always added: favorite, share, then like or cancel like, then download or
        // delete. For example, like_yn "Y" with the file already present gives favorite, share,
        // cancel like, delete download; a null like_yn gives like.
        mDatas.add(new MenuItem(R.id.action_bar_favorite, R.drawable.ic_star_32, R.string.lb_add_favorite));
        mDatas.add(new MenuItem(R.id.action_bar_share, R.drawable.ic_share_32, R.string.share));
        if ("Y".equals(mEpinfo.like_yn)) {
            mDatas.add(new MenuItem(R.id.action_bar_like_cancel, R.drawable.ic_like_32, R.string.lb_like_cancel));
        } else {
            mDatas.add(new MenuItem(R.id.action_bar_like, R.drawable.ic_like_32, R.string.lb_like));
        }
        // deleteFile derives the file name with the same PlayerUtil call, so the row shown here
        // and the file it deletes match.
        String fileName = PlayerUtil.getFileName(epData.a_mp3_url);
        File fileToPlay = new File(Main.DOWN_PATH, fileName);
        if (fileToPlay.exists()) { //이미 다운된 파일이라면...
            mDatas.add(new MenuItem(R.id.action_bar_down_delete, R.drawable.ic_download_32, R.string.download_delete));
        } else {
            mDatas.add(new MenuItem(R.id.action_bar_down, R.drawable.ic_download_32, R.string.download));
        }

        // The adapter is created only after all rows are added, so getItemCount sees the final
        // size.
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Unknown item ids fall through the switch and do nothing. dismiss runs after every choice,
     * while the like requests keep running and report back through mContext.
     */
    void startAction(int pos) {
        Log.d(TAG, "startAction");
        switch (mDatas.get(pos).itemId) {
            case R.id.action_bar_favorite:
                addFavorite();
                break;
            case R.id.action_bar_share:
                shareEp();
                break;
            case R.id.action_bar_like:
                addLike();
                break;
            case R.id.action_bar_like_cancel:
                removeLike();
                break;
            case R.id.action_bar_down:
                prepareDownload();
                break;
            case R.id.action_bar_down_delete:
                deleteFile();
                break;
        }

        dismiss();
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_pic;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_pic = itemView.findViewById(R.id.iv_image);

            // The position is read when the click happens, so it matches the row's current place
            // in mDatas.
            itemView.setOnClickListener(view -> startAction(getLayoutPosition()));
        }
    }

    /**
     * Each row shows the drawable and string resources of the MenuItem at the same position.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
        @NonNull
        @Override
        public StudyInfoDialogFragment.ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StudyInfoDialogFragment.ListItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.action_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StudyInfoDialogFragment.ListItemViewHolder holder, int position) {
            holder.iv_pic.setImageResource(mDatas.get(position).iconRid);
            holder.tv_title.setText(getString(mDatas.get(position).labelRid));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * itemId serves only as a switch key in startAction, iconRid is a drawable resource and
     * labelRid is a string resource.
     */
    class MenuItem {
        public int itemId;
        public int iconRid;
        public int labelRid;

        public MenuItem(int itemId, int iconRid, int labelRid) {
            this.itemId = itemId;
            this.iconRid = iconRid;
            this.labelRid = labelRid;
        }
    }

    /**
     * 해당 Ep의 정보를 가져옴
     */
    void getEPInfo() { //좋아요 정보를 가져오기 위함.
        String sEpId = epData._id + "";

        // The user id is URL-encoded, while the episode id is appended as is.
        String url = "https://service.example/voapod/rest/sunpod/EPJob.php?job_id=getEpInfo&ui=" + Uri.encode(mUserId) + "&ep_id=" + sEpId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, so every UI step is posted to the main
        // looper.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                mainHandler.post(() -> {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // On a network error the menu is still built, using the default like state.
                    setEpinfo();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // we are not in the main thread - UI changes should happen in the main thread
                // use .post or .postDelayed of a view to switch to main thread
                if (response.isSuccessful()) {
                    // The body is expected to be a JSON array of EPInfo, and only the first
                    // element's like_yn is used. For example, [{"like_yn":"Y"}] makes setEpinfo
                    // show cancel like, and an empty array leaves the flag unchanged.
                    String gsonStr = response.body().string();
                    try {
                        Type listType = new TypeToken<ArrayList<EPInfo>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().create();
                        final ArrayList<EPInfo> result = gson.fromJson(gsonStr, listType);

                        if (result != null && result.size() > 0) {
                            mEpinfo.like_yn = result.get(0).like_yn;
                        }
                        Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                        mainHandler.post(() -> {
                            setEpinfo();
                        });
                    } catch (Exception e) {
                        Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                        mainHandler.post(() -> {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            setEpinfo();
                        });
                        e.printStackTrace();
                    }
                } else {
                    // A non-success status is closed and reported through the same failure path.
                    // For example, status 404 shows the toast "HTTP 404".
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    //////////// 컨텍스트 메뉴 처리 ///////////////

    /**
     * 즐겨찾기에 추가함.
     */
    void addFavorite() {
        // The episode is stored under the "F_EPISODE" kind. A confirmation appears only for a
        // positive result; otherwise nothing is shown.
        long result = mHelper.addRecent("F_EPISODE", epData);
        if (result > 0) {
            Toast.makeText(mContext, R.string.msg_success_add, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 좋아요 추가
     */
    void addLike() { //좋아요 추가
        String sEpId = epData._id + "";
        // The same endpoint is used with job regLike and ly=Y.
        String url = "https://service.example/voapod/rest/sunpod/EPJob.php?job_id=regLike&ui=" + Uri.encode(mUserId) + "&ly=Y" + "&ep_id=" + sEpId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // But when the worker Thread tries to access the UI to show a Toast
                // you will see the exception
                Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                mainHandler.post(() -> {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // we are not in the main thread - UI changes should happen in the main thread
                // use .post or .postDelayed of a view to switch to main thread
                response.close();
                // A non-success status shows no message.
                if (response.isSuccessful()) {
                    Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                    mainHandler.post(() -> {
                        Toast.makeText(mContext, "좋아요에 추가 됐습니다.", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * 좋아요 취소
     */
    void removeLike() { //좋아요 취소
        String sEpId = epData._id + "";
        // The same endpoint is used with job removeLike and the same ly=Y parameter.
        String url = "https://service.example/voapod/rest/sunpod/EPJob.php?job_id=removeLike&ui=" + Uri.encode(mUserId) + "&ly=Y" + "&ep_id=" + sEpId;
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // But when the worker Thread tries to access the UI to show a Toast
                // you will see the exception
                Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                mainHandler.post(() -> {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // we are not in the main thread - UI changes should happen in the main thread
                // use .post or .postDelayed of a view to switch to main thread
                response.close();
                if (response.isSuccessful()) {
                    Handler mainHandler = new Handler(Looper.getMainLooper()); //메인 핸들러 생성
                    mainHandler.post(() -> {
                        Toast.makeText(mContext, "좋아요에서 삭제 됐습니다.", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * 공유 하는 버튼
     */
    void shareEp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a fixed link to the app, not to the episode.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.vallador.podsisun");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "썬팟 사용해 보세요~"));
    }

    void addLikeEpisode() {

    }

    /**
     * 다운로드 시작
     */
    void prepareDownload() {
        Article article = new Article();
        article.title = epData.a_title;
        article.subtitleUseYn = epData.a_script_yn;
        // Integer.parseInt throws NumberFormatException if the episode id is not numeric.
        article.feedId = Integer.parseInt(epData._id);
        article.imgLink = epData.a_thumbnail_image;
        article.audioLink = epData.a_mp3_url;
        article.feedTitle2 = epData.pg_name;

        download(article);
    }

    /**
     * 현재 파일을 삭제 함.
     */
    void deleteFile() {
        String fileName = PlayerUtil.getFileName(epData.a_mp3_url);
        File file = new File(Main.DOWN_PATH, fileName);
        if (file.exists()) {
            file.delete();
            Toast.makeText(mContext, R.string.msg_deleted_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Article is serialized to JSON and stored with the source URL and local file name as a
     * "job_download" job. The database is closed before the service is started with the start
     * action.
     */
    private void download(Article article) throws NullPointerException {
        String sourceUrl = article.getAudioLink();
        // The local name comes from PlayerUtil.getLocalFileName, which is a different call from
        // the getFileName used for the existence check in setEpinfo.
        String fileName = PlayerUtil.getLocalFileName(article.getAudioLink());

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(article);

        DBMaster dbm = new DBMaster(getActivity());
        dbm.open();
        dbm.insertJob("job_download", sourceUrl, fileName, json);
        dbm.close();

        Intent intent = new Intent(getActivity(), ValladorDownloadService.class);
        intent.setAction("com.vallador.podsisun.ACTION_DOWN_START");
        getActivity().startService(intent);
    }

    String getFileName() {
        // Returns null for a null or empty URL.
        if (TextUtils.isEmpty(epData.a_mp3_url)) return null;
        String fileName = null;
        try {
            // Takes the text after the last slash. For example, "a/b/c.mp3" gives "c.mp3"; a URL
            // with no slash gives lastIndexOf -1 + 1 = 0, so the whole string.
            fileName = epData.a_mp3_url.substring(epData.a_mp3_url.lastIndexOf("/")+1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;
    }
}
