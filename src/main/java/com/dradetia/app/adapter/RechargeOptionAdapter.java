/*
 * Lists recharge choices and marks a single row as selected. setSelectedPos stores the index and
 * redraws, and getView compares each row's position with it to pick the selected or unselected
 * icon. ViewHolder fills the coin and price texts for each RechargeOption.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.model.RechargeOption;
import com.dradetia.app.utils.Arith;

import java.util.List;

public class RechargeOptionAdapter extends ArrayAdapter<RechargeOption> {

    private Context mContext;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPos is called. A value
     * outside the list selects nothing.
     */
    private int selectedPos;

    public RechargeOptionAdapter(Context context, List<RechargeOption> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_option, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeOption item = getItem(position);
        holder.setContent(item);
        // Set on every bind, so a recycled view never keeps the icon of the row it showed before.
        holder.imgSelect.setImageResource(selectedPos == position ? R.mipmap.ic_live_select : R.mipmap.ic_live_unselect);
        // The last row hides its divider; with 5 options, only position 4 hides it.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        ImageView imgSelect;
        TextView tvCoin, tvMoney;
        View divider;

        public ViewHolder(View v) {
            imgSelect = (ImageView) v.findViewById(R.id.item_recharge_option_img_select);
            tvCoin = (TextView) v.findViewById(R.id.item_recharge_option_tv_coin);
            tvMoney = (TextView) v.findViewById(R.id.item_recharge_option_tv_money);
            divider = v.findViewById(R.id.item_recharge_option_divider);
        }

        public void setContent(RechargeOption item) {
            tvCoin.setText(item.getRainbowCurrency() + "萌币");
            tvMoney.setText("￥" + Arith.convert2Price(item.getMoney()));
        }
    }
}
