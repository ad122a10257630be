/*
 * Builds the whole city list once in initData. It parses the JSON asset into City objects, sorts
 * them and walks the sorted list, inflating rows into one LinearLayout. A header row is inserted
 * whenever a city's index differs from the one before it. Each city row has its own click
 * listener, which saves the name, posts the event and closes the page.
 */
package com.symezo.subjectonefour.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.google.gson.reflect.TypeToken;
import com.symezo.subjectonefour.entity.City;
import com.symezo.subjectonefour.event.RxBus;
import com.symezo.subjectonefour.event.TaggedValue;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.FileUtils;
import com.symezo.subjectonefour.util.JsonUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities of assets/json/city.json in pinyin order, under a letter wherever it changes. A tap
 * saves the city, announces it as event 1003 and closes the list.
 */
public class CityPickActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private LinearLayout cityLayout;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_city_pick);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_city_pick);
        cityLayout = findViewById(R.id.ly_city_rows);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("选择城市");
        // The anonymous TypeToken subclass keeps the generic list type so the JSON can be read as
        // a list of City. If fromJsonList gives null, the method returns and the page stays empty.
        List<City> cities = JsonUtils.fromJsonList(FileUtils.readAssetText(context, "json/city.json"), new TypeToken<ArrayList<City>>() {
        });
        if (cities == null) {
            return;
        }
        // The grouping below only works if cities with the same index sit next to each other.
        // Without this sort, a letter could get several headers.
        Collections.sort(cities);
        // Starts as null so the first city never equals it and always gets a header.
        String lastIndex = null;
        for (final City city : cities) {
            if (!city.getIndex().equals(lastIndex)) {
                lastIndex = city.getIndex();
                // Inflating with attachToRoot false and then calling addView applies the parent's
                // layout params without attaching the view twice.
                TextView header = (TextView) getLayoutInflater().inflate(R.layout.item_city_index, cityLayout, false);
                header.setText(lastIndex);
                cityLayout.addView(header);
            }
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_city, cityLayout, false);
            row.setText(city.getAreaName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is stored under "city_name" before the event is posted, and the
                    // event carries the same name as its payload.
                    PreferenceUtils.putString(context, "city_name", city.getAreaName());
                    RxBus.getInstance().post(TaggedValue.ofCodeAndPayload(1003, city.getAreaName()));
                    finish();
                }
            });
            cityLayout.addView(row);
        }
    }

    @Override
    protected void initListener() {
    }
}
