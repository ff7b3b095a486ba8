package com.cynovan.piece.android.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards from a CardAdapter: the current card on top and up to maxVisibleCount - 1 of
 * the following ones behind it, each one itemSpace lower and narrower. A tap on the top card calls
 * OnCardClickListener.onCardClick(card, position); a sideways fling throws it off and brings the
 * next card to the top, then calls OnCardItemChangeListener.onCardItemChange(newPosition).
 */
public class CardView extends FrameLayout {

    public interface OnCardClickListener {
        void onCardClick(View view, int position);
    }

    public interface OnCardItemChangeListener {
        void onCardItemChange(int position);
    }

    private CardAdapter<?> mAdapter;
    private int itemSpace;
    private int maxVisibleCount = 3;
    /**
     * Adapter position of the top card.
     */
    private int current;
    /**
     * True while the top card is being thrown off, so a second fling does not skip a card.
     */
    private boolean swiping;

    private OnCardClickListener mOnCardClickListener;
    private OnCardItemChangeListener mOnCardItemChangeListener;
    private GestureDetector mGestureDetector;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View top = getTopCard();
                if (top != null && mOnCardClickListener != null) {
                    mOnCardClickListener.onCardClick(top, current);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    swipeTopCard(velocityX > 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(CardAdapter<?> adapter) {
        mAdapter = adapter;
        current = 0;
        fillCards();
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        fillCards();
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
        fillCards();
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        mOnCardClickListener = listener;
    }

    public void setOnCardItemChangeListener(OnCardItemChangeListener listener) {
        mOnCardItemChangeListener = listener;
    }

    /**
     * The top card is the last child, drawn over the others.
     */
    private View getTopCard() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * Throws the top card off to the right (or left) and shows the next card on top. The last card
     * of a finite adapter stays.
     */
    private void swipeTopCard(boolean toRight) {
        final View top = getTopCard();
        if (top == null || swiping || current >= mAdapter.getCount() - 1) {
            return;
        }
        swiping = true;
        float distance = getWidth() > 0 ? getWidth() : top.getWidth();
        top.animate().translationX(toRight ? distance : -distance).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                swiping = false;
                current++;
                fillCards();
                if (mOnCardItemChangeListener != null) {
                    mOnCardItemChangeListener.onCardItemChange(current);
                }
            }
        }).start();
    }

    /**
     * Rebuilds the stack from the adapter, starting at the current position and reusing the old
     * card views as convert views.
     */
    private void fillCards() {
        List<View> recycled = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = Math.min(maxVisibleCount, mAdapter.getCount() - current);
        // Added from the deepest card to the top one, so the top card is drawn last.
        for (int i = count - 1; i >= 0; i--) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View card = mAdapter.getView(current + i, convertView, this);
            card.animate().cancel();
            card.setTranslationX(0);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.topMargin = i * itemSpace;
            lp.bottomMargin = (count - 1 - i) * itemSpace;
            lp.leftMargin = i * itemSpace / 2;
            lp.rightMargin = i * itemSpace / 2;
            addView(card, lp);
            card.setOnTouchListener(i == 0 ? mTopCardTouchListener : null);
        }
    }

    private final OnTouchListener mTopCardTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };
}
