/*
 * Tab fragment with no content of its own and empty refresh and load-more hooks.
 */
package com.cynovan.piece.android.fragment.maintab;

import com.cynovan.piece.android.fragment.BaseTABAFragment;

public class TabBFragment extends BaseTABAFragment {

	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
	}
}
