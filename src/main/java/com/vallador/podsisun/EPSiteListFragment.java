/*
 * Lists sites for the current language, fetched with OkHttp, and opens a tapped site's address
 * through a view intent. getTopFeeds shows a TransparentDialog whose dismissal calls setData, then
 * fills topfeeds from the response on OkHttp's thread and dismisses the dialog; a failure shows a
 * toast and dismisses it too. setData attaches the TopFeedAdapter to the ListView and calls
 * mHelper.restoreState, which pairs with saveLastState in onPause under the same empty key. No
 * local copy is kept, so a failed request leaves the list empty.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vallador.podsisun.rssutil.Feed;
import com.vallador.podsisun.util.MyHelper;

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

public class EPSiteListFragment extends Fragment {
    String TAG = "EPSiteListFragment";

    ListView mListView;
    TopFeedAdapter mAdapter;
    MyHelper mHelper;
    Context mContext;
    TransparentDialog pd = null;
    /**
     * Null until getTopFeeds first runs. onCreateView checks that to decide whether to fetch, and
     * the adapter reads it on every getCount and getView.
     */
    ArrayList<Feed> topfeeds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(container == null) {
            return null;
        }

        mContext = getActivity();
        mHelper = new MyHelper(mContext);

        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.sitelist, container, false);
        // Created here but attached to the list only in setData, after getTopFeeds has assigned
        // topfeeds, since getCount reads its size.
        mAdapter = new TopFeedAdapter(R.layout.sitelistitem);

        mListView =  v.findViewById(android.R.id.list);

        // Fetches on first creation, and when the fragment is recreated with saved state (e.g.
        // after a rotation), since the new instance has no feeds.
        if(savedInstanceState == null || topfeeds == null) getTopFeeds();

        return v;
    }

    private void getTopFeeds() {
        final String url = "https://api.podcast.example/voapod/rest/EPSiteListForEbase.php?lang=" + MyHelper.getLang();
        Log.d(TAG, "request Url " + url);

        pd = new TransparentDialog(mContext);
        pd.show();
        // The failure path and the end of onResponse both dismiss the dialog, so setData runs even
        // when topfeeds is empty, and the ListView then shows its empty view.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setData();
            }
        });

        // Assigned before the request, so topfeeds is already non-null when the dismiss listener
        // reaches setData.
        topfeeds = new ArrayList<>();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.msg_check_network, Toast.LENGTH_LONG).show();
                                if(pd != null) pd.dismiss();
                            }
                        });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An error status is handled like a failed request: toast, then the empty list.
                if (!response.isSuccessful()) {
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
                            Feed feed = new Feed(tmp.getInt("feed_id"),
                                    tmp.getString("feed_title"),
                                    tmp.getString("feed_url"),
                                    tmp.getString("thumbnail"));
                            topfeeds.add(feed);

                            Log.d(TAG, tmp.getString("feed_url"));
                        }
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "JSONException " + e.getMessage());
                    e.printStackTrace();
                    if(pd != null) pd.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                    if(pd != null) pd.cancel();
                }

                // Runs after a possible cancel as well, so parsing always ends with the dialog
                // closed and setData reached through its listener.
                if(pd != null) pd.dismiss();
            }
        });
    }

    private void setData() {
        if(topfeeds == null) {
            return;
        }

        // Taken from this fragment's own layout, which is still there when the fragment is
        // detached before its request ends.
        LinearLayout emptyView = ((View) mListView.getParent()).findViewById(R.id.emptyView);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        // Called after the adapter is set so the rows it refers to exist; the empty key matches
        // the one onPause saves under.
        mHelper.restoreState(mListView, "");
    }

    /**
     * Only feedUrl is used. It is parsed as a URI and handed to ACTION_VIEW, and the system picks
     * the app that opens it.
     */
    private void startScriptView(int feedId, String feedTitle, String feedUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feedUrl)));
    }

    private class TopFeedAdapter extends BaseAdapter {
        private int layout;
        private LayoutInflater inflater;

        public TopFeedAdapter(int layout) {
            this.layout = layout;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return topfeeds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The lookups run only for a newly inflated row; a recycled row gets its holder back
            // through its tag.
            if(convertView == null) {
                convertView = inflater.inflate(layout, parent, false);
                holder = new ViewHolder();
                holder.iv_pic = convertView.findViewById(R.id.iv_pic);
                holder.tv_title = convertView.findViewById(R.id.tv_title);

                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();

            final Feed feed = topfeeds.get(position);

            // The bitmap is loaded asynchronously into the row's ImageView, which cancels the load
            // a recycled row still had running for its previous feed.
            Picasso.with(mContext).load(feed.getFeedImgUrl()).into(holder.iv_pic);
            holder.tv_title.setText(feed.getFeedTitle());

            // The listener is replaced on every bind, so a recycled row opens the site it shows
            // now.
            convertView.setOnClickListener(v -> {
                startScriptView(feed.getFeedId(), feed.getFeedTitle(), feed.getFeedUrl());
            });

            return convertView;
        }
    }

    /**
     * Resets the activity title to the site menu's title when this view is torn down; the cast
     * requires the host to be Main.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((Main)getActivity()).setTitle(R.string.ns_menu_english_site);
    }

    static class ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved only when onCreateView built the list; with no container both fields stay null and
        // nothing is saved.
        if(mListView != null && mHelper != null) mHelper.saveLastState(mListView, "");
    }
}
