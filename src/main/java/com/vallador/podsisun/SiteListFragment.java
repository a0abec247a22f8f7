/*
 * Fetches a list of feeds as JSON over OkHttp and shows them in a two-column grid. getTopFeeds
 * shows a TransparentDialog and sends the request. The OkHttp callback fills topfeeds off the main
 * thread and then dismisses the dialog. The dialog's dismiss listener calls setData, which
 * attaches the adapter, so the grid is built only after the request has finished, whether it
 * succeeded or failed. Tapping a feed whose link type is "market" opens the store page for that
 * feed.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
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

public class SiteListFragment extends Fragment {
    private OnSiteListInteractiveListener mListener;
    private Context mContext;
    private EmptyRecyclerView mListView;
    /**
     * Filled by the OkHttp callback and read by the adapter only after the dialog is dismissed,
     * which happens once the fill has stopped.
     */
    ArrayList<Feed> topfeeds;
    private SiteListAdapter mAdapter;
    private final String TAG = "SiteListFragment";

    /**
     * The loading dialog; dismissing it is what attaches the adapter.
     */
    TransparentDialog pd = null;

    public SiteListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_site_list, container, false);
        mContext = getActivity();

        init(v);
        getTopFeeds();

        return v;
    }


    private void init(View v) {
        mListView = v.findViewById(R.id.listView);
        mListView.setHasFixedSize(true);
        // GridLayoutManager is a LinearLayoutManager, so vertical orientation still applies, here
        // with two columns.
        LinearLayoutManager llm = new GridLayoutManager(mContext, 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        mListView.setLayoutManager(llm);

        LinearLayout emptyView = v.findViewById(R.id.emptyView);
        TextView tv_msg = v.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.msg_no_result);
        mListView.setEmptyView(emptyView);
    }

    private void getTopFeeds() {
        topfeeds = new ArrayList<>();

        String urlString = "https://api.example/voapod/rest/podenglish_newspapers.php";
        // The query adds the language from MyHelper.getLang.
        urlString += "?lang=" + MyHelper.getLang();

        pd = new TransparentDialog(mContext);
        pd.show();
        // Every outcome of the request below ends in a dismiss, so the adapter is attached even
        // after a failure, with an empty or partly filled list.
        pd.setOnDismissListener(dialog -> {
            setData();
        });

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlString).build();

        // enqueue returns at once. Only onFailure posts back to the main looper, which the Toast
        // needs.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException throwable) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(mContext, R.string.msg_check_network, Toast.LENGTH_LONG).show();
                    if(pd!=null) pd.dismiss();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful status closes the response and dismisses the dialog without
                // parsing, leaving topfeeds empty.
                if (!response.isSuccessful()) {
                    response.close();
                    if(pd!=null) pd.dismiss();
                    return;
                }
                try {
                    String rslt = response.body().string();
                    JSONObject jo = new JSONObject(rslt);
                    // The body must be an object with a "data" array. If an element lacks _id,
                    // title, site_url, news_image_url or link_type, a JSONException ends the loop,
                    // and the feeds already added stay in topfeeds.
                    JSONArray array = jo.getJSONArray("data");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            Feed f = new Feed(object.getInt("_id"), object.getString("title"), object.getString("site_url"), object.getString("news_image_url"));
                            f.linkType = object.getString("link_type");
                            topfeeds.add(f);
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException " + e.getMessage());
                    e.printStackTrace();
                    // cancel is followed by the dismiss after the try block.
                    if(pd!=null) pd.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(pd!=null) pd.cancel();
                }
                if(pd!=null) pd.dismiss();
            }
        });
    }

    private void setData() {
        if(topfeeds == null) return;
        mAdapter = new SiteListAdapter();
        mListView.setAdapter(mAdapter);
    }

    public class SiteListAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.book_list_item, viewGroup, false);
            return new ListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int i) {
            holder.tv_title.setText(topfeeds.get(i).getFeedTitle());
            // The second text line shows the feed URL.
            holder.tv_auth.setText(topfeeds.get(i).getFeedUrl());

            Picasso.with(mContext).load(topfeeds.get(i).getFeedImgUrl()).into(holder.iv_book_cover);
        }

        @Override
        public int getItemCount() {
            return topfeeds.size();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView       iv_book_cover;
        TextView        tv_title;
        TextView        tv_auth;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);

            iv_book_cover = itemView.findViewById(R.id.iv_book_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_auth = itemView.findViewById(R.id.tv_auth);

            itemView.setOnClickListener((View view) -> {
                // The position is read at click time rather than bind time.
                startScriptView(getAdapterPosition());
            });

        }
    }

    private void startScriptView(int postion) {
        Feed feed = topfeeds.get(postion);
        if(feed.linkType.equals("market")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+feed.getFeedUrl()));
            startActivity(intent);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, the cast failure is only printed and
        // mListener stays null.
        try {
            mListener = (OnSiteListInteractiveListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host implements this to receive the tapped position and its Feed.
     */
    public interface OnSiteListInteractiveListener {
        public void onSiteListListener(int position, Feed feed);
    }

}
