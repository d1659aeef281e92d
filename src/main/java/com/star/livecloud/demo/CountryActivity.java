/*
 * Shows a list of countries with calling codes built from a fixed table and returns the tapped
 * entry to the caller. Each table entry is split into a two-letter region and the code digits; the
 * region becomes a country name in the device language. Names and codes are kept in two lists
 * parallel to the displayed rows, so a click position indexes all three. The screen is a ListView
 * made in code, with no layout file.
 */
package com.star.livecloud.demo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.selrivo.base.MyBaseActivity;

/**
 * Country picker for phone numbers. Returns RESULT_OK with "CountryName" (in the current language)
 * and "CountryCode" (the calling code, digits only).
 */
public class CountryActivity extends MyBaseActivity {

    /** Region and calling code pairs, most used first. */
    private static final String[] CODES = {
            "CN86", "HK852", "MO853", "TW886", "US1", "CA1", "GB44", "AU61", "NZ64", "JP81", "KR82",
            "SG65", "MY60", "TH66", "VN84", "PH63", "ID62", "KH855", "LA856", "MM95", "IN91", "MN976",
            "RU7", "KZ7", "DE49", "FR33", "IT39", "ES34", "PT351", "NL31", "BE32", "CH41", "AT43",
            "SE46", "NO47", "DK45", "FI358", "IE353", "PL48", "GR30", "TR90", "AE971", "SA966",
            "IL972", "EG20", "ZA27", "NG234", "KE254", "BR55", "MX52", "AR54", "CL56", "CO57", "PE51"};

    private final List<String> names = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        for (String item : CODES) {
            // Every entry starts with exactly two region letters, so substring(0, 2) is the region
            // and substring(2) the digits: "HK852" gives HK and 852.
            String region = item.substring(0, 2);
            // A Locale with an empty language and only a region makes getDisplayCountry name that
            // region in the default locale's language.
            String name = new Locale("", region).getDisplayCountry();
            names.add(name);
            codes.add(item.substring(2));
            rows.add(name + "  +" + item.substring(2));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("CountryName", names.get(position));
                intent.putExtra("CountryCode", codes.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(listView);
    }
}
