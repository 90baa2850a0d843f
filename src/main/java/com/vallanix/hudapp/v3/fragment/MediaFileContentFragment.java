/*
 * Shows two pages of media files in a view pager, a local-file page at index 0 and a device-file
 * page at index 1, switched by a row of radio-button tabs with a sliding indicator beneath them.
 * Tab clicks and swipes both end in mCurrentTabIndex, and getCurrentFragment uses it to send
 * edit-mode, download, delete and activity-result calls to the visible page. Edit mode shows a
 * bottom popup whose buttons download or delete the selection, the delete going through a confirm
 * dialog and a loading dialog. Between onActivityCreated and onDestroyView it listens to the
 * download manager and refreshes both pages when the download list changes.
 */
package com.vallanix.hudapp.v3.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.adapter.AidriveViewPagerAdapter;
import com.vallanix.hudapp.v3.animation.ViewHelper;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.widget.AidriveBottomWindow;
import com.vallanix.hudapp.v3.widget.NoSlideViewPager;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmDialog;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.UNIOCtrlDefs;

import java.util.Collections;
import java.util.List;

public class MediaFileContentFragment extends FragmentBase implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,
		MediaDownloadManager.DownloadStatusChangedListener {

	protected static final String TAG = MediaFileContentFragment.class.getSimpleName();
	
	/**
	 * Argument key read in onCreate; when the key is absent the type stays 4098.
	 */
	protected static final String BUNDLE_TYPE_PARAM = "MediaFileContentFragment.file.type";

	protected NoSlideViewPager mFileViewPager;
	protected View mIndicatorView;
	protected RadioGroup mTabGroup;

	protected AidriveBottomWindow mBottomPWindow;
	
	protected MediaLocalFileFragment mMediaLocalFileFragment;
	protected MediaDevFileFragment mMediaDevFileFragment;
	
	
	/**
	 * 0 means the local page and any value above 0 the device page; getCurrentFragment and every
	 * tab-dependent branch rely on this split.
	 */
	protected int mCurrentTabIndex = 0;
	/**
	 * Set only by changeBottomViewState, which stores the inverse of its argument, so it is true
	 * exactly while the bottom window has been opened for editing.
	 */
	private boolean isEditMode = false;
	
	protected ConfirmDialog mDeleteConfirmDialog;
	protected ConfirmLoadingDialog mDeleteLoadingDialog;
	
	/**
	 * Category passed to refreshList; it becomes the photo category in onCreate for the photo
	 * type, and is replaced by startRefreshFragment and checkedLocalFileFragment.
	 */
	protected int mCategory = 0;
	
	/**
	 * setTitle shows the video title for 4098 and the picture title for any other value.
	 */
	protected int mType = 4098;

	public MediaFileContentFragment() {
		
	}
	
	public static MediaFileContentFragment newInstance(int type) {
		MediaFileContentFragment fragment = new MediaFileContentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_TYPE_PARAM, type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mType = getArguments().getInt(BUNDLE_TYPE_PARAM,
					4098);
			LogUtils.i("mType = "+mType);
			if (mType == AbsMediaFileFragment.TYPE_PHOTO_CODE) {
				mCategory = AbsMediaFileFragment.FILE_CATEGORY_PHOTO;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video;
	}
	
	@Override
	protected View initWidgets(View root) {
		// The order of the list below fixes the page indexes (local 0, device 1), which must match
		// the tab ids assigned in initTabGroup.
		mFileViewPager = (NoSlideViewPager) root.findViewById(R.id.file_viewpager);
		List<Fragment> fragments = Lists.newArrayList();
		mMediaLocalFileFragment = MediaLocalFileFragment.newInstance(mType);
		mMediaDevFileFragment = MediaDevFileFragment.newInstance(mType);
		fragments.add(mMediaLocalFileFragment);
		fragments.add(mMediaDevFileFragment);
		AidriveViewPagerAdapter pagerAdapter = new AidriveViewPagerAdapter(getChildFragmentManager(), fragments);
		mFileViewPager.setAdapter(pagerAdapter);
		// Both pages stay alive so this fragment can still call cancelAdapterEditMode and
		// clearSlelctFile on the page that is not shown.
		mFileViewPager.setOffscreenPageLimit(fragments.size());
		mFileViewPager.addOnPageChangeListener(this);
		mFileViewPager.setSlideEnabled(true);
		
		mIndicatorView = root.findViewById(R.id.indicator_view);
		initIndicatorView(fragments.size());
		
		mTabGroup = (RadioGroup) root.findViewById(R.id.tab_group);
		mTabGroup.setOnCheckedChangeListener(this);
		initTabGroup();
		
		// The popup reports its button clicks to this fragment, so they arrive in onClick below.
		mBottomPWindow = new AidriveBottomWindow(getActivity());
		mBottomPWindow.setButtonClickListener(this, this);
		mBottomPWindow.setLeftBottomVisiable(false);
		// Must follow the popup's creation, because setSelectFileCount writes straight into
		// mBottomPWindow.
		setSelectFileCount(0);
		
	      // 左侧按钮
        TextView headview = (TextView) root.findViewById(R.id.tv_head_left);
        headview.setVisibility(View.VISIBLE);
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
		// Sets the starting status only; later connects and disconnects arrive through
		// handlerMessage.
		if (wifiManager.checkCurrentWifiIsDevice()) {
			changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
		} else {
			changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
		}
		
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered under TAG, the same key onDestroyView uses to unregister.
		MediaDownloadManager.getInstance().registerStatusChangeListener(TAG, this);
	}

	@Override
	public void onDestroyView() {
		MediaDownloadManager.getInstance().unRegisterStatusChangeListener(TAG);
		super.onDestroyView();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Passes the visibility hint only to the page currently shown.
		if(mCurrentTabIndex > 0) {
			if (mMediaDevFileFragment != null) {
				mMediaDevFileFragment.setUserVisibleHint(isVisibleToUser);
			}
		} else {
			if (mMediaLocalFileFragment != null) {
				mMediaLocalFileFragment.setUserVisibleHint(isVisibleToUser);
			}
		}
	}
	
	private void initTabGroup() {
		int count = mTabGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = (RadioButton) mTabGroup.getChildAt(i);
			// Renumbers the tabs 0, 1, ... so that checkedId in onCheckedChanged is directly a
			// pager index; clicking the first tab then starts on page 0.
			radioButton.setId(i);
		}
		mTabGroup.getChildAt(0).performClick();
	}
	
	private void initIndicatorView(int count) {
		// Each tab gets an equal share of the screen, e.g. 1080 px over 2 pages gives a 540 px
		// indicator.
		int indicatorWidth = AppUtils.getScreenWidth(getActivity()) / count;
		ViewGroup.LayoutParams params = mIndicatorView.getLayoutParams();
		params.width = indicatorWidth;
		mIndicatorView.setLayoutParams(params);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mFileViewPager != null) {
			mFileViewPager.setCurrentItem(checkedId);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_left_button:
		case R.id.bottom_left_text:
			onBottomLeftButtonClick();
			break;
		case R.id.bottom_right_button:
			onBottomRightButtonClick();
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// While dragging away from the current page the indicator moves half the pixel offset: a
		// full 1080 px drag moves it 540 px, one indicator width for two pages. Otherwise the
		// position is recorded as the current index.
		if (mCurrentTabIndex == position && positionOffsetPixels != 0) {
			ViewHelper.setTranslationX(mIndicatorView, (positionOffsetPixels / 2));
		} else {
			mCurrentTabIndex = position;
		}
	}

	@Override
	public void onPageSelected(int position) {
		//主要用于左右滑动导致的改变
		if (mTabGroup != null) {
			// Keeps the tab row in step after a swipe; the click reaches onCheckedChanged, which
			// sets the same page again.
			mTabGroup.getChildAt(position).performClick();
		}
		// Clears edit mode and selection on the page just left, then records the new index and
		// closes the bottom window.
		if (position <= 0) {
			mMediaDevFileFragment.cancelAdapterEditMode();
			mMediaDevFileFragment.clearSlelctFile();
		} else {
			mMediaLocalFileFragment.cancelAdapterEditMode();
			mMediaLocalFileFragment.clearSlelctFile();
		}
		mCurrentTabIndex = position;
		changeBottomViewState(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Toggles between the two states based on isEditMode.
	 */
	public void changeEditModeState() {
		LogUtils.i("changeEditModeState isEditMode = "+isEditMode);
		if (isEditMode) {
			changeToNormalModeState();
		} else {
			changeToEditModeState();
		}
	}
	
	private void changeToEditModeState() {
		AbsMediaFileFragment fragment = getCurrentFragment();
		// Edit mode is entered only when the visible page has items; with an empty page nothing
		// changes and isEditMode stays false.
		if (fragment != null && !fragment.isAdapterEmpty()) {
			changeBottomViewState(false);
			fragment.setEditableMode(true);
		}
	}
	
	public void changeToNormalModeState() {
		changeBottomViewState(true);
		AbsMediaFileFragment fragment = getCurrentFragment();
		if (fragment != null) {
			fragment.cancelAdapterEditMode();
			fragment.clearSlelctFile();
		}
	}
	
	/**
	 * true leaves edit mode (select text restored, popup dismissed, isEditMode false); false
	 * enters it, showing the popup below the pager with its left button visible only on the device
	 * page.
	 */
	private void changeBottomViewState(boolean editmode) {
		if (editmode) {
			changeBtnSelectText(R.string.file_select_action);
			if (mBottomPWindow != null) {
				mBottomPWindow.dismiss();
			}
		} else {
			changeBtnSelectText(R.string.file_select_cancel);
			if (mBottomPWindow != null) {
				mBottomPWindow.setLeftBottomVisiable(mCurrentTabIndex > 0);
				mBottomPWindow.showAsDropDown(mFileViewPager);
			}
		}
		isEditMode = !editmode;
	}
	
	private void changeBtnSelectText(int resId) {
		AbsMediaFileFragment fragment = getCurrentFragment();
		if (fragment != null) {
			fragment.changeBtnSelectText(resId);
		}
	}
	
	protected void onBottomLeftButtonClick() {
		AbsMediaFileFragment fragment = getCurrentFragment();
		// On the device page a selection is required: edit mode is cancelled before
		// doDownOrSelecteAllFiles runs, and an empty selection only shows a toast. On the local
		// page the call is made with no count check.
		if (mCurrentTabIndex > 0) {
			if (fragment != null && fragment.getSelectFileCount() > 0) {
				fragment.cancelAdapterEditMode();
				changeBottomViewState(true);
				//下载
				fragment.doDownOrSelecteAllFiles();
				
			} else {
				ToastUtil.showMessage(mContext, R.string.file_download_list_empty);
   			}
		} else {
			if(fragment != null) {
				fragment.doDownOrSelecteAllFiles();
			}
		}
	}
	
	protected void onBottomRightButtonClick() {
		final AbsMediaFileFragment fragment = getCurrentFragment();
		// Deletion needs at least one selected file; otherwise only a toast is shown.
		if (fragment != null && fragment.getSelectFileCount() > 0) {
			showDeleteFileConfirmDialog(fragment);
		} else {
			ToastUtil.showMessage(mContext, R.string.file_delete_list_empty);
		}
	}
	
	/**
	 * 判断所选文件列表是否包含下载列表中相同的文件
	 * @param fragment
	 * @return true 包含相同文件；false不包含相同文件
	 */
	private boolean isContainsDownFile(AbsMediaFileFragment fragment) {
		List<X1File> downlist = MediaDownloadManager.getInstance().getDownloadList();
		List<X1File> selectlist = fragment.getSelectFileList();
		if(Utils.isNullOrEmpty(downlist)) {
			return false;
		}
		//判断两个集合中是否有相同的文件
		if(Utils.isNullOrEmpty(selectlist)) {
			return false;
		}
		// True only when both lists are non-empty and share at least one element by equals.
		return !Collections.disjoint(downlist, selectlist);
	}
	
	private void showDeleteFileConfirmDialog(final AbsMediaFileFragment fragment) {
		if (mDeleteConfirmDialog == null) {
			mDeleteConfirmDialog = new ConfirmDialog(getActivity());
		}
		// Checked before showing the dialog to choose which warning text it displays.
		boolean contains = isContainsDownFile(fragment);
		mDeleteConfirmDialog.show();
		mDeleteConfirmDialog.setCancelable(false);
		mDeleteConfirmDialog.setConfirmContent(contains ? R.string.file_delete_with_download : R.string.file_delete_confirm_tips);
		/** 删除确认对话框的确定按钮的点击事件 */
		mDeleteConfirmDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeleteConfirmDialog.dismiss();
				// Checked again at confirm time so the selected files still in the download list
				// are removed from it before deletion starts.
				if(isContainsDownFile(fragment)) {
					MediaDownloadManager.getInstance().deleteDownloadList(fragment.getSelectFileList());
				}
				fragment.cancelAdapterEditMode();
				changeBottomViewState(true);
				// The loading dialog opens before deletion begins and is closed through
				// dismissDeleteLoadingDialog.
				showDeleteLoadingDialog();
	   			fragment.doDeleteSelectedFiles();
			}
		});
		/** 删除确认对话框的取消按钮的点击事件 */
		mDeleteConfirmDialog
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDeleteConfirmDialog.dismiss();
						// Cancelling also leaves edit mode and clears the selection.
						changeToNormalModeState();
					}
				});
	}
	
	private void showDeleteLoadingDialog() {
		// Any visible toast is cancelled before the loading dialog is shown.
		ToastUtil.cancelCurrentToast();
		if (mDeleteLoadingDialog == null) {
			mDeleteLoadingDialog = new ConfirmLoadingDialog(getActivity());
		}
		mDeleteLoadingDialog.show();
		mDeleteLoadingDialog.setConfirmContent(R.string.file_delete_ing);
	}

	public void dismissDeleteLoadingDialog() {
		if (mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()) {
			mDeleteLoadingDialog.dismiss();
		}
	}
	
	/**
	 * Both setters need initWidgets to have run, since they write to mBottomPWindow without a null
	 * check.
	 */
	public void setSelectFileCount(int count){
		mBottomPWindow.setCenterText(count);
	}
	
	public void setBottomLeftText(int resid) {
		mBottomPWindow.setLeftTextValue(resid);
	}
	
	@Override
	public void refreshUI(IOCtrlReturnMsg rtnMsg) {
		// The device page gets every message first; handleRefreshMsgCallBack may then leave edit
		// mode.
		if (null != mMediaDevFileFragment) {
			mMediaDevFileFragment.refreshMsgCallBack(rtnMsg);
		}
		handleRefreshMsgCallBack(rtnMsg);
	}
	
	@Override
	protected void setTitle() {
    	if (mType == 4098) {
    		tvTitle.setText(R.string.dvr_video);
    		return;
		}
    	tvTitle.setText(R.string.dvr_picture);
	}
	
	@Override
	public void handlerMessage(int what) {
		switch (what) {
		case Constant.MSG_WIFI_CDR_CONNECTED:
			changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
			break;
		case Constant.MSG_WIFI_CDR_DISCONNECT:
			changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handlerMessage(int what, Intent data) {
		
	}
	
	/**
	 * 设备命令执行成功后退出编辑模式
	 * @param rtnMsg
	 */
	private void handleRefreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
		if (null != rtnMsg) {
			switch (rtnMsg.getIOCTRLType()) {
			// Only type 41069 is handled: its payload is read as AW_cdr_cmd_resp, and value 0
			// leaves edit mode while any other value keeps it.
			case 41069:
				UNIOCtrlDefs.AW_cdr_cmd_resp cmd_resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
				int cmdResult = cmd_resp.value;
				if (cmdResult == 0) {
					changeToNormalModeState();
				}
				break;

			default:
				break;
			}
		}
	}
	
	public void notifyDataSetChanged() {
		if (mMediaDevFileFragment != null) {
			mMediaDevFileFragment.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * The file pages start the viewers from this root fragment, so the viewers' results arrive here
	 * and go on to the page shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to whichever page mCurrentTabIndex selects at the time it arrives.
		AbsMediaFileFragment fragment = getCurrentFragment();
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private AbsMediaFileFragment getCurrentFragment() {
		// Any index above 0 selects the device page.
		return mCurrentTabIndex > 0 ? mMediaDevFileFragment : mMediaLocalFileFragment;
	}
	
	protected void startRefreshFragment(int category) {
		// Stored so that later download-list changes refresh the local page with this category.
		this.mCategory = category;
		if (mMediaLocalFileFragment != null) {
			mMediaLocalFileFragment.refreshList(category);
		}
		if (mMediaDevFileFragment != null) {
			mMediaDevFileFragment.refreshList(category);
		}
		
	}
	
	/**
	 * 下载listener 回调
	 */
	@Override
	public void onListChangedListener(List<X1File> list) {
		//两个fragment都需要刷新
		if (mMediaLocalFileFragment != null) {
			// The local page reloads its list with the stored category, while the device page is
			// only redrawn.
			mMediaLocalFileFragment.refreshList(mCategory);
		}
		if (mMediaDevFileFragment != null) {
			mMediaDevFileFragment.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onProgressChangedListener(String fileName, float progress,
			float speed) {
		
	}

	@Override
	public void onStorageUnenoughListener() {
		
	}
	
	public void checkedLocalFileFragment(int category) {
		// The category is stored even when the pager does not exist yet, but then no page switch
		// or refresh happens.
		this.mCategory = category;
		if (mFileViewPager != null) {
			mFileViewPager.setCurrentItem(0);
			// Animates the indicator's translationX over 200 ms from the value of getLeft() back
			// to 0, the first tab's position.
			ObjectAnimator.ofFloat(mIndicatorView, "translationX",
					new float[] { mIndicatorView.getLeft(), 0 })
					.setDuration(200).start();
			if (mMediaLocalFileFragment != null) {
				mMediaLocalFileFragment.refreshList(category);
			}
		}
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
}
