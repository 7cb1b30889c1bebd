/*
 * Static helpers that each build a new short toast from the view_tips layout, showing an icon, a
 * text or both, centered vertically, and display it at once.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetia.app.R;

public class MyToast extends Toast{
    public MyToast(Context context) {
        super(context);
    }

    public static void showImgAndTextToast(Context context, int resid, int textId){
        // Resolves the string resource and delegates, so both overloads behave the same.
        showImgAndTextToast(context,resid,context.getString(textId));
    }
    public static void showImgAndTextToast(Context context, int resid, CharSequence
            text){
        MyToast result = new MyToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_tips,
                null);
        ImageView img = (ImageView)v.findViewById(R.id.tips_icon);
        // Only the views set VISIBLE here are switched on; the other child keeps whatever
        // visibility the layout gives it.
        img.setVisibility(View.VISIBLE);
        // The image is set as the background, not the source, so it fills the ImageView's bounds.
        img.setBackgroundResource(resid);
        TextView tv = (TextView)v.findViewById(R.id.tips_msg);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        result.setView(v);
        // Zero offsets keep the default horizontal placement with vertical centering.
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(Toast.LENGTH_SHORT);
        result.show();

    }
    /**
     * Icon-only variant; the text view is left as the layout defines it.
     */
    public static void showImgToast(Context context, int resid){
        MyToast result = new MyToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_tips,
                null);
        ImageView img = (ImageView)v.findViewById(R.id.tips_icon);
        img.setVisibility(View.VISIBLE);
        img.setBackgroundResource(resid);
        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(Toast.LENGTH_SHORT);
        result.show();

    }

    public static void showTextToast(Context context, int stringId){
        showTextToast(context,context.getString(stringId));
    }

    /**
     * Text-only variant; the icon view is left as the layout defines it.
     */
    public static void showTextToast(Context context, CharSequence text){
        MyToast result = new MyToast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.view_tips,
                null);
        TextView tv = (TextView)v.findViewById(R.id.tips_msg);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);//居中显示
        result.setDuration(Toast.LENGTH_SHORT);
        result.show();
    }
}
