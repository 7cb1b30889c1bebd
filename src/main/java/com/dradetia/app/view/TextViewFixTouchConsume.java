/*
 * A TextView whose LocalLinkMovementMethod, shared as a single instance, handles a down or up only
 * when it lands on a ClickableSpan and returns false for all other downs and ups. A down on a link
 * selects the link's text, and an up on a link runs its onClick.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文字里有链接的TextView。LocalLinkMovementMethod只处理点在链接上的触摸，其余的不消费，
 * 这样列表项本身的点击和长按仍然有效。
 */
public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // The touch is converted to layout coordinates by removing the padding and adding
                // the scroll, then mapped to the character offset under it.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // When several spans cover the offset, only the first is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
                // Touch still handles the event for scrolling, but its result is dropped so the
                // caller sees the event as unhandled.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            // Other actions, such as move, go to Touch, and its result is returned.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
