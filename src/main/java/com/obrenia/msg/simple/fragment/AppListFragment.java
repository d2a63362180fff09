/*
 * Shows the apps that AppService provides in a four-column grid, each with its label and icon.
 * onCreateView binds to the service, and the list is built only in onServiceConnected, once the
 * service's list is available. A tap launches the app through AppClickStore, redraws the list and
 * records the click with AdManager. The binding is released in onDestroyView, and each resume may
 * show an ad.
 */
package com.obrenia.msg.simple.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moudle.professional.main.ad.AdConfig;
import com.moudle.professional.main.ad.AdManager;
import com.moudle.professional.main.ad.AdTimeStore;
import com.obrenia.msg.simple.R;
import com.obrenia.msg.simple.base.AppAdapter;
import com.obrenia.msg.simple.base.BaseFragment;
import com.obrenia.msg.simple.bean.ChatAppBean;
import com.obrenia.msg.simple.data.AppClickStore;
import com.obrenia.msg.simple.ser.AppService;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {
    private AppAdapter adapter;
    private List<ChatAppBean> apps = new ArrayList<ChatAppBean>();
    private RelativeLayout adLayout;
    private ServiceConnection connection;
    private Handler handler = new Handler();
    private AppService service;
    private RecyclerView recyclerView;

    // Shows an ad once the configured interval has passed since the stored time.
    private void maybeShowAd() {
        long time = AdTimeStore.getStoredAdTimeV2(getActivity());
        // The same interval check as elsewhere, using getStoredAdTimeV2 and AdManager.show. A
        // stored time of 0 skips the ad, and any exception while showing is swallowed.
        if (time != 0 && System.currentTimeMillis() - time > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            try {
                AdManager.getInstance().show(getActivity(), adLayout, 0);
            } catch (Exception e) {
            }
        }
    }

    private void setupList() {
        // A grid of 4 columns, so 10 apps fill two full rows and half of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the list apps holds at this moment, which onServiceConnected has
        // just set from the service.
        adapter = new AppAdapter(apps, R.layout.item_app_icon) {
            public void bindItem(AppAdapter.AppViewHolder appViewHolder, int i) {
                TextView textView = (TextView) appViewHolder.findView(R.id.tv_name);
                ImageView imageView = (ImageView) appViewHolder.findView(R.id.iv_app);
                // Rows read from the fragment's apps field, which is the same list the adapter was
                // built with.
                ChatAppBean chatAppBean = AppListFragment.this.apps.get(i);
                textView.setText(chatAppBean.getLabel());
                imageView.setImageDrawable(chatAppBean.getIcon());
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                bindItem((AppAdapter.AppViewHolder) viewHolder, i);
            }
        };
        adapter.setOnItemClickListener(new AppAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The package of the tapped row is launched, and then every row is rebound so
                // changes to the beans are shown.
                String packageName = AppListFragment.this.apps.get(i).getPackageName();
                AppClickStore.instance.launch(getContext(), packageName);
                AppListFragment.this.adapter.notifyDataSetChanged();
                // The click is also passed to AdManager with slot 0 and the package name.
                AdManager.getInstance().recordClick(getActivity(), 0, packageName);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.page_app_list, viewGroup, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_app_list);
        adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_5);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast needs the service to return its LocalBinder, which holds for a bind to
                // a service in the same process.
                service = ((AppService.LocalBinder) iBinder).getService();
                // apps must be replaced before setupList, because the adapter and its rows read
                // this field.
                apps = service.getApps();
                setupList();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. The matching unbind is in
        // onDestroyView.
        getActivity().bindService(new Intent(getActivity(), AppService.class), connection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // connection is set in onCreateView, so it is non-null here whenever the view was created.
        if (connection != null) {
            getActivity().unbindService(connection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        maybeShowAd();
    }
}
