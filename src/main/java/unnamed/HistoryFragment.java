/*
 * Lists saved conversations from the deepseek cache folder. loadHistory reads each file through
 * FileHistoryReader, keeps those that yield a SaveHistoryInfo, sorts them by that info's time, and
 * rebuilds the files and items lists that the adapter reads by position. onResume calls it, and so
 * does a remove tap after deleting a file.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.math.ChatTempReadMessageActivity;
import com.sun.math.R;
import com.sun.math.SaveHistoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * History tab: the conversations ChatFragment saved under the cache's deepseek folder, newest
 * first, read again each time the tab is shown. A tap opens one read-only in
 * ChatTempReadMessageActivity; the remove button deletes its file. Files that can't be read are
 * left out.
 */
public class HistoryFragment extends Fragment {

    /**
     * files and items run in parallel, so index i of each is the same conversation; both click
     * handlers rely on this.
     */
    public final ArrayList<File> files = new ArrayList<>();
    public final ArrayList<SaveHistoryInfo> items = new ArrayList<>();
    public RecyclerView historyList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // The x0 spacer is sized to the status bar height, so the content starts below the bar.
        rootView.findViewById(R.id.x0).getLayoutParams().height = FragmentUtil.getStatusBarHeight(requireContext());
        historyList = rootView.findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(requireContext()));
        historyList.setAdapter(new HistoryAdapter());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    public void loadHistory() {
        final HashMap<File, SaveHistoryInfo> read = new HashMap<>();
        // listFiles returns null when the folder does not exist yet, and the loop then treats the
        // folder as empty.
        File[] saved = new File(requireContext().getCacheDir(), "deepseek").listFiles();
        for (File file : saved == null ? new File[0] : saved) {
            try {
                SaveHistoryInfo info = FileHistoryReader.INSTANCE.readHistoryInfo(file.getAbsolutePath());
                if (info != null) {
                    read.put(file, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        files.clear();
        // The map's keys come out in no set order, hence the sort that follows.
        files.addAll(read.keySet());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending time; times 300, 100, 200 sort to 300,
                // 200, 100.
                return Long.compare(read.get(b).time, read.get(a).time);
            }
        });
        items.clear();
        for (File file : files) {
            items.add(read.get(file));
        }
        // The lists are rebuilt wholesale, so every row is rebound.
        historyList.getAdapter().notifyDataSetChanged();
    }

    class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Anonymous subclass, because RecyclerView.ViewHolder is abstract.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false)) {
            };
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(requireContext(), ChatTempReadMessageActivity.class);
                    // The position is read at tap time, so the handler picks the row's current
                    // entry even after the lists were rebuilt.
                    intent.putExtra("msg", items.get(holder.getBindingAdapterPosition()).chatGptMessageArrayList);
                    startActivity(intent);
                }
            });
            holder.itemView.findViewById(R.id.history_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting and then reloading rereads the whole folder, rather than removing a
                    // single row from the lists.
                    FileHistoryReader.INSTANCE.deleteFile(files.get(holder.getBindingAdapterPosition()).getAbsolutePath());
                    loadHistory();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.history_title)).setText(items.get(position).title);
            ((TextView) holder.itemView.findViewById(R.id.history_time)).setText(
                    DensityUtils.formatTime(items.get(position).time, DensityUtils.dateFormat));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
