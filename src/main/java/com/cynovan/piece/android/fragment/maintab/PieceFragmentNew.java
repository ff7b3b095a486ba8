/*
 * Tab fragment whose refresh and load-more hooks are both left empty.
 */
package com.cynovan.piece.android.fragment.maintab;

import com.cynovan.piece.android.fragment.BaseTABAFragment;

public class PieceFragmentNew extends BaseTABAFragment {

	@Override
	public void toRefresh() {
	}

	@Override
	public void loadMore() {
	}
}
