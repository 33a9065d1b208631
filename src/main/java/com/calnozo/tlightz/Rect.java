package com.calnozo.tlightz;

class Rect {
	int width, height, top, left;
	Rect() {
		width = height = top = left = 0;
	}

	Rect(int x, int y, int w, int h) {
		set(x, y, w, h);
	}

	void set(int x, int y, int w, int h) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * Intersects this rectangle with another one into this one.
	 * 
	 * @param r
	 *            The rect to intersect with
	 * @return True if intersection is not empty.
	 */
	boolean intersect(Rect r) {
		// Right and bottom edges are exclusive, so touching rectangles count as empty. Example:
		// left 0 width 10 against left 10 gives 10 <= 10, false. On false this rect is unchanged.
		int maxLeft = Math.max(left, r.left);
		int minRight = Math.min(left + width, r.left + r.width);
		if (minRight <= maxLeft)
			return false;

		int maxTop = Math.max(top, r.top);
		int minBottom = Math.min(top + height, r.top + r.height);
		if (minBottom <= maxTop)
			return false;

		this.left = maxLeft;
		this.top = maxTop;
		this.width = minRight - maxLeft;
		this.height = minBottom - maxTop;
		return true;
	}
}
