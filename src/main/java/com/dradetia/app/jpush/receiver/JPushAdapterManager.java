/*
 * Sets this device's JPush alias through one lazily created, shared manager. setPushAlias posts
 * the alias to a Handler, whose handleMessage calls JPushInterface.setAliasAndTags with the
 * application context and the alias callback. A result code of 6002 makes the callback post the
 * same alias again after sixty seconds, so timeouts keep retrying while any other code ends the
 * chain. The Handler is bound to the looper of the thread that builds the manager.
 */
package com.dradetia.app.jpush.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushAdapterManager 
{
	private static JPushAdapterManager manager = null;
	/**
	 * Static and written only by the first construction, so contexts passed to later getManager
	 * calls are ignored.
	 */
	private static Context managerContext = null;
	
	private JPushAdapterManager(Context context)
	{
		managerContext = context;
	}
	
	/** manager同步初始化
	 * @param context
	 */
    private static synchronized void syncInit(Context context) 
    {
		if (manager == null)
		{
			manager = new JPushAdapterManager(context);
		}
	}
	
	/**
	 * The unlocked null check avoids locking once the manager exists, and syncInit checks again
	 * under the class lock so two racing callers still build one instance.
	 */
	public static JPushAdapterManager getManager(Context context)
	{
		if (manager == null)
		{
			syncInit(context);
		}
		return manager;
	}
	
	private static final int MSG_SET_ALIAS = 1001;
	// Implements the handler for tag/alias setting.
    private final Handler mHandler = new Handler() 
    {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		switch (msg.what) 
    		{
    		case MSG_SET_ALIAS:
    			Log.i("JPushAdapterManager", "##JPushAdapterManager## Set alias in handler.");
    			JPushInterface.setAliasAndTags(managerContext.getApplicationContext(), (String) msg.obj, null,
    					mAliasCallback);
    			break;
    		default:
    			Log.i("JPushAdapterManager", "##JPushAdapterManager##　Unhandled msg - " + msg.what);
    		}
    	}
    };
    
    // Implements the callback to handle tag/alias operations.
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() 
    {
    	@Override
    	public void gotResult(int code, String alias, Set<String> tags) 
    	{
    		String logs;
    		switch (code) 
    		{
    		case 0:
    			logs = "Set tag and alias success";
    			Log.i("JPushAdapterManager", "##JPushAdapterManager##" + logs);
    			break;
    		case 6002:
    			logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
    			Log.i("JPushAdapterManager", logs);
    			// 延迟60秒来调用Handler设置别名
    			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
    			break;
    		default:
    			logs = "Failed with errorCode = " + code;
    			Log.i("JPushAdapterManager", logs);
    		}
    	}
    };
    
    /**
     * 设置极光推送别名
     * @param aliasId 别名id
     */
    public void setPushAlias(String aliasId)
    {
    	Log.i("JPushAdapterManager", "  setPushALias " + aliasId);
    	// A null or empty alias is dropped without sending a message.
    	if (aliasId != null && !"".equals(aliasId))
    	{
    		 mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasId));
    	}
    }
}
