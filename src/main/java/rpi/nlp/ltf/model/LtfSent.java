/*
 * A plain holder for one segment. The constructor stores the caller's token list itself, with no
 * checks and no copy, so changes made to that list through getTokList show in this segment too.
 */
package rpi.nlp.ltf.model;

import java.util.ArrayList;

/**
 * One SEG element of an LTF document: its offsets, ORIGINAL_TEXT and tokens.
 */
public class LtfSent {
	private int startChar;
	private int endChar;
	private String id;
	private String originalText;
	private ArrayList<LtfToken> tokList;
	
	public LtfSent(int startChar, int endChar, String id, String originalText, ArrayList<LtfToken> tokList){
		this.startChar = startChar;
		this.endChar = endChar;
		this.id = id;
		this.originalText = originalText;
		this.tokList = tokList;
	}
	
	public String getId(){
		return id;
	}
	
	/**
	 * Offsets count characters in the whole document, not in the segment text.
	 */
	public int getStartChar(){
		return startChar;
	}
	
	public String getOriginalText(){
		return originalText;
	}
	
	public ArrayList<LtfToken> getTokList(){
		return tokList;
	}
}
