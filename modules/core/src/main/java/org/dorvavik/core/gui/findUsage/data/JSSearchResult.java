package org.dorvavik.core.gui.findUsage.data;

/**
 * Class defines a single result from an search.
 * 
 */
public class JSSearchResult extends AbstractSearchResult {

	/**
	 * Save the line number in javascript file where the matche occured.
	 */
	private int lineNo;

	/**
	 * Save the character index in javascript file where the matche occured.
	 */
	private int filePositionIndex;

	/**
	 * Default constructor for search result
	 * 
	 */
	public JSSearchResult(int lineNo, int filPositionIndex, String searchString, int startMatchPos, int endMatchPos) {
		// The line number and file position locate the match inside the script file. The start and
		// end positions are kept by the base class.
		super(searchString, startMatchPos, endMatchPos);

		this.lineNo = lineNo;
		filePositionIndex = filPositionIndex;

	}

	/**
	 * @return the lineNo
	 */
	public int getLineNo() {
		return lineNo;
	}

	/**
	 * @param lineNo
	 *            the lineNo to set
	 */
	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	/**
	 * @return the filePositionIndex
	 */
	public int getFilePositionIndex() {
		return filePositionIndex;
	}

	/**
	 * @param filePositionIndex
	 *            the filePositionIndex to set
	 */
	public void setFilePositionIndex(int filePositionIndex) {
		this.filePositionIndex = filePositionIndex;
	}

}
