/*
 * Single-choice list screen whose content depends on the "type" extra. "sex" loads the_sex. "age"
 * loads age_dog when cute_type is 0 and age_cat otherwise. "applicable" loads the_applicable. Any
 * other type leaves infos empty and the title unset. The strings fill infos, which backs a
 * SelectAdapter. A tap returns the chosen string under "select_item" with RESULT_OK and finishes.
 * The lifecycle overrides only call through to the superclass.
 */
package com.dradetia.app.activity.publish;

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

/**
 * 选择宠物性别、年龄或适用对象
 */
public class SelectCuteSexActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    private ArrayList<String> infos=new ArrayList<>();
    private String type="";
    private String cute_type="0"; //0为狗 1为猫
    private ListView llList;
    private SelectAdapter selectAdapter;

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_select_page);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "");
            // The int extra is turned into a string so the "0".equals check below works; e.g. 1
            // becomes "1" and selects age_cat.
            cute_type = String.valueOf(bundle.getInt("cute_type", 0));
        }

        tvTitle = (TextView) findViewById(R.id.title_text);
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Resources res =getResources();
        if("sex".equals(type)){
            tvTitle.setText("选择宠物性别");
            String[]  cutesexs=res.getStringArray(R.array.the_sex);
            for(int i=0;i<cutesexs.length;i++){
                infos.add(cutesexs[i]);
            }
        }else if("age".equals(type)){
            tvTitle.setText("选择宠物年龄");
            String[]  cuteages;
            // Any cute_type other than "0" falls to the cat array, not just "1".
            if("0".equals(cute_type)) {
                cuteages = res.getStringArray(R.array.age_dog);
            }else{
                cuteages = res.getStringArray(R.array.age_cat);
            }
            for(int i=0;i<cuteages.length;i++){
                infos.add(cuteages[i]);
            }
        }else if("applicable".equals(type)){
            tvTitle.setText("选择适用对象");
            String[]  cuteapplicables=res.getStringArray(R.array.the_applicable);
            for(int i=0;i<cuteapplicables.length;i++){
                infos.add(cuteapplicables[i]);
            }
        }

        selectAdapter=new SelectAdapter(this,infos);
        llList = (ListView) findViewById(R.id.ll_item_list);

        llList.setAdapter(selectAdapter);
        llList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a position past the end of infos from reaching get, so
                // such a tap returns nothing.
                if (infos != null && position < infos.size()) {
                    String item = infos.get(position);
                    Intent _Intent = new Intent();
                    Bundle _Bundle = new Bundle();
                    _Bundle.putString("select_item", item);
                    _Intent.putExtras(_Bundle);
                    /**
                     * 设置返回数据到intent位一个页面，用onActivityResult来监听
                     */
                    SelectCuteSexActivity.this.setResult(RESULT_OK, _Intent);
                    SelectCuteSexActivity.this.finish();
                }
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
