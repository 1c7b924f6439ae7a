package com.galtatra.weishi.fragment;

import android.support.v4.app.Fragment;

import com.galtatra.weishi.utils.MyToast;

/**
 * Base for the pages of the main screen. Each page loads its data in lazyLoad once its views exist.
 */
public abstract class BaseFragment extends Fragment {

	private MyToast myToast = null;

	/**
	 * 加载页面数据
	 */
	protected abstract void lazyLoad();

	/**
	 * 显示提示信息. Does nothing once the page is detached from its activity.
	 * @param res
	 */
	public void showToast(String res) {
		if (getActivity() == null) {
			return;
		}
		if (myToast == null) {
			myToast = new MyToast(getActivity().getApplicationContext());
		}
		myToast.show(res);
	}
}
