/*
 * Stand-in for LeanCloud IM's AVIMTextMessage: a text message with attributes. Its content is the LeanCloud-shaped
 * JSON {"_lctype":-1,"_lctext":"","_lcattrs":{...}}.
 */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The content always carries an empty _lctext because this stub has no text field, unlike
 * LeanCloud's AVIMTextMessage, which has setText.
 */
public class AVIMTextMessage extends AVIMTypedMessage {

    private Map<String, Object> attrs;

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String getContent() {
        try {
            JSONObject body = new JSONObject();
            body.put("_lctype", -1);
            body.put("_lctext", "");
            if (attrs != null) {
                body.put("_lcattrs", new JSONObject(attrs));
            }
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
