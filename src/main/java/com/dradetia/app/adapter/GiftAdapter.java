/*
 * Shows one page of a shared gift list, with each adapter instance covering page mIndex of size
 * mPageSize. getItem and getCount translate page-local positions into indexes of the full list.
 * The selection is kept as an index into the full list, so adapters for different pages can be
 * given the same selection value.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.model.Gift;
import com.dradetia.app.utils.ImageLoaderUtil;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<Gift> {
    private List<Gift> objects;
    private Context context;
    /**
     * Index into the full list across all pages; -1 means no gift is selected.
     */
    private int selectPos = -1;
    private int mIndex;
    private int mPageSize;

    public GiftAdapter(Context context, List<Gift> objects, int index, int pageSize) {
        // Resource 0 is passed because getView inflates item_gift itself.
        super(context, 0, objects);
        this.context = context;
        this.objects = objects;
        this.mIndex = index;
        this.mPageSize = pageSize;
    }

    public void setSelectPos(int pos){
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Gift item = getItem(position);
        holder.setContent(item);
        // Position across all pages
        position = position + mIndex*mPageSize;
        // With mIndex 1 and mPageSize 8, local position 3 becomes 11 and is highlighted only if
        // selectPos is 11.
        holder.rlCover.setSelected(position == selectPos);
        return convertView;
    }

    @Override
    public int getCount() {
        // Full pages return mPageSize and the last page returns the remainder; with 20 gifts and
        // size 8, pages 0 and 1 hold 8 and page 2 holds 20 - 16 = 4.
        return objects.size() > (mIndex + 1) * mPageSize ? mPageSize : objects.size() - mIndex * mPageSize;

    }

    @Nullable
    @Override
    public Gift getItem(int position) {
        // Overrides the inherited lookup so getView's getItem(position) returns the gift on this
        // page.
        return objects.get(mIndex * mPageSize + position);
    }

    private final class ViewHolder{
        View rlCover;
        ImageView imgCover;
        TextView tvName;
        TextView tvRainbowCnt;
        public ViewHolder(View v){
            // Cell width is the display width less the x100 dimension, split over four columns,
            // and the height is two thirds of that; with 1080 px and a 100 px dimension, (1080 -
            // 100) / 4 = 245 wide and 163 high.
            int sz = F.mDisplayWidth - context.getResources().getDimensionPixelSize(R.dimen.x100);
            sz /= 4;
            int h = (int) ((double)sz / 15.0*10.0);
            rlCover = v.findViewById(R.id.item_gift_rl_cover);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sz, h);
            rlCover.setLayoutParams(lp);
            imgCover = (ImageView) v.findViewById(R.id.item_gift_img_cover);
            tvName = (TextView) v.findViewById(R.id.item_gift_tv_name);
            tvRainbowCnt = (TextView) v.findViewById(R.id.item_gift_tv_rainbow_cnt);
        }
        public void setContent(Gift item){
            ImageLoaderUtil.display(item.getCover(), imgCover);
            tvName.setText(item.getName());
            // The gift's amount is shown followed by a currency suffix.
            tvRainbowCnt.setText(item.getAmount()+"萌币");

        }
    }
}
