/*
 * Renders live-room chat messages in a RecyclerView. The numeric "type" in each AVIMTextMessage's
 * attribute map decides which of the three row views are shown, and how the message text is built
 * and colored. Rows with a name or level use a spacer: tvContent repeats the level and name prefix
 * painted transparent, so the visible message starts after the width of that hidden prefix. The
 * message list is held by reference, so the caller changes it and notifies the adapter itself.
 */
package com.dradetia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dradetia.app.R;
import com.dradetia.app.utils.StringUtls;
import com.dradetia.app.view.LevelInLiveRoomTextView;
import com.dradetia.app.view.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {


    /**
     * Callback that receives a user id; it is stored through setOnLiveChatUserClickListener.
     */
    public interface OnLiveChatUserClickListener {
        void onLiveChatUserItemClick(long targetUesr);
    }

    /**
     * Single-space separator placed between the level prefix, the name and the message in the
     * built strings.
     */
    private static String EmptyStr = " ";

    private List<AVIMTextMessage> messages;

    private Context context;

    private OnLiveChatUserClickListener onClickListener;

    public LiveChatAdapter(List<AVIMTextMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }
    public void setOnLiveChatUserClickListener(OnLiveChatUserClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    public List<AVIMTextMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<AVIMTextMessage> messages) {
        this.messages = messages;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_live_chat, null);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AVIMTextMessage msg = messages.get(position);
        // A message without attributes skips all the binding below, so its holder keeps whatever
        // the previous bind set.
        if (msg.getAttrs() != null) {
            // Name and level start hidden, and the level view's compound drawables are cleared, so
            // each case below shows only what it needs on a reused holder.
            holder.tvName.setVisibility(View.GONE);
            holder.text_chat_level.setVisibility(View.GONE);
            holder.text_chat_level.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The attribute color is the default; the cases below may overwrite it before it is
            // applied after the switch. A type with no case keeps this color and changes no views
            // beyond the hiding above.
            String colorStr = (String) msg.getAttrs().get("color");
            // A missing type becomes the string "null" through String.valueOf, and that or any
            // non-numeric value makes parseInt throw NumberFormatException.
            int type = Integer.parseInt(String.valueOf(msg.getAttrs().get("type")));
            switch (type) {
                // Types 3, 15 and 17 show the message text only, in white, with long click off.
                case 3:
                case 15:
                case 17:
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(msg.getAttrs().get("message").toString());
                    holder.tvContent.setLongClickable(false);
                    colorStr = "#ffffff";
                    holder.text_chat_level.setVisibility(View.GONE);
                    break;
                // With name "Amy" and message "hi", tvName gets "Lv 10  Amy:" and tvContent gets
                // "Lv 10  Amy: hi". Both transparent spans start at 0 and end at
                // StringUtls.getCount of "Lv 10" and of the full prefix. The level value itself
                // goes to text_chat_level.
                case 0:
                    String level =  msg.getAttrs().get("level").toString();
                    holder.text_chat_level.setVisibility(View.VISIBLE);
                    holder.text_chat_level.setLevelStr(level);
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.VISIBLE);
                    // The name is concatenated without toString, so a missing name shows as the
                    // text "null" here. The other cases call toString and throw on a missing name.
                    String name1 = msg.getAttrs().get("name")+":";
                    SpannableStringBuilder spannableStringBuilderName = new SpannableStringBuilder("Lv 10 " + EmptyStr + name1);
                    spannableStringBuilderName.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, StringUtls.getCount("Lv 10"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(spannableStringBuilderName);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("Lv 10 " + EmptyStr + name1 + EmptyStr + msg.getAttrs().get("message"));
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, StringUtls.getCount("Lv 10 " + EmptyStr + name1), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableStringBuilder);
                    // Focusable, clickable and the local link movement method let spans in the
                    // message take touches. Only this case and the 4/5/19–22 group turn long click
                    // on.
                    holder.tvContent.setFocusable(true);
                    holder.tvContent.setClickable(true);
                    holder.tvContent.setLongClickable(true);
                    colorStr = "#ffffff";
                    holder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
                // No level here: the name itself is the transparent prefix in tvContent, and the
                // purple color set below applies to the text after it.
                case 2:
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.VISIBLE);
                    String name = msg.getAttrs().get("name").toString();
                    SpannableStringBuilder spannableStringBuilderName1 = new SpannableStringBuilder(name);
                    holder.tvName.setText(spannableStringBuilderName1);
                    SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(name + EmptyStr + msg.getAttrs().get("message"));
                    spannableStringBuilder1.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, StringUtls.getCount(name), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableStringBuilder1);
                    holder.tvContent.setLongClickable(false);
                    colorStr = "#6f359e";
                    holder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
                // Same layout as type 0, but no colon follows the name in either view.
                case 4:
                case 5:
                case 19:
                case 20:
                case 21:
                case 22:
                    holder.text_chat_level.setVisibility(View.VISIBLE);
                    holder.text_chat_level.setLevelStr(msg.getAttrs().get("level").toString());
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.VISIBLE);
                    String name2 = msg.getAttrs().get("name").toString();
                    SpannableStringBuilder spannableStringBuilderName2 = new SpannableStringBuilder("Lv 10 " + EmptyStr + name2);
                    spannableStringBuilderName2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, StringUtls.getCount("Lv 10"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(spannableStringBuilderName2);
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("Lv 10 " + EmptyStr + name2 + EmptyStr + msg.getAttrs().get("message"));
                    spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, StringUtls.getCount("Lv 10 " + EmptyStr + name2), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableStringBuilder2);
                    holder.tvContent.setFocusable(true);
                    holder.tvContent.setClickable(true);
                    holder.tvContent.setLongClickable(true);
                    colorStr = "#ffffff";
                    holder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    break;
                // Only tvContent is shown, with the name and the message in their own span colors.
                // The space between them takes the base text color, which comes from the attribute
                // color because colorStr is left as it was.
                case 25:
                case 26:
                    holder.tvContent.setVisibility(View.VISIBLE);
                    String name3 = msg.getAttrs().get("name").toString();
                    String other = msg.getAttrs().get("message").toString();
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(name3 + " " + other);
                    spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#f3b66b")), 0, StringUtls.getCount(name3), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#25a4e8")), StringUtls.getCount(name3 + " "), StringUtls.getCount(name3 + " " + other), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.tvContent.setText(spannableStringBuilder3);
                    holder.tvContent.setLongClickable(false);
                    holder.text_chat_level.setVisibility(View.GONE);
                    break;
            }

            // An empty or null color falls back to the white resource. A color that cannot be
            // parsed is logged and leaves the view's current text color unchanged.
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    int color = Color.parseColor(colorStr);
                    holder.tvContent.setTextColor(color);
                } catch (Exception e) {
                    L.e("parseColor error");
                }
            } else {
                holder.tvContent.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference; setMessages does not notify, so after replacing the
        // list the caller must trigger a refresh.
        return messages.size();
    }

    /**
     * Looks up the three row views once when the holder is created; binds then reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;

        LevelInLiveRoomTextView text_chat_level;

        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            text_chat_level = (LevelInLiveRoomTextView)itemView.findViewById(R.id.text_chat_level);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }

}
