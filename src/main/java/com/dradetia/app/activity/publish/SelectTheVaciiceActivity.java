/*
 * Shows a fixed list of vaccine options from the string array resource the_vaccine and returns the
 * tapped entry to the caller under the extra select_item with RESULT_OK.
 */
package com.dradetia.app.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.adapter.SelectAdapter;
import com.dradetia.app.base.BaseActivity;

import java.util.ArrayList;

public class SelectTheVaciiceActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private ListView llList;
    private SelectAdapter selectAdapter;
    private ArrayList<String> infos = new ArrayList<>();

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_select_page);
        initView();
    }

    /**
     * The list is filled from resources at once, so unlike a network-backed list it can be tapped
     * as soon as it shows.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("选择疫苗情况");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] items = null;
        Resources res = getResources();
        items = res.getStringArray(R.array.the_vaccine);
        // Copies the array into infos, whose positions then match the adapter rows used by the
        // click handler.
        for (int i = 0; i<items.length; i++) {
            infos.add(items[i]);
        }
        selectAdapter = new SelectAdapter(this, infos);
        llList = (ListView) findViewById(R.id.ll_item_list);
        llList.setAdapter(selectAdapter);
        llList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against infos.size() before reading, so an out-of-range
                // position returns nothing and leaves the page open.
                if (infos != null && position < infos.size()) {
                    String item = infos.get(position);
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("select_item", item);
                    i.putExtras(b);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
