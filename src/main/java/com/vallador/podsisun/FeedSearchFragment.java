/*
 * Provides the feed search screen: a keyword box above a one-column list of categories taken from
 * FeedCategory. The keyboard's search action sends the keyword, and a tap on a category sends its
 * catIndex; both go to the same SPFeedSearch endpoint with a different gbn value. Gson parses each
 * successful reply into FeedInfo objects on OkHttp's thread, and the result is then posted to the
 * main looper, stored in mFeeds and passed to the host FeedSearchActivity through
 * showSearchResult. An empty or null result shows a toast. A failed call or an unsuccessful reply
 * leaves the screen unchanged.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallador.podsisun.fragment.FeedInfo;
import com.vallador.podsisun.model.FeedCategory;
import com.vallador.podsisun.view.ClearEditText;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedSearchFragment extends Fragment {
    final String TAG = "FeedSearchFragment";
    /**
     * Cast from getActivity, so the host must be a FeedSearchActivity.
     */
    FeedSearchActivity mParent;
    Context mContext;

    View root;
    @BindView(R.id.listView) RecyclerView mListView;
    MyAdapter mAdapter;
    ArrayList<FeedCategory> mDatas;
    /**
     * The latest search result. It is written only from tasks posted to the main looper.
     */
    ArrayList<FeedInfo> mFeeds;

    @BindView(R.id.et_keyword) ClearEditText mEt_keyword;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_feed_search, container, false);
        // Fills the @BindView fields, so it must run before mListView or mEt_keyword is used.
        ButterKnife.bind(this, root);
        mContext = getActivity();
        mParent = (FeedSearchActivity) getActivity();

        mListView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the categories out as a single column.
        GridLayoutManager llm = new GridLayoutManager(mContext, 1);
        mListView.setLayoutManager(llm);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);

        init();

        return root;
    }

    void init() {
        // Only the search action is handled; for any other action, returning false leaves the
        // default handling in place.
        mEt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword();
                    return true;
                }
                return false;
            }
        });

        FeedCategory fc = new FeedCategory();
        // These categories are the rows the adapter shows.
        mDatas = fc.getCategories();
    }

    void searchKeyword() {
        String keyword = mEt_keyword.getText().toString();
        // An empty keyword shows a toast and sends nothing.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(mContext, "검색어를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyword is encoded with Uri.encode, so a space becomes %20. The app version code is
        // also sent.
        String url = "https://api.example/voapod/rest/sunpod/SPFeedSearch.php?gbn=GBN_TITLE&key="+Uri.encode(keyword)+"&appVerCode=" + Main.APP_VERSION_CODE;
        Log.d(TAG, "getData Array.length() " + url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful reply is read and parsed. Every reply is closed afterwards.
                if (response.isSuccessful()) {
                    String body = response.body().string();

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<FeedInfo>>() {}.getType();
                    // This search's result is kept apart until the task posted to the main
                    // looper below sets mFeeds, so an overlapping search cannot swap it.
                    ArrayList<FeedInfo> feeds = gson.fromJson(body, listType);

                    // OkHttp runs this callback off the main thread, so mFeeds and the views are
                    // changed only from the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        mFeeds = feeds;
                        if (mFeeds != null && mFeeds.size() > 0) {
                            Log.d(TAG, "onResponse mFeeds size : " + mFeeds.size());
                            setData();
                            // The keyboard is hidden only after a keyword search that returns
                            // results.
                            hideKeyboard();
                        } else {
                            Toast.makeText(mContext, "검색된 자료가 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                response.close();
            }
        });
    }

    /**
     * Works like searchKeyword, but sends gbn=GBN_CAT with the category's integer index as the
     * key, so index 3 sends key=3. It leaves the keyboard as it is.
     */
    void searchFeed(int catIndex) {
        Log.d(TAG, "searchFeed " + catIndex);
        String url = "https://api.example/voapod/rest/sunpod/SPFeedSearch.php?gbn=GBN_CAT&key="+catIndex+"&appVerCode=" + Main.APP_VERSION_CODE;
        Log.d(TAG, "getData Array.length() " + url);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<FeedInfo>>() {}.getType();
                    ArrayList<FeedInfo> feeds = gson.fromJson(body, listType);

                    new Handler(Looper.getMainLooper()).post(() -> {
                        mFeeds = feeds;
                        if (mFeeds != null && mFeeds.size() > 0) {
                            Log.d(TAG, "onResponse mFeeds size : " + mFeeds.size());

                            setData();
                        } else {
                            Toast.makeText(mContext, "검색된 자료가 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                response.close();
            }
        });
    }

    /**
     * The host decides how to show the result list it is given.
     */
    void setData() {
        mParent.showSearchResult(mFeeds);
    }

    /**
     * Hides the soft keyboard for the window that holds the keyword box.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mParent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEt_keyword.getWindowToken(), 0);
    }


    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ListItemViewHolder viewHolder = new ListItemViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_feed_category_item, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, final int position) {
            holder.tv_title.setText(mDatas.get(position).title);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ListItemViewHolder(View root) {
            super(root);
            root.setClickable(true);
            tv_title = (TextView) root.findViewById(R.id.tv_title);

            // Only the title text starts a search. The category index is read from the row's
            // position at the time of the click.
            tv_title.setOnClickListener((View v)-> {
                int catIndex = mDatas.get(getAdapterPosition()).catIndex;
                searchFeed(catIndex);
            });
        }
    }
}
