/*
 * Holds one grid dot's code, top-left position, selection flag and link target, and works out its
 * center and hit box from the owning view's radius and diameter.
 */
package com.vellavik.kzsecprotect.control;

final class PatternDot {

	final NinePointLineView owner;
	
	private int code;
	private int target;     //连线指向的下一个节点编号，等于自身编号表示没有连线
	private int left;
    private int top;
	private boolean selected;  //本身的状态,缺省初始化为  false
	
	public PatternDot(NinePointLineView view, int dotCode, int col, int row) {
		owner = view;
		selected = false;
		code = dotCode;
		target = code;   
		left = col;
		top = row;
	}
	
	public final void setTarget(int target) {
		this.target = target;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public final boolean isSelected() {
		return this.selected;
	}
	
	/**
	 * Bounds are exclusive: with left 66 and diameter 72, x from 67 to 137 hits while 66 and 138
	 * miss; y works the same way from top.
	 */
	public final boolean hitTest(int col ,int row) {
		return col > left && col < left + owner.diameter 
				&& row > top && row < top + owner.diameter;
	}
	
	public final int getCode() {
		return this.code;
	}
	
	public final int getLeft() {
		return this.left;
	}

	public final int getTop() {
		return this.top;
	}
	
	public final int getCenterX() {
		return this.left + owner.radius;
	}
	
	public final int getCenterY() {
		return this.top + owner.radius;
	}
	
	/**
	 * A dot is the last of the path while its target equals its own code.
	 */
	public final boolean isLinked() {
		return target != code;
	}
	
	public final int getTarget() {
		return this.target;
	}
}
