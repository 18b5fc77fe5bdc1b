/*
 * Displays a list of AIMusicListItemResponse entries received through the launching Intent under
 * "result_data", with a back button and a banner ad. All setup runs in onCreate: status bar
 * styling, the RecyclerView and adapter, the item listener, then the ad. The historyList field is
 * read by both the adapter and the "more" click handler, so a clicked position maps back to its
 * entry, which is forwarded to AIVoiceMusicResultActivity.
 */
package com.sun.math;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.FragmentUtil;

public class MusicHistoryListActivity extends BaseActivity implements SubscriptionDialog.SubscriptionCallback {

    public String getAdUnitId() {
        return unnamed.AdUnitIds.banner;
    }

    public RecyclerView recyclerView;

    public MusicListAdapter historyAdapter;

    /**
     * Starts empty but is replaced in onCreate by the Intent extra, which is null when no
     * "result_data" extra was sent.
     */
    public ArrayList<AIMusicListItemResponse> historyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_history_list);

        unnamed.FragmentUtil.setTransparentStatusBar(this);
        unnamed.FragmentUtil.setDarkStatusBarText(this);
        // Sizes the placeholder view to the status bar height so content begins below the
        // transparent status bar set just above.
        findViewById(R.id.status_bar_view).getLayoutParams().height = FragmentUtil.getStatusBarHeight(this);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.recycler_view);
        historyAdapter = new MusicListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);

        // Unchecked cast: the sender must put a Serializable ArrayList of AIMusicListItemResponse
        // under this key, or the cast throws ClassCastException.
        historyList = (ArrayList<AIMusicListItemResponse>) getIntent().getSerializableExtra("result_data");
        historyAdapter.setListener(new MusicListAdapter.MusicItemListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onMoreClick(View view, int position) {
                Intent intent = new Intent(MusicHistoryListActivity.this, AIVoiceMusicResultActivity.class);
                // position indexes historyList, the same list handed to the adapter by setItems,
                // and the entry goes out under the same "result_data" key this activity reads.
                intent.putExtra("result_data", historyList.get(position));
                startActivity(intent);

            }
        });

        historyAdapter.setItems(historyList);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // AdMob needs the ad size and unit id set before loadAd is called; the view is built in
        // code and added to banner_container.
        adView.setAdUnitId(getAdUnitId());
        FrameLayout bannerLayout = findViewById(R.id.banner_container);
        bannerLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPurchased() {
    }

    @Override
    public void onCancel() {
    }
}
