/*
 * Shows which of three runtime permissions (storage write, audio recording, phone state) are not
 * yet granted, and asks for them when the allow button is tapped. On create, a background task
 * filters the full catalogue into mPermList and only then attaches the adapter, so the list shows
 * just the missing permissions. After the user answers the system dialog, a granted first result
 * starts a second task that creates the download folder and closes the activity. The adapter and
 * both tasks share mPermList and mContext.
 */
package com.vallador.podsisun.com;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.podsisun.Main;
import com.vallador.podsisun.R;
import com.vallador.podsisun.view.SimpleDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class PermissionListActivity extends AppCompatActivity {

    /**
     * Literal permission strings, equal to the platform's Manifest.permission values, used both
     * for grant checks and for the request array.
     */
    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	private static final String TAG = "PermissionListActivity";
    
    /**
     * Request code matched in onRequestPermissionsResult; other codes go to the superclass.
     */
    public static final int REQ_PERMISSION = 1;

    /**
     * Fixed catalogue in request order: storage first, then audio, then phone state; each title
     * and message is what its list row shows.
     */
    private ArrayList<PermissionDO> mPermListAll = new ArrayList<PermissionDO>() {
        {
            add(new PermissionDO(PERMISSION_WRITE_EXTERNAL_STORAGE, "저장공간 및 파일사용 권한", "방송다운로드와 재생을 위해 반듯이 반듯이 필요한 권한입니다.", false));
            add(new PermissionDO(PERMISSION_RECORD_AUDIO, "오디오 녹음", "사용자의 발음을 녹음하여 학습에 활용하기 위해 필요한 권한입니다.", false));
            add(new PermissionDO(PERMISSION_READ_PHONE_STATE, "전화 상태 확인 권한.", "전화수신 여부확인을 위해 필요한 권한입니다. 방송청취시 전화가 오면 자동으로 재생을 일시정지하게 합니다.", false));
        }
    };

    /**
     * Starts empty and is replaced by CheckGrantTask with the permissions still missing; until
     * that task finishes, the allow button sees an empty list.
     */
    private ArrayList<PermissionDO> mPermList = new ArrayList<>();

    private Context mContext;

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("필수 권한 요청");

        mContext = this;

        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the activity without requesting anything.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // 리사이클러 뷰 세팅
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        //어탭터 세팅
        mAdapter = new MyAdapter();

        // mPermList is filled off the main thread; setData attaches the adapter only in
        // onPostExecute, so rows bind against the filtered list.
        new CheckGrantTask().execute();

        // 버튼 클릭
        findViewById(R.id.btn_allow).setOnClickListener( view -> {
            requestPermissions();
        });
    }

    private void requestPermissions() {
        // When nothing is missing, or the check has not finished yet, a toast is shown instead of
        // an empty request.
        if ( mPermList.size() == 0 ) {
            Toast.makeText( mContext, "승인할 권한이 없습니다", Toast.LENGTH_LONG ).show();
            return;
        }

        // Example: with storage already granted, the array holds RECORD_AUDIO then
        // READ_PHONE_STATE, in catalogue order.
        String[] permissionArray = new String[mPermList.size()];
        for ( int i = 0; i < mPermList.size(); i++ ) {
            permissionArray[i] = mPermList.get( i ).permission;
        }

        // The user's answer arrives asynchronously in onRequestPermissionsResult with
        // REQ_PERMISSION.
        ActivityCompat.requestPermissions(this, permissionArray, REQ_PERMISSION);
    }

    private void setData() {
        mRecyclerView.setAdapter(mAdapter);
    }

    public static boolean isGranted(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install, so every check passes and
        // mPermList stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        Log.d(TAG, permission + "/" + (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission)));
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION:

                // Both loops only log; neither changes state.
                for (int result : grantResults) {
                    Log.d(TAG, "result " + (result == PackageManager.PERMISSION_GRANTED));
                }

                for(int i=0; i<permissions.length; i++){
                    Log.d(TAG, "onRequestPermissionsResult " + i + "/" + permissions[i] + "/" + grantResults[i] + "/" + (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED));
                }

                // Only the first result decides. An empty result array, which a cancelled dialog
                // yields, skips folder creation and leaves the activity open.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {
                    new CreateFolderTask().execute();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Rebuilds mPermList from mPermListAll in catalogue order; the returned value is always null
     * and unused.
     */
    public class CheckGrantTask extends AsyncTask<Object, Void, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {

            // Assigns a new list rather than clearing the old one; the adapter reads the field on
            // each call, so it sees the new list.
            mPermList = new ArrayList<>();
            for ( int i = 0; i < mPermListAll.size(); i++ ) {
                String permission = mPermListAll.get( i ).permission;
                if ( !isGranted( mContext, permission ) ) {
                    mPermList.add( mPermListAll.get( i ) );
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);

            setData();
        }
    }

    /**
     * Caches the title and message views of one row so binding does not search the layout again.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTv_title, mTv_msg;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            mTv_title = itemView.findViewById(R.id.tv_title);
            mTv_msg = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Reads mPermList on every call, so it reflects whichever list the field currently holds.
     */
    public class MyAdapter extends RecyclerView.Adapter<ListItemViewHolder> {
        private String TAG = "RecycleListAdapter";

        public MyAdapter(){}

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.permission_list_item, parent, false);
            return new ListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {

            holder.mTv_title.setText( mPermList.get( position ).title );
            holder.mTv_msg.setText( mPermList.get( position ).notiMsg );
        }

        @Override
        public int getItemCount() {
            return mPermList.size();
        }
    }

    // 권한 정보 담당 DO
    class PermissionDO {

        String permission;
        String title;
        String notiMsg;
        boolean isSelected = false;

        public PermissionDO(String permission, String title, String notiMsg, boolean isSelected) {
            this.permission = permission;
            this.title = title;
            this.notiMsg = notiMsg;
            this.isSelected = isSelected;
        }
    }
    
    /**
     * Creates Main.DOWN_PATH, including parent directories, if it is absent, then closes the
     * activity whether or not mkdirs succeeded.
     */
    class CreateFolderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // 폴더 생성 부분
            File dirFile = new File( Main.DOWN_PATH );
            Log.d(TAG, "down folder exists: " + dirFile.getAbsolutePath() + "/" + dirFile.exists());

            if(!dirFile.exists()) {
                boolean result = dirFile.mkdirs();
                Log.d(TAG, "down folder : " + dirFile.getAbsolutePath() + "/" + result);
            }

            dirFile = new File( Main.DOWN_PATH );
            Log.d(TAG, "NO_MEDIA_PATH exists: " + dirFile.getAbsolutePath() + "/" + dirFile.exists());

            if(!dirFile.exists()) {
                boolean result = dirFile.mkdirs();
                Log.d(TAG, "NO_MEDIA_PATH folder : " + dirFile.getAbsolutePath() + "/" + result);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Closing here returns the user to the previous screen once the folder step is done.
            finish();
        }
    }
}
