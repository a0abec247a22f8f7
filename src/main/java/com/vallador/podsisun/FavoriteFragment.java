/*
 * Shows the Recent rows that DBMaster stores under "F_EPISODE" in a vertical list, plays a row
 * when it is tapped, and lets the user check rows and delete them through a contextual action
 * mode. onCreateView builds the list and calls init, which loads mDatas and attaches the adapter
 * only when rows exist. The adapter, the view holders, the selection count and deletion all share
 * mDatas, and each row's isChecked flag is the selection state. After any selection change,
 * showActionMode opens the mode, retitles it or finishes it. A tap sends a one-item play list to
 * ExoService, opens the ExoPlayer activity and then reports the play.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vallador.podsisun.model.MediaItem;
import com.vallador.podsisun.rssutil.Recent;
import com.vallador.podsisun.util.MyHelper;
import com.vallador.podsisun.util.PlayerUtil;
import com.vallador.podsisun.view.EmptyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FavoriteFragment extends Fragment {
    static String TAG = "FavoriteFragment";

    Context mContext;

    RelativeLayout mContainer;
    EmptyRecyclerView mListView;
    MyAdapter mAdapter = null;
    ArrayList<Recent> mDatas;
    MyHelper mHelper;

    /**
     * Opened and closed around each query in getData, so it is not held open between loads.
     */
    DBMaster db = null;

    /**
     * The action mode currently shown, or null when none is shown; showActionMode,
     * finishActionMode and onDestroyActionMode keep it in step with the screen.
     */
    ActionMode mMode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context must be set first, because the database, the helper and the layout manager
        // are all built from it.
        mContext = getActivity();
        db = new DBMaster(mContext);
        mHelper = new MyHelper(mContext);

        mContainer = (RelativeLayout) inflater.inflate(R.layout.recent_list, container, false);
        mListView = mContainer.findViewById(R.id.listView);
        mListView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        mListView.setLayoutManager(llm);

        LinearLayout emptyView = mContainer.findViewById(R.id.emptyView);
        TextView tv_msg = mContainer.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.msg_no_result);
        // The empty view is given to the list here, before any adapter exists.
        mListView.setEmptyView(emptyView);

        init();

        return mContainer;
    }

    private void init() {
        // The adapter is attached only when at least one row was found, so with zero rows the list
        // has no adapter at all.
        int count = getData("F_EPISODE");
        if (count > 0) {
            setData();
        }
    }

    private int getData(String type) {
        // The list created here is replaced at once by the one searchRecents returns. The returned
        // size is the caller's only signal of whether rows exist.
        mDatas = new ArrayList<>();

        db.open();
        mDatas = db.searchRecents(type);
        db.close();

        return mDatas.size();
    }

    private void setData() {
        // Guards against an unloaded list. The adapter itself reads the mDatas field on every
        // call, so it needs no list of its own.
        if (mDatas == null) return;

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Turns the Recent into a MediaItem for the player. The episode id becomes a string by
     * concatenation, so for example 42 becomes "42".
     */
    private void startPlayer(Recent recent) {
        String realUri = PlayerUtil.getPlayFileName(recent.ep_url);

        MediaItem item = new MediaItem();
        item.uri = realUri;
        item.feedId = recent.feed_key;
        item.sub_yn = recent.subtitleUseYn;
        item.feedTitle = recent.feed_title;
        item.eptitle = recent.ep_title;
        item.imgUrl = recent.image_url;
        item.epId = "" + recent.ep_id;

        ArrayList<MediaItem> mediaList = new ArrayList<>();
        mediaList.add(item);

        // The service receives a list holding just this item, with the current position set to 0,
        // the index of that only item.
        Intent intent = new Intent(getActivity(), ExoService.class);
        intent.setAction("com.vallador.podsisun.action.PLAY");
        Bundle b = new Bundle();
        b.putSerializable("com.vallador.podsisun.com.KEY_PLAY_LIST", mediaList);
        b.putInt("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", 0);
        intent.putExtras(b);
        getActivity().startService(intent);

        Intent i = new Intent(mContext, ExoPlayer.class);
        i.putExtra("KEY_VIDEO_PATH", item.uri);
        i.putExtra("KEY_VIDEO_TITLE", item.eptitle);
        i.putExtra("KEY_ALBUMART_URL", item.imgUrl);
        // Because the call goes through the activity, result code 102 comes back to the host
        // activity's onActivityResult and not to this fragment.
        getActivity().startActivityForResult(i, 102);

        searchCntPlus(recent);
    }

    // Reports the play to the server and records it in the recent-play list.
    private void searchCntPlus(Recent recent) {
        // Sends the request in the background. The reply is only closed, so neither its outcome
        // nor a failure changes anything here.
        String url = "https://api.example/voapod/rest/EPJob.php?job_id=searchCntPlus&ep_id="+String.valueOf(recent.ep_id);

        // A new client is built for every reported play.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
        // Runs straight after the request is queued and does not wait for the server's reply.
        mHelper.addRecent("P", recent);
    }

    /**
     * Deletes every checked row, reloads mDatas from the database and redraws. showActionMode then
     * recounts the selection on the reloaded list and finishes the mode if nothing is still
     * checked.
     */
    private void deleteItem() {
        ArrayList<Recent> recents = new ArrayList<>();
        for (Recent recent : mDatas) {
            if (recent.isChecked) {
                recents.add(recent);
            }
        }

        mHelper.deleteRecent("F_EPISODE", recents);

        getData("F_EPISODE");
        mAdapter.notifyDataSetChanged();

        showActionMode();
    }

    /**
     * Counts the rows whose isChecked flag is set. It runs over the whole list on every call.
     */
    private int getSelectItem() {
        int cnt = 0;
        for (Recent recent : mDatas) {
            if (recent.isChecked) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Starts the mode on the first selection and titles it with the count, so three checked rows
     * show "3". With no checked rows, the mode is finished.
     */
    private void showActionMode() {
        int count = getSelectItem();
        if (getSelectItem() > 0) {
            if (mMode == null) {
                // The host activity must be a Main for this cast to succeed.
                mMode = ((Main) getActivity()).startSupportActionMode(new AnActionModeOfEpicProportions());
            }
            mMode.setTitle("" + count);
        } else {
            finishActionMode();
        }
    }

    /**
     * Public so that code outside this fragment can close the mode. Clearing mMode lets the next
     * selection start a fresh mode.
     */
    public void finishActionMode() {
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
    }

    /**
     * The title and indicator change only when the page becomes visible while attached. The host
     * activity must be a Main.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null) {
            getActivity().setTitle(R.string.ns_menu_favorite);

            ((Main) getActivity()).setIndicator(true);
        }
    }



    /**
     * Every callback reads the mDatas field directly, so the list that getData assigns is picked
     * up by the next notifyDataSetChanged.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListItemViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.recent_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {
            Recent data = mDatas.get(position);

            holder.tv_feedTitle.setText(data.feed_title);
            holder.tv_title.setText(data.ep_title);
            holder.tv_desc.setText(data.ep_desc);
            // A checked row shows the check icon in place of its artwork. An unchecked row has its
            // image_url loaded by Picasso again.
            if (data.isChecked) {
                holder.iv_pic.setImageDrawable(getResources().getDrawable(R.drawable.ic_item_checked));
            } else {
                Picasso.with(mContext).load(data.image_url).into(holder.iv_pic);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Clears the isChecked flag on every row and redraws the whole list.
         */
        public void deseletAll() {
            for (int i=0; i<mDatas.size(); i++) {
                Recent data = mDatas.get(i);
                data.isChecked = false;
            }
            notifyDataSetChanged();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;
        TextView tv_title, tv_feedTitle, tv_desc;

        public ListItemViewHolder(View root) {
            super(root);
            iv_pic = root.findViewById(R.id.iv_pic);
            tv_title = root.findViewById(R.id.tv_title);
            tv_feedTitle = root.findViewById(R.id.tv_feedTitle);
            tv_desc = root.findViewById(R.id.tv_desc);

            // A tap on the row passes the full list and this position to Medias, then plays the
            // row at that position.
            root.setOnClickListener((View view) -> {
                new Medias().addMediaByRecents(mDatas, getAdapterPosition());
                startPlayer(mDatas.get(getAdapterPosition()));
            });

            // A tap on the image plays a 150 ms shrink animation and toggles the row only when the
            // animation ends. The adapter position is read at that moment.
            iv_pic.setOnClickListener((View view) -> {
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_top);
                anim.setDuration(150);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toggleChecked(getAdapterPosition());
                    }
                });
                root.startAnimation(anim);
            });
        }

        /**
         * Flips the row's isChecked flag, redraws the whole list so the icon changes, and updates
         * the action mode to match the new count.
         */
        private void toggleChecked(int position) {
            if (mDatas.get(position).isChecked) {
                mDatas.get(position).isChecked = false;
            } else {
                mDatas.get(position).isChecked = true;
            }
            mAdapter.notifyDataSetChanged();
            showActionMode();
        }
    }

    /**
     * Supplies the action mode's single delete item and removes the selection when the mode
     * closes.
     */
    private final class AnActionModeOfEpicProportions implements android.support.v7.view.ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {

            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, getString(R.string.lb_delete))
                    .setIcon(R.drawable.ic_content_discard)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Returning false tells the mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                deleteItem();
            }
            // Every item counts as handled; only the delete item runs any code.
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // When mMode is still set, the mode was closed from the bar itself, so all checks are
            // cleared and the mode is forgotten.
            if (mMode != null) {
                mAdapter.deseletAll();
                mMode = null;
            }
        }
    }
}
