/*
 * A plain holder for a count and a Vector of Integer positions. size is a separate field and is
 * not kept in step with arr's length.
 */
package h264.com;

import java.util.Vector;

/**
 * 查找结果：找到的个数和位置
 */
public class FrameSeach {
	private int size = 0;
	private Vector<Integer> arr = new Vector<Integer>();

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Vector<Integer> getArr() {
		return arr;
	}

	public void setArr(Vector<Integer> arr) {
		this.arr = arr;
	}
}
