/*
 * Shows traffic signs in tabs, one per category. initData reads json/traffic_sign.json from assets
 * and parses it into TrafficSignType entries. For each entry it adds the class name as a tab title
 * and a TrafficSignFragment built from its URL. The pager adapter serves these prebuilt lists, and
 * the TabLayout takes its tab labels from the adapter. initView must bind the views first.
 */
package com.symezo.subjectonefour.ui.activity;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.entity.TrafficSignType;
import com.symezo.subjectonefour.util.FileUtils;
import com.symezo.subjectonefour.util.JsonUtils;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.fragment.TrafficSignFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TrafficSignTypeListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private List<String> pageTitles;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_traffic_sign_list);
    }

    @Override
    protected void initData() {
        String json = FileUtils.readAssetText(this, "json/traffic_sign.json");

        // The anonymous TypeToken keeps the generic ArrayList<TrafficSignType> type so that the
        // parser can build typed entries.
        List<TrafficSignType> trafficSignTypes = JsonUtils.fromJsonList(json, new TypeToken<ArrayList<TrafficSignType>>() {
        });


        fragments = new ArrayList<>();
        pageTitles = new ArrayList<>();

        // A null parse result leaves both lists empty, so the pager shows no tabs.
        if (trafficSignTypes != null) {
            for (TrafficSignType type : trafficSignTypes) {
                // Titles and fragments are added together, so index i in both lists refers to the
                // same category.
                pageTitles.add(type.getClassName());
                fragments.add(TrafficSignFragment.newInstance(type.getUrl()));
            }
        }

        // The adapter returns the prebuilt fragment at each position rather than creating a new
        // one.
        viewPager.setAdapter(new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        // Tabs are created from getPageTitle, so this must run after the adapter has been set.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps two pages loaded on each side of the current one; for example, on the third page
        // the first through fifth pages stay loaded.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_traffic_sign);
    }
}
