/*
 * Shows one podcast feed's header, with title, image and a subscription button. It also hosts
 * `EPEpisodeListFragment`, giving it the same intent extras. As the app bar collapses, the info
 * view fades and the feed title moves into the toolbar. For a logged-in user the activity asks a
 * REST endpoint for the subscription state. The subscribe and cancel buttons then send the new
 * state back to the server. OkHttp callbacks run off the main thread, so every view change they
 * cause is posted back to the UI thread. `mFeedInfo` is the state shared between the network
 * callbacks and the view updates.
 */
package com.vallador.podsisun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.vallador.podsisun.com.AccountPref;
import com.vallador.podsisun.com.PromotionHelper;
import com.vallador.podsisun.fragment.FeedInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EPEpisodeListActivity extends AppCompatActivity {
    final String TAG = "EPEpisodeListActivity";
    /**
     * Passed to `startActivityForResult` when a click needs a login first.
     */
    public static final int REQ_LOGIN_ACTIVITY = 110;

    private Context mContext;
    private AccountPref mAccountPref;

    @BindView(R.id.adContainer) LinearLayout mAdContainer;
    @BindView(R.id.iv_logoImage) ImageView mIv_logoImage;
    @BindView(R.id.toolbar_layout) CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.app_bar) AppBarLayout mAppBarLayout;
    @BindView(R.id.ep_info_view) LinearLayout mEpInfoView;
    @BindView(R.id.tv_feed_title) TextView mTv_feedTitle;
    @BindView(R.id.btn_subscribe) Button mBtn_subscribe;
    @BindView(R.id.btn_cancel_subscribe) Button mBtn_cancelSubscribe;

    /**
     * The app bar state from the most recent offset callback. It is null until the first callback.
     */
    private State state;
    private FeedInfo  mFeedInfo;

    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epepisode_list);

        // Must follow `setContentView`, since the generated binding looks up the `@BindView` views
        // in the inflated layout.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;

        //goto EP List Fragment
        Bundle extras = getIntent().getExtras();
        // Created even without extras, so later code can read `mFeedInfo` safely. In that case
        // `feedId` and `feedTitle` stay null and no fragment is added.
        mFeedInfo = new FeedInfo();
        if (extras != null) {
            mFeedInfo.feedId = extras.getString("feedId");
            mFeedInfo.feedTitle = extras.getString("feedTitle");
            extras.getString("feedUrl");
            String feedImageUrl = extras.getString("feedImageUrl");
            Log.d(TAG, "onCreate : " + mFeedInfo.feedId + "/" + mFeedInfo.feedTitle);

            mTv_feedTitle.setText(mFeedInfo.feedTitle);
            if(!TextUtils.isEmpty(feedImageUrl)) {
                Picasso.with(EPEpisodeListActivity.this).load(feedImageUrl).into(mIv_logoImage);
            }

            Fragment fragment = new EPEpisodeListFragment();
            // The fragment receives the full extras bundle, including `feedId`, as its arguments.
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, EPEpisodeListFragment.class.getSimpleName())
                    .commit();
        }

        // Must be created before `init()`, because `init()` calls `getFeedInfo()`, which reads the
        // login state from it.
        mAccountPref = new AccountPref(mContext);

        // Banner ad
        if(Main.mIsPurchaseAdFree == false) {
            PromotionHelper promotion = new PromotionHelper(this);
            promotion.initBanner();
        }

        init();
    }

    void init(){
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With a range of 300 and verticalOffset = -150, the ratio is 0.5, so the
                // info view is half transparent.
                float ratio = ((float) Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();

                // Alpha is 1 when fully expanded and 0 when fully collapsed.
                mEpInfoView.setAlpha(1.0f-ratio);

                if (verticalOffset == 0) {
                    if (state != State.EXPANDED) {
                    }
                    state = State.EXPANDED;
                    mToolbarLayout.setTitle("");

                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                    }
                    state = State.COLLAPSED;
                    mToolbarLayout.setTitle(mFeedInfo.feedTitle);

                } else {
                    if (state != State.IDLE) {
                    }
                    state = State.IDLE;
                    mToolbarLayout.setTitle("");

                }
            }
        });

        getFeedInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /* -------------- RESTful API --------------- */
    void getFeedInfo(){
        // Without a login no request is made, so the buttons keep their layout's initial
        // visibility.
        if(!mAccountPref.getIsLogin()) return;

        String userId = mAccountPref.getUserEmail();
        // Only the user id is URL-encoded. `feedId` goes into the query as it is.
        String url = "https://api.example/voapod/rest/sunpod/feedInfo.php?fi=" + mFeedInfo.feedId + "&ui=" + Uri.encode(userId);

        OkHttpClient client = new OkHttpClient();
        Request getReq = new Request.Builder().url(url).build();
        Call call = client.newCall(getReq);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {
                if (res.isSuccessful()) {
                    String jsonString = res.body().string();
                    try {
                        // The server replies with a JSON array of feed info, and only the first
                        // element's `sub_yn` is used.
                        Type listType = new TypeToken<ArrayList<FeedInfo>>(){}.getType();
                        Gson gson = new GsonBuilder().create();
                        ArrayList<FeedInfo> infoList = gson.fromJson(jsonString, listType);

                        if(infoList != null && infoList.size() > 0) {
                            // Written on OkHttp's callback thread. The view is then updated on the
                            // UI thread, because views must not be touched from this thread.
                            mFeedInfo.sub_yn = infoList.get(0).sub_yn;
                            runOnUiThread(() -> {
                                setFeedInfo();
                            });
                        }
                    }catch (Exception e){
                        // Parse errors are shown as a toast. The toast is posted to the main
                        // looper because this callback is not on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post( () -> {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        });
                        e.printStackTrace();
                    }
                }
                // Closes the response whether or not the status was successful.
                res.close();
            }
        });
    }

    void setFeedInfo(){
        // Only the exact value "N" shows the subscribe button. Any other value, such as "Y", shows
        // the cancel button instead.
        if(mFeedInfo == null || mFeedInfo.sub_yn.equals("N")) {
            mBtn_subscribe.setVisibility(View.VISIBLE);
            mBtn_cancelSubscribe.setVisibility(View.GONE);
        }else {
            mBtn_subscribe.setVisibility(View.GONE);
            mBtn_cancelSubscribe.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_subscribe)
    void onClickSubscribe(){
        // A user who is not logged in goes to the login screen, and no request is sent for this
        // click.
        if(!mAccountPref.getIsLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQ_LOGIN_ACTIVITY);
        }else {
            procressSubscribe("Y");
        }
    }

    @OnClick(R.id.btn_cancel_subscribe)
    void onClickCancelSubscribe(){
        if(!mAccountPref.getIsLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQ_LOGIN_ACTIVITY);
        }else {
            procressSubscribe("N");
        }
    }

    void procressSubscribe(String subYn){
        String userId = mAccountPref.getUserEmail();
        // The `sy` query value carries the new state, "Y" to subscribe or "N" to cancel.
        String url = "https://api.example/voapod/rest/sunpod/regSubscribe.php?"
                + "fi=" + mFeedInfo.feedId + "&ui=" + Uri.encode(userId) + "&sy=" + subYn;
        Log.d(TAG, "procressSubscribe : " + url);

        OkHttpClient client = new OkHttpClient();
        Request getReq = new Request.Builder().url(url).build();
        Call call = client.newCall(getReq);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing releases only the body, so the status code checked next can still be
                // read.
                response.close();
                if (response.isSuccessful()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The local state changes only after the server reports success. On failure,
                    // or when the server returns an error status, the buttons stay as they were.
                    handler.post( () -> {
                        mFeedInfo.sub_yn = subYn;
                        setFeedInfo();
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
