/*
 * Base class for screens that show a connect button and a title and share one Bluetooth
 * connection. onCreate fetches the shared BluetoothUtils and context, and onCreateView inflates
 * the subclass layout, wires the button and hands the view to initWidgets. Between onStart and
 * onStop the fragment listens for connection-state broadcasts to redraw the button, and it also
 * receives Message events posted through postMsg, which are routed to the handlerMessage
 * overloads. The static connecting, disconnecting, preview and DVR flags in HudApp are shared by
 * every fragment, so one fragment's click can block another's.
 */
package com.vallanix.hudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanix.hudapp.utils.ToastUtil;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.LogUtils;
import com.baidu.mobstat.StatService;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;

import de.greenrobot.event.EventBus;

public abstract class FragmentBase extends Fragment implements View.OnClickListener{
	
	protected TextView ibConnect;
	protected TextView tvTitle;
	protected BluetoothUtils mUtils;
	protected boolean isVisibleToUser = true; // 默认是显示的,因为那些没有加入到ViewPager的Fragment是不会去调用setUserVisibleHint()的
	protected Context mContext = null;
	/**
	 * Registered in onStart and unregistered in onStop, so the button only tracks state while the
	 * fragment is started.
	 */
	private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While sIsEnterDvr is set, connection changes are ignored and the button keeps its
			// last state. Any state other than searching, searched or connected counts as
			// unconnected and clears sIsConnectting and sIsDisconnectting.
			if (intent.getAction().equals("com.tellelia.demo.utils.hud.state.changed")) {
				if (HudApp.sIsEnterDvr)
					return;
				BluetoothUtils.HudConnectionState state = mUtils.getConnectState();
				if (state == BluetoothUtils.HudConnectionState.STATE_SEARCHING)
					changeConnectStatus(R.drawable.bt_disable, R.string.is_searching);
				else if (state == BluetoothUtils.HudConnectionState.STATE_SEARCHED)
					changeConnectStatus(R.drawable.bt_disable, R.string.is_connecting);
				else if (state == BluetoothUtils.HudConnectionState.STATE_CONNECTED) {
					HudApp.sIsConnectting = false;
					changeConnectStatus(R.drawable.bt_normal, R.string.connected);
				}else {
					HudApp.sIsConnectting = false;
					HudApp.sIsDisconnectting = false;
					changeConnectStatus(R.drawable.bt_disable, R.string.unconnected);
				}
			}
			// Reached on every delivery except the early return for sIsEnterDvr, so a state change
			// dismisses any pending toast, such as the wait prompts from onClick.
			ToastUtil.cancelCurrentToast();
		}
	};
	/**
	 * The null check lets layouts without the button reuse the receiver. setBounds is required
	 * because setCompoundDrawables draws with the drawable's own bounds, and without it the icon
	 * would have zero size.
	 */
	protected void changeConnectStatus(int id,int titleId){//修改连接按钮状态
		if(ibConnect!=null){
			Drawable img=ContextCompat.getDrawable(getActivity(), id);
			img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
			ibConnect.setCompoundDrawables(img,null,null,null);
			ibConnect.setText(getString(titleId));
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onStart registers the receiver and before any click, since both call
		// mUtils.
		mUtils = BluetoothUtils.getInstance(getActivity());
		mContext=getActivity();
	}
	/**
	 * onEventMainThread picks this overload when the posted Message carries an Intent, and the
	 * one-argument form when msg.obj is null.
	 */
	public abstract void handlerMessage(int what,Intent intent);//收到别的页面过来的消息
	public abstract void handlerMessage(int what);//收到别的页面过来的消息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		ibConnect = (TextView) view.findViewById(R.id.ib_connect_icon);//连接按钮
		if(ibConnect!=null)
			ibConnect.setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);//标题
		// Whatever initWidgets returns becomes the fragment's root view.
		return initWidgets(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
	/**
	 * Walks up the parent chain and returns the topmost ancestor, starting from the direct parent,
	 * so it expects this fragment to be nested.
	 */
	protected Fragment getRootFragment() {
        Fragment rootFragment = getParentFragment();
        while (rootFragment.getParentFragment() != null) {
        	rootFragment = rootFragment.getParentFragment();
        }
        return rootFragment;
    }
	
	protected abstract int getLayoutId();
	protected abstract View initWidgets(View view);
	protected abstract void setTitle();
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
		// Called on every resume, so the title is refreshed when the user returns to this page.
		setTitle();
	}
	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		getActivity().registerReceiver(mBtReceiver, getFilter());
		 
		// Sent after the receiver is registered so this fragment hears the broadcast and sets its
		// button at once, instead of waiting for the next real state change.
		BluetoothUtils.updateBroadcast("com.tellelia.demo.utils.hud.state.changed",null);//切换页面的时候用于更新connect button状态
	}
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(mBtReceiver);
	    
	}
	
	@Override
	public void onClick(View v) {
		// The checks run in order: preview mode, connect in progress, disconnect in progress,
		// connected, then idle. For example, a tap while disconnected sets sIsConnectting and
		// starts autoConnect, and a second tap before the connected or unconnected broadcast only
		// shows the wait_connect toast.
		int id=v.getId();
		switch (id) {
		case R.id.ib_connect_icon://用户主动与hud断开/连接
			LogUtils.e("Fragment connected = "+mUtils.isConnected());
			if (HudApp.sIsPreview) {
				ToastUtil.showMessage(mContext, R.string.connect_tip);
				return;
			}
			if (HudApp.sIsConnectting == true)
				ToastUtil.showMessage(mContext, R.string.wait_connect);
			else if (HudApp.sIsDisconnectting == true)
				ToastUtil.showMessage(mContext, R.string.wait_disconnect);
			else if (mUtils.isConnected()) {//已连接，手动断开
				HudApp.sIsDisconnectting = true;
				mUtils.disConnect();
			}
			else {
				HudApp.sIsConnectting = true;
				mUtils.autoConnect();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Empty by default; subclasses override it to react to a control reply.
	 */
	public void refreshUI(IOCtrlReturnMsg rtnMsg) {
	
	}
	
	/**
	 * @param c
	 * 跳转并动画
	 */
	protected void startActivityTransition(Class<?> c){
		Intent intent=new Intent(getActivity(),c);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * 连接状态广播的过滤器
	 * @return
	 */
	private IntentFilter getFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tellelia.demo.utils.hud.state.changed");
		return filter;
	}
	 /**
     * what:消息类型 所有的广播消息在这里处理
     * intent:广播附加的intent
     */
    public void onEventMainThread(Message msg) {
    	int what=msg.what;
    	Intent intent=(Intent) msg.obj;
    	if(intent==null)
    		handlerMessage(what);
    	else
    		handlerMessage(what, intent);
    }
    /*
     * 传递消息
     */
	protected void postMsg(int what,Intent intent){
		// msg.obj stays null when there is no intent, which sends receivers to the one-argument
		// handlerMessage.
		Message msg = new Message();
		msg.what=what;
		if(intent!=null){
			msg.obj=intent;
		}
		EventBus.getDefault().post(msg);
	}
}
