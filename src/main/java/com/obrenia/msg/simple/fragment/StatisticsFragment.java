/*
 * Shows click statistics for the apps that AppService reports as used. Once the service connects,
 * setupView sums the counts into a total, gives each app's count to the pie chart in list order,
 * and lists each app with its icon, label, " xN" count and a time. The time comes from the bean's
 * usage time when the usage stats query returns data, and otherwise from the time stored per
 * package in the "click_app" preferences. onResume reloads the list and rebuilds everything if the
 * service is connected, and then may load an ad.
 */
package com.obrenia.msg.simple.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moudle.professional.main.ad.AdConfig;
import com.moudle.professional.main.ad.AdLoader;
import com.moudle.professional.main.ad.AdManager;
import com.moudle.professional.main.ad.AdTimeStore;
import com.obrenia.msg.simple.R;
import com.obrenia.msg.simple.base.AppAdapter;
import com.obrenia.msg.simple.base.BaseFragment;
import com.obrenia.msg.simple.bean.ChatAppBean;
import com.obrenia.msg.simple.data.AppClickStore;
import com.obrenia.msg.simple.ser.AppService;
import com.obrenia.msg.simple.util.TimeFormatter;
import com.obrenia.msg.simple.wd.PieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {
    private List<ChatAppBean> apps = new ArrayList<ChatAppBean>();
    private AppAdapter adapter;
    private Handler handler = new Handler();
    private PieView pieView;
    private RecyclerView recyclerView;
    private TextView countText;
    private AppService service;
    private ServiceConnection connection;
    private RelativeLayout adLayout;
    /**
     * Sum of every listed app's count. It is recomputed from scratch on each setupView.
     */
    private long totalClicks;
    private SharedPreferences prefs;
    private UsageStatsManager usageStatsManager;

    /**
     * With counts 3, 5 and 0 the total becomes 8. It is reset first so a rebuild does not add to
     * the old sum.
     */
    private void computeTotal() {
        this.totalClicks = 0L;
        for (ChatAppBean app : this.apps) {
            this.totalClicks += app.getCount();
        }
    }

    private void setupView() {
        this.computeTotal();
        // Counts go to the pie in the same order as the list rows.
        this.pieView.setParts(this.getCounts());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        Log.v("xq_yhn", "size1: " + this.apps.size());
        this.adapter = new AppAdapter(this.apps, R.layout.item_app_click) {
            public void bindItem(AppAdapter.AppViewHolder appViewHolder, int n) {
                Log.v("xq_yhn", "size2: " + StatisticsFragment.this.apps.size());
                ImageView imageView = (ImageView) appViewHolder.findView(R.id.iv_app);
                TextView nameView = (TextView) appViewHolder.findView(R.id.tv_name);
                TextView countView = (TextView) appViewHolder.findView(R.id.tv_count);
                TextView timeView = (TextView) appViewHolder.findView(R.id.tv_times);
                ChatAppBean chatAppBean = StatisticsFragment.this.apps.get(n);
                imageView.setImageDrawable(chatAppBean.getIcon());
                nameView.setText(chatAppBean.getLabel());
                countView.setText(" x" + chatAppBean.getCount());

                // The preferences are fetched on each row bind, and the field is replaced each
                // time.
                StatisticsFragment.this.prefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                timeView.setText("");
                // Without usage stats, fall back to the time stored on click.
                if (getUsageStats().isEmpty()) {
                    // A stored time of 0 means nothing was recorded. The times text then stays
                    // empty.
                    if (StatisticsFragment.this.prefs.getLong(chatAppBean.getPackageName() + "time", 0) == 0) {
                        return;
                    }
                    // The key is the package name followed by "time", so the package "a.b" reads
                    // "a.btime".
                    timeView.setText(TimeFormatter.instance.format(StatisticsFragment.this.prefs.getLong(chatAppBean.getPackageName() + "time", 0)));
                } else {
                    // A usage time of 0 leaves the times text empty.
                    if (chatAppBean.getUsageTime() == 0) {
                        return;
                    }
                    // The usage time is read from the bean, not from the queried stats.
                    timeView.setText(TimeFormatter.instance.format(chatAppBean.getUsageTime()));
                }

            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
                this.bindItem((AppAdapter.AppViewHolder) viewHolder, n);
            }
        };
        this.adapter.setOnItemClickListener(new AppAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int n) {
                String packageName = StatisticsFragment.this.apps.get(n).getPackageName();
                AppClickStore.instance.launch(StatisticsFragment.this.getContext(), packageName);
                // Every row is rebound after the launch, so a changed count shows in the list. The
                // pie and the total change only on the next setupView.
                StatisticsFragment.this.adapter.notifyDataSetChanged();
                AdManager.getInstance().recordClick(StatisticsFragment.this.getContext(), 0, packageName);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // The total is shown as a plain number.
        this.countText.setText(String.valueOf(this.totalClicks));
    }

    private long[] getCounts() {
        // An empty apps list gives an empty array, and the pie gets no parts.
        long[] array = new long[this.apps.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = this.apps.get(i).getCount();
        }
        return array;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    // Usage stats of the last year.
    private List<UsageStats> getUsageStats() {
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Moves the calendar one year back from now, so the query covers the past twelve months up
        // to this moment.
        calendar.add(Calendar.YEAR, -1);
        long oneYearAgo = calendar.getTimeInMillis();
        // The query asks for daily buckets over that range.
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, oneYearAgo, endTime);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.page_statistic, viewGroup, false);
        this.pieView = (PieView) view.findViewById(R.id.pv_content);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_click_apps);
        this.countText = (TextView) view.findViewById(R.id.tv_click_count);
        this.adLayout = (RelativeLayout) view.findViewById(R.id.relative_ad_6);
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                service = ((AppService.LocalBinder) binder).getService();
                // The used apps replace the list before setupView, which reads it for the total,
                // the pie and the rows.
                apps = service.getUsedApps();
                setupView();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        this.getActivity().bindService(new Intent(this.getActivity(), AppService.class), this.connection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.connection != null) {
            this.getActivity().unbindService(this.connection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // service stays null until the first connection, so on earlier resumes the rebuild is
        // skipped and onServiceConnected does it instead.
        if (this.service != null) {
            this.apps = this.service.getUsedApps();
            this.setupView();
        }
        long storedAdTime = AdTimeStore.getStoredAdTime(getActivity());
        // Same ad timing rule as the other pages, with getStoredAdTime and AdLoader. A stored time
        // of 0 skips the ad, and load failures are ignored.
        if (storedAdTime != 0 && System.currentTimeMillis() - storedAdTime > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            try {
                AdLoader.getInstance().loadInto(this.getContext(), this.adLayout);
            } catch (Exception ignored) {
            }
        }
    }
}
