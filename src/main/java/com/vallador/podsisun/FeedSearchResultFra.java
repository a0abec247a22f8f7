/*
 * Shows the search result feeds in one column, each with a title and a thumbnail, and opens
 * EPEpisodeListActivity for a feed when its row is tapped. The list is taken from the static
 * FeedSearchActivity.mSearchFeeds while the view is created, so that field must be filled before
 * this fragment's view is built.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.vallador.podsisun.fragment.FeedInfo;

import java.util.ArrayList;

public class FeedSearchResultFra extends Fragment {
    Context mContext;

    @BindView(R.id.listView) RecyclerView mListView;
    MyAdapter mAdapter;
    ArrayList<FeedInfo> mDatas;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed_search_result, container, false);
        ButterKnife.bind(this, root);
        mContext = getActivity();
        // Keeps a reference to the static list and not a copy. If that list is changed in place,
        // the change shows here once the list is redrawn; if the field is later given a new list,
        // this fragment does not see it.
        mDatas = FeedSearchActivity.mSearchFeeds;

        init();

        return root;
    }

    void init() {
        mListView.setHasFixedSize(true);
        GridLayoutManager llm = new GridLayoutManager(mContext, 1);
        mListView.setLayoutManager(llm);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Sends the feed id, the title and the thumbnail URL as the extras "feedId", "feedTitle" and
     * "feedImageUrl".
     */
    void startEpisodeList(FeedInfo feed) {
        Intent intent = new Intent(mContext, EPEpisodeListActivity.class);
        intent.putExtra("feedId", feed.feedId);
        intent.putExtra("feedTitle", feed.feedTitle);
        intent.putExtra("feedImageUrl", feed.thumbnail);
        startActivity(intent);
    }


    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListItemViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_feed_search_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, final int position) {
            FeedInfo feed = mDatas.get(position);
            holder.tv_title.setText(feed.feedTitle);
            // An empty or null thumbnail shows the launcher icon directly, after cancelling a load
            // the recycled row may still have running. A failed image load falls back to the same
            // icon.
            if (TextUtils.isEmpty(feed.thumbnail)) {
                Picasso.with(mContext).cancelRequest(holder.iv_feedImage);
                holder.iv_feedImage.setImageResource(R.drawable.ic_sunpod_launcher);
            } else {
                Picasso.with(mContext).load(feed.thumbnail)
                        .error(R.drawable.ic_sunpod_launcher)
                        .into(holder.iv_feedImage);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_feedImage;

        public ListItemViewHolder(View root) {
            super(root);
            root.setClickable(true);
            tv_title = root.findViewById(R.id.tv_title);
            iv_feedImage = root.findViewById(R.id.iv_feedImage);
            // A tap anywhere on the row opens the feed at the row's current adapter position.
            root.setOnClickListener((View v)-> {
                startEpisodeList(mDatas.get(getAdapterPosition()));
            });
        }
    }
}
