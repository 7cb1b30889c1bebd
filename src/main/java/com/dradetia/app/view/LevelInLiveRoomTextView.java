/*
 * Level badge text view that shows "Lv " plus the stored level string, in white text on a rounded
 * background, whenever a level is set; the text passed to setText is ignored.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradetia.app.R;

public class LevelInLiveRoomTextView extends TextView {
    private Context context;
    private String  levelStr;
    private String  vipType;

    public String getLevelStr() {
        return levelStr;
    }

    /**
     * The value is stored first and setText then runs the override, so "12" shows as "Lv 12"; the
     * argument handed to setText is not what gets displayed.
     */
    public void setLevelStr( String levelStr ) {
        this.levelStr = levelStr;
        this.setText(levelStr);
    }

    public LevelInLiveRoomTextView( Context context ) {
        super(context);
        this.context = context;
    }

    public LevelInLiveRoomTextView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context = context;
    }

    public LevelInLiveRoomTextView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setText( CharSequence text, BufferType type ) {
        // An empty or null level drops the call entirely. This includes text set while the
        // TextView is being constructed, before levelStr exists, so the view stays blank until a
        // level is given.
        if (!TextUtils.isEmpty(levelStr)) {
                this.setTextColor(context.getResources().getColor(R.color.white));
                this.setContent(type);
                this.setBackground(context.getResources().getDrawable(R.drawable.corner_level));
        }
    }

    private void setContent( BufferType type ) {
        // Calls super.setText directly so the override above is not entered again; compound
        // drawables are cleared on every update.
        super.setText("Lv " + levelStr, type);
        this.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null);
    }

    @Override
    public void setBackground( Drawable background ) {
        super.setBackground(background);
    }
}
