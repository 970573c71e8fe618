/*
 * Builds the live tab from two lists: channels fed by ChannelStore, and an expandable programme
 * guide for the chosen channel. A click on a channel highlights it and fetches that channel's
 * guide over HTTP. On arrival the guide adapter is rebuilt with every day expanded, and a
 * child-click listener bound to that channel's row is installed. search filters the last fetched
 * guide in memory without altering it, so every search starts from the full guide.
 */
package app.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.connect.bin.R;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.EpgBeans;

import adapters.ChannelListAdapter;
import adapters.EpgListAdapter;
import data.UrlBuilder;
import store.ChannelStore;

// The group tab: live channels and the chosen channel's programme guide.
public class EpgFragment extends BaseFragment {
    public ListView channelListView;
    public ExpandableListView epgListView;
    public ChannelListAdapter channelAdapter;
    public EpgListAdapter epgAdapter;
    public List<EpgBeans> guide;
    public int channelId;
    public Constants.PlayerState playerState = Constants.PlayerState.PENDING;
    public View selectedView;
    public boolean skipFocusBackground;
    public View menuItem;
    public EditText inputText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_epg, container, false);
        channelListView = root.findViewById(R.id.channel_list);
        epgListView = root.findViewById(R.id.epg_list);
        menuItem = root.findViewById(R.id.menu_item);
        inputText = root.findViewById(R.id.input_text);
        channelAdapter = new ChannelListAdapter(getContext());
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener((parent, view, position, id) -> selectChannel(position));
        channelListView.setOnItemSelectedListener(new EpgItemSelectedListener(this));
        epgListView.setOnItemSelectedListener(new EpgItemSelectedListener(this));
        menuItem.setOnFocusChangeListener(new MenuFocusListener(this));
        return root;
    }

    // Chooses channel n of ChannelStore.channels and loads its guide.
    public void selectChannel(int n) {
        // The highlight is set before the request, so the row lights at once even if the guide
        // never loads.
        ChannelListAdapter.selectedPosition = n;
        channelAdapter.notifyDataSetChanged();
        // n indexes ChannelStore.channels, which is the adapter's data, so list positions and
        // store indexes agree.
        int id = ChannelStore.channels.get(n).getId();
        ((Spark) getActivity()).request(UrlBuilder.build(UrlBuilder.baseUrl(UrlBuilder.Host.MAIN) + "epg/" + id), body -> {
            // Spark.request runs this on the main thread. A failed request passes null and leaves
            // the previous guide on screen.
            if (body == null) return;
            guide = JSON.parseArray(body, EpgBeans.class);
            // Set before showGuide, because the new adapter copies channelId into every child
            // row's tag.
            channelId = id;
            showGuide(guide);
            // Replaced on each load so that the listener knows the row n of the channel now shown.
            epgListView.setOnChildClickListener(new EpgChildClickListener(this, n));
        });
    }

    /**
     * Builds a new adapter every time instead of swapping data. Groups start collapsed, so each
     * one is expanded explicitly.
     */
    public void showGuide(List<EpgBeans> days) {
        epgAdapter = new EpgListAdapter(getContext(), days, channelId);
        epgListView.setAdapter(epgAdapter);
        for (int i = 0; i < days.size(); i++) {
            epgListView.expandGroup(i);
        }
    }

    // Shows only the current channel's programmes whose name holds the text.
    public static void search(EpgFragment fragment, String text) {
        // Before any guide has loaded there is nothing to search.
        if (fragment.guide == null) return;
        List<EpgBeans> found = new ArrayList<>();
        for (EpgBeans day : fragment.guide) {
            // Each day is copied, so filtering never shrinks the stored guide.
            EpgBeans match = new EpgBeans();
            match.date = day.date;
            match.list = new ArrayList<>();
            for (EpgBeans.EpgBean epg : day.list) {
                // Case-insensitive substring match, so "news" matches "Evening News".
                if (epg.getName().toLowerCase().contains(text.toLowerCase())) match.list.add(epg);
            }
            // Days without a match are dropped entirely rather than shown empty.
            if (!match.list.isEmpty()) found.add(match);
        }
        fragment.showGuide(found);
    }
}
