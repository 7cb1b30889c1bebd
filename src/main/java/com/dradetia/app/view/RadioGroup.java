/*
 * Keeps at most one RadioButton checked among the buttons found at any depth under this layout.
 * addView walks each added subtree, gives buttons without an id a generated one, records a button
 * that is already checked and attaches mChildListener. When a user checks a button, the listener
 * unchecks the previous one by id and updates mCheckedId. mProtectFromCheckedChange is raised
 * around every setChecked the class makes, so the listener ignores those callbacks instead of
 * recursing.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的单选组：RadioButton可以放在任意层的子布局里，同一时间只有一个被选中。
 */
public class RadioGroup extends LinearLayout {

    /**
     * This holds the id of the checked button, or NO_ID when no button is checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks, and changes the class makes itself, are ignored; only a button becoming
            // checked moves the selection.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // The previous button is found by id through findViewById, so it has to still be
            // inside this layout.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // The flag is cleared first, and setCheckedId then notifies the group listener.
            setCheckedId(buttonView.getId());
        }
    };

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only views passed through addView are scanned, so buttons added later inside an existing
        // child are not bound.
        bindRadioButtons(child);
    }

    /** 找出子布局里所有的RadioButton并监听它们的选中状态 */
    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Selection is tracked by id, so each button needs its own id.
                button.setId(View.generateViewId());
            }
            // A button that is already checked becomes the selection and unchecks the earlier one,
            // so if several are checked the last one bound wins.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                // mCheckedId is set directly here, so the group listener is not told about
                // selections made during binding.
                mCheckedId = button.getId();
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    /** 选中id对应的RadioButton，并取消其它的选中 */
    public void check(int id) {
        // Checking the current id again does nothing, while check(NO_ID) clears the selection and
        // still notifies the listener.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        // setCheckedStateForView silences the child listener, so this is the only place a
        // programmatic check notifies.
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, and a missing id or a view that is not a
        // RadioButton is ignored.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    /** 禁用时所有RadioButton都不能再点选 */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // super.setEnabled affects only this layout, so the buttons are reached by walking the
        // tree.
        setButtonsEnabled(this, enabled);
    }

    private void setButtonsEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                child.setEnabled(enabled);
            } else if (child instanceof ViewGroup) {
                setButtonsEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
