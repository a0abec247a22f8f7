/*
 * Shows the entries of type "P" read from DBMaster as a list, plays one when its row is tapped,
 * and lets the user check rows and delete them. onCreateView builds the list, then init loads the
 * rows with getData and attaches MyAdapter through setData. The fragment, the adapter and the view
 * holders all read the one shared mDatas list by position. Tapping a picture toggles that entry's
 * isChecked flag. showActionMode then counts the checked rows and opens, retitles or closes a
 * contextual action mode whose delete action calls deleteItem.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.ArrayList;

public class RecentFragment extends Fragment {
    static String TAG = "RecentFragment";
    Context mContext;
    /**
     * Shared by the adapter and the view holders, which read this field on each call, so when
     * getData swaps in a new list the next notifyDataSetChanged shows it.
     */
    ArrayList<Recent> mDatas;
    EmptyRecyclerView mListView;
    MyAdapter mAdapter = null;
    RelativeLayout mContainer;
    DBMaster db = null;
    /**
     * Non-null only while the contextual action mode is showing; showActionMode uses it to start
     * the mode once and reuse it afterwards.
     */
    ActionMode mMode;
    MyHelper mHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context and database helpers must be set before init runs, because getData opens db
        // immediately.
        mContext = getActivity();
        db = new DBMaster(mContext);
        mHelper = new MyHelper(mContext);

        mContainer = (RelativeLayout) inflater.inflate(R.layout.recent_list,
                container, false);
        mListView = mContainer.findViewById(R.id.listView);
        mListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        mListView.setLayoutManager(llm);

        LinearLayout emptyView = mContainer.findViewById(R.id.emptyView);
        TextView tv_msg = mContainer.findViewById(R.id.tv_msg);
        tv_msg.setText(R.string.msg_no_result);
        // The list is given the layout holding the no-result message set just above.
        mListView.setEmptyView(emptyView);
        init();
        return mContainer;
    }

    private void init() {
        // The same "P" type is passed again by deleteItem, so the loaded rows and the deleted rows
        // come from the same group.
        int cnt = getData("P");
        // With zero entries no adapter is attached at all, so mAdapter stays null.
        if(cnt > 0) {
            setData();
        }

    }

    private int getData(String type) {
        mDatas = new ArrayList<Recent>();

        // The database is opened only around the single query and closed before the rows are
        // logged and counted.
        db.open();
        mDatas = db.searchRecents(type);
        db.close();

        for(Recent data:mDatas) {
            Log.d(TAG, "Recent " + data.ep_id + " / " + data.ep_title);
        }

        return mDatas.size();
    }

    private void setData() {
        if(mDatas == null) return;

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recent_list_item, viewGroup, false);
            return new ListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int i) {
            // Rows are bound straight from mDatas by index, so toggled isChecked flags show up on
            // the next rebind.
            Recent recent = mDatas.get(i);

            holder.tv_title.setText(recent.ep_title);
            holder.tv_feedTitle.setText(recent.feed_title);
            holder.tv_desc.setText(recent.reg_date + "/" + recent.feed_key);
            // A checked row shows the check drawable in place of its image; when it is unchecked,
            // Picasso reloads image_url on the next bind.
            if(recent.isChecked) {
                holder.iv_pic.setImageDrawable(getResources().getDrawable(R.drawable.ic_item_checked));
            } else {
                Picasso.with(mContext).load(recent.image_url).into(holder.iv_pic);
            }
        }

        /**
         * Clears every entry's flag and rebinds all rows; onDestroyActionMode calls it when the
         * action mode closes.
         */
        public void deseletAll() {
            for(int i=0; i < mDatas.size(); i++) {
                mDatas.get(i).isChecked = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;
        TextView  tv_title;
        TextView  tv_feedTitle;
        TextView  tv_desc;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_feedTitle = itemView.findViewById(R.id.tv_feedTitle);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            // getAdapterPosition is read at click time. The whole list and that index go to
            // Medias, then that one entry is played.
            itemView.setOnClickListener((View view) -> {
                new Medias().addMediaByRecents(mDatas, getAdapterPosition());
                startPlayer(mDatas.get(getAdapterPosition()));
            });

            iv_pic.setOnClickListener((View view) -> {
                // The toggle waits for the 150 ms shrink animation to end, so the position is read
                // only when onAnimationEnd fires.
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink_from_top);
                animation.setDuration(150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toggleChecked(getAdapterPosition());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation);
            });
        }

        /**
         * Flips the flag, rebinds every row, then lets showActionMode recount, so checking a third
         * row retitles the mode to "3".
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
     * Builds a one-item playlist from the entry. ep_id becomes a string by concatenation, so 42
     * gives "42". The item goes to ExoService at position 0, and then the ExoPlayer screen is
     * opened through the activity with request code 102.
     */
    private void startPlayer(Recent recent) {
        ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();

        MediaItem item = new MediaItem();
        item.uri = PlayerUtil.getPlayFileName(recent.ep_url);
        item.feedId = recent.feed_key;
        item.sub_yn = recent.subtitleUseYn;
        item.feedTitle = recent.feed_title;
        item.eptitle = recent.ep_title;
        item.imgUrl = recent.image_url;
        item.epId = "" + recent.ep_id;
        mediaList.add(item);
        Intent serviceIntent = new Intent(getActivity(), ExoService.class);
        serviceIntent.setAction("com.vallador.podsisun.action.PLAY");
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.vallador.podsisun.com.KEY_PLAY_LIST", mediaList);
        bundle.putInt("com.vallador.podsisun.com.KEY_CURRENT_POSITIION", 0);

        serviceIntent.putExtras(bundle);
        getActivity().startService(serviceIntent);

        Intent playIntent = new Intent(mContext, ExoPlayer.class);
        playIntent.putExtra("KEY_VIDEO_PATH", item.uri);
        playIntent.putExtra("KEY_VIDEO_TITLE", item.eptitle);
        playIntent.putExtra("KEY_ALBUMART_URL", item.imgUrl);
        getActivity().startActivityForResult(playIntent, 102);
    }


    /**
     * Deletes the checked entries through MyHelper, reloads the list from the database and rebinds
     * the rows. showActionMode then recounts the checked entries in the reloaded list and closes
     * the mode when none remain.
     */
    private void deleteItem() {
        ArrayList<Recent> selectedItems = new ArrayList<Recent>();
        for(Recent recent : mDatas) {
            if(recent.isChecked) selectedItems.add(recent);
        }
        mHelper.deleteRecent("P", selectedItems);
        getData("P");
        mAdapter.notifyDataSetChanged();
        showActionMode();
    }

    private int getSelectItem() {
        int cnt = 0;
        for(Recent recent : mDatas) {
            if(recent.isChecked) cnt++;
        }
        return cnt;
    }


    /**
     * With one or more checked rows, the mode is started through Main on first use and titled with
     * the count. With none, the mode is finished.
     */
    private void showActionMode() {
        int cnt = getSelectItem();

        if(getSelectItem() > 0) {
            if (mMode == null) {
                mMode = ((Main)getActivity()).startSupportActionMode(new AnActionModeOfEpicProportions());
            }
            mMode.setTitle("" + cnt);
        } else {
            finishActionMode();
        }

    }

    /**
     * Clearing mMode after finishing lets the next selection start a new mode.
     */
    public void finishActionMode() {
        if (mMode != null) {
            mMode.finish();
            mMode = null;
        }
    }

    /**
     * Adds a single delete action when the mode is created. onPrepareActionMode returns false to
     * report no menu change. Closing the mode clears all selections while mMode is still set.
     */
    private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, getString(R.string.lb_delete)).setIcon(R.drawable.ic_content_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done.
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Any other item id is ignored, but true is still returned, which marks the
                    // click as handled.
                    deleteItem();
                    break;
                default:
                    break;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mMode != null) {
                mAdapter.deseletAll();
                mMode = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title and indicator change only when this page becomes visible while attached. The
        // activity is expected to be Main.
        if(isVisibleToUser && getActivity() != null) {
            getActivity().setTitle(R.string.ns_menu_recents);
            ((Main)getActivity()).setIndicator(true);
        }
    }

}
