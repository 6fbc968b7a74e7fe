package org.apache.xmlrpc.util;

import java.util.Date;

/**
 * Used for internal date storage to hold Date and wholeDay floating.
 *
 */
public class AdvancedDate extends Date {
	
	/**
	 * default serial id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The flags are independent; DateTool checks wholeDay first, so it wins if both are set.
	 */
	private boolean wholeDay;
	private boolean floating=false;
	
	public AdvancedDate(long date){
		super(date);
	}

	public boolean isWholeDay() {
		return wholeDay;
	}
	
	public boolean isFloating(){
		return floating;
	}
	
	public void setFloating(boolean floating){
		this.floating = floating;
	}

	public void setWholeDay(boolean wholeDay) {
		this.wholeDay = wholeDay;
	}
}
