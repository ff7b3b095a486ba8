/*
 * Shows the detail card for one photo topic and flips it into view in place of another view. The
 * topic arrives as fastjson text under the "info" key, either in the fragment arguments read at
 * creation or in the bundle passed to show, and setUI copies its title, content and image into the
 * bound views. The inflated layout is cached in the inherited container view, so views are looked
 * up only on the first creation, and show must come after that lookup. show disables the view it
 * covers and hide re-enables it once the flip back finishes.
 */
package com.cynovan.piece.android.fragment.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.topic.PhotoTopicInfo;
import com.cynovan.piece.android.util.ToolUtil;
import com.cynovan.piece.android.util.image.ImageManager2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 场景详细页
 * */
public class SceneFragment extends BaseFragment {

	/**
	 * The view that show flips away, kept so the end-of-animation handlers can reset its rotation
	 * and re-enable it.
	 */
	private View view;
	private ImageView itemImageView;
	private TextView titleTextView;
	private TextView contentTextView;

	/**
	 * Topic currently displayed; it stays null if argument parsing fails, and then setUI leaves
	 * the views untouched.
	 */
	private PhotoTopicInfo item;
	
	/**
	 * Serializes the topic to JSON and stores it under "info", which onCreate parses back.
	 */
	public static SceneFragment newInstance( PhotoTopicInfo item) {
		SceneFragment newFragment = new SceneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("info", JSON.toJSONString(item));
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			String string = getArguments().getString("info");
			try {
				// A parse error is swallowed and leaves item null.
				item = JSON.parseObject(string, PhotoTopicInfo.class);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the cached layout when the fragment is recreated, setting mUseOld so
		// onActivityCreated does not bind views a second time.
		if (fragmentBaseContainerView != null) {
			mUseOld = true;
			return fragmentBaseContainerView;
		} else {
			mUseOld = false;
			fragmentBaseContainerView = inflater.inflate(R.layout.fra_scene_layout, null);
			return fragmentBaseContainerView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
            initListener();
        }
	}

	private void initView() {
        itemImageView = (ImageView) findViewById(R.id.item_image);
        titleTextView = (TextView) findViewById(R.id.item_title);
        contentTextView = (TextView)findViewById(R.id.item_content);
        setUI();
	};

	private void initListener() {
	};

	/**
	 * Loads a new topic from the bundle and plays a two-stage flip: the given view turns from 0 to
	 * 90 degrees over 300 ms, then after a 300 ms delay the card turns from -90 to 0 over 200 ms,
	 * so the card starts just as the old view is edge-on.
	 */
	public void show(View view,Bundle bundle) {
		this.view = view;
		view.setEnabled(false);
        String string = bundle.getString("info");
        try {
            // On a parse error item keeps its previous topic, so setUI redraws that one.
            item = JSON.parseObject(string, PhotoTopicInfo.class);
        } catch (Exception e) {}
        setUI();

		fragmentBaseContainerView.setVisibility(View.VISIBLE);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotationY(fragmentBaseContainerView, -90);
		// setListener(null) clears any listener left on this view's animator from an earlier call.
		ViewPropertyAnimator.animate(view).rotationY(90).setDuration(300).setListener(null).setInterpolator(new AccelerateInterpolator());
		ViewPropertyAnimator.animate(fragmentBaseContainerView).rotationY(0).setDuration(200).setStartDelay(300).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores the covered view's rotation once the card has fully turned in.
				ViewHelper.setRotationY(view, 0);
			}
		});
	}
	
	/**
	 * Title and content are hidden when empty rather than shown blank.
	 */
	public void setUI() {
        if (item != null) {
            if (ToolUtil.isNotEmpty(item.title)) {
                titleTextView.setText(item.title);
                titleTextView.setVisibility(View.VISIBLE);
            }else{
                titleTextView.setVisibility(View.GONE);
            }

            if (ToolUtil.isNotEmpty(item.content)) {
                contentTextView.setText(item.content);
                contentTextView.setVisibility(View.VISIBLE);
            }else{
                contentTextView.setVisibility(View.GONE);
            }

            int lpWidth = ToolUtil.getScreenWidth(getActivity());
            // Sizes the image view to the screen width while keeping the image's aspect ratio, and
            // only when a positive width is known: for a 1080-pixel screen and a 540x300 image,
            // scale is 2.0 and the height 600.
            if (item.image != null && item.image.width > 0) {
                int h = item.image.height;
                int w = item.image.width;
                float scale = ((float) lpWidth / w);
                int lpHeight = (int) (h * scale);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lpWidth, lpHeight);
                itemImageView.setLayoutParams(lp);
            }
            // Loads the image by URL, with pic_def_640 as the placeholder.
            ImageManager2.from(getActivity()).displayImage(itemImageView, item.imageUrl, R.drawable.pic_def_640);
        }
	}

	/**
	 * Flips the card back to -90 degrees over 200 ms, then hides it and re-enables the view
	 * covered by show, if show has set one.
	 */
	public void hide() {
		fragmentBaseContainerView.setClickable(false);
		ViewPropertyAnimator.animate(fragmentBaseContainerView).rotationY(-90).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fragmentBaseContainerView.clearAnimation();
				fragmentBaseContainerView.setVisibility(View.GONE);
				if (view != null)
					view.setEnabled(true);
			}
		});
	}
}
