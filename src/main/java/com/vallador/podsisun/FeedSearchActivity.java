package com.vallador.podsisun;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.vallador.podsisun.fragment.FeedInfo;

import java.util.ArrayList;

/**
 * Feed search: FeedSearchFragment asks for a keyword or a category and hands the feeds found to
 * showSearchResult, which shows them in FeedSearchResultFra. Back returns to the search.
 */
public class FeedSearchActivity extends AppCompatActivity {

    public static ArrayList<FeedInfo> mSearchFeeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ns_menu_search);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FeedSearchFragment())
                    .commit();
        }
    }

    public void showSearchResult(ArrayList<FeedInfo> feeds) {
        mSearchFeeds = feeds;
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new FeedSearchResultFra())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
