/*
 * Shows a horizontal strip of thumbnails taken from WebViewBridge.picArray that the user can swipe
 * by dragging the first item's left margin. Tapping a thumbnail opens the matching URL through
 * WebViewBridge.openID. Layout happens in onLayout, which sizes the items against a 640x960 design
 * scaled to the display. Touch events move the strip, and on release a ScrollTask animates it
 * until it snaps to the nearest item border. WebViewBridge.setArray must have filled both arrays
 * before layout, since the item count comes from urlArray.
 */
package com.solnotec.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebViewGun extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Release speed in pixels per second (computeCurrentVelocity(1000)) above which a short swipe
	 * still moves the strip.
	 */
	public static final int SNAP_VELOCITY = 200;
	private int leftEdge = 0;
	private int rightEdge = 0;
	private View firstItem;
	private MarginLayoutParams firstItemParams;
	private int itemsCount;
	private int currentItemIndex;
	private float xDown;
	private float xMove;
	private float xUp;
	private VelocityTracker mVelocityTracker;
	private boolean isScrollable = false;
	private int distanceX;
	private LinearLayout itemsLayout;
	private LinearLayout dotsLayout;
	private int[] borders;
	private int	itemsWidth;
	private int switcherViewWidth;
	/**
	 * Scale factors against the 640x960 design, for example 2.0 on a 1280-wide display.
	 */
	private float adapW = Helper.getContext().getWindowManager().getDefaultDisplay().getWidth()/640.0f;
	private float adapH = Helper.getContext().getWindowManager().getDefaultDisplay().getHeight()/960.0f;
	
	public WebViewGun(Context context, AttributeSet attrs) {
		super(context, attrs);
		isScrollable = false;
	}


	
	
	public void scrollToNext() {
		new ScrollTask().execute(-20);
	}

	public void scrollToPrevious() {
		new ScrollTask().execute(20);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			initializeItems();
			initializeDots();
		}
	}

	/**
	 * Expects the first child to be a LinearLayout holding at least urlArray.length() child views.
	 * At width 1280 with 5 items, the item area is 1300 px, so the strip scrolls. Borders are 0,
	 * -340, -680, -1020 and -1360, and leftEdge is -(340*5 - 1280) = -420. With 3 items the area
	 * is 780 px, so the strip does not scroll and the first margin centres the row: (1280 - (780 +
	 * 80*2)) / 2 = 170.
	 */
	private void initializeItems() {
		switcherViewWidth = Helper.getContext().getWindowManager().getDefaultDisplay().getWidth();
		itemsLayout = (LinearLayout) getChildAt(0);
		itemsCount = WebViewBridge.urlArray.length();
		ViewGroup.MarginLayoutParams itemsLayoutParams = (MarginLayoutParams) itemsLayout.getLayoutParams();
		itemsLayoutParams.height  = (int)(110*adapH);
		itemsLayout.setLayoutParams(itemsLayoutParams);
		int itemsAreaWidth = (int)(130* adapW * itemsCount);
		itemsWidth = (int)(170* adapW);
		if (itemsAreaWidth > switcherViewWidth) {
			isScrollable = true;
		}
		
		borders = new int[itemsCount];
		for (int i = 0; i < itemsCount; i++) {  	
			//边界
			borders[i] = -i * itemsWidth;  	
			
    		View item = itemsLayout.getChildAt(i);
    		MarginLayoutParams itemParams = (MarginLayoutParams) item.getLayoutParams();  
    		
			itemParams.width  = (int)(130*adapW);
			itemParams.height = (int)(90 * adapW);
			
    		if (!isScrollable && i == 0) {
    			itemParams.leftMargin = (int) ((switcherViewWidth  - (130 * adapW * itemsCount + 40*adapW*(itemsCount - 1)))/2);
    		} else {
    			itemParams.leftMargin = (int)(40* adapW);
    		}
    		item.setLayoutParams(itemParams);
			
			if (isScrollable) {
				// Only scrollable strips get the touch listener, so distanceX stays 0 otherwise
				// and every tap counts.
				item.setOnTouchListener(this);
			}
			
			item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// distanceX is the last move step, so a tap ending a drag of more than 5 px is
					// not treated as a click.
					if (distanceX > 5)
					{
						return;
					}											
					for (int j = 0; j < itemsCount; j ++)
					{
						View item = itemsLayout.getChildAt(j);
						// The tapped view is matched by id, so items sharing an id would each open
						// their URL.
						if(item.getId() == v.getId() )
						{
							WebViewBridge.openID(j);
						}
					}
				}
			});
			
			refreshPicBitmap(item, WebViewBridge.getPicArray(i));
		}
		
		rightEdge = (int)(40* adapW);
		firstItem = itemsLayout.getChildAt(0);
		firstItemParams = (MarginLayoutParams) firstItem.getLayoutParams();
		leftEdge = -1 * (itemsWidth * itemsCount - switcherViewWidth);
		
		Log.v("", ""+leftEdge);
	}


	private void refreshPicBitmap(View item, String picPath)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);
		if (bitmap != null) {
			((ImageView) item).setImageBitmap(bitmap);
		}
	}


	private void initializeDots() {
		dotsLayout = (LinearLayout) getChildAt(1);
	}
	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		createVelocityTracker(event);
		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				xDown = event.getRawX();
				xMove = xDown;
				distanceX = 0;
				break;
				
			case MotionEvent.ACTION_MOVE:

				distanceX = (int) (event.getRawX() - xMove);
				Log.v("distanceX", "distanceX=" + distanceX);
				if (beAbleToScroll()) {
					firstItemParams.leftMargin = firstItemParams.leftMargin + distanceX;
					firstItem.setLayoutParams(firstItemParams);
				}
				xMove = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				xUp = event.getRawX();
				if (beAbleToScroll()) {
					if (wantScrollToPrevious()) {
						if (shouldScrollToPrevious()) {
							currentItemIndex--;
							scrollToPrevious();
						} else {
							scrollToNext();
						}
					} else if (wantScrollToNext()) {
						if (shouldScrollToNext()) {
							currentItemIndex++;
							scrollToNext();
						} else {
							scrollToPrevious();
						}
					}
				}
				recycleVelocityTracker();
				break;
	
			default:
				break;
		}
		
		// Returning false lets the item's click listener still receive the gesture.
		return false;
	}
	
	
	/**
	 * When the margin lies outside [leftEdge, rightEdge], it is clamped into the params without
	 * re-applying them, and dragging stops for that step.
	 */
	private boolean beAbleToScroll() {
		 if (firstItemParams.leftMargin <= rightEdge && firstItemParams.leftMargin >= leftEdge) {
			 return true;
		 } else {
			 if (firstItemParams.leftMargin > rightEdge) {
				 firstItemParams.leftMargin = rightEdge;
			 }
			 if (firstItemParams.leftMargin < leftEdge) {
				 firstItemParams.leftMargin = leftEdge;
			 }
			 return false;
		 }
	}
	
	

	
	
	private boolean wantScrollToPrevious() {
		return xUp - xDown > 0 ? true : false;
	}
	
	
	private boolean wantScrollToNext() {
		return xUp - xDown < 0 ? true : false;
	}
	
	
	/**
	 * Either a drag of more than half the display width or a fast release commits to the move;
	 * otherwise the strip springs back the other way.
	 */
	private boolean shouldScrollToNext() {
		return xDown - xUp > switcherViewWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}
	
	
	private boolean shouldScrollToPrevious() {
		return xUp - xDown > switcherViewWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}
	
	
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
	
	
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}
	
	
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}
	
		
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
	
		/**
		 * Steps the margin by speed every 10 ms until it passes a border or goes above borders[0],
		 * then snaps to the closest border. From -100 at speed -20 it reaches -340, which crosses
		 * border -340 and stops there.
		 */
		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = firstItemParams.leftMargin;
	
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (isCrossBorder(leftMargin, speed[0]) || leftMargin > borders[0]) {
					leftMargin = findClosestBorder(leftMargin);
					break;
				}
				
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠10毫秒，这样肉眼才能够看到滚动动画
				sleep(10);
			}
			
			return leftMargin;
		}
		
	
		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			firstItemParams.leftMargin = leftMargin[0];
			firstItem.setLayoutParams(firstItemParams);
		}
	
	
		@Override
		protected void onPostExecute(Integer leftMargin) {
			firstItemParams.leftMargin = leftMargin;
			firstItem.setLayoutParams(firstItemParams);
		}
		
	}



	private boolean isCrossBorder(int leftMargin, int speed) {

		for (int border : borders) {
			if (speed > 0) {
				if (leftMargin >= border && (leftMargin - speed) < border) {
					return true;
				}
			} else {
				if (leftMargin <= border && (leftMargin - speed) > border) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Compares absolute distances, which works because every border is zero or negative; -400
	 * picks -340 over -680.
	 */
	private int findClosestBorder(int leftMargin) {
		int closestBorder = borders[0];
		int offset = Math.abs(leftMargin);
		int difference = offset - Math.abs(borders[0]);
		
		// 找出与最左边距离最近的坐标边界，即为最合适的边界
		for (int border : borders) {
			int newDifference = offset - Math.abs(border);
			if (Math.abs(newDifference) < Math.abs(difference)) {
				difference = newDifference;
				closestBorder = border;
			}
		}
		
		return closestBorder;
	}
	
	
	/**
	 * 使当前线程睡眠指定的毫秒数。
	 * 
	 * @param millis
	 *            指定当前线程睡眠多久，以毫秒为单位
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


}
