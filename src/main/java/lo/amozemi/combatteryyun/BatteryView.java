package lo.amozemi.combatteryyun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the battery level as a column of bars counted from row 57 upward.
 */
class BatteryView extends View {
	private int mLevel = 0;
	private int mWidth;
	private Drawable mGrejnbar;
	private Drawable mOranzbar;
	private Drawable mCerbar;
	private int mHeight;

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGrejnbar = context.getResources().getDrawable(R.drawable.grejnbar);
		mOranzbar = context.getResources().getDrawable(R.drawable.oranzbar);
		mCerbar = context.getResources().getDrawable(R.drawable.cerbar);
		mHeight = mGrejnbar.getIntrinsicHeight();
		setMinimumHeight(mHeight);
		mWidth = mGrejnbar.getIntrinsicWidth();
		setMinimumWidth(mWidth);
	}

	public void setLevel(int level) {
		this.mLevel = level;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Drawable bar;
		// Draws mLevel + 1 bars, so level 0 still shows one bar, at y 57*h to 58*h. The colour
		// depends on the whole level, not on each bar: up to 17 cerbar, 18 to 34 oranzbar, above
		// that grejnbar.
		for (int i = 0; i <= mLevel; i++) {
			if (mLevel <= 17) {
				bar = mCerbar;
			} else if (mLevel <= 34 && mLevel > 17) {
				bar = mOranzbar;
			} else {
				bar = mGrejnbar;
			}
            bar.setBounds(0, (57 - i) * mHeight, mWidth, (57 - i + 1) * mHeight);
			bar.draw(canvas);
		}
	}
}
