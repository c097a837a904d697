package rpi.nlp.ltf.model;

/**
 * One TOKEN element of an LTF segment; offsets are document character offsets, end inclusive.
 */
public class LtfToken {
	private int startChar;
	private int endChar;
	private String id;
	private String word;
	
	public LtfToken(int startChar, int endChar, String id, String word){
		this.startChar = startChar;
		this.endChar = endChar;
		this.id = id;
		this.word = word;
	}
	
	public String getWord(){
		return word;
	}
}
