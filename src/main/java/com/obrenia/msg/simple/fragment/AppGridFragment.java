/*
 * Shows a fixed grid of web services and opens the chosen one's page in WebViewActivity.
 * loadAppData pairs each icon resource with the name at the same index, and setupGrid binds those
 * maps to the grid through a SimpleAdapter. A click sends the URL at the clicked position.
 * onCreateView must find the views before setupGrid runs. Each resume may load an ad into the ad
 * container.
 */
package com.obrenia.msg.simple.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.moudle.professional.main.ad.AdConfig;
import com.moudle.professional.main.ad.AdLoader;
import com.moudle.professional.main.ad.AdTimeStore;
import com.obrenia.msg.simple.R;
import com.obrenia.msg.simple.WebViewActivity;
import com.obrenia.msg.simple.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppGridFragment extends BaseFragment {
    private List<Map<String, Object>> items = new ArrayList<>();
    private SimpleAdapter adapter;
    private RelativeLayout adLayout;
    /**
     * appNames, appUrls and the icons array in loadAppData are parallel by index. Grid position i
     * shows icons[i] and appNames[i] and opens appUrls[i], so an entry added or moved in one must
     * be added or moved at the same place in the others.
     */
    String[] appNames = new String[]{"Facebook","Twitter","Instagram","Snapchat","Dailymotion","VK","Pinterest","Outlook","Gmail","Quora","Yahoo Messenger","Aol","Yandex mail","Vine","Badoo","Flickr","9gag","Google+","Zoosk","Vimeo","Linkedin","Flipboard","Topface","My space","Mocospace","Tumblr","Reddit","Mail.ru","Plenty of fish","Buzzfeed","Weheartit","Yelp","Soundcloud","Fandango","Cyworld","Digg","Classmates","Matchandtalk","Meetme","Last.fm","Twoo","Box","Ok","Wayn","Slack","Netflix","Medium","Meetup"};
    String[] appUrls = new String[]{"https://www.facebook.com/","https://twitter.com/login","https://www.instagram.com/?hl=en","https://accounts.snapchat.com/accounts/login","http://www.dailymotion.com","https://vk.com/","https://in.pinterest.com/","https://outlook.live.com/owa/","https://mail.google.com/mail/u/0/","https://www.quora.com/","https://messenger.yahoo.com/","http://www.aol.in/","https://mail.yandex.com/", "https://vine.co/","https://badoo.com/","https://www.flickr.com/","http://9gag.com/","https://plus.google.com/","https://www.zoosk.com/","https://vimeo.com/","https://in.linkedin.com/","https://flipboard.com/","https://topface.com/","https://myspace.com/signin","http://www.mocospace.com/","https://www.tumblr.com/","https://www.reddit.com/","https://mail.ru/","http://www.pof.com/","https://www.buzzfeed.com/?country=in","http://weheartit.com/","https://www.yelp.com/sf","https://soundcloud.com/","http://www.fandango.com/","http://www.cyworld.com/cymain/?f=cymain","http://digg.com/","http://www.classmates.com/","https://www.matchandtalk.com/en/","https://www.meetme.com/","https://www.last.fm/","https://www.twoo.com/","https://www.box.com/home","https://ok.ru/","http://www2.wayn.com/","https://slack.com/","https://www.netflix.com/in/","https://medium.com/","https://www.meetup.com/"};
    RelativeLayout freeLayout;
    GridView gridView;

    // Loads an ad once the configured interval has passed since the stored time.
    private void maybeShowAd() {
        long time = AdTimeStore.getStoredAdTime(getActivity());
        // A stored time of 0 means no time was saved, and no ad is loaded. The interval is in
        // seconds and is multiplied to milliseconds in int arithmetic. With an interval of 30 and
        // a stored time 10000 ms ago, 10000 > 30000 is false, so no ad loads yet.
        if (time != 0 && System.currentTimeMillis() - time > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            try {
                // Any exception from loading is swallowed, so a failed ad leaves the page as it
                // is.
                AdLoader.getInstance().loadInto(getContext(), adLayout);
            } catch (Exception e) {
            }
        }
    }

    private void setupGrid() {
        loadAppData();
        // These keys must match the keys loadAppData puts in each map. The image value is a
        // drawable resource id, and the text value is a name.
        String[] from = new String[]{"image", "text"};
        // Matched by position with from: "image" goes to R.id.iv and "text" goes to R.id.tv in the
        // grid_view item layout.
        int[] to = new int[]{R.id.iv, R.id.tv};
        // loadAppData has just replaced items with a fresh list, and the adapter is built on that
        // list.
        adapter = new SimpleAdapter(getContext(), items, R.layout.grid_view, from, to);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The clicked position indexes appUrls directly. The URL travels under the extra
                // key "name".
                intent.putExtra("name", appUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds items from scratch on every call. The icons array sets the item count, so it must
     * not be longer than appNames, or appNames[j] fails.
     */
    public void loadAppData() {
        // The order of this array sets the grid order and the item count.
        int[] icons = new int[]{R.drawable.t,R.drawable.aj,R.drawable.z,R.drawable.ae,R.drawable.r,R.drawable.am,R.drawable.a9,R.drawable.a7,R.drawable.x,R.drawable.ab,R.drawable.ao,R.drawable.l,R.drawable.ap,R.drawable.al,R.drawable.m,R.drawable.v,
                R.drawable.j,R.drawable.y,R.drawable.ar,R.drawable.ak,R.drawable.a1,R.drawable.w,R.drawable.ah,R.drawable.a5,R.drawable.ai,R.drawable.ac,R.drawable.a2,R.drawable.k,R.drawable.o,R.drawable.an,R.drawable.aq,R.drawable.af,R.drawable.u,R.drawable.ag,R.drawable.q,R.drawable.s,R.drawable.p,R.drawable.h,R.drawable.a8,R.drawable.a0,R.drawable.a_,R.drawable.n,R.drawable.aa,R.drawable.i,R.drawable.ad1,R.drawable.a6,R.drawable.a3,R.drawable.a4};
        // A new list is made here, so repeated calls do not append duplicates.
        items = new ArrayList<Map<String, Object>>();
        for (int j = 0; j < icons.length; j++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", icons[j]);
            item.put("text", appNames[j]);
            items.add(item);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.free_main, viewGroup, false);
        adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_8);
        freeLayout = (RelativeLayout) view.findViewById(R.id.freeview);
        // gridView must be set before setupGrid, which attaches the adapter to it.
        gridView = (GridView) view.findViewById(R.id.gv);
        setupGrid();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad check runs on every resume, not only when the view is first made.
        maybeShowAd();
    }
}
