/*
 * Builds the Me tab's buttons, each wired to an action of the host activity. requireActivity is
 * cast to WorkMainActivity, so the fragment works only inside that activity. The rate button uses
 * the activity's ReviewManager and stores the ReviewInfo it gets back on the activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.review.ReviewManager;
import com.sun.math.R;
import com.sun.math.SubActivity;
import com.sun.math.SubCharActivity;
import com.sun.math.SubMusicCharActivity;
import com.sun.math.WorkMainActivity;

/**
 * The Me tab: opens the subscription offer, subscription info, the coin shop and time packs, and
 * asks for a review of the app.
 */
public class MeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        WorkMainActivity activity = (WorkMainActivity) requireActivity();
        // The subscription offer is opened through the activity's showResultDialog rather than as
        // a separate screen.
        view.findViewById(R.id.me_subscribe).setOnClickListener(v -> activity.showResultDialog());
        view.findViewById(R.id.me_sub_info).setOnClickListener(
                v -> startActivity(new Intent(activity, SubActivity.class)));
        view.findViewById(R.id.me_coins).setOnClickListener(
                v -> startActivity(new Intent(activity, SubCharActivity.class)));
        view.findViewById(R.id.me_time).setOnClickListener(
                v -> startActivity(new Intent(activity, SubMusicCharActivity.class)));
        view.findViewById(R.id.me_rate).setOnClickListener(v -> {
            ReviewManager reviewManager = activity.reviewManager;
            // If the activity has no ReviewManager, the tap does nothing.
            if (reviewManager == null) {
                return;
            }
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                // A failed request ends silently; on success, launchReviewFlow uses the ReviewInfo
                // just obtained, though Play may still show no review prompt.
                if (task.isSuccessful()) {
                    activity.reviewInfo = task.getResult();
                    reviewManager.launchReviewFlow(activity, activity.reviewInfo);
                }
            });
        });
        return view;
    }
}
