/*
 * Shows the feeds of one feeder group, passed in under FEEDER_GBN, in a vertical RecyclerView, and
 * opens a feed's episode list when a row is tapped. onCreateView builds the list and calls
 * getTopFeeds. getTopFeeds shows a TransparentDialog and requests the group's feeds with OkHttp.
 * Both the failure path and the end of response parsing dismiss that dialog, and its dismiss
 * listener is what fills the list. Fetched feeds are written to the local store through MyHelper,
 * and when the request yields none the list falls back to what that store returns.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vallador.podsisun.com.Constants;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.view.EmptyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPFeedListFragment extends Fragment {
    String TAG = "EPFeedListFragment";
    private static final String FEEDER_GBN = "FEEDER_GBN";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreateView and sent as the fg query parameter of the request.
     */
    String mFeederGbn;

    EmptyRecyclerView mListView;
    MyAdapter mAdapter;
    MyHelper mHelper;
    Context mContext;
    TransparentDialog pd = null;
    /**
     * Backs the adapter. getTopFeeds replaces it with an empty list before each request, the
     * response thread appends to it, and the dismiss listener may swap in the locally stored list.
     */
    ArrayList<Feed> topfeeds;
    Handler handler = new Handler();

    private OnEPFeedListInteractiveListener mListener;

    /**
     * The values travel in a Bundle so they are still there when the system recreates the
     * fragment; onCreateView reads FEEDER_GBN back.
     */
    public static EPFeedListFragment newInstance(String feederGbn, String param2) {
        EPFeedListFragment fragment = new EPFeedListFragment();
        Bundle args = new Bundle();
        args.putString(FEEDER_GBN, feederGbn);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach a view, so no layout is built and no
        // request is made.
        if(container == null) return null;
        if(getArguments() != null) {
            mFeederGbn = getArguments().getString(FEEDER_GBN);
        }
        Log.d(TAG, "onCreateView : " + mFeederGbn);

        mContext = getActivity();
        mHelper = new MyHelper(mContext);

        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.topfeedlist, container, false);
        mAdapter = new MyAdapter();

        mListView =  v.findViewById(R.id.listView);
        mListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext) ;
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        mListView.setLayoutManager(llm);
        mListView.setEmptyView(v.findViewById(R.id.emptyView));

        // Started only after mListView exists, because the dismiss listener reaches setData, which
        // uses it.
        getTopFeeds();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener only leaves mListener null; setEpisodeList
        // checks for null before notifying.
        try {
            mListener = (OnEPFeedListInteractiveListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void getTopFeeds() {
        final String url = "https://api.podcast.example/voapod/rest/EPFeedList_new.php?fg=" + mFeederGbn + "&appVerCode=" + Main.APP_VERSION_CODE;

        // The dialog and its listener are set up before the request is enqueued, since the
        // callbacks end by dismissing it and that dismissal drives setData.
        pd = new TransparentDialog(mContext);
        pd.show();
        pd.setOnDismissListener(dialog -> {
            // Empty means the request failed or returned no rows. The stored list is used then,
            // and if that is empty too, setData is skipped and no adapter is set on the list.
            if(topfeeds == null || topfeeds.size() <= 0) {
                //LOCAL 개인별 저장 DB에서 데이터 가져오기
                topfeeds = mHelper.getFeedList();
                if(topfeeds != null && topfeeds.size() > 0) setData();
            }
            else {
                setData();
                // Only a non-empty fetched list reaches addFeedList, so a failed request does not
                // write an empty list to the store.
                mHelper.addFeedList(topfeeds); //LOCAL 개인별 저장 DB
            }
        });

        // Reset before enqueueing so the dismiss listener can tell this request's empty result
        // from data held before.
        topfeeds = new ArrayList<>();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs enqueue callbacks off the main thread, so the toast and the
                // dismissal are posted to the main looper.
                new Handler(Looper.getMainLooper())
                        .post(() -> {
                            Toast.makeText(mContext, R.string.msg_check_network, Toast.LENGTH_LONG).show();
                            if(pd != null) pd.dismiss();
                        });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status is handled like a failed request: toast, then the local list.
                if(!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray jArray = jsonObject.getJSONArray("data");
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject tmp = jArray.getJSONObject(i);
                            // Each getInt or getString throws if its key is missing or can't be
                            // converted, which ends the loop. With five rows where the third lacks
                            // thumbnail, topfeeds keeps the first two, and those are shown and
                            // stored.
                            Feed feed = new Feed(tmp.getInt("feed_id"),
                                    tmp.getString("feed_title"),
                                    tmp.getString("feed_key"),
                                    tmp.getString("thumbnail"));
                            // numberData1 becomes the count in the row label; numberData2 only
                            // decides whether the row shows New.
                            feed.numberData1 = tmp.getInt("feed_cnt");
                            feed.numberData2 = tmp.getInt("feed_new_cnt");
                            feed.feedDescription = tmp.getString("lately_feed_title");
                            topfeeds.add(feed);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                // Dismissed even after a parse error, so the dismiss listener decides between the
                // fetched and the stored feeds.
                if(pd != null) pd.dismiss();
            }
        });
    }

    private void setData() {
        if(topfeeds == null) return;
        // Taken from this fragment's own layout: the activity holds every tab's list, and it is
        // gone once the fragment is detached before its request ends.
        LinearLayout emptyView = ((View) mListView.getParent()).findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        // A fresh adapter is set each time, so the list rebinds from whatever topfeeds holds now.
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds an EPEpisodeListFragment over this one in R.id.content. The tapped feed's id, title,
     * url and image url go in as string arguments. The transaction goes on the back stack so Back
     * removes it.
     */
    private void setEpisodeList(int position) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        EPEpisodeListFragment df = new EPEpisodeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feedId", String.valueOf(topfeeds.get(position).getFeedId()));
        bundle.putString("feedTitle", topfeeds.get(position).getFeedTitle());
        bundle.putString("feedUrl", topfeeds.get(position).getFeedUrl());
        bundle.putString("feedImageUrl", topfeeds.get(position).getFeedImgUrl());
        df.setArguments(bundle);
        ft.add(R.id.content, df, EPEpisodeListFragment.class.getName());
        ft.addToBackStack(null);
        ft.commit();

        // commit only schedules the transaction, so the episode list may not be showing yet when
        // the host reacts.
        if(mListener != null) mListener.onEPFeedListListener(Constants.EVENT_OPEN, topfeeds.get(position));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnEPFeedListInteractiveListener {
        public void onEPFeedListListener(int eventType, Feed feed);
    }

    /**
     * Reads topfeeds at bind time, so it has to be replaced or notified whenever that list
     * changes; setData does both.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.topfeedlistitem, parent, false);
            return new ListItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
            Feed feed = topfeeds.get(position);
            Picasso.with(mContext)
                    .load(feed.getFeedImgUrl())
                    .into(holder.iv_pic);
            holder.tv_title.setText(feed.getFeedTitle());
            holder.tv_feedCnt.setText("방송 " + feed.numberData1 + "개");
            holder.tv_latelyFeedTitle.setText(feed.feedDescription);
            // Both branches set the text because holders are reused. Without the else, a row that
            // showed New would keep it for a feed whose feed_new_cnt is 0.
            if(feed.numberData2 > 0 ) holder.tv_feedNewCnt.setText("New");
            else holder.tv_feedNewCnt.setText("");
        }

        @Override
        public int getItemCount() {
            return topfeeds.size();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_feedNewCnt, tv_title, tv_feedCnt, tv_latelyFeedTitle;

        public ListItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setClickable(true);

            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_feedCnt = itemView.findViewById(R.id.tv_feedCnt);
            tv_feedNewCnt = itemView.findViewById(R.id.tv_feedNewCnt);
            tv_latelyFeedTitle = itemView.findViewById(R.id.tv_latelyFeedTitle);

            // Set once per holder. getAdapterPosition is read at tap time, so a recycled holder
            // opens the feed it shows now, not the one it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEpisodeList(getAdapterPosition());
                }
            });
        }
    }
}
